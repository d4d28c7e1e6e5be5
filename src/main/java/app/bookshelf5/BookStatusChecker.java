/*
 * Checks a book id against the local database for the current user, and holds the application and
 * id set that ResponseMapper2 reads and updates.
 */
package app.bookshelf5;

import android.app.Application;
import android.database.Cursor;

import app.bookshelf.db.BookshelfDao;
import app.bookshelf.ui.LibraryErrorParser;
import logging.Logger2;
import app.db.BookDataStore;
import app.library2.ServiceRegistry;
import app.profile.StringSet;

public final class BookStatusChecker extends LibraryErrorParser {
    public Application application;
    public BookDataStore localDb;
    public BookshelfDao session;
    public StringSet bookIdSet;

    public BookStatusChecker(ServiceRegistry client) {
        super(client);
    }

    /** Whether the book is among the user's books or in the user's playback history. */
    public final boolean hasLocalBook(String bookId) {
        // The user id comes from the DAO's session, and both values are bound as query arguments.
        // A row in USER_BOOKS returns true at once; an exception there is only logged and the
        // playback query still runs. The second query returns false on no rows or on any
        // exception, so an unreadable database counts as not local.
        BookshelfDao dao = this.session;
        BookDataStore dataStore = dao.db;
        String query = "SELECT b.BOOK_ID  FROM USER_BOOKS AS b WHERE b.USER_ID = ?  AND b.BOOK_ID = ?";
        String[] args = {String.valueOf(dao.session.getUserId()), String.valueOf(bookId)};
        try (Cursor cursor = dataStore.dbHelper.getReadableDatabase().rawQuery(query, args)) {
            if (cursor.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
            Logger2.logError();
        }

        query = "SELECT p.BOOK_ID  FROM USER_PLAYBACK AS p WHERE p.USER_ID = ?  AND p.BOOK_ID = ?";
        args = new String[] {String.valueOf(dao.session.getUserId()), String.valueOf(bookId)};
        try (Cursor cursor = dataStore.dbHelper.getReadableDatabase().rawQuery(query, args)) {
            if (cursor.getCount() <= 0) {
                return false;
            }
        } catch (Exception e) {
            Logger2.logError();
            return false;
        }
        return true;
    }
}
