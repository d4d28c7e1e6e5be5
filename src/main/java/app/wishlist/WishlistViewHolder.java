/*
 * Holds a wishlist row view and a titleView field that its constructor leaves unassigned.
 */
package app.wishlist;

import recycler.BaseViewHolder;

import android.view.View;
import android.widget.TextView;

public final class WishlistViewHolder extends BaseViewHolder {
  public TextView titleView;

  public WishlistViewHolder(View itemView) {
    super(itemView);
  }
}
