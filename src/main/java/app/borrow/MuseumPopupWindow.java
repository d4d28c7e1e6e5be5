package app.borrow;

import android.widget.PopupWindow;

/**
 * The museum's category and tag popup. payload holds the popup's view binding (an
 * ImageListBinding) while it shows; the dismiss handler clears it.
 */
public final class MuseumPopupWindow extends PopupWindow {
    public Object payload;
}
