/*
 * Holds the cover, title, author and detail views of one home_store_book_item row, which
 * SearchResultsAdapter fills for book results; rootView is the row itself and takes the click
 * listener and position tag.
 */
package store.search.results;

import recycler.BaseViewHolder;

import android.view.View;
import android.widget.TextView;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.ui.views.MooImageView;

public final class BookViewHolder extends BaseViewHolder {
    public final View rootView;
    public final MooImageView coverImage;
    public final TextView titleText, authorText, detailText;

    public BookViewHolder(View view) {
        super(view);
        rootView = view;
        titleText = view.findViewById(R.id.common_item_text_title);
        authorText = view.findViewById(R.id.common_item_text_author);
        detailText = view.findViewById(R.id.common_item_text_detail);
        coverImage = view.findViewById(R.id.imageView_store_book_item_cover);
    }
}
