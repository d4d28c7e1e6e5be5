/*
 * Holder for the borrow list header; BorrowAdapter sets countText after construction and writes
 * the count on each bind.
 */
package app.borrow2;

import recycler.BaseViewHolder;

import android.view.View;
import android.widget.TextView;

public final class BorrowHeaderViewHolder extends BaseViewHolder {
    public TextView countText;

    public BorrowHeaderViewHolder(View view) {
        super(view);
    }
}
