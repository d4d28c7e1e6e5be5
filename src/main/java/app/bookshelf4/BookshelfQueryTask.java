/*
 * Builds and runs one raw SQL query over the user's bookshelf and returns the parsed rows as a
 * list. Mode 0 covers non-audiobook books joined to reading data, and every other mode covers
 * audiobooks joined to playback data. Both queries share the same optional filters, ordering and
 * limit.
 */
package app.bookshelf4;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.bookshelf.db.BookshelfDao;
import app.bookshelf.query.BookshelfQueries;
import logging.Logger2;

public final class BookshelfQueryTask implements Callable {
    public final boolean excludeBorrowed;
    public final int limit;
    public final boolean onlyPositioned;
    public final DashboardRepository repository;
    /**
     * 0 selects the reading-table query; any other value selects the audiobook query.
     */
    public final int mode;

    public BookshelfQueryTask(DashboardRepository repo, int limit, boolean excludeBorrowed, boolean onlyPositioned, int mode) {
        this.mode = mode;
        this.repository = repo;
        this.limit = limit;
        this.excludeBorrowed = excludeBorrowed;
        this.onlyPositioned = onlyPositioned;
    }

    @Override
    public final java.lang.Object call() {
        ArrayList list;
        int limit;
        switch (this.mode) {
            case 0:
                BookshelfDao dao = repository.secondaryDatabase;
                // Each optional clause is an empty string when its filter is off, so it can be
                // appended unconditionally. SQLite's IS NOT is null-safe, so rows with a NULL
                // RENTAL_STATUS still pass the rental filters. The PRIVATE filter follows the lock
                // state read at call time.
                String excludeBorrowedClause = excludeBorrowed ? " AND BookshelfTable.RENTAL_STATUS IS NOT 'borrowed' " : "";
                String filterPrivate = repository.bookshelfStore.isPrivateBookshelfLocked() ? " AND PRIVATE = 0" : "";
                String positionRequired = onlyPositioned ? " AND POSITION_UPDATED_AT IS NOT NULL" : "";
                limit = this.limit;
                StringBuilder sb = new StringBuilder();
                sb.append("SELECT ");
                sb.append(TextUtils.join(", ", BookshelfQueries.BOOK_PROJECTION));
                sb.append(" FROM ");
                sb.append(" USER_BOOKS AS BookshelfTable LEFT JOIN USER_READING ReadingTable ON BookshelfTable.BOOK_ID = ReadingTable.BOOK_ID ");
                sb.append(" WHERE ");
                // Because the WHERE clause tests ReadingTable.ARCHIVE = '0', books with no
                // matching USER_READING row have NULL there and are dropped, even though the join
                // is a LEFT JOIN.
                sb.append(" ReadingTable.ARCHIVE = '0' AND PRODUCT_TYPE != 'audiobook' ");
                sb.append(" AND BookshelfTable.RENTAL_STATUS IS NOT 'loaned' ");
                sb.append(excludeBorrowedClause);
                sb.append(filterPrivate);
                sb.append(positionRequired);
                sb.append(" ORDER BY SMART_TIME DESC ");
                // The limit is written inside quotes: a limit of 20 produces LIMIT '20'.
                sb.append(" LIMIT '");
                sb.append(limit);
                sb.append("'");
                String sql = sb.toString();
                // try-with-resources closes the cursor; any exception from opening the database,
                // running the SQL or parsing rows is logged and replaced by an empty list, so a
                // failure looks the same to callers as no rows.
                try (Cursor cursor = dao.db.dbHelper.getReadableDatabase().rawQuery(sql, null)) {
                    list = BookshelfDao.parseItems(cursor);
                } catch (Exception e) {
                    Logger2.error();
                    list = new ArrayList();
                }
                return list;
        }


        BookshelfDao dao = repository.secondaryDatabase;
        String excludeBorrowedClause = excludeBorrowed ? " AND BookshelfTable.RENTAL_STATUS IS NOT 'borrowed' " : "";
        String filterPrivate = repository.bookshelfStore.isPrivateBookshelfLocked() ? " AND PRIVATE = 0" : "";
        String positionRequired = onlyPositioned ? " AND POSITION_UPDATED_AT IS NOT NULL" : "";
        limit = this.limit;
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ");
        sb.append(TextUtils.join(", ", BookshelfQueries.BOOK_PROJECTION));
        sb.append(" FROM ");
        // Same query as mode 0, except that USER_PLAYBACK is the joined table and only audiobooks
        // are kept; the ARCHIVE test again drops books without a playback row.
        sb.append("USER_BOOKS AS BookshelfTable LEFT JOIN USER_PLAYBACK ReadingTable ON BookshelfTable.BOOK_ID = ReadingTable.BOOK_ID ");
        sb.append(" WHERE ");
        sb.append(" ReadingTable.ARCHIVE = '0' ");
        sb.append(" AND PRODUCT_TYPE = 'audiobook' ");
        sb.append(" AND BookshelfTable.RENTAL_STATUS IS NOT 'loaned' ");
        sb.append(excludeBorrowedClause);
        sb.append(filterPrivate);
        sb.append(positionRequired);
        sb.append(" ORDER BY SMART_TIME DESC ");
        sb.append(" LIMIT '");
        sb.append(limit);
        sb.append("'");
        String sql = sb.toString();
        try (Cursor cursor = dao.db.dbHelper.getReadableDatabase().rawQuery(sql, null)) {
            list = BookshelfDao.parseItems(cursor);
        } catch (Exception e) {
            Logger2.error();
            list = new ArrayList();
        }
        return list;
    }
}
