/*
 * Holder for the reservation list header; countText is not set here but assigned by BorrowAdapter
 * right after construction.
 */
package app.borrow2;

import recycler.BaseViewHolder;

import android.view.View;
import android.widget.TextView;

public final class ReservationHeaderViewHolder extends BaseViewHolder {
    public TextView countText;

    public ReservationHeaderViewHolder(View view) {
        super(view);
    }
}
