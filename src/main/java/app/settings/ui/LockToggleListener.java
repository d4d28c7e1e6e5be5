/*
 * Saves the biometric lock switch of PrivateBookshelfLockActivity. With id 0, each toggle writes
 * the switch state to private-bookshelf-biometric-lock, the key LockActivityClickListener reads
 * before it offers biometric unlock.
 */
package app.settings.ui;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.CompoundButton;

import com.bratatro.mooreader.library.user.appsetting.PrivateBookshelfLockActivity;

import helpers.FragmentTransactions;

/**
 * f$0 holds the lock activity (id 0).
 */
public final class LockToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int $r8$classId;
    /**
     * Typed as KeyEvent.Callback, but branch 0 casts it to PrivateBookshelfLockActivity, so
     * passing any other object with id 0 throws ClassCastException on the first toggle.
     */
    public final KeyEvent.Callback f$0;

    public LockToggleListener(KeyEvent.Callback callback, int i) {
        this.$r8$classId = i;
        this.f$0 = callback;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.$r8$classId) {
            case 0:
                PrivateBookshelfLockActivity this$0 = (PrivateBookshelfLockActivity) this.f$0;
                FragmentTransactions.putBoolean((SharedPreferences) this$0.settings.value, "private-bookshelf-biometric-lock", z);
                return;
            default:
                return;
        }
    }
}
