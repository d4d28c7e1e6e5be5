/*
 * Callbacks fired when a book's view state is opened and when it is closed.
 */
package app.bookshelf6;

import app.book.model.BookViewState;

public interface ItemListener {
    void onItemOpened(BookViewState book);

    void onItemClosed(BookViewState book);
}
