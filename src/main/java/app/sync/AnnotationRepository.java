/*
 * Maintains local SQLite rows for a user's bookmarks, highlights, audiobook pins and pings, and
 * builds the RxJava chains that sync these and other reading data. Single-row deletes and updates
 * each reach one BaseDao table through the database field and return the affected row count.
 * replacePins swaps a playback's pins inside one transaction. The sync and fetch methods only
 * assemble chains from callables and functions that receive this repository, so nothing runs until
 * a caller subscribes.
 */
package app.sync;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.account.SessionManager;
import app.background.TaskCallable;
import dao.BaseDao;
import app.db.BookDataStore;
import logging.Logger2;
import app.observer.ResponseMapper;

import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooservice.model.MooAudiobookPin;
import com.bratatro.mooservice.model.MooBookmark;
import com.bratatro.mooservice.model.MooHighlight;
import com.bratatro.mooservice.repository.network.MooService3;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;

public final class AnnotationRepository {
    public MooApplication application;
    /**
     * Every method reaches its table through this store, and user filters take the user id from
     * the store each table belongs to.
     */
    public BookDataStore database;
    public SessionManager storagePaths;
    public MooService3 service;

    // --- Simple delete operations ---

    public final int deleteBookmark(final String bookmarkId) {
        // The result is the row count from SQLiteDatabase.delete, which is 0 when no row has this
        // BOOKMARK_ID.
        BaseDao tbl = this.database.bookmarks;
        int affected = tbl.writableDb().delete(
                (String) tbl.tableName,
                "BOOKMARK_ID =? ",
                new String[]{bookmarkId});
        Logger2.debug();
        return affected;
    }

    public final int deleteHighlight(final String highlightId) {
        BaseDao tbl = this.database.highlights;
        int affected = tbl.writableDb().delete(
                (String) tbl.tableName,
                "HILITE_ID =? ",
                new String[]{highlightId});
        Logger2.debug();
        return affected;
    }

    public final int deletePin(final String pinId) {
        // Pins are stored in the table held by database.contributors, the same table that
        // replacePins, updatePin and setPinState use.
        BaseDao tbl = this.database.contributors;
        int affected = tbl.writableDb().delete(
                (String) tbl.tableName,
                "PIN_ID =? ",
                new String[]{pinId});
        Logger2.debug();
        return affected;
    }

    public final int deleteUserPing(final String pingId) {
        // Unlike the other deletes, the match is narrowed to the store's current user. A ping id
        // that belongs to another user is left alone and the count is 0.
        BaseDao tbl = this.database.pageRecords;
        int affected = tbl.writableDb().delete(
                (String) tbl.tableName,
                "USER_ID =? AND PING_ID =? ",
                new String[]{((BookDataStore) tbl.store).userId, pingId});
        Logger2.debug();
        Logger2.debug();
        return affected;
    }

    // --- Bulk replace ---

    public final void replacePins(final String playbackId, final ArrayList<MooAudiobookPin> pins) {
        BookDataStore db = this.database;
        SQLiteDatabase sqlDb = db.dbHelper.getWritableDatabase();
        // endTransaction in the finally block closes the transaction on every path. If an insert
        // throws, setTransactionSuccessful is never reached and SQLite rolls back the
        // transaction's changes.
        sqlDb.beginTransaction();
        try {

        BaseDao tbl = db.contributors;
        // Only the current user's rows for this playback with DATA_STATE 0, the state that
        // updatePin writes, are dropped. Rows in any other state, such as one set through
        // setPinState, survive beside the inserted pins. An empty list just clears those rows.
        tbl.writableDb().delete(
                (String) tbl.tableName,
                "USER_ID =? AND PLAYBACK_ID =? AND DATA_STATE ==? ",
                new String[]{((BookDataStore) tbl.store).userId, playbackId, String.valueOf(0)});
        Logger2.debug();

        Iterator<MooAudiobookPin> it = pins.iterator();
        while (it.hasNext()) {
            MooAudiobookPin pin = it.next();
            pin.toString();
            Logger2.debug();
            // Each pin is inserted as given, and duplicates in the list are passed to
            // insertAudiobookPin unchanged.
            db.contributors.insertAudiobookPin(pin);
        }

        Logger2.debug();
        sqlDb.setTransactionSuccessful();
        } finally {
            sqlDb.endTransaction();
        }
    }

    // --- Update operations ---

    public final int updateBookmark(final String bookmarkId, final MooBookmark bookmark) {
        BaseDao tbl = this.database.bookmarks;
        ContentValues cv = new ContentValues();
        // The row found by bookmarkId gets bookmark.id as its new key, so when the two differ,
        // later calls must use bookmark.id.
        cv.put("BOOKMARK_ID", bookmark.id);
        cv.put("PERMA_LINK", bookmark.permalink);
        cv.put("POSITION", bookmark.position);
        // A full update resets any state set earlier through setBookmarkState back to 0.
        cv.put("DATA_STATE", Integer.valueOf(0));
        int affected = tbl.writableDb().update(
                (String) tbl.tableName,
                cv,
                "BOOKMARK_ID =? ",
                new String[]{bookmarkId});
        Logger2.debug();
        return affected;
    }

    /**
     * Changes only DATA_STATE and leaves the id, link and position as they were; any int is
     * written as given.
     */
    public final int setBookmarkState(final int state, final String bookmarkId) {
        BaseDao tbl = this.database.bookmarks;
        ContentValues cv = new ContentValues();
        cv.put("DATA_STATE", Integer.valueOf(state));
        int affected = tbl.writableDb().update(
                (String) tbl.tableName,
                cv,
                "BOOKMARK_ID =? ",
                new String[]{bookmarkId});
        Logger2.debug();
        return affected;
    }

    public final int updateHighlight(final String highlightId, final MooHighlight highlight) {
        BaseDao tbl = this.database.highlights;
        ContentValues cv = new ContentValues();
        cv.put("HILITE_ID", highlight.id);
        cv.put("HIGHLIGHTED_AT", highlight.highlightedAt);
        cv.put("POSITION", Float.valueOf(highlight.position));
        cv.put("PERMALINK_ID", Integer.valueOf(highlight.permalink));
        cv.put("COLOR", highlight.color);
        // A null URL or annotation is skipped rather than written, so the row keeps its earlier
        // values for those columns instead of clearing them.
        if (highlight.permalinkUrl != null) {
            cv.put("PERMALINK_URL", highlight.permalinkUrl);
        }
        cv.put("COMMENTS_COUNT", Long.valueOf(highlight.commentsCount));
        cv.put("LIKES_COUNT", Long.valueOf(highlight.likesCount));
        if (highlight.annotation != null) {
            cv.put("ANNOTATION", highlight.annotation);
        }
        // Highlights keep their status in UPDATE_MARK, not DATA_STATE, and a full update resets it
        // to 0.
        cv.put("UPDATE_MARK", Integer.valueOf(0));
        // USER_ID is rewritten from the store, so the row moves to whichever user the store
        // currently holds.
        cv.put("USER_ID", ((BookDataStore) tbl.store).userId);
        int affected = tbl.writableDb().update(
                (String) tbl.tableName,
                cv,
                "HILITE_ID =? ",
                new String[]{highlightId});
        Logger2.debug();
        return affected;
    }

    public final int updatePin(final String pinId, final MooAudiobookPin pin) {
        BaseDao tbl = this.database.contributors;
        ContentValues cv = new ContentValues();
        // Only the key and the state change, and the row is re-keyed from pinId to pin.id; the
        // pin's other fields are not written.
        cv.put("PIN_ID", pin.id);
        cv.put("DATA_STATE", Integer.valueOf(0));
        int affected = tbl.writableDb().update(
                (String) tbl.tableName,
                cv,
                "PIN_ID =? ",
                new String[]{pinId});
        Logger2.debug();
        return affected;
    }

    /**
     * Mirrors setBookmarkState for pins and touches DATA_STATE alone.
     */
    public final int setPinState(final int state, final String pinId) {
        BaseDao tbl = this.database.contributors;
        ContentValues cv = new ContentValues();
        cv.put("DATA_STATE", Integer.valueOf(state));
        int affected = tbl.writableDb().update(
                (String) tbl.tableName,
                cv,
                "PIN_ID =? ",
                new String[]{pinId});
        Logger2.debug();
        return affected;
    }

    public final Disposable syncBookmark(
            final MooBookmark bookmark,
            final Consumer onSuccess,
            final Consumer onError) {
        // TaskCallable runs with this repository and the bookmark on the io scheduler, and its
        // result or error reaches the consumers on the main thread. Disposing the returned
        // Disposable stops delivery. The integer picks which task TaskCallable runs.
        return Observable.fromCallable(new TaskCallable(2, this, bookmark))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(onSuccess, onError);
    }

    public final Disposable syncHighlight(
            final MooHighlight highlight,
            final Consumer onSuccess,
            final Consumer onError) {
        // Same threading as syncBookmark, with TaskCallable variant 3 for the highlight.
        return Observable.fromCallable(new TaskCallable(3, this, highlight))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(onSuccess, onError);
    }

    public final Observable fetchBookmarks(final int syncMode, final String userId) {
        // The local query runs only on subscription, and ResponseMapper turns its result into
        // items. Each item then goes through SyncRequestFunction, and RemoteSyncFunction maps each
        // reply using syncMode. concatMapDelayError keeps the requests in order and holds back an
        // error until the remaining items are handled. This method sets no scheduler.
        return Observable.fromCallable(new LocalQueryCallable(this, userId, 19))
                .concatMap(new ResponseMapper(24))
                .concatMapDelayError(new SyncRequestFunction(this, 12))
                .map(new RemoteSyncFunction(this, syncMode, 8));
    }

    public final Observable fetchHighlights(final int syncMode, final String userId) {
        // fetchHighlights, fetchPins, fetchNotes, fetchReviews, fetchComments and
        // fetchPlaybackRecords repeat the fetchBookmarks shape and differ only in their variant
        // numbers.
        return Observable.fromCallable(new LocalQueryCallable(this, userId, 12))
                .concatMap(new ResponseMapper(16))
                .concatMapDelayError(new SyncRequestFunction(this, 9))
                .map(new RemoteSyncFunction(this, syncMode, 5));
    }

    public final Observable fetchPins(final int syncMode, final String userId) {
        return Observable.fromCallable(new LocalQueryCallable(this, userId, 9))
                .concatMap(new ResponseMapper(13))
                .concatMapDelayError(new SyncRequestFunction(this, 8))
                .map(new RemoteSyncFunction(this, syncMode, 4));
    }

    public final Observable fetchNotes(final int syncMode, final String userId) {
        return Observable.fromCallable(new LocalQueryCallable(this, userId, 4))
                .concatMap(new ResponseMapper(7))
                .concatMapDelayError(new SyncRequestFunction(this, 2))
                .map(new RemoteSyncFunction(this, syncMode, 2));
    }

    public final Observable fetchReviews(final int syncMode, final String userId) {
        return Observable.fromCallable(new LocalQueryCallable(this, userId, 18))
                .concatMap(new ResponseMapper(23))
                .concatMapDelayError(new SyncRequestFunction(this, 11))
                .map(new RemoteSyncFunction(this, syncMode, 7));
    }

    public final Observable fetchComments(final int syncMode, final String userId) {
        return Observable.fromCallable(new LocalQueryCallable(this, userId, 3))
                .concatMap(new ResponseMapper(6))
                .concatMapDelayError(new SyncRequestFunction(this, 1))
                .map(new RemoteSyncFunction(this, syncMode, 1));
    }

    public final Observable fetchPlaybackRecords(final int syncMode, final String userId) {
        return Observable.fromCallable(new LocalQueryCallable(this, userId, 5))
                .concatMap(new ResponseMapper(8))
                .concatMapDelayError(new SyncRequestFunction(this, 3))
                .map(new RemoteSyncFunction(this, syncMode, 3));
    }

    public final Observable fetchPlaybacks(final int syncMode, final String userId) {
        return Observable.fromCallable(new LocalQueryCallable(this, userId, 25))
                .concatMap(new app.sync.ResponseMapper(3))
                .concatMap(new RemoteSyncFunction(this, syncMode, 16));
    }

    public final Observable fetchDocuments(final int syncMode, final String userId) {
        // Starts from UserReadingQuery rather than LocalQueryCallable.
        return Observable.fromCallable(new UserReadingQuery(this, userId, 3))
                .concatMap(new app.sync.ResponseMapper(10))
                .concatMap(new RemoteSyncFunction(this, syncMode, 0));
    }

    public final Observable fetchDocumentPages(final int syncMode, final String userId) {
        // There is no mapper step, so the single UserReadingQuery result goes straight to
        // RemoteSyncFunction.
        return Observable.fromCallable(new UserReadingQuery(this, userId, 0))
                .concatMap(new RemoteSyncFunction(this, syncMode, 17));
    }

    public final Observable fetchAudiobooks(final int syncMode, final String userId) {
        return Observable.fromCallable(new LocalQueryCallable(this, userId, 28))
                .concatMap(new app.sync.ResponseMapper(4))
                .concatMap(new RemoteSyncFunction(this, syncMode, 15));
    }

    public final Observable fetchHighlightReviews(final int syncMode, final String userId) {
        return Observable.fromCallable(new UserReadingQuery(this, userId, 1))
                .concatMap(new app.sync.ResponseMapper(6))
                .concatMap(new SyncRequestFunction(this, 16))
                .map(new RemoteSyncFunction(this, syncMode, 18));
    }

    public final Observable fetchBookmarkReviews(final int syncMode, final String userId) {
        return Observable.fromCallable(new LocalQueryCallable(this, userId, 24))
                .concatMap(new app.sync.ResponseMapper(0))
                .concatMap(new SyncRequestFunction(this, 14))
                .map(new RemoteSyncFunction(this, syncMode, 12));
    }

    public final Observable fetchPinReviews(final int syncMode, final String userId) {
        return Observable.fromCallable(new LocalQueryCallable(this, userId, 26))
                .concatMap(new app.sync.ResponseMapper(1))
                .concatMapDelayError(new SyncRequestFunction(this, 15))
                .map(new RemoteSyncFunction(this, syncMode, 13));
    }

    public final Observable fetchPlaybackPins(final int syncMode, final String userId) {
        return Observable.fromCallable(new LocalQueryCallable(this, userId, 29))
                .concatMap(new app.sync.ResponseMapper(5))
                .concatMapDelayError(new ReadingLogPoster(this, userId, syncMode));
    }

    public final Observable fetchPlaybackStates(final int syncMode, final String userId) {
        return Observable.fromCallable(new LocalQueryCallable(this, userId, 27))
                .concatMap(new app.sync.ResponseMapper(2))
                .concatMap(new RemoteSyncFunction(this, syncMode, 14));
    }
}
