/*
 * Combines a swipeable view pager with a page-number bar, and registers itself as the bar's page
 * change listener and the pager's swipe listener. The constructor inflates the layout and wires
 * both children. It then overrides the pager size and the bar margins from attributes, falling
 * back to the layout's own values. currentPage is 1-based. setCurrentPage and setAdapter both move
 * or reset the pager and then resetPagination, which hides the bar and zeroes its total.
 */
package com.bratatro.mooreader.ui.views.Component;

import widget.PageChangeListener;
import widget.PageNumberClickListener;
import widget.SwipedListener;

import ui.pager.ViewPagerAdapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bratatro.mooreader.R;


public class MooViewPagination extends LinearLayout implements PageChangeListener, SwipedListener {

    public final LinearLayout rootView;
    public MooSwipedViewPager viewPager;
    public MooPagination pagination;
    public ViewPagerAdapter adapter;
    public int currentPage = 1;

    public MooViewPagination(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // With attachToRoot true, inflate returns the parent passed in, so rootView is this view
        // itself and the lookups below search its inflated children.
        rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.moo_view_pagination, this, true);
        setupViewPager(rootView);
        setupPagination(rootView);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.MooViewPagination, 0, 0);
        // The cast requires the pager to sit directly in a LinearLayout; another parent type in
        // the layout would throw ClassCastException.
        LinearLayout.LayoutParams viewPagerLayoutParams = (LinearLayout.LayoutParams)viewPager.getLayoutParams();
        // Styleable index 5 gives the width and 4 the height; an unset attribute keeps the
        // layout's value.
        int viewPagerWidth = typedArray.getDimensionPixelSize(5,viewPagerLayoutParams.width);
        int viewPagerHeight = typedArray.getDimensionPixelSize(4, viewPagerLayoutParams.height);
        viewPagerLayoutParams.width = viewPagerWidth;
        viewPagerLayoutParams.height = viewPagerHeight;
        viewPager.setLayoutParams(viewPagerLayoutParams);
        LinearLayout.MarginLayoutParams paginationLayoutParams = (LinearLayout.LayoutParams) pagination.getLayoutParams();
        // Margin indices are 3 top, 0 bottom, 2 left and 1 right, each defaulting to the margin
        // the layout already set.
        int marginTop = typedArray.getDimensionPixelSize(3, paginationLayoutParams.topMargin);
        int marginBottom = typedArray.getDimensionPixelSize(0, paginationLayoutParams.bottomMargin);
        int marginLeft = typedArray.getDimensionPixelSize(2, paginationLayoutParams.leftMargin);
        int marginRight = typedArray.getDimensionPixelSize(1, paginationLayoutParams.rightMargin);
        paginationLayoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        pagination.setLayoutParams(paginationLayoutParams);
        typedArray.recycle();
        this.resetPagination();
    }

    private void setupPagination(View root) {
        pagination = root.findViewById(R.id.pagination);
        pagination.setOnPageChangeListener(this);
    }

    private void setupViewPager(View root) {
        viewPager = root.findViewById(R.id.viewPager);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setOnSwipedListener(this);
    }

    public final void resetPagination() {
        // INVISIBLE keeps the bar's space reserved, unlike GONE, so the pager does not shift when
        // the bar is shown again.
        pagination.setVisibility(INVISIBLE);
        pagination.setCurrentPageNumber(currentPage);
        pagination.setTotalPageNumber(0);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setAdapter(ViewPagerAdapter adapter) {
        this.adapter = adapter;
        // A null adapter is only stored; the pager keeps whatever adapter it had.
        if (adapter != null) {
            this.resetPagination();
            viewPager.setAdapter(this.adapter);
        }
    }

    /**
     * Example: setCurrentPage(3) selects pager item 2, after which the bar is hidden and its total
     * set to 0. No range check is made.
     */
    public void setCurrentPage(int page) {
        currentPage = page;
        // Pages are 1-based, pager items are 0-based
        viewPager.setCurrentItem(page - 1);
        this.resetPagination();
    }

    /**
     * Replaces the limit of 1 set in setupViewPager.
     */
    public void setOffscreenPageLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
    }

    public void setPageNumberClickListener(PageNumberClickListener listener) {
        // Handed straight to the bar; this view keeps no reference to the listener.
        pagination.setPageNumberClickListener(listener);
    }

}
