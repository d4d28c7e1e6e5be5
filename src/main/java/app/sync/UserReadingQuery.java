/*
 * Loads user reading data from the local database for one reading id, or for every reading when
 * the id is null, with the type code choosing the query. Types 0 and 3 run raw SQL on USER_READING
 * and build reading objects: type 0 for rows with UPLOAD_ACTION=2 carrying location, progress and
 * position time, type 3 for rows with INFO_ACTION=2 carrying rating and state. Types 1, 2 and the
 * default delegate to DAO loaders with fixed numeric arguments, and call() does blocking database
 * work on the calling thread.
 */
package app.sync;

import android.database.Cursor;

import com.bratatro.mooservice.data.ReadingState;
import com.bratatro.mooservice.model.v3.BratatroReading;

import app.support.ReaderUtils;
import dao.BaseDao;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class UserReadingQuery implements Callable {
    public final int type;
    public final AnnotationRepository repository;
    public final String readingId;

    public UserReadingQuery(AnnotationRepository repository, String readingId, int type) {
        this.type = type;
        this.repository = repository;
        this.readingId = readingId;
    }

    @Override
    public final Object call() {
        switch (this.type) {
            case 0:
                {
                    BaseDao baseDao = this.repository.database.bookStore;
                    ArrayList list = new ArrayList<>();
                    // The base SQL ends in a space so the optional clause can be appended; e.g.
                    // with id "r1" the query adds "and READING_ID=?" with "r1" bound, while a null
                    // id gives every flagged row and null arguments.
                    StringBuilder builder = new StringBuilder("select * from USER_READING where UPLOAD_ACTION=2 ");
                    String readingId = this.readingId;
                    String sql = builder.append(readingId == null ? "" : " and READING_ID=? ").toString();
                    Cursor cursor = baseDao.getDatabase().rawQuery(sql, readingId == null ? null : new String[] {readingId});
                    try {
                        while (cursor.moveToNext()) {
                            BratatroReading reading = new BratatroReading();
                            reading.setId(ReaderUtils.getStringColumn(cursor, "READING_ID"));
                            reading.setLocation(ReaderUtils.getStringColumn(cursor, "LOCATION_CFI"));
                            reading.setPosition(ReaderUtils.getFloatColumn(cursor, "PROGRESS"));
                            reading.setPositionUpdatedAt(ReaderUtils.getStringColumn(cursor, "POSITION_UPDATED_AT"));
                            list.add(reading);
                        }
                    } finally {
                        // Closed in finally so the cursor is released even if reading a column
                        // throws.
                        cursor.close();
                    }
                    return list;
                }
            case 1:
                // Type 1 and the default differ only in the two numbers passed to loadBookmarks.
                return this.repository.database.bookmarks.loadBookmarks(1, 1, this.readingId);
            case 2:
                // Loads rows with data state 3 for this reading.
                return this.repository.database.tableO.loadByDataState(3, this.readingId);
            case 3:
                {
                    BaseDao baseDao = this.repository.database.bookStore;
                    ArrayList list = new ArrayList<>();
                    StringBuilder builder = new StringBuilder("select * from USER_READING where INFO_ACTION=2 ");
                    String readingId = this.readingId;
                    String sql = builder.append(readingId == null ? "" : " and READING_ID=? ").toString();
                    Cursor cursor = baseDao.getDatabase().rawQuery(sql, readingId == null ? null : new String[] {readingId});
                    try {
                        while (cursor.moveToNext()) {
                            BratatroReading reading = new BratatroReading();
                            reading.setId(ReaderUtils.getStringColumn(cursor, "READING_ID"));
                            // RATING is read as an int and STATE is converted from its stored
                            // string by ReadingState.fromString.
                            reading.setRating(ReaderUtils.getIntColumn(cursor, "RATING"));
                            reading.setState(ReadingState.fromString(ReaderUtils.getStringColumn(cursor, "STATE")));
                            list.add(reading);
                        }
                    } finally {
                        cursor.close();
                    }
                    return list;
                }
            default:
                return this.repository.database.bookmarks.loadBookmarks(2, 2, this.readingId);
        }
    }
}
