package document;

import app.book.model.BookItemViewModel;
import app.bookshelf6.BookshelfScreen;

/**
 * The document screen: BookshelfScreen plus the action menu for one document.
 */
public interface DocumentListener extends BookshelfScreen {
    void showDocumentAction(BookItemViewModel bookItem);
}
