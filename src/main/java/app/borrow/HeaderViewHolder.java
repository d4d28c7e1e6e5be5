/*
 * Holds a header row; headerText stays null until something assigns it.
 */
package app.borrow;

import recycler.BaseViewHolder;

import android.view.View;
import android.widget.TextView;

public final class HeaderViewHolder extends BaseViewHolder {
   public TextView headerText;

   public HeaderViewHolder(View view) {
      super(view);
   }
}
