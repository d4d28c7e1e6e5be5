/*
 * Takes a reading id and a Retrofit response, as an RxJava BiFunction. When the response is
 * successful, it clears a pending-action column on that reading's local row. It then returns a
 * ResultWrapper carrying the code given at construction, whatever the response status. The
 * operation value picks the work: 0 clears INFO_ACTION on bookStore, 1 clears REVIEW_ACTION, 2
 * stores the review id and clears REVIEW_ACTION, 3 deletes the ping, and any other value clears
 * INFO_ACTION on mediaPlaybacks. Database errors in the update branches are caught and logged, so
 * the returned wrapper does not tell whether the row changed.
 */
package app.sync;

import dao.BaseDao;
import com.bratatro.mooservice.model.v3.BratatroReview;

import io.reactivex.functions.BiFunction;

import logging.Logger2;

/** Resets the local action flags of a reading after the server accepted the change; {@code operation} selects which. */
public final class ActionFlagUpdater implements BiFunction {
    /**
     * Chooses the branch in apply. Only 0 to 3 have their own cases; every other value, negatives
     * included, takes the mediaPlaybacks branch.
     */
    public final int operation;
    /**
     * Copied unchanged into every ResultWrapper that apply returns; it never depends on the
     * response.
     */
    public final int resultCode;
    /**
     * Gives access to the bookStore and mediaPlaybacks tables and, for operation 3, to
     * deleteUserPing.
     */
    public final AnnotationRepository session;

    public ActionFlagUpdater(AnnotationRepository session, int resultCode, int flag) {
        this.session = session;
        this.resultCode = resultCode;
        this.operation = flag;
    }

    @Override
    public final Object apply(Object result, Object object) {
        switch (operation) {
            case 0:
                AnnotationRepository session = this.session;
                String readingId = (String) result;
                retrofit2.Response<?> resp = (retrofit2.Response<?>) object;
                int resultCode = this.resultCode;
                try {
                    // Only a successful response clears the flag; a failed one leaves the column
                    // untouched but still returns the wrapper.
                    if (resp.isSuccessful()) {
                        BaseDao tableX = session.database.bookStore;
                        android.content.ContentValues values = new android.content.ContentValues();
                        values.put("INFO_ACTION", Integer.valueOf(0));
                        // Updates every row whose READING_ID equals the id; no matching row is not
                        // an error and changes nothing.
                        tableX.getWritableDatabase().update((String) tableX.tableName, values,
                                "READING_ID =? ", new String[]{readingId});
                    }
                } catch (Exception e) {
                    // Any exception from the update is logged and swallowed here, so the caller
                    // cannot tell a failed write from a successful one.
                    e.getMessage();
                    Logger2.log();
                }
                return new ResultWrapper(resultCode);
            case 1:
                AnnotationRepository session2 = this.session;
                String readingId2 = (String) result;
                retrofit2.Response<?> resp2 = (retrofit2.Response<?>) object;
                int resultCode2 = this.resultCode;
                try {
                    if (resp2.isSuccessful()) {
                        BaseDao tableX2 = session2.database.bookStore;
                        android.content.ContentValues values2 = new android.content.ContentValues();
                        values2.put("REVIEW_ACTION", Integer.valueOf(0));
                        tableX2.getWritableDatabase().update((String) tableX2.tableName, values2,
                                "READING_ID =? ", new String[]{readingId2});
                    }
                } catch (Exception e2) {
                    e2.getMessage();
                    Logger2.log();
                }
                return new ResultWrapper(resultCode2);
            case 2:
                AnnotationRepository session3 = this.session;
                String readingId3 = (String) result;
                retrofit2.Response<BratatroReview> resp3 = (retrofit2.Response<BratatroReview>) object;
                int resultCode3 = this.resultCode;
                try {
                    if (resp3.isSuccessful()) {
                        BaseDao tableX3 = session3.database.bookStore;
                        BratatroReview responseBody = resp3.body();
                        // Sets REVIEW_ID from the response body and clears REVIEW_ACTION in one
                        // statement. A null body makes id() throw NullPointerException; the catch
                        // below absorbs it and the row stays unchanged.
                        tableX3.getWritableDatabase().execSQL("update USER_READING set REVIEW_ID=?, REVIEW_ACTION=0 where READING_ID=?", new Object[]{responseBody.id(), readingId3});
                    }
                } catch (Exception e3) {
                    e3.getMessage();
                    Logger2.log();
                }
                return new ResultWrapper(resultCode3);
            case 3:
                String readingId4 = (String) result;
                retrofit2.Response<?> resp4 = (retrofit2.Response<?>) object;
                boolean successful = resp4.isSuccessful();
                AnnotationRepository session4 = this.session;
                int resultCode4 = this.resultCode;
                // Unlike the other branches, this one has no try block, so an exception from
                // deleteUserPing reaches the caller.
                if (successful) {
                    session4.deleteUserPing(readingId4);
                    return new ResultWrapper(resultCode4);
                } else {
                    int code = resp4.code();
                    // Decides whether a failed response still drops the ping. For 404 the test is
                    // false (it lies in 400 to 499 and is not 401), so the else branch deletes.
                    // For 401, 503 or 302 the test is true and the ping is kept.
                    if (code < 400 || code >= 500 || code == 401) {
                        return new ResultWrapper(resultCode4);
                    } else {
                        session4.deleteUserPing(readingId4);
                        return new ResultWrapper(resultCode4);
                    }
                }
            default:
                AnnotationRepository session5 = this.session;
                String readingId5 = (String) result;
                retrofit2.Response<?> resp5 = (retrofit2.Response<?>) object;
                int resultCode5 = this.resultCode;
                try {
                    if (resp5.isSuccessful()) {
                        // Same update as operation 0, but on the mediaPlaybacks table.
                        BaseDao tableW = session5.database.mediaPlaybacks;
                        android.content.ContentValues values3 = new android.content.ContentValues();
                        values3.put("INFO_ACTION", Integer.valueOf(0));
                        tableW.getWritableDatabase().update((String) tableW.tableName, values3,
                                "READING_ID =? ", new String[]{readingId5});
                    }
                } catch (Exception e4) {
                    e4.getMessage();
                    Logger2.log();
                }
                return new ResultWrapper(resultCode5);
        }
    }
}
