/*
 * Marks a bookshelf screen that can show or hide loading progress and enable or disable itself.
 */
package app.background;

import app.bookshelf6.BookshelfScreen;

public interface LoadingListener extends BookshelfScreen {
    void updateProgress(boolean show);

    void setEnabled(boolean enable);
}
