/*
 * A grid cell that inflates the book item layout into itself, finds the cover, title and progress
 * bar views, and shows a BookItemViewModel through bind(). Callers set the public item field
 * before bind() runs; update() also calls bind(), so a view registered as an Observer redraws
 * whenever its Observable notifies. Clicks on the whole cell read the view's tag rather than item,
 * and reach the SelectionFilter listener only when that tag is a BookItemViewModel and a listener
 * is set.
 */
package com.bratatro.mooreader.library.bookshelf.view;

import app.book.model.BookItemViewModel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import app.bookshelf6.SelectionFilter;
import logging.Logger2;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.ui.views.Component.MooBookView;


import java.util.Observable;
import java.util.Observer;

public class GridBookItemView extends LinearLayout implements Observer, View.OnClickListener {

    public MooBookView bookView;

    public TextView titleView;

    public ProgressBar progressBar;

    public BookItemViewModel item;

    public SelectionFilter listener;

    public GridBookItemView(Context context, AttributeSet attrs) {
        super(context, attrs);


        setGravity(Gravity.CENTER_HORIZONTAL);

        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();

        // fill the grid cell horizontally on both specs
        layoutParams.setGravity(Gravity.FILL_HORIZONTAL);

        // undefined start, span of one column, weight 1
        layoutParams.columnSpec = GridLayout.spec(Integer.MIN_VALUE, 1, 1f);

        setLayoutParams(layoutParams);

        // With attachToRoot false, inflate returns the inflated child itself, which is then added
        // by hand; this view still generates the child's layout params from its XML attributes.
        final View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_grid_book, this, false);

        addView(itemView);

        // Each lookup searches only itemView, so an id absent from item_grid_book leaves its field
        // null.
        setupBookView(itemView);

        setupBookTitleView(itemView);

        setupDownloadProgressBarView(itemView);

        // The whole cell is the click target, so taps anywhere in it reach onClick unless a
        // clickable child handles them first.
        setOnClickListener(this);
    }

    private void setupBookTitleView(View itemView) {

        titleView = itemView.findViewById(R.id.tv_book_title);
    }

    private void setupBookView(View itemView) {
        bookView = itemView.findViewById(R.id.btn_book_cover);
    }

    private void setupDownloadProgressBarView(View itemView) {

        progressBar = itemView.findViewById(R.id.pb_progress);
    }

    /**
     * Does nothing while item is null. Otherwise it sets the title, hands the model to the cover
     * view, sets the bar from getRatingPercent(), shows the bar only when showReadingProgress is
     * true, and calls updateState() on the cover after setBook().
     */
    public final void bind() {

        if (item != null) {

            titleView.setText(item.bookTitle);

            bookView.setBook(item);

            // ProgressBar clamps this to its range, 0 to 100 unless the layout sets another max,
            // so a value of 150 shows a full bar.
            progressBar.setProgress(item.getRatingPercent());

            // GONE rather than INVISIBLE, so the hidden bar gives up its space in the cell.
            progressBar.setVisibility(item.showReadingProgress ? VISIBLE : GONE);

            bookView.updateState();
        }
    }

    @Override
    public final void onClick(View v) {
        // The tag must be set to the model by whoever fills this view; a null tag or any other
        // type makes the click do nothing.
        Object object = getTag();
        if (object instanceof BookItemViewModel) {
            final BookItemViewModel selected = (BookItemViewModel) object;

            if (listener != null) {

                Logger2.logClick();

                listener.isChecked(selected);
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null turns click handling off.
     */
    public void setOnBookItemClickListener(SelectionFilter listener) {
        this.listener = listener;
    }

    // region Observer

    @Override
    public final void update(Observable o, Object arg) {
        // Both the Observable and its argument are ignored; the view redraws from whatever item
        // holds now, so that field must be updated before the notify.
        bind();
    }

    // endregion
}
