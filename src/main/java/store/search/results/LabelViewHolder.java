/*
 * Holds the label text and optional icon of one common_department_item row, which
 * SearchResultsAdapter uses for history and filter entries; rootView carries the click listener
 * and position tag.
 */
package store.search.results;

import recycler.BaseViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatro.mooreader.R;

public final class LabelViewHolder extends BaseViewHolder {
    public final View rootView;
    public final TextView labelText;
    public final ImageView iconImage;

    public LabelViewHolder(View view) {
        super(view);
        rootView = view;
        labelText = view.findViewById(R.id.common_item_text_label);
        iconImage = view.findViewById(R.id.common_item_image);
    }
}
