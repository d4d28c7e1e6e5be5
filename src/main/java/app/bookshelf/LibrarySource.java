/*
 * Declares a library source as a kind of bookshelf screen, adding no members.
 */
package app.bookshelf;

import app.bookshelf6.BookshelfScreen;

public interface LibrarySource extends BookshelfScreen {}
