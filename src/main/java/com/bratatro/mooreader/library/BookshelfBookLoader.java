/*
 * Finds the shelf entry for a MooBookItem and wraps it in a BookItemViewModel, using one of three
 * lookups chosen by item kind. Audiobooks and ordinary items go through BookshelfDao methods on
 * the libraryItems table. Ids that MooDocument recognises as documents are read with raw SQL from
 * the downloads table joined to USER_READING. The dao, data store and download manager are public
 * fields that LibraryComponentProvider fills after construction, so they must be set before
 * findBookItem runs.
 */
package com.bratatro.mooreader.library;

import android.app.Application;
import android.database.Cursor;
import android.text.TextUtils;

import app.bookshelf.db.BookshelfDao;
import app.bookshelf.prefs.UserPreferenceStore;
import app.bookshelf.query.BookshelfQueries;
import app.bookshelf4.DashboardRepository;
import app.bookshelf5.ReadingStatusLabel;
import app.book.model.BookItemViewModel;
import app.db.BookDataStore;
import app.network.NetworkStatus;
import app.sync.DownloadManager;
import app.viewmodel.BaseViewModel;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooservice.model.MooDocument;


import logging.Logger;

public final class BookshelfBookLoader extends BaseViewModel {
    public BookshelfDao bookDao;
    public DashboardRepository clientConfig;
    public NetworkStatus cacheManager;
    public BookDataStore session;
    public UserPreferenceStore prefStore;
    public ReadingStatusLabel repository;
    public DownloadManager syncHelper;

    public BookshelfBookLoader(Application application) {
        super(application);
    }

    /**
     * Returns null when no row matches or when the document query fails, so callers must handle a
     * null result.
     */
    public final BookItemViewModel findBookItem(MooBookItem mooBookItem) {
        BookItemViewModel bookItemViewModel;
        BookDataStore bookDataStore = this.session;
        BookshelfDao bookshelfDao = this.bookDao;
        if ("audiobook".equals(mooBookItem.productType)) {
            // Audiobooks and ordinary books both use the libraryItems table but go through
            // different dao lookups.
            bookItemViewModel = bookshelfDao.getBookItem((String) bookDataStore.libraryItems.tableName, mooBookItem.bookId);
        } else if (MooDocument.isDocument(mooBookItem.bookId)) {
            String tableName = (String) bookDataStore.downloads.tableName;
            String bookId = mooBookItem.bookId;
            // The left join keeps a downloaded document even when it has no USER_READING row; its
            // reading columns then come back null.
            StringBuilder builder = new StringBuilder("SELECT ");
            builder.append(TextUtils.join(", ", BookshelfQueries.EXTENDED_PROJECTION)).append(" FROM ").append(tableName).append(
                    " BookshelfTable  LEFT JOIN USER_READING ReadingTable ON BookshelfTable.USER_ID = ReadingTable.USER_ID AND BookshelfTable.BOOK_ID = ReadingTable.BOOK_ID  WHERE BookshelfTable.USER_ID = ?");
            String query = builder.append("      AND BookshelfTable.BOOK_ID = ?").toString();
            // These bind to the two placeholders in order: user id first, then book id.
            String[] args = {String.valueOf(bookshelfDao.session.getUserId()), String.valueOf(bookId)};
            bookItemViewModel = null;
            // try-with-resources closes the cursor on every path, including when mapping the row
            // throws.
            try (Cursor cursor = bookshelfDao.db.dbHelper.getReadableDatabase().rawQuery(query, args)) {
                // Only the first row is read; any further matches are ignored.
                if (cursor.moveToFirst()) {
                    bookItemViewModel = new BookItemViewModel(BookshelfQueries.readBookItem(cursor));
                }
            } catch (Exception e) {
                // Any query or mapping failure is logged and treated as not found instead of
                // propagating.
                Logger.error();
                bookItemViewModel = null;
            }
        } else {
            bookItemViewModel = bookshelfDao.findBookItem((String) bookDataStore.libraryItems.tableName, mooBookItem.bookId);
        }
        // Skipping attachToShelf on null lets every not-found path return null without touching
        // syncHelper.
        if (bookItemViewModel != null) {
            bookItemViewModel.attachToShelf(this.syncHelper);
        }
        return bookItemViewModel;
    }
}
