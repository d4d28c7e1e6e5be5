package download;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

/**
 * Hides the keyboard and clears the text box's focus on a touch. onTouch always returns false, so
 * the touched view still gets the event. Mode 1 (Material's dropdown end-icon toggle, which
 * nothing in the app constructs) is left out (README, "Left out").
 */
public final class TouchDismissListener implements View.OnTouchListener {
    // 0: hide the keyboard and clear focus
    public final int mode;
    public final KeyEvent.Callback owner;
    public final Object target;

    public TouchDismissListener(Activity activity, EditText editText) {
        mode = 0;
        owner = activity;
        target = editText;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (mode) {
            case 0: {
                // In mode 0, owner is always the Activity and target is the EditText, matching the
                // first constructor.
                Activity activity = (Activity) owner;
                View currentFocus = activity.getCurrentFocus();
                if (currentFocus != null) {
                    ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
                EditText editText = (EditText) target;
                if (editText != null) {
                    editText.clearFocus();
                }
                break;
            }
            default:
                break;
        }
        return false;
    }
}
