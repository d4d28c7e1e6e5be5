/*
 * Holds the icon and label text views of one search_bar_suggestion_item row and a reference back
 * to the creating SearchResultsAdapter, through which binding reaches the host fragment to load
 * the icon font.
 */
package store.search.results;

import recycler.BaseViewHolder;

import android.view.View;
import android.widget.TextView;

import com.bratatro.mooreader.R;

public final class SuggestionViewHolder extends BaseViewHolder {
    public final View rootView;
    public final TextView iconText, labelText;
    public final SearchResultsAdapter adapter;

    public SuggestionViewHolder(SearchResultsAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        rootView = view;
        iconText = view.findViewById(R.id.suggestion_text_icon);
        labelText = view.findViewById(R.id.suggestion_text_label);
    }
}
