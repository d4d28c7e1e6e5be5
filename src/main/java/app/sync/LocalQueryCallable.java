/*
 * Runs one local database read or write as a Callable, with the operation chosen by the kind code
 * fixed at construction. The write kinds (0, 10, 11, 13, 14 and 15) change or delete one row by
 * id, then either return that id or throw if no row changed. The read kinds either hand off to a
 * DAO loader with fixed numeric arguments or query a table directly. The direct queries map each
 * cursor row into a model object and return the objects in an ArrayList. The string argument is
 * the row id for writes; for reads it goes to the loader or acts as an optional READING_ID filter,
 * where null selects all rows. Any kind without its own case falls to the default branch, which
 * reads page record logs.
 */
package app.sync;

import android.database.Cursor;
import android.util.Log;

import com.bratatro.mooservice.model.MooWriting;
import com.bratatro.mooservice.model.v3.BratatroAudiobookReview;
import com.bratatro.mooservice.model.v3.BratatroEvent;
import com.bratatro.mooservice.model.v3.BratatroPlayback;
import com.bratatro.mooservice.model.v3.BratatroPlaybackLog;
import com.bratatro.mooservice.model.v3.BratatroReading;
import com.bratatro.mooservice.model.v3.BratatroReadingLog;
import com.bratatro.mooservice.model.v3.BratatroReview;
import com.bratatro.mooservice.model.v3.json.BratatroReadingReference;

import dao.BaseDao;
import app.data.UserDataDao;
import app.db.BookDataStore;
import logging.Logger2;
import app.support.ReaderUtils;
import helpers.FragmentTransactions;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * All three fields are final and set only by the constructor, and call() keeps no other state, so
 * an instance always takes the same branch however often it runs.
 */
public final class LocalQueryCallable implements Callable {
    /**
     * Selects the branch in call(); a value with no case, such as 29, runs the default page-record
     * query.
     */
    public final int kind;
    /**
     * Supplies the repository's write helpers and, through its database field, the DAOs that the
     * read branches query.
     */
    public final AnnotationRepository owner;
    /**
     * Row id for the write branches; in the direct queries it filters on READING_ID, and null
     * means no filter.
     */
    public final String argument;

    @Override
    public final Object call() throws Exception {
        switch (kind) {
            case 0: {
                AnnotationRepository repository = owner;
                String id = argument;
                // setPinState returns the changed-row count, and 0 means no row matched this id.
                // In that case the Callable throws instead of returning the id, so a missed update
                // is never reported as success.
                int row = repository.setPinState(3, id);
                if (row <= 0) {
                    throw new Exception(FragmentTransactions.concatMessage("update local pin state error: ", id));
                }
                return id;
            }
            case 1: {
                BaseDao dao = owner.database.mediaPlaybacks;
                ArrayList list = new ArrayList();
                // The extra clause and the bind array both depend on whether argument is null, so
                // the placeholder count always matches the args. With "r1" the SQL ends in
                // "REVIEW_ACTION=1  and READING_ID=?" bound to {"r1"}; with null it ends at
                // "REVIEW_ACTION=1 " and no args are bound.
                String query = "select * from USER_PLAYBACK where REVIEW_ACTION=1 " + (argument == null ? "" : " and READING_ID=?");
                Cursor cursor = dao.getDatabase().rawQuery(query, argument == null ? null : new String[]{argument});
                // The finally closes the cursor even when reading a column throws, so the
                // exception still propagates and the cursor is not left open.
                try {
                while (cursor.moveToNext()) {
                    // Each row becomes a playback that holds only its READING_ID and a review
                    // built from the title and remark columns; all other columns are ignored.
                    BratatroPlayback playback = new BratatroPlayback();
                    playback.setId(ReaderUtils.getStringColumn(cursor, "READING_ID"));
                    BratatroAudiobookReview review = new BratatroAudiobookReview();
                    review.setTitle(ReaderUtils.getStringColumn(cursor, "REMARK_TITLE"));
                    review.setContent(ReaderUtils.getStringColumn(cursor, "CLOSING_REMARK"));
                    playback.setReview(review);
                    list.add(playback);
                }
                } finally {
                    cursor.close();
                }
                return list;
            }
            case 3: {
                // The highlight loaders differ only in their two leading numbers. Kinds 3, 4, 5,
                // 18, 26 and 9 pass (2,1), (3,1), (1,1), (2,2), (1,2) and (3,2), each followed by
                // argument.
                return owner.database.highlights.getHighlights(2, 1, argument);
            }
            case 4: {
                return owner.database.highlights.getHighlights(3, 1, argument);
            }
            case 5: {
                return owner.database.highlights.getHighlights(1, 1, argument);
            }
            case 10: {
                AnnotationRepository repository = owner;
                String id = argument;
                // As with the pin update, a result of zero or fewer rows turns into an exception
                // that carries the id.
                int row = repository.deleteHighlight(id);
                if (row <= 0) {
                    throw new Exception(FragmentTransactions.concatMessage("delete local highlight error: ", id));
                }
                return id;
            }
            case 11: {
                AnnotationRepository repository = owner;
                String id = argument;
                // Deletes one bookmark row and throws when nothing was deleted, so the returned id
                // always names a removed row.
                int row = repository.deleteBookmark(id);
                if (row <= 0) {
                    throw new Exception(FragmentTransactions.concatMessage("delete local bookmark error: ", id));
                }
                return id;
            }
            case 18: {
                return owner.database.highlights.getHighlights(2, 2, argument);
            }
            case 22: {
                // Loads tableO rows with data state 2; kind 20 loads the same table with state 1.
                return owner.database.tableO.loadByDataState(2, argument);
            }
            case 25: {
                BaseDao dao = owner.database.mediaPlaybacks;
                ArrayList list = new ArrayList();
                // Same query shape and binding as kind 1, but it filters on INFO_ACTION=2 and maps
                // the rating and state instead of a review.
                String query = "select * from USER_PLAYBACK where INFO_ACTION=2 " + (argument == null ? "" : " and READING_ID=?");
                Cursor cursor = dao.getDatabase().rawQuery(query, argument == null ? null : new String[]{argument});
                try {
                while (cursor.moveToNext()) {
                    BratatroPlayback playback = new BratatroPlayback();
                    playback.setId(ReaderUtils.getStringColumn(cursor, "READING_ID"));
                    playback.setRating(ReaderUtils.getIntColumn(cursor, "RATING"));
                    playback.setState(ReaderUtils.getStringColumn(cursor, "STATE"));
                    list.add(playback);
                }
                } finally {
                    cursor.close();
                }
                return list;
            }
            case 26: {
                return owner.database.highlights.getHighlights(1, 2, argument);
            }
            case 2: {
                // Reads from the series DAO. Its store is cast to BookDataStore to get userId,
                // which limits every row to the current user.
                BaseDao dao = owner.database.series;
                BookDataStore database = (BookDataStore) dao.store;
                ArrayList list = new ArrayList();
                String readingId = argument;
                String where;
                String[] args;
                // The where clause and its args are built in the same branch so they stay in step.
                // For example, readingId "r1" gives "USER_ID =? AND READING_ID =? " bound to
                // {userId, "r1"}.
                if (readingId == null) {
                    where = "USER_ID =? ";
                    args = new String[]{database.userId};
                } else {
                    where = "USER_ID =? AND READING_ID =? ";
                    args = new String[]{database.userId, readingId};
                }
                Cursor cursor = null;
                try {
                    // Ordering by START_UTC_TIME makes the returned logs follow that column's sort
                    // order.
                    cursor = dao.getDatabase().query((String) dao.tableName, null, where, args, null, null, "START_UTC_TIME");
                    while (cursor.moveToNext()) {
                        // Rows with a null READING_ID are skipped, so every log that is returned
                        // carries a playback reference built from that id.
                        if (ReaderUtils.getStringColumn(cursor, "READING_ID") == null) continue;
                        BratatroPlaybackLog log = new BratatroPlaybackLog();
                        log.setIdentifier(ReaderUtils.getStringColumn(cursor, "PING_ID"));
                        log.setProgress(ReaderUtils.getFloatColumn(cursor, "PING_PROGRESS"));
                        log.setDuration(ReaderUtils.getLongColumn(cursor, "PING_DURATION"));
                        log.setLocation(ReaderUtils.getStringColumn(cursor, "PING_CFI"));
                        log.setOccurredAt(ReaderUtils.getStringColumn(cursor, "START_UTC_TIME"));
                        log.setUserAgent(ReaderUtils.getStringColumn(cursor, "USER_AGENT"));
                        log.setPlayback(new BratatroPlayback(ReaderUtils.getStringColumn(cursor, "READING_ID")));
                        log.setRemaining(ReaderUtils.getLongColumn(cursor, "REMAINING"));
                        log.setPlaybackPreference(ReaderUtils.getStringColumn(cursor, "PREFERENCE"));
                        String eventId = ReaderUtils.getStringColumn(cursor, "UNLIMITED_ID");
                        // An event is attached only when UNLIMITED_ID is non-null and non-empty;
                        // otherwise the log has no event set.
                        if (eventId != null && eventId.length() > 0) {
                            BratatroEvent event = new BratatroEvent();
                            event.id = eventId;
                            log.setEvent(event);
                        }
                        list.add(log);
                    }
                } catch (Exception e) {
                    // The failure is logged and then rethrown, so a read error reaches the caller
                    // of call(); the finally still closes the cursor whenever it was opened.
                    Log.getStackTraceString(e);
                    Logger2.error();
                    throw e;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return list;
            }
            case 6: {
                // Contributor rows with data state 2; kinds 8 and 23 use states 1 and 3 on the
                // same loader.
                return owner.database.contributors.loadByDataState(2, argument);
            }
            case 7: {
                BaseDao dao = owner.database.mediaPlaybacks;
                ArrayList list = new ArrayList();
                // Same pattern as kind 1, but it filters on UPLOAD_ACTION=2 and maps the location,
                // the progress as position, and the position update time.
                String query = "select * from USER_PLAYBACK where UPLOAD_ACTION=2 " + (argument == null ? "" : " and READING_ID=?");
                Cursor cursor = dao.getDatabase().rawQuery(query, argument == null ? null : new String[]{argument});
                try {
                while (cursor.moveToNext()) {
                    BratatroPlayback playback = new BratatroPlayback();
                    playback.setId(ReaderUtils.getStringColumn(cursor, "READING_ID"));
                    playback.setLocation(ReaderUtils.getStringColumn(cursor, "LOCATION_CFI"));
                    playback.setPosition(ReaderUtils.getFloatColumn(cursor, "PROGRESS"));
                    playback.setPositionUpdatedAt(ReaderUtils.getStringColumn(cursor, "POSITION_UPDATED_AT"));
                    list.add(playback);
                }
                } finally {
                    cursor.close();
                }
                return list;
            }
            case 8: {
                return owner.database.contributors.loadByDataState(1, argument);
            }
            case 9: {
                return owner.database.highlights.getHighlights(3, 2, argument);
            }
            case 12: {
                // The bookmark loaders also vary only by two numbers: kinds 12, 16, 19 and 24 pass
                // (3,2), (2,1), (3,1) and (1,2).
                return owner.database.bookmarks.loadBookmarks(3, 2, argument);
            }
            case 13: {
                UserDataDao dao = owner.database.highlights;
                String id = argument;
                // Sets the highlight mark to 3. The debug call runs before the row check, so it
                // fires whether or not a row changed.
                int rows = dao.updateHighlightMark(3, id);
                Logger2.debug();
                if (rows <= 0) {
                    throw new Exception(FragmentTransactions.concatMessage("update local highlight state error: ", id));
                }
                return id;
            }
            case 14: {
                AnnotationRepository repository = owner;
                String id = argument;
                // Sets the bookmark state to 3 and fails when no bookmark row has this id.
                int row = repository.setBookmarkState(3, id);
                if (row <= 0) {
                    throw new Exception(FragmentTransactions.concatMessage("update local bookmark state error: ", id));
                }
                return id;
            }
            case 15: {
                AnnotationRepository repository = owner;
                String id = argument;
                // Deletes the pin row and throws when nothing was deleted.
                int row = repository.deletePin(id);
                if (row <= 0) {
                    throw new Exception(FragmentTransactions.concatMessage("delete local bookmark error: ", id));
                }
                return id;
            }
            case 16: {
                return owner.database.bookmarks.loadBookmarks(2, 1, argument);
            }
            case 17: {
                // Kinds 17 and 28 both return the book store's reviews for argument, unchanged.
                return owner.database.bookStore.getReviews(argument);
            }
            case 19: {
                return owner.database.bookmarks.loadBookmarks(3, 1, argument);
            }
            case 20: {
                return owner.database.tableO.loadByDataState(1, argument);
            }
            case 21: {
                // Reads writings from tableP for the current user with data state 3. The state is
                // bound as the string "3" because selection args are strings.
                BaseDao dao = owner.database.tableP;
                BookDataStore database = (BookDataStore) dao.store;
                ArrayList list = new ArrayList();
                String readingId = argument;
                String where;
                String[] args;
                if (readingId == null) {
                    where = "USER_ID =? AND DATA_STATE =? ";
                    args = new String[]{database.userId, String.valueOf(3)};
                } else {
                    where = "USER_ID =? AND DATA_STATE =? AND READING_ID =? ";
                    args = new String[]{database.userId, String.valueOf(3), readingId};
                }
                Cursor cursor = null;
                try {
                    // No order is given, so the rows come back in whatever order the database
                    // yields.
                    cursor = dao.getDatabase().query((String) dao.tableName, null, where, args, null, null, null);
                    while (cursor.moveToNext()) {
                        MooWriting writing = new MooWriting();
                        // Columns are read by position, 1 through 25, and index 0 is skipped. This
                        // mapping therefore depends on the table's exact column order, and adding
                        // or reordering a column would shift every field after it.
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
                        // The snapshot and thumbnail columns are read as raw byte arrays.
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
                } catch (Exception e) {
                    // Any exception is printed and swallowed, so this kind returns the list built
                    // so far, possibly empty, rather than failing.
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return list;
            }
            case 23: {
                return owner.database.contributors.loadByDataState(3, argument);
            }
            case 24: {
                return owner.database.bookmarks.loadBookmarks(1, 2, argument);
            }
            case 27: {
                BaseDao dao = owner.database.bookStore;
                ArrayList list = new ArrayList();
                // This is the same pattern as the audiobook review query, but against
                // USER_READING, and builds BratatroReading and BratatroReview objects.
                String query = "select * from USER_READING where REVIEW_ACTION=1 " + (argument == null ? "" : " and READING_ID=?");
                // The null check on argument again keeps the SQL placeholder and the bind array in
                // step.
                Cursor cursor = dao.getDatabase().rawQuery(query, argument == null ? null : new String[]{argument});
                try {
                while (cursor.moveToNext()) {
                    BratatroReading reading = new BratatroReading();
                    reading.setId(ReaderUtils.getStringColumn(cursor, "READING_ID"));
                    BratatroReview review = new BratatroReview();
                    review.setTitle(ReaderUtils.getStringColumn(cursor, "REMARK_TITLE"));
                    review.setContent(ReaderUtils.getStringColumn(cursor, "CLOSING_REMARK"));
                    reading.setReview(review);
                    list.add(reading);
                }
                } finally {
                    cursor.close();
                }
                return list;
            }
            case 28: {
                return owner.database.bookStore.getReviews(argument);
            }
            default: {
                // Reached by every kind not handled above. It reads reading logs from pageRecords
                // for the current user, optionally narrowed by READING_ID and ordered by
                // START_UTC_TIME.
                BaseDao dao = owner.database.pageRecords;
                BookDataStore database = (BookDataStore) dao.store;
                ArrayList list = new ArrayList();
                String readingId = argument;
                String where;
                String[] args;
                if (readingId == null) {
                    where = "USER_ID =? ";
                    args = new String[]{database.userId};
                } else {
                    where = "USER_ID =? AND READING_ID =? ";
                    args = new String[]{database.userId, readingId};
                }
                Cursor cursor = null;
                try {
                    cursor = dao.getDatabase().query((String) dao.tableName, null, where, args, null, null, "START_UTC_TIME");
                    while (cursor.moveToNext()) {
                        BratatroReadingLog log = new BratatroReadingLog();
                        log.setIdentifier(ReaderUtils.getStringColumn(cursor, "PING_ID"));
                        log.setProgress(ReaderUtils.getFloatColumn(cursor, "PING_PROGRESS"));
                        log.setDuration(ReaderUtils.getLongColumn(cursor, "PING_DURATION"));
                        log.setCfi(ReaderUtils.getStringColumn(cursor, "PING_CFI"));
                        log.setOccurredAt(ReaderUtils.getStringColumn(cursor, "START_UTC_TIME"));
                        log.setUserAgent(ReaderUtils.getStringColumn(cursor, "USER_AGENT"));
                        log.setReading(new BratatroReading(ReaderUtils.getStringColumn(cursor, "READING_ID")));
                        // The PING_* display columns are gathered into one preference object,
                        // which is attached to the log.
                        BratatroReadingReference pref = new BratatroReadingReference();
                        pref.theme = ReaderUtils.getStringColumn(cursor, "PING_THEME");
                        pref.writingMode = ReaderUtils.getStringColumn(cursor, "PING_WRITING_MODE");
                        pref.pagination = ReaderUtils.getStringColumn(cursor, "PING_PAGINATION");
                        pref.fontType = ReaderUtils.getStringColumn(cursor, "PING_FONT_TYPE");
                        pref.layout = ReaderUtils.getStringColumn(cursor, "PING_LAYOUT");
                        pref.orientation = ReaderUtils.getStringColumn(cursor, "PING_ORIENTATION");
                        pref.lineHeight = ReaderUtils.getIntColumn(cursor, "PING_LINE_HEIGHT");
                        pref.fontSize = ReaderUtils.getIntColumn(cursor, "PING_FONT_SIZE");
                        log.setReadingPreference(pref);
                        String eventId = ReaderUtils.getStringColumn(cursor, "UNLIMITED_ID");
                        if (eventId != null && eventId.length() > 0) {
                            BratatroEvent event = new BratatroEvent();
                            event.id = eventId;
                            log.setEvent(event);
                        }
                        // Auto-play is stored as an int, and only 1 maps to true, so 0 or 2 both
                        // give false.
                        int autoPlayInt = ReaderUtils.getIntColumn(cursor, "PING_AUTO_PLAY");
                        log.setAutoPlay(autoPlayInt == 1);
                        list.add(log);
                    }
                } catch (Exception e) {
                    // As in kind 2, the error is logged and rethrown, while the finally closes the
                    // cursor.
                    Log.getStackTraceString(e);
                    Logger2.error();
                    throw e;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return list;
            }
        }
    }

    /**
     * The parameters are stored in a different order from their declaration: type becomes argument
     * and i becomes kind.
     */
    public LocalQueryCallable(AnnotationRepository repository, String type, int i) {
        this.kind = i;
        this.owner = repository;
        this.argument = type;
    }
}
