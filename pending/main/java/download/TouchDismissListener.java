package download;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import dropdown.DropdownToggle;

/**
 * The constructor fixes one of two behaviours. onTouch always returns false, so the touched view
 * still gets the event.
 */
public final class TouchDismissListener implements View.OnTouchListener {
    // 0: hide the keyboard and clear focus, 1: toggle the dropdown
    public final int mode;
    public final KeyEvent.Callback owner;
    public final Object target;

    public TouchDismissListener(Activity activity, EditText editText) {
        mode = 0;
        owner = activity;
        target = editText;
    }

    public TouchDismissListener(DropdownToggle widget, AutoCompleteTextView completeTextView) {
        mode = 1;
        target = widget;
        owner = completeTextView;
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
            default: {
                DropdownToggle widget = (DropdownToggle) target;
                // Only finger-up toggles, so one tap gives one toggle.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // popupDirty is cleared if the popup was shown more than 300 ms ago or the
                    // clock went backwards. Within 300 ms it is kept as it is.
                    long timestampDelta = System.currentTimeMillis() - widget.popupShownAt;
                    if (timestampDelta < 0 || timestampDelta > 300) {
                        widget.popupDirty = false;
                    }
                    DropdownToggle.toggle(widget, (AutoCompleteTextView) owner);
                }
                break;
            }
        }
        return false;
    }
}
