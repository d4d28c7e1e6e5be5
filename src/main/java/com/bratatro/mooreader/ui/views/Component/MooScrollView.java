/*
 * Scroll view that turns swipes of more than 50 pixels, along whichever axis moved more, into page
 * steps on a MooViewPagination passed in as its SwipedListener.
 */
package com.bratatro.mooreader.ui.views.Component;

import logging.Logger2;

import widget.SwipedListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MooScrollView extends ScrollView {

    public float downX;

    public float downY;

    public SwipedListener swipeListener;

    public MooScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // It never intercepts, so children get every touch first and this view sees only the
        // events they leave unhandled.
        Logger2.log();

        return false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev)
    {
        // super.onTouchEvent is never called and true is returned for every action, so the
        // ScrollView's own dragging is not run from here.
        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();

                break;

            case MotionEvent.ACTION_UP:
                float endX = ev.getX();
                float endY = ev.getY();
                float offsetX = downX - endX;
                float offsetY = downY - endY;
                // The offset is down minus up on the axis that moved more, vertical on ties. It is
                // positive when the finger moved left or up. For example, down at (200,100) and up
                // at (100,110) give offsetX 100 and offsetY -10, so offset is 100.
                float offset = Math.abs(offsetX) > Math.abs(offsetY) ? offsetX : offsetY;

                // Offsets within ±50 are not a swipe and fall through to return true.
                final int minOffset = 50;
                if (offset < -minOffset) {
                    // fling right
                    if (swipeListener != null) {
                        // The listener is cast to MooViewPagination, and the page goes back only
                        // while it is above 1.
                        MooViewPagination pager = (MooViewPagination) swipeListener;
                        if (pager.currentPage > 1) {
                            --pager.currentPage;
                            pager.resetPagination();
                        }
                    }
                    return true;
                }
                else if (offset > minOffset) {
                    // fling left
                    if (swipeListener != null) {
                        MooViewPagination pager = (MooViewPagination) swipeListener;
                        // Going forward needs the page to be at least 1. There is no upper limit
                        // in this method.
                        if (pager.currentPage >= 1) {
                            ++pager.currentPage;
                            pager.resetPagination();
                        }
                    }
                    return true;
                }
        }
        return true;
    }

    public void setOnSwipedListener(SwipedListener swipedListener) {
        this.swipeListener = swipedListener;
    }

}
