package app.profile;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;

import app.textfield.ClearTextIconDelegate;
import app.textfield.DropdownIconDelegate;

/**
 * The type of target depends on mode: 0 is ChangePasswordFragment, 2 is
 * ClearTextIconDelegate, and anything else is DropdownIconDelegate. A mismatch throws
 * ClassCastException on the first focus change.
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
                if (((EditText) fragment.binding.c).isFocused()) {
                    ((ImageView) fragment.binding.f).setVisibility(0);
                } else {
                    ((ImageView) fragment.binding.f).setVisibility(8);
                }

                break;
            }
            case 2: {
                // The clear icon shows only when the field is focused and non-empty. Example:
                // focused with "" gives hidden.
                boolean empty = TextUtils.isEmpty(((EditText) view).getText());
                ClearTextIconDelegate clearDelegate = (ClearTextIconDelegate) target;
                clearDelegate.setIconVisible(!empty && isFocus);
                break;
            }
            default: {
                DropdownIconDelegate delegate = (DropdownIconDelegate) target;
                delegate.textInputLayout.setEndIconActivated(isFocus);
                // Losing focus resets the checked state and dropdownPending; gaining focus leaves
                // both as they are.
                if (!isFocus) {
                    delegate.setChecked(false);
                    delegate.dropdownPending = false;
                }
            }
        }
    }
}
