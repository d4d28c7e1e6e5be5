package app.borrow;

import android.widget.PopupWindow;

/**
 * A PopupWindow with one untyped slot for a fragment. Nothing here sets or reads it.
 */
public final class MuseumPopupWindow extends PopupWindow {
    public Object fragment;
}
