package highlights;

import android.view.View;
import android.widget.TextView;

import app.background.MultiTypeAdapter;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.ui.views.Component.MooBookView;

import recycler.BaseViewHolder;

/**
 * One book of the highlights-by-book grid (MultiTypeAdapter's default kind): the book's cover, its
 * title and its highlight count. The row view carries the bound reading as its tag.
 */
public final class HighlightBookViewHolder extends BaseViewHolder {
    public final MultiTypeAdapter adapter;
    public final View rootView;
    public final MooBookView coverView;
    public final TextView titleView;
    public final TextView countView;

    public HighlightBookViewHolder(MultiTypeAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.rootView = view;
        this.coverView = view.findViewById(R.id.highlight_book_cover);
        this.titleView = view.findViewById(R.id.highlight_book_title);
        this.countView = view.findViewById(R.id.highlight_book_count);
    }
}
