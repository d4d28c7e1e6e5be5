/*
 * Handles taps on RepairBookshelfActivity. Id 0 closes the screen as canceled; any other id shows
 * a dialog whose confirm action is a RepairBookshelfRunnable and whose cancel action is a
 * DialogClickListener.
 */
package app.settings.ui;

import android.app.Activity;
import android.view.View;

import app.profile.DialogClickListener;
import com.bratatro.mooreader.library.user.appsetting.RepairBookshelfActivity;

public final class RepairBookshelfClickListener implements View.OnClickListener {
    public final int $r8$classId;
    public final RepairBookshelfActivity f$0;

    public RepairBookshelfClickListener(RepairBookshelfActivity repairBookshelfActivity, int i) {
        this.$r8$classId = i;
        this.f$0 = repairBookshelfActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.$r8$classId) {
            case 0:
                RepairBookshelfActivity this$0 = this.f$0;
                int i = RepairBookshelfActivity.DEFAULT_FLAG;
                this$0.setResult(Activity.RESULT_CANCELED);
                this$0.finish();
                return;
            default:
                RepairBookshelfActivity this$02 = this.f$0;
                int i2 = RepairBookshelfActivity.DEFAULT_FLAG;
                // Nothing is repaired by this tap itself; the work is passed to
                // showDialogWithButtons as the RepairBookshelfRunnable argument.
                this$02.showDialogWithButtons(this$02.getString(2131821375), this$02.getString(2131821374), this$02.getString(2131821373), new RepairBookshelfRunnable(this$02, 0), this$02.getString(2131820757), new DialogClickListener(21), true);
                return;
        }
    }
}
