/*
 * Row holder with one public title view, which code outside the constructor must assign.
 */
package app.profile;

import recycler.BaseViewHolder;

import android.view.View;
import android.widget.TextView;

public final class ItemViewHolder extends BaseViewHolder {
    public TextView titleView;

    public ItemViewHolder(View view) {
        super(view);
    }
}
