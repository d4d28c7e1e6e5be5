/*
 * Decides for each book whether it can be selected and whether it is currently checked.
 */
package app.bookshelf6;

import app.book.model.BookItemViewModel;

public interface SelectionFilter {
    boolean isSelectable(BookItemViewModel item);

    boolean isChecked(BookItemViewModel item);
}
