package app.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;


/**
 * Mode 0 (the only one the app builds) shows the password field's clear icon while the field has
 * focus; target is the ChangePasswordFragment.
 */
public final class FocusChangeDispatcher implements View.OnFocusChangeListener {
    public final int mode;
    public final Object target;

    public FocusChangeDispatcher(Object instance, int mode) {
        this.mode = mode;
        this.target = instance;
    }

    public final void onFocusChange(View view, boolean isFocus) {
        switch (mode) {
            case 0: {
                ChangePasswordFragment fragment = (ChangePasswordFragment) target;
                if (fragment.binding.newPasswordEdit.isFocused()) {
                    fragment.binding.newPasswordToggle.setVisibility(View.VISIBLE);
                } else {
                    fragment.binding.newPasswordToggle.setVisibility(View.GONE);
                }

                break;
            }
            default:
                break;
        }
    }
}
