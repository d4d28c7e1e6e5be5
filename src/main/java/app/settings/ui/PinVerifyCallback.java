/*
 * Reacts to the outcome of the biometric prompt for the lock screen. On success it resets or
 * clears the privacy lock through the activity's deferredTask, depending on enableLock, then
 * dismisses the password dialog and shows a toast. A failed match only shows a toast and leaves
 * the dialog open for another try, and an error shows the message text it receives.
 */
package app.settings.ui;

import android.widget.Toast;

import androidx.biometric.BiometricPrompt;

import com.bratatro.mooreader.library.user.appsetting.PrivateBookshelfLockActivity;

/**
 * Callbacks of the biometric prompt in the lock activity.
 */
public final class PinVerifyCallback extends BiometricPrompt.AuthenticationCallback {
    public final PrivateBookshelfLockActivity activity;
    public final PasswordDialog dialog;
    public final boolean enableLock;

    public PinVerifyCallback(PrivateBookshelfLockActivity privateBookshelfLockActivity, boolean z, PasswordDialog passwordDialog) {
        this.activity = privateBookshelfLockActivity;
        this.enableLock = z;
        this.dialog = passwordDialog;
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        if (this.enableLock) {
            this.activity.deferredTask.resetPrivacyLock();
        } else {
            this.activity.deferredTask.clearPrivacyLock();
        }
        // Dismissing fires the dialog's dismiss listener, which LockActivityClickListener sets to
        // refresh the lock screen.
        this.dialog.dismiss();
        Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(2131821320), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onAuthenticationFailed() {
        Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(2131821319), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onAuthenticationError(int errorCode, CharSequence charSequence) {
        Toast.makeText(this.activity.getApplicationContext(), charSequence, Toast.LENGTH_SHORT).show();
    }
}
