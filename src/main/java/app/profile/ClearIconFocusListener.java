/*
 * A focus listener for ChangePasswordFragment that reads the fragment's current binding on each
 * focus event.
 */
package app.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * Shows an icon only while its field is focused. Mode 0 pairs binding.currentPasswordEdit with binding.currentPasswordToggle; any other
 * mode pairs binding.confirmPasswordEdit with binding.confirmPasswordToggle.
 */
public final class ClearIconFocusListener implements View.OnFocusChangeListener {
    public final int mode;
    public final ChangePasswordFragment fragment;

    public ClearIconFocusListener(ChangePasswordFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    public final void onFocusChange(View view, boolean isFocus) {
        switch (mode) {
            case 0: {
                ChangePasswordFragment target = this.fragment;
                // Focus is read from the field itself rather than the isFocus argument. GONE
                // removes the icon's layout space, unlike INVISIBLE.
                if (target.binding.currentPasswordEdit.isFocused()) {
                    target.binding.currentPasswordToggle.setVisibility(View.VISIBLE);
                } else {
                    target.binding.currentPasswordToggle.setVisibility(View.GONE);
                }

                break;
            }
            // Any mode other than 0, not only 1, uses the confirm field.
            default:
                ChangePasswordFragment target = this.fragment;
                if (target.binding.confirmPasswordEdit.isFocused()) {
                    target.binding.confirmPasswordToggle.setVisibility(View.VISIBLE);
                } else {
                    target.binding.confirmPasswordToggle.setVisibility(View.GONE);
                }
        }
    }
}
