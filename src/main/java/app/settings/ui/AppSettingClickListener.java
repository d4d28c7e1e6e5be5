/*
 * Routes taps on AppSettingActivity to actions, with the id given to the constructor choosing the
 * action for each instance. Ids 0 to 5 close the screen, open one of two choice lists whose picks
 * go to AppSettingDialogListener, or start PrivateBookshelfLockActivity, CoverStatusActivity or
 * RepairBookshelfActivity. Any other id runs a tap counter kept in the activity's elapsed and
 * retryCount fields, which opens a text input dialog after a fast run of taps.
 */
package app.settings.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.bratatro.mooreader.library.user.appsetting.AppSettingActivity;
import com.bratatro.mooreader.library.user.appsetting.CoverStatusActivity;
import com.bratatro.mooreader.library.user.appsetting.PrivateBookshelfLockActivity;
import com.bratatro.mooreader.library.user.appsetting.RepairBookshelfActivity;

import app.bookshelf4.ActionClickListener2;
import app.profile.DialogClickListener;

public final class AppSettingClickListener implements View.OnClickListener {
    /**
     * $r8$classId picks the branch of onClick and is fixed at construction.
     */
    public final int $r8$classId;
    public final AppSettingActivity f$0;

    public AppSettingClickListener(AppSettingActivity settingsActivity, int i) {
        this.$r8$classId = i;
        this.f$0 = settingsActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.$r8$classId) {
            case 0:
                AppSettingActivity this$0 = this.f$0;
                int i1 = AppSettingActivity.DEFAULT_VALUE;
                // Result code 0 is Activity.RESULT_CANCELED, so the caller gets a canceled result
                // when the screen closes.
                this$0.setResult(0);
                this$0.finish();
                return;
            case 1:
                AppSettingActivity this$02 = this.f$0;
                int i2 = AppSettingActivity.DEFAULT_VALUE;
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this$02);
                ArrayAdapter arrayAdapter = new ArrayAdapter(this$02, 2131493151);
                arrayAdapter.addAll(this$02.optionsTwo);
                // Id 0 makes the dialog listener read the tapped position as a color mode and save
                // optionsThree[position], so optionsTwo must list its entries in the same order as
                // optionsThree.
                AppSettingDialogListener appSettingDialogListener = new AppSettingDialogListener(this$02, 0);
                builder.setAdapter(arrayAdapter, appSettingDialogListener);
                builder.setNegativeButton(this$02.getString(2131820757), new DismissDialogListener());
                builder.show();
                return;
            case 2:
                AppSettingActivity this$03 = this.f$0;
                int i3 = AppSettingActivity.DEFAULT_VALUE;
                androidx.appcompat.app.AlertDialog.Builder builder3 = new androidx.appcompat.app.AlertDialog.Builder(this$03);
                ArrayAdapter arrayAdapter2 = new ArrayAdapter(this$03, 2131493151);
                arrayAdapter2.addAll(this$03.optionsOne);
                // Id 1 makes the dialog listener map the position to a limit of 10, 20, 50 or 100
                // and then show optionsOne[position] as the label, so optionsOne must follow that
                // order.
                AppSettingDialogListener appSettingDialogListener2 = new AppSettingDialogListener(this$03, 1);
                builder3.setAdapter(arrayAdapter2, appSettingDialogListener2);
                builder3.setNegativeButton(this$03.getString(2131820757), new DialogClickListener(18));
                builder3.show();
                return;
            case 3:
                AppSettingActivity this$04 = this.f$0;
                int i4 = AppSettingActivity.DEFAULT_VALUE;
                // The request code comes back with this screen's result, and case 4 uses a
                // different code, so the activity can tell the two results apart.
                this$04.startActivityForResult(new Intent(this$04, PrivateBookshelfLockActivity.class), 59225);
                return;
            case 4:
                AppSettingActivity this$05 = this.f$0;
                int i5 = AppSettingActivity.DEFAULT_VALUE;
                this$05.startActivityForResult(new Intent(this$05, CoverStatusActivity.class), 59241);
                return;
            case 5:
                AppSettingActivity this$06 = this.f$0;
                int i6 = AppSettingActivity.DEFAULT_VALUE;
                // Started with plain startActivity, so no result is delivered back for this
                // screen.
                this$06.startActivity(new Intent(this$06, RepairBookshelfActivity.class));
                return;
            default:
                AppSettingActivity this$07 = this.f$0;
                int i7 = AppSettingActivity.DEFAULT_VALUE;
                // Example: after a tap at 1000 ms, a tap at 1500 ms (gap of exactly 500) raises
                // the count, while a tap at 2100 ms (gap of 600) resets it to 1.
                long time = System.currentTimeMillis();
                // Taps less than 500 ms apart are counted; the twentieth opens an input dialog.
                if (time - this$07.elapsed > 500) {
                    this$07.retryCount = 1;
                } else {
                    this$07.retryCount++;
                }
                // The time is stored on every tap, so each gap is measured from the latest tap,
                // not from the first tap of the run.
                this$07.elapsed = time;
                // The test is equality, so the dialog opens once, on the twentieth tap. Further
                // quick taps push the count past 20 without opening it again until a pause resets
                // the count.
                if (this$07.retryCount == 20) {
                    androidx.appcompat.app.AlertDialog.Builder builder5 = new androidx.appcompat.app.AlertDialog.Builder(this$07);
                    EditText editText = new EditText(this$07);
                    builder5.setView(editText);
                    // The OK handler is given the activity and the EditText; nothing in this
                    // method reads the typed text.
                    ActionClickListener2 positiveListener = new ActionClickListener2(18, this$07, editText);
                    builder5.setPositiveButton("OK", positiveListener);
                    builder5.create().show();
                    return;
                }
                return;
        }
    }
}
