/*
 * Callback for adding a book, showing a book's details, or opening it.
 */
package app.library.popup;

import app.book.model.BookItemViewModel;

public interface BookActionListener {
   void onAddBook();

   void onDetail(BookItemViewModel item);

   void onOpenBook(BookItemViewModel item);
}
