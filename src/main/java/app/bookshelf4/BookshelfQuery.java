/*
 * Reads the local bookshelf as a Callable. call builds a raw SQL query that left-joins
 * USER_DOCUMENTS to USER_READING on BOOK_ID and runs it on the repository database's readable
 * connection. It returns the rows as parsed by BookshelfDao.parseItems, and
 * DashboardRepository.loadBookshelf runs it through Observable.fromCallable on the io scheduler.
 */
package app.bookshelf4;

import android.database.Cursor;
import android.text.TextUtils;

import app.bookshelf.db.BookshelfDao;
import app.bookshelf.query.BookshelfQueries;
import logging.Logger2;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class BookshelfQuery implements Callable {
    public final DashboardRepository repository;
    public final int limit;
    /**
     * When true, the query keeps only rows whose POSITION_UPDATED_AT is set.
     */
    public final boolean onlyWithPosition;

    public BookshelfQuery(DashboardRepository dashboardRepository, int limit, boolean onlyWithPosition) {
        this.repository = dashboardRepository;
        this.limit = limit;
        this.onlyWithPosition = onlyWithPosition;
    }

    @Override
    public final Object call() {
        BookshelfDao dao = this.repository.database;
        int i = this.limit;
        dao.getClass();
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ");
        sb.append(TextUtils.join(", ", BookshelfQueries.EXTENDED_PROJECTION));
        sb.append(" FROM ");
        sb.append("USER_DOCUMENTS");
        sb.append(" AS ");
        sb.append("BookshelfTable");
        sb.append("  LEFT JOIN ");
        sb.append("USER_READING");
        sb.append(" ");
        sb.append("ReadingTable");
        sb.append(" ON ");
        sb.append("BookshelfTable");
        sb.append(".");
        sb.append("BOOK_ID");
        sb.append(" = ");
        sb.append("ReadingTable");
        sb.append(".");
        sb.append("BOOK_ID");
        sb.append(" ");
        // The filter sits between the join and ORDER BY; when it is off, an empty string is
        // appended and all joined rows stay.
        sb.append(this.onlyWithPosition ? " WHERE POSITION_UPDATED_AT IS NOT NULL" : "");
        sb.append(" ORDER BY SMART_TIME DESC ");
        String sb2 = sb.append(" LIMIT '" + i + "'").toString();
        try (Cursor rawQuery = dao.db.dbHelper.getReadableDatabase().rawQuery(sb2, null)) {
            ArrayList parseItems = BookshelfDao.parseItems(rawQuery);
            return parseItems;
        } catch (Exception unused) {
            Logger2.exception();
            return new ArrayList();
        }
    }
}
