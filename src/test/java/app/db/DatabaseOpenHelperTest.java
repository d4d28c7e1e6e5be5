/*
 * Opens a fresh main database through DatabaseOpenHelper under Robolectric and runs on it the SQL
 * shapes the app uses, so a missing table or column fails here rather than in the app.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A new mooReaderDBv1.db gets its tables; the app's own queries run on them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseOpenHelperTest {

    @Test
    public void newMainDatabaseHasTheTablesItsQueriesUse() {
        DatabaseOpenHelper helper = new DatabaseOpenHelper(RuntimeEnvironment.getApplication(), "mooReaderDBv1.db", null, 12);
        // getWritableDatabase is the call that creates the file and its tables, so the flag is
        // read only after it.
        SQLiteDatabase db = helper.getWritableDatabase();
        assertTrue(helper.skipModifiedSince);
        // The insert fails if any named column is missing from USER_FILES; LOCATION_CFI is then
        // selected although the insert never sets it.
        db.execSQL("insert into USER_FILES (BOOK_ID, BOOK_TITLE, BOOK_AUTHOR, BOOK_PUBLISHER, CREATED_AT, COVER_URL, IS_FIXED_LAYOUT, FILE_SIZE) values (?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{"b1", "t", "a", "p", "2024-01-01T00:00:00Z", "", 0, 10});
        try (Cursor c = db.rawQuery("select LOCATION_CFI from USER_FILES where BOOK_ID=?", new String[]{"b1"})) {
            assertEquals(1, c.getCount());
        }
        try (Cursor c = db.rawQuery("select * from USER_HILITES where USER_ID = ? and READING_ID = ? and UPDATE_MARK != 3 order by HIGHLIGHTED_AT desc", new String[]{"u", "r"})) {
            // Checking 22 columns, with UPDATE_MARK at index 19, fails if a column of USER_HILITES
            // is added, dropped or moved.
            assertEquals(22, c.getColumnCount());
            assertEquals("UPDATE_MARK", c.getColumnName(19));
        }
        // The join returns no rows, but it only prepares if every table and column it names
        // exists.
        try (Cursor c = db.rawQuery("select C.BOOK_TITLE, A.START_UTC_TIME, A.PING_DURATION from READING_PINGS A, USER_READING B, USER_BOOKS C where A.READING_ID=B.READING_ID and B.BOOK_ID=C.BOOK_ID order by START_UTC_TIME", null)) {
            assertEquals(0, c.getCount());
        }
        helper.close();
    }
}
