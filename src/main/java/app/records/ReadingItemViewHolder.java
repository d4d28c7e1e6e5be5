/*
 * Holds the views of one finished-reading row from layout_my_books_item for ReadingListAdapter
 * kind 0. The adapter reference lets binding reach finishedCount and countByYear for the summary
 * line and the year header.
 */
package app.records;

import recycler.BaseViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.ui.views.MooImageView;

public final class ReadingItemViewHolder extends BaseViewHolder {
    public final MooImageView cover;
    public final TextView finishedDate;
    public final TextView summary;
    public final TextView yearHeader;
    public final ImageView actionButton;

    public final TextView title;
    public final TextView duration;

    /**
     * Set to the adapter that created this holder, which is also the one that binds it.
     */
    public final ReadingListAdapter adapter;

    public ReadingItemViewHolder(ReadingListAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.title = view.findViewById(R.id.title);
        this.duration = view.findViewById(R.id.duration);
        this.finishedDate = view.findViewById(R.id.finished_date);
        this.cover = view.findViewById(R.id.cover_image);
        this.summary = view.findViewById(R.id.summary);
        this.yearHeader = view.findViewById(R.id.year_header);
        this.actionButton = view.findViewById(R.id.action_button);
    }
}
