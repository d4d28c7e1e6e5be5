package app.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * Shows an icon only while its field is focused. Mode 0 pairs binding.b with binding.e; any other
 * mode pairs binding.a with binding.d.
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
                // The field's own isFocused() is read; the view and isFocus arguments are ignored.
                if (((EditText) target.binding.b).isFocused()) {
                    ((ImageView) target.binding.e).setVisibility(0);
                } else {
                    ((ImageView) target.binding.e).setVisibility(8);
                }

                break;
            }
            default:
                ChangePasswordFragment target = this.fragment;
                if (((EditText) target.binding.a).isFocused()) {
                    ((ImageView) target.binding.d).setVisibility(0);
                } else {
                    ((ImageView) target.binding.d).setVisibility(8);
                }
        }
    }
}
