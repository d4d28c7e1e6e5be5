/*
 * Handles taps in PrivateBookshelfLockActivity, with the constructor id choosing the action. Id 0
 * closes the screen as canceled, id 1 opens a PinEntryDialog, and any other id opens a
 * PasswordDialog and, when allowed, also starts biometric authentication. Both dialogs get the
 * activity's deferredTask as their callback and a LockDialogDismissListener, so the lock screen
 * refreshes whenever either dialog closes.
 */
package app.settings.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import androidx.biometric.BiometricManager;
import android.view.View;

import com.bratatro.mooreader.library.user.appsetting.PrivateBookshelfLockActivity;

public final class LockActivityClickListener implements View.OnClickListener {
    public final int $r8$classId;
    public final PrivateBookshelfLockActivity f$0;

    public LockActivityClickListener(PrivateBookshelfLockActivity privateBookshelfLockActivity, int i) {
        this.$r8$classId = i;
        this.f$0 = privateBookshelfLockActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PasswordDialog passwordDialog;
        switch (this.$r8$classId) {
            case 0:
                PrivateBookshelfLockActivity this$0 = this.f$0;
                int i = PrivateBookshelfLockActivity.DEFAULT_MODE;
                this$0.setResult(Activity.RESULT_CANCELED);
                this$0.finish();
                return;
            case 1:
                PrivateBookshelfLockActivity this$02 = this.f$0;
                int i2 = PrivateBookshelfLockActivity.DEFAULT_MODE;
                PinEntryDialog pinEntryDialog = new PinEntryDialog(this$02, this$02.deferredTask);
                pinEntryDialog.show();
                pinEntryDialog.setOnDismissListener(new LockDialogDismissListener(this$02, 3));
                return;
            default:
                PrivateBookshelfLockActivity privateBookshelfLockActivity = this.f$0;
                int i3 = PrivateBookshelfLockActivity.DEFAULT_MODE;
                // The true argument is stored in the dialog's enablePin field, and the activity's
                // settings store is passed in as well.
                PasswordDialog passwordDialog2 = new PasswordDialog(privateBookshelfLockActivity, true, privateBookshelfLockActivity.deferredTask, privateBookshelfLockActivity.settings);
                passwordDialog2.show();
                passwordDialog2.setOnDismissListener(new LockDialogDismissListener(privateBookshelfLockActivity, 2));
                // Biometric unlock is offered only when enabled and available on the device.
                if (!((SharedPreferences) privateBookshelfLockActivity.settings.value).getBoolean("private-bookshelf-biometric-lock", false)) {
                    passwordDialog = null;
                } else if (BiometricManager.from(privateBookshelfLockActivity).canAuthenticate() != 0) {
                    passwordDialog = null;
                } else {
                    passwordDialog = passwordDialog2;
                }
                // With no biometric path, the password dialog already on screen is the only way to
                // unlock; otherwise authenticate is also called for it, with true.
                if (passwordDialog != null) {
                    privateBookshelfLockActivity.authenticate(passwordDialog, true);
                    return;
                }
                return;
        }
    }
}
