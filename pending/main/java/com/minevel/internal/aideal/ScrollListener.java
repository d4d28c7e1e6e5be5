package com.minevel.internal.aideal;

import android.view.View;

/**
 * Forwards each scroll-change event to one of the tracker's handlers.
 * The {@code kind} field selects the handler.
 */
public final class ScrollListener implements View.OnScrollChangeListener {

    public final int kind;
    public final ScrollTracker owner;

    public ScrollListener(ScrollTracker owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * The view and both old and new scroll positions are passed unchanged to the chosen forwarder.
     */
    @Override
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Kinds 0 to 2 pick the web, list and grid forwarders. Any other value, including
        // negatives, reaches the AbsListView forwarder, so a wrong kind goes unnoticed.
        switch (kind) {
            case 0:
                ScrollTracker.forwardWebViewScroll(owner, view, scrollX, scrollY, oldScrollX, oldScrollY);
                break;
            case 1:
                ScrollTracker.forwardListViewScroll(owner, view, scrollX, scrollY, oldScrollX, oldScrollY);
                break;
            case 2:
                ScrollTracker.forwardGridViewScroll(owner, view, scrollX, scrollY, oldScrollX, oldScrollY);
                break;
            default:
                ScrollTracker.forwardAbsListViewScroll(owner, view, scrollX, scrollY, oldScrollX, oldScrollY);
                break;
        }
    }
}
