/*
 * Shows a page indicator as underlined "current / total" text between optional previous and next
 * buttons. Both page numbers are set from outside, and each setter redraws the text. The buttons
 * leave this view's own currentPage unchanged. Instead they cast the registered PageChangeListener
 * to MooViewPagination, step that object's currentPage and call its resetPagination.
 */
package com.bratatro.mooreader.ui.views.Component;


import widget.PageChangeListener;
import widget.PageNumberClickListener;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratatro.mooreader.R;

public class MooPagination extends RelativeLayout
        implements View.OnClickListener {

    public ImageButton prevButton;

    public ImageButton nextButton;

    public TextView pageNumberText;

    /**
     * Read from the first attribute of the MooPagination styleable, defaulting to true. When
     * false, both buttons are hidden.
     */
    public final boolean showButtons;

    public int currentPage;

    public int totalPages;

    public PageChangeListener pageChangeListener;

    public MooPagination(Context context, AttributeSet attrs) {
        super(context, attrs);

        final View rootView = LayoutInflater.from(context).inflate(R.layout.moo_pagination, this, true);
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MooPagination, 0, 0);

        showButtons = ta.getBoolean(0, true);

        ta.recycle();

        setupNextButtom(rootView);
        setupPrevButtom(rootView);
        setupPageTextView(rootView);

        prevButton.setVisibility(showButtons ? VISIBLE : GONE);
        nextButton.setVisibility(showButtons ? VISIBLE : GONE);
    }

    private void setupNextButtom(View rootView) {
        nextButton = (ImageButton) rootView.findViewById(R.id.moo_pagination_next_button);

        nextButton.setOnClickListener(this);
    }

    private void setupPageTextView(View rootView) {
        pageNumberText = (TextView) rootView.findViewById(R.id.moo_pagination_text);

        pageNumberText.setOnClickListener(this);
        // ORs in the underline flag, keeping the paint flags already set.
        pageNumberText.setPaintFlags(pageNumberText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    private void setupPrevButtom(View rootView) {
        prevButton = (ImageButton) rootView.findViewById(R.id.moo_pagination_prev_button);

        prevButton.setOnClickListener(this);
    }

    public final void updatePageText() {
        // currentPage 3 and totalPages 10 give "3 / 10".
        final String text = Integer.toString(currentPage) + " / " + Integer.toString(totalPages);

        pageNumberText.setText(text);
    }

    public int getCurrentPageNumber() {
        return currentPage;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {

            // The listener must be a MooViewPagination, because it is cast. Stepping back stops at
            // page 1, so on page 1 a tap does nothing.
            case R.id.moo_pagination_prev_button:
                if (pageChangeListener != null) {
                    final MooViewPagination pager = (MooViewPagination) pageChangeListener;
                    if (pager.currentPage > 1) {
                        --pager.currentPage;
                        pager.resetPagination();
                    }
                }
                break;

            // Steps forward only while the pager's page is above 0. totalPages is not consulted
            // here, and this view's text is not redrawn; only resetPagination is called.
            case R.id.moo_pagination_next_button:
                if (pageChangeListener != null) {
                    final MooViewPagination pager = (MooViewPagination) pageChangeListener;
                    if (pager.currentPage > 0) {
                        ++pager.currentPage;
                        pager.resetPagination();
                    }
                }
                break;

            // Taps on the page text are caught here but do nothing.
            case R.id.moo_pagination_text:

                break;

        }
    }

    /**
     * Stores the value and then redraws; setTotalPageNumber does the same, so the text reflects
     * both numbers after either call.
     */
    public void setCurrentPageNumber(int pageNumber) {
        this.currentPage = pageNumber;

        updatePageText();
    }

    public void setOnPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public void setPageNumberClickListener(PageNumberClickListener pageNumberClickListener) {

    }

    public void setTotalPageNumber(int totalNumber) {
        this.totalPages = totalNumber;

        updatePageText();
    }

}
