/*
 * Holds one category cell's button, which the adapter fills in after inflating the cell.
 */
package app.store.view;

import android.view.View;
import android.widget.Button;

import recycler.BaseViewHolder;

public final class CategoryButtonHolder extends BaseViewHolder {

    public Button button;

    public CategoryButtonHolder(View itemView) {
        super(itemView);
    }
}
