/*
 * Holds one search result row. Its three text views are found once when the holder is created, and
 * the owning adapter is kept so binding can read the query and use the adapter as the row's click
 * listener.
 */
package app.reader.ui;

import android.view.View;
import android.widget.TextView;

import recycler.BaseViewHolder;
import com.bratatro.mooreader.R;

public final class SearchResultViewHolder extends BaseViewHolder {
    public final SearchResultAdapter adapter;
    public final View itemView;
    public final TextView titleView;
    public final TextView contentView;
    public final TextView dateView;

    public SearchResultViewHolder(SearchResultAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.itemView = itemView;
        this.titleView = itemView.findViewById(R.id.readerui_search_result_adapter_1a2_v1);
        this.contentView = itemView.findViewById(R.id.readerui_search_result_adapter_1a2_v2);
        this.dateView = itemView.findViewById(R.id.readerui_search_result_adapter_1a2_v3);
    }
}
