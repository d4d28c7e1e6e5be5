/*
 * A TextWatcher for ChangePasswordFragment's password fields that re-evaluates the submit button
 * on every text change. mode does not alter behaviour, because every mode reaches the same call in
 * onTextChanged and the other callbacks do nothing.
 */
package app.profile;

import android.text.Editable;
import android.text.TextWatcher;

public final class FormTextWatcher implements TextWatcher {
    public final int mode;
    public final ChangePasswordFragment fragment;

    private void handleAfterText(Editable editable) {
        switch (mode) {
            default: break;
        }
    }

    private void handleEditableChange(Editable editable) {
        switch (mode) {
            default: break;
        }
    }

    private void handleEditableCheck(Editable editable) {
        switch (mode) {
            case 0:
            case 1: {
                break;
            }
            default: {
                return;
            }
        }
    }

    private void handleBeforeText(int start, int before, int count, CharSequence text) {
        switch (mode) {
            default: break;
        }
    }

    private void handleTextEdit(int start, int before, int count, CharSequence text) {
        switch (mode) {
            default: break;
        }
    }

    private void handleTextChange(int start, int before, int count, CharSequence text) {
        switch (mode) {
            default: break;
        }
    }

    public FormTextWatcher(ChangePasswordFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    public final void afterTextChanged(Editable editable) {
        switch (mode) {
            default: break;
        }
    }

    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
        switch (mode) {
            default: break;
        }
    }

    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        switch (mode) {
            case 0:
            case 1:
            default: {
                // Runs after each edit, including one that empties a field, so the button turns
                // off as soon as any field is empty. It also re-enables the button after a
                // mismatch on submit disabled it.
                this.fragment.updateSubmitButton();
                break;
            }
        }
    }
}
