package com.minevel.internal.aideal;

import app.context.ActionDispatcher;
import app.library.popup.SorterPopupWindow;

import android.view.View;

/**
 * Runs one of several two-argument actions, selected by {@code kind}. The app posts kind 12 (the
 * sorter popup's delayed click); the kinds nothing constructs are left out (README, "Left out").
 */
public final class DispatchTask implements Runnable {

    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Both arguments are typed Object and cast in run according to kind. The caller must pass the
     * pair that kind expects, or run throws ClassCastException.
     */
    public DispatchTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            // The popup's click listener handles the view before the popup is dismissed.
            case 12: {
                ActionDispatcher handler = (ActionDispatcher) first;
                View view = (View) second;
                SorterPopupWindow popup = (SorterPopupWindow) handler.target;
                ((View.OnClickListener) popup.anchor).onClick(view);
                popup.dismiss();
                break;
            }
            default:
                break;
        }
    }
}
