/*
 * Focus-change callback shared by two screens, with its behavior picked by mode. Mode 0 serves the
 * text input dialog: its label view is hidden while the field has focus. When the field loses
 * focus, the label is shown only if hasText is false and the field is not empty. Any other mode
 * serves the profile editor, whose clear button is visible exactly while the alias input is
 * focused.
 */
package app.reader.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.profile.EditProfileFragment;
import com.bratatro.mooreader.Classes.BasicIconImage;

public final class FocusLabelListener implements View.OnFocusChangeListener {

    public final int mode;
    public final View.OnCreateContextMenuListener target;

    public FocusLabelListener(View.OnCreateContextMenuListener textInputDialog, int mode) {
        this.mode = mode;
        this.target = textInputDialog;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        // Any mode other than 0 falls to default, and a target of the wrong type for its mode
        // fails with ClassCastException.
        switch (this.mode) {
            case 0:
                // Label is shown only when the field lost focus and holds text
                TextInputDialog textInput = (TextInputDialog) this.target;
                if (z) {
                    ((TextView) textInput.binding.scratchBuffer).setVisibility(View.INVISIBLE);
                } else if (textInput.hasText
                        || ((EditText) textInput.binding.screenMatrixHolder).getText().toString().equals("")) {
                    ((TextView) textInput.binding.scratchBuffer).setVisibility(View.INVISIBLE);
                    return;
                } else {
                    ((TextView) textInput.binding.scratchBuffer).setVisibility(View.VISIBLE);
                    return;
                }
                return;
            default:
                // Icon is shown only while the field has focus
                EditProfileFragment profileFragment = (EditProfileFragment) this.target;
                // Reads the alias input's own focus state, not the z argument, so the result
                // depends on that input alone, whichever view reported the change.
                if (profileFragment.binding.aliasInput.isFocused()) {
                    profileFragment.binding.clearButton.setVisibility(View.VISIBLE);
                } else {
                    profileFragment.binding.clearButton.setVisibility(View.GONE);
                }
                return;
        }
    }
}
