package document;

import app.bookshelf6.BookshelfScreen;

/**
 * Adds nothing to BookshelfScreen; it only names the document screen type.
 */
public interface DocumentListener extends BookshelfScreen {
}
