/*
 * Holds the name and count views of one tag row, filled by TagListAdapter.
 */
package app.library;

import recycler.BaseViewHolder;

import android.view.View;
import android.widget.TextView;

public final class TagViewHolder2 extends BaseViewHolder {
    public TextView countView;
    public TextView nameView;

    public TagViewHolder2(View v) {
        super(v);
    }
}
