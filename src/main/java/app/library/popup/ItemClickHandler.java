/*
 * Callback for an item click by view and position, plus whether selection mode is on.
 */
package app.library.popup;

import android.view.View;

public interface ItemClickHandler {
   boolean isSelectMode();

   void onItemClick(View view, int position);
}
