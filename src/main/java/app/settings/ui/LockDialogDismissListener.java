/*
 * Refreshes PrivateBookshelfLockActivity by calling updateLockUi after one of its lock dialogs
 * closes. Every id runs the same call, so the ids that LockActivityClickListener passes (3 for the
 * PIN dialog, 2 for the password dialog) do not change the outcome.
 */
package app.settings.ui;

import android.content.DialogInterface;

import com.bratatro.mooreader.library.user.appsetting.PrivateBookshelfLockActivity;

public final class LockDialogDismissListener implements DialogInterface.OnDismissListener {
    public final int $r8$classId;
    public final PrivateBookshelfLockActivity f$0;

    public LockDialogDismissListener(PrivateBookshelfLockActivity privateBookshelfLockActivity, int i) {
        this.$r8$classId = i;
        this.f$0 = privateBookshelfLockActivity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.$r8$classId) {
            case 0:
                PrivateBookshelfLockActivity this$0 = this.f$0;
                int i = PrivateBookshelfLockActivity.DEFAULT_MODE;
                // Runs on every dismissal, whether the dialog closed after an unlock or a cancel,
                // so the screen is refreshed whatever closed it.
                this$0.updateLockUi();
                return;
            case 1:
                PrivateBookshelfLockActivity this$02 = this.f$0;
                int i2 = PrivateBookshelfLockActivity.DEFAULT_MODE;
                this$02.updateLockUi();
                return;
            case 2:
                PrivateBookshelfLockActivity this$03 = this.f$0;
                int i3 = PrivateBookshelfLockActivity.DEFAULT_MODE;
                this$03.updateLockUi();
                return;
            default:
                PrivateBookshelfLockActivity this$04 = this.f$0;
                int i4 = PrivateBookshelfLockActivity.DEFAULT_MODE;
                this$04.updateLockUi();
                return;
        }
    }
}
