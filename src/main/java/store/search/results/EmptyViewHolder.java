/*
 * Wraps a row view without looking up any children or binding data.
 */
package store.search.results;

import recycler.BaseViewHolder;

import android.view.View;

public final class EmptyViewHolder extends BaseViewHolder {
    public EmptyViewHolder(View view) {
        super(view);
    }
}
