/*
 * Plain holder for six shared services that the bookshelf tasks and mappers read through their
 * presenter field. Nothing here assigns them, so each one must be set before a task uses it.
 */
package app.bookshelf6;

import app.bookshelf.db.BookshelfDao;
import app.db.BookDataStore;
import app.library2.ServiceRegistry;
import app.reader.BookArchiver;
import app.reader.BookFileManager;
import app.sync.DownloadManager;

public final class BookshelfDependencies {
    public BookArchiver progressStore;

    public DownloadManager localStorage;

    public ServiceRegistry apiClient;

    public BookshelfDao preferences;

    public BookFileManager documentRepository;

    public BookDataStore model;
}
