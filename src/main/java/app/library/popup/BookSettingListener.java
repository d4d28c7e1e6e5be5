/*
 * Callback for per-book actions: add to or remove from a shelf, delete, move and share.
 */
package app.library.popup;

import app.book.model.BookItemViewModel;

public interface BookSettingListener {
   void onAddToShelf(BookItemViewModel item);

   void onDelete(BookItemViewModel item);

   void onMove(BookItemViewModel item);

   void onRemoveFromShelf(BookItemViewModel item);

   void onShare(BookItemViewModel item);
}
