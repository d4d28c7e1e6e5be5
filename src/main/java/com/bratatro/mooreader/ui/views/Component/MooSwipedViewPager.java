/*
 * View pager whose own touch handling is turned off; swipes are detected in onInterceptTouchEvent
 * instead. A swipe of more than 50 pixels along its main axis steps the listener's
 * MooViewPagination page and also moves the pager by one item.
 */
package com.bratatro.mooreader.ui.views.Component;

import widget.NoSmoothViewPager;
import widget.SwipedListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MooSwipedViewPager extends NoSmoothViewPager {

    public float downX;

    public float downY;

    public SwipedListener swipeListener;

    public MooSwipedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Detection depends on a child taking ACTION_DOWN. Because onTouchEvent returns false, a
        // gesture that no child takes ends after its down event, and its ACTION_UP never arrives
        // here.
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
                // The offset is down minus up on the axis with the larger move, vertical on ties.
                // For example, down at x 300 and up at x 380 with little vertical change give -80,
                // a right fling.
                float offset = Math.abs(offsetX) > Math.abs(offsetY) ? offsetX : offsetY;

                final int minOffset = 50;
                if (offset < -minOffset) {
                    // fling right
                    if (swipeListener != null) {
                        MooViewPagination pager = (MooViewPagination) swipeListener;
                        if (pager.currentPage > 1) {
                            --pager.currentPage;
                            pager.resetPagination();
                        }
                    }
                    // The pager moves back one item even when no listener is set.
                    setCurrentItem(getCurrentItem()-1);
                    return true;
                }
                else if (offset > minOffset) {
                    // fling left
                    if (swipeListener != null) {
                        MooViewPagination pager = (MooViewPagination) swipeListener;
                        if (pager.currentPage>0) {
                            ++pager.currentPage;
                            pager.resetPagination();
                        }
                    }
                    // Returning true on a swipe intercepts the ACTION_UP from the child. Every
                    // other event returns false and stays with the children.
                    setCurrentItem(getCurrentItem()+1);
                    return true;
                }
        }

        return false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev)
    {
        // Always false, so the pager's own dragging never runs.
        return false;
    }

    public void setOnSwipedListener(SwipedListener swipedListener) {
        this.swipeListener = swipedListener;
    }

}
