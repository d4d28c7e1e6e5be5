/*
 * A plain view holder for category rows that adds nothing to BaseViewHolder.
 */
package shelf;

import recycler.BaseViewHolder;

import android.view.View;

public final class CategoryHolder extends BaseViewHolder {
    public CategoryHolder(View view) {
        super(view);
    }
}
