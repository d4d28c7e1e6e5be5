/*
 * Holds one row's root view and its textView76 title, along with the MultiTypeAdapter that created
 * it, stored as binding.
 */
package app.galvilix;

import com.bratatro.mooreader.R;
import recycler.BaseViewHolder;

import android.view.View;
import android.widget.TextView;

import app.bookshelf.MultiTypeAdapter;

public final class BadgeItemHolder extends BaseViewHolder {

    public final MultiTypeAdapter binding;
    public final View root;
    public final TextView title;

    public BadgeItemHolder(MultiTypeAdapter adapter, View view) {
        super(view);
        this.binding = adapter;
        this.root = view;
        title = (TextView) view.findViewById(R.id.textView76);
    }
}
