package app.settings.ui;

import android.widget.Toast;

import app.remote.ReaderUtils;

import com.bratatro.mooreader.library.user.appsetting.PrivateBookshelfLockActivity;

/**
 * Callbacks for checking a PIN in the lock activity. The overridden method names come from
 * ReaderUtils.
 */
public final class PinVerifyCallback extends ReaderUtils {
    public final PrivateBookshelfLockActivity activity;
    public final PasswordDialog dialog;
    public final boolean enableLock;

    public PinVerifyCallback(PrivateBookshelfLockActivity privateBookshelfLockActivity, boolean z, PasswordDialog passwordDialog) {
        this.activity = privateBookshelfLockActivity;
        this.enableLock = z;
        this.dialog = passwordDialog;
    }

    @Override // app.remote.ReaderUtils
    public final void onDragEnd() {
        // enableLock chooses between resetPrivacyLock and clearPrivacyLock on deferredTask.
        if (this.enableLock) {
            this.activity.deferredTask.resetPrivacyLock();
        } else {
            this.activity.deferredTask.clearPrivacyLock();
        }
        // The dialog is dismissed before the toast, so its dismiss listener refreshes the lock UI.
        this.dialog.dismiss();
        Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(2131821320), 0).show();
    }

    @Override // app.remote.ReaderUtils
    public final void onDragStart() {
        Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(2131821319), 0).show();
    }

    @Override // app.remote.ReaderUtils
    public final void onPageTitleChanged(CharSequence charSequence) {
        // The text passed in is shown as is, with duration 0 (Toast.LENGTH_SHORT).
        Toast.makeText(this.activity.getApplicationContext(), charSequence, 0).show();
    }
}
