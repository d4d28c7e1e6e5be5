/*
 * Clears a field's error state as soon as the user edits it. After each text change it restores
 * the field's normal rounded background and hides the error view inside the given root.
 */
package app.profile;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.bratatro.mooreader.R;

public final class ErrorClearingWatcher implements TextWatcher {

    public final EditText editText;
    public final View rootView;

    public ErrorClearingWatcher(EditText editText1, View root) {
        editText = editText1;
        rootView = root;
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable s) {
        // This runs on every edit, whether or not an error is showing, and resetting again is
        // harmless. INVISIBLE keeps the error view's space, so the layout does not shift.
        editText.setBackgroundResource(R.drawable.rounded_coner);
        this.rootView.findViewById(R.id.zeroError).setVisibility(View.INVISIBLE);
    }
}
