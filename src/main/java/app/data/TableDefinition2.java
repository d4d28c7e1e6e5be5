/*
 * Keeps the store's user's handwriting records in one SQLite table and compares them with server
 * copies. Writes take the user id from the shared BookDataStore rather than from the record, so a
 * row always carries the store's current user. A remote record can be classified as NEW, SAME or
 * MODIFIED by its stored MD5s and written with replaceWriting, and a server list of ids prunes the
 * local rows of a reading that the list leaves out. Reads rebuild records from column positions,
 * so the table's column order must stay as the class comment lists it.
 */
package app.data;

import dao.BaseDao;

import app.db.BookDataStore;

import android.content.ContentValues;
import android.database.Cursor;

import com.bratatro.mooservice.data.RemoteDataStatus;
import com.bratatro.mooservice.model.MooWriting;
import com.bratatro.mooservice.model.v3.BratatroScribble;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the handwriting table (USER_WRITINGS), named at construction. Its columns follow
 * the positional read of the writings query: _id, WRITING_ID, USER_ID, BOOK_ID, FONT_SIZE,
 * FONT_TYPE, LINE_HEIGHT, LINE_DIRECTION, PAGE_COLUMN, SCREEN_ORIENTATION, SPINE, CFI,
 * WRITING_JSON, DATA_LOC, SNAPSHOT_FILE, THUMBNAIL_FILE, WRITTEN_AT, DATA_STATE, DEVICE_MODEL,
 * READING_ID, THUMBNAIL_MD5, JSON_MD5, THUMBNAIL_ID, JSON_ID, COLUMN_GAP_LEVEL, TEXT_JUSTIFY_TYPE.
 */
public final class TableDefinition2 extends BaseDao {

    public TableDefinition2(BookDataStore store, String tableName) {
        super(store, tableName);
    }

    /**
     * insertOrThrow raises SQLException instead of returning -1 when SQLite rejects the row, so a
     * failed insert reaches the caller.
     */
    public void insertWriting(MooWriting writing) {
        ContentValues values = new ContentValues();
        values.put("WRITING_ID", writing.id);
        // USER_ID is taken from the store, not from writing.userId, which this method never reads.
        values.put("USER_ID", ((BookDataStore) store).userId);
        values.put("BOOK_ID", writing.bookId);
        values.put("FONT_SIZE", writing.fontSize);
        values.put("FONT_TYPE", writing.fontType);
        values.put("LINE_HEIGHT", writing.lineHeight);
        values.put("LINE_DIRECTION", writing.lineDirection);
        values.put("PAGE_COLUMN", writing.pageColumn);
        values.put("SCREEN_ORIENTATION", writing.screenOrientation);
        values.put("SPINE", writing.spine);
        values.put("CFI", writing.cfi);
        values.put("WRITING_JSON", writing.writingJson);
        values.put("DATA_LOC", writing.dataLoc);
        values.put("SNAPSHOT_FILE", writing.snapshotFile);
        values.put("THUMBNAIL_FILE", writing.thumbnailFile);
        values.put("WRITTEN_AT", writing.writtenAt);
        values.put("DATA_STATE", writing.dataState);
        values.put("DEVICE_MODEL", writing.deviceModel);
        values.put("READING_ID", writing.readingId);
        values.put("THUMBNAIL_MD5", writing.thumbnailMd5);
        values.put("JSON_MD5", writing.jsonMd5);
        values.put("THUMBNAIL_ID", writing.thumbnailId);
        values.put("JSON_ID", writing.jsonId);
        values.put("COLUMN_GAP_LEVEL", writing.columnGapLevel);
        values.put("TEXT_JUSTIFY_TYPE", writing.textJustifyType);
        getWritableDb().insertOrThrow((String) tableName, null, values);
    }

    /**
     * Replaces the stored row of the writing (same WRITING_ID) with its current values.
     */
    public void replaceWriting(MooWriting writing) {
        // The delete matches on WRITING_ID alone, across all users, so on success the table ends
        // with just the new row for that id; a writing with no stored row is simply inserted.
        getWritableDb().delete((String) tableName, "WRITING_ID =? ", new String[]{writing.id});
        insertWriting(writing);
    }

    /**
     * Compares the stored writing of the same user and id with a remote one: NEW when none is
     * stored, SAME when both the JSON and the thumbnail MD5 match, else MODIFIED.
     */
    public RemoteDataStatus getSyncStatus(MooWriting writing) {
        // NEW is kept when no row matches and also when the query or a column read throws.
        RemoteDataStatus status = RemoteDataStatus.NEW;
        Cursor c = null;
        try {
            c = getReadableDb().query((String) tableName, null, "USER_ID =? AND WRITING_ID =? ",
                    new String[]{((BookDataStore) store).userId, writing.id}, null, null, null);
            if (c.moveToNext()) {
                String jsonMd5 = c.getString(c.getColumnIndex("JSON_MD5"));
                String thumbnailMd5 = c.getString(c.getColumnIndex("THUMBNAIL_MD5"));
                // String.valueOf turns a null remote MD5 into the text "null". If the stored value
                // is NULL, getString gives null, "null".equals(null) is false, and the result is
                // MODIFIED even though both sides are empty.
                if (String.valueOf(writing.jsonMd5).equals(jsonMd5) && String.valueOf(writing.thumbnailMd5).equals(thumbnailMd5)) {
                    status = RemoteDataStatus.SAME;
                } else {
                    status = RemoteDataStatus.MODIFIED;
                }
            }
        } catch (Exception e) {
            // The failure is only printed, and the caller sees the NEW status.
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return status;
    }

    /**
     * Keeps, of the reading's writings, only those whose id is in the server's list.
     */
    public void replaceWritings(String readingId, List<BratatroScribble> writings) {
        List<String> whereArgs = new ArrayList<>();
        // A null readingId becomes the text "null", which matches only rows whose READING_ID is
        // that text.
        whereArgs.add(String.valueOf(readingId));
        StringBuilder where = new StringBuilder(" READING_ID = ? ");
        // With ids a and b, the clause becomes READING_ID = ? AND WRITING_ID NOT IN (?,?), with
        // the arguments [readingId, a, b]. An empty list keeps only the first part, so every row
        // of the reading is deleted.
        if (!writings.isEmpty()) {
            where.append(" AND WRITING_ID NOT IN (");
            for (int i = 0; i < writings.size(); i++) {
                where.append(i == 0 ? "?" : ",?");
                whereArgs.add(String.valueOf(writings.get(i).id()));
            }
            where.append(")");
        }
        // Rows are matched by reading id only, not by user. SQLite caps the host parameters of one
        // statement (999 in older builds), so a list near that size makes the delete throw.
        getWritableDb().delete((String) tableName, where.toString(), whereArgs.toArray(new String[0]));
    }

    /**
     * The user's writings of one reading, leaving out those marked deleted (DATA_STATE 3). Columns
     * are read by position, in the order the class comment gives.
     */
    public ArrayList getWritings(String readingId) {
        ArrayList list = new ArrayList();
        Cursor cursor = null;
        try {
            // A row whose DATA_STATE is NULL is also left out, since NULL != 3 is not true in SQL.
            cursor = getReadableDb().query((String) tableName, null, "USER_ID =? AND READING_ID =? AND DATA_STATE !=? ",
                    new String[]{((BookDataStore) store).userId, readingId, String.valueOf(3)}, null, null, null);
            // No match gives an empty list, never null; a query error propagates, and finally
            // still closes the cursor.
            while (cursor.moveToNext()) {
                MooWriting writing = new MooWriting();
                // Position 0 (_id) is skipped; the record starts at WRITING_ID.
                writing.id = cursor.getString(1);
                writing.userId = cursor.getString(2);
                writing.bookId = cursor.getString(3);
                writing.fontSize = cursor.getInt(4);
                writing.fontType = cursor.getString(5);
                writing.lineHeight = cursor.getInt(6);
                writing.lineDirection = cursor.getString(7);
                writing.pageColumn = cursor.getString(8);
                writing.screenOrientation = cursor.getString(9);
                writing.spine = cursor.getInt(10);
                writing.cfi = cursor.getString(11);
                writing.writingJson = cursor.getString(12);
                writing.dataLoc = cursor.getInt(13);
                // The two image columns come back as blobs, or as null for a NULL value.
                writing.snapshotFile = cursor.getBlob(14);
                writing.thumbnailFile = cursor.getBlob(15);
                writing.writtenAt = cursor.getString(16);
                writing.dataState = cursor.getInt(17);
                writing.deviceModel = cursor.getString(18);
                writing.readingId = cursor.getString(19);
                writing.thumbnailMd5 = cursor.getString(20);
                writing.jsonMd5 = cursor.getString(21);
                writing.thumbnailId = cursor.getString(22);
                writing.jsonId = cursor.getString(23);
                writing.columnGapLevel = cursor.getInt(24);
                writing.textJustifyType = cursor.getInt(25);
                list.add(writing);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
