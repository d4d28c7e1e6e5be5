package app.settings.ui;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.CompoundButton;

import com.google.android.material.chip.ChipGroup;
import com.bratatro.mooreader.library.user.appsetting.PrivateBookshelfLockActivity;

import preferences.SharedPrefsUtils;

/**
 * f$0 is typed as KeyEvent.Callback so the same class can hold either the lock activity (id 0) or
 * a ChipGroup (any other id). A mismatched id and object throws ClassCastException at the cast.
 */
public final class LockToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int $r8$classId;
    public final KeyEvent.Callback f$0;

    public LockToggleListener(KeyEvent.Callback callback, int i) {
        this.$r8$classId = i;
        this.f$0 = callback;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        boolean z2;
        boolean z3;
        switch (this.$r8$classId) {
            case 0:
                PrivateBookshelfLockActivity this$0 = (PrivateBookshelfLockActivity) this.f$0;
                // Only the preference is written here. Whether biometric unlock is offered is
                // checked when the password dialog opens.
                SharedPrefsUtils.putBoolean((SharedPreferences) this$0.settings.privateLockPrefs, "private-bookshelf-biometric-lock", z);
                return;
            default:
                ChipGroup chipGroup = (ChipGroup) this.f$0;
                // Keeps a chip checked when a selection is required, else tracks the checked chip.
                if (!chipGroup.l) {
                    // If no chip is checked and h is set, chip b(...) is checked again and k
                    // becomes its id. Nothing else runs in that case.
                    if (!chipGroup.getCheckedChipIds().isEmpty() || !chipGroup.h) {
                        z2 = false;
                    } else {
                        chipGroup.b(compoundButton.getId(), true);
                        chipGroup.k = compoundButton.getId();
                        z2 = true;
                    }
                    if (!z2) {
                        int id = compoundButton.getId();
                        if (z) {
                            int i2 = chipGroup.k;
                            // Another chip is unchecked first only when k holds a different, non
                            // -1 id and g is set.
                            if (i2 == -1 || i2 == id || !chipGroup.g) {
                                z3 = false;
                            } else {
                                z3 = true;
                            }
                            if (z3) {
                                chipGroup.b(i2, false);
                            }
                            ChipGroup.a(chipGroup, id);
                            return;
                        } else if (chipGroup.k == id) {
                            ChipGroup.a(chipGroup, -1);
                            return;
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
        }
    }
}
