/*
 * Sends the create, update or delete of a book or audiobook review to the main API on the io
 * scheduler. The answer is then applied to the local row on the main thread. Book calls write to
 * store.bookStore and audiobook calls write to store.mediaPlaybacks, and the same two static
 * handlers do the row update for both. Creates and updates find the row by READING_ID, while
 * deletes find it by REVIEW_ID. An unsuccessful response or a thrown error changes no row; the
 * error handler only logs.
 */
package app.reader;

import android.content.ContentValues;

import app.db.BookDataStore;
import app.library2.ServiceRegistry;
import dao.BaseDao;
import logging.Logger2;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooservice.model.v3.BratatroAudiobookReview;
import com.bratatro.mooservice.model.v3.BratatroReview;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

/**
 * Sends a reader's review of the book (or audiobook) they finished. The caller has already stored
 * the text and its pending REVIEW_ACTION in the local reading (or playback) row; once the server
 * accepts the change the row takes the server's review id and its action is cleared, so the sync
 * does not send it again. A failed request leaves the row pending for the next sync.
 */
public final class ReviewClient {
    public final ServiceRegistry registry;
    public final BookDataStore store;
    public final MooBookItem book;
    public final int kind;

    public ReviewClient(ServiceRegistry registry, BookDataStore store, MooBookItem book, int kind) {
        this.registry = registry;
        this.store = store;
        this.book = book;
        this.kind = kind;
    }

    /**
     * readingId both names the server's reading and selects the local row, so the new REVIEW_ID is
     * written to the row whose reading was posted.
     */
    public final void createReview(String readingId, BratatroReview review) {
        this.registry.getMooService().getApi().postReview(readingId, review)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onAccepted(this.store.bookStore, readingId, response, true), error -> Logger2.error());
    }

    /**
     * The server call is keyed by reviewId, but the local row is matched by READING_ID against
     * book.illustrator. That field must therefore hold this row's reading id, or the pending
     * action is not cleared.
     */
    public final void updateReview(String reviewId, BratatroReview review) {
        this.registry.getMooService().getApi().patchReview(reviewId, review)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onAccepted(this.store.bookStore, this.book.illustrator, response, false), error -> Logger2.error());
    }

    public final void deleteReview(String reviewId) {
        this.registry.getMooService().getApi().deleteReview(reviewId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onDeleted(this.store.bookStore, reviewId, response), error -> Logger2.error());
    }

    public final void createAudiobookReview(MooBookItem item, String playbackId, BratatroAudiobookReview review) {
        this.registry.getMooService().getApi().postAudiobookReview(playbackId, review)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onAccepted(this.store.mediaPlaybacks, playbackId, response, true), error -> Logger2.error());
    }

    /**
     * As in updateReview, the row is matched by item.illustrator, not by reviewId.
     */
    public final void updateAudiobookReview(MooBookItem item, String reviewId, BratatroAudiobookReview review) {
        this.registry.getMooService().getApi().patchAudiobookReview(reviewId, review)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onAccepted(this.store.mediaPlaybacks, item.illustrator, response, false), error -> Logger2.error());
    }

    public final void deleteAudiobookReview(String reviewId) {
        this.registry.getMooService().getApi().deleteAudiobookReview(reviewId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onDeleted(this.store.mediaPlaybacks, reviewId, response), error -> Logger2.error());
    }

    /**
     * A created review's id is stored with the row; both a create and an update clear the pending
     * REVIEW_ACTION.
     */
    public static void onAccepted(BaseDao table, String readingId, Response response, boolean created) {
        // A non-2xx response returns before any write, so REVIEW_ACTION keeps whatever value it
        // had.
        if (!response.isSuccessful()) {
            return;
        }
        ContentValues values = new ContentValues();
        if (created) {
            // Only a create reads the body. An update leaves the REVIEW_ID already on the row
            // untouched.
            Object body = response.body();
            values.put("REVIEW_ID", body instanceof BratatroAudiobookReview ? ((BratatroAudiobookReview) body).id() : ((BratatroReview) body).id());
        }
        values.put("REVIEW_ACTION", Integer.valueOf(0));
        // If no row has this READING_ID, the update matches nothing and raises no error.
        table.getWritableDatabase().update((String) table.tableName, values, "READING_ID =? ", new String[]{readingId});
    }

    public static void onDeleted(BaseDao table, String reviewId, Response response) {
        if (!response.isSuccessful()) {
            return;
        }
        ContentValues values = new ContentValues();
        // The id is cleared along with the action. The row is found by the old REVIEW_ID because
        // no reading id is passed to a delete.
        values.putNull("REVIEW_ID");
        values.put("REVIEW_ACTION", Integer.valueOf(0));
        table.getWritableDatabase().update((String) table.tableName, values, "REVIEW_ID =? ", new String[]{reviewId});
    }
}
