package app.settings.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.melvazo.ErrorLogConsumer;
import app.sync.DeferredAction;
import com.bratatro.mooreader.library.user.appsetting.RepairBookshelfActivity;
import com.bratatro.mooreader.model.sync.SynchronizingType;

/**
 * Confirm button of the repair dialog: shows a progress dialog and runs a full repair sync;
 * DeferredAction kind 5 closes the dialog and reports the end.
 */
public final class RepairBookshelfRunnable implements DialogInterface.OnClickListener {
    public final int $r8$classId;
    public final RepairBookshelfActivity f$0;

    public RepairBookshelfRunnable(RepairBookshelfActivity repairBookshelfActivity, int i) {
        this.$r8$classId = i;
        this.f$0 = repairBookshelfActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        RepairBookshelfActivity this$0 = this.f$0;
        dialogInterface.dismiss();
        this$0.dialog = new AlertDialog.Builder(this$0).setMessage(this$0.getString(2131821376)).setCancelable(false).show();
        this$0.repairManager.observeSync(SynchronizingType.FULL_REPAIR).subscribe(new ErrorLogConsumer(15), new ErrorLogConsumer(0), new DeferredAction(this$0, 5));
    }
}
