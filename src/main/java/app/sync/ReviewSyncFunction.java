/*
 * Handles three server responses, keyed by type, each given an id and the response. Type 0 removes
 * a pending misprint feedback row. Type 1 turns a pin delete result into a response to pass on.
 * Any other type stores a returned review id on the playback row.
 */
package app.sync;

import com.bratatro.mooservice.model.v3.BratatroAudiobookReview;

import io.reactivex.functions.BiFunction;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Response;

import dao.BaseDao;
import logging.Logger;
import app.db.BookDataStore;

public final class ReviewSyncFunction implements BiFunction {
   public final int type;
   public final AnnotationRepository repository;

   public ReviewSyncFunction(AnnotationRepository repository, int type) {
      this.type = type;
      this.repository = repository;
   }

   @Override
   public final Object apply(Object first, Object second) {
      switch(this.type) {
      case 0: {
         String localId = (String)first;
         Response response = (Response)second;
         try {
            // The row is deleted only on success; errors are logged and swallowed, and the fixed
            // IntHolder(56) is returned in every case.
            if (response.isSuccessful()) {
               BookDataStore database = this.repository.database;
               String sql = "delete from PENDING_MISPRINT_FEEDBACK where LOCAL_ID = ?";
               Logger.logError();
               database.dbHelper.getWritableDatabase().execSQL(sql, new Object[]{localId});
            }
         } catch (Exception e) {
            e.getMessage();
            Logger.logError();
         }

         return new IntHolder(56);
      }
      case 1: {
         String id = (String)first;
         Response response = (Response)second;
         // A missing remote entry is turned into an error response carrying the id
         if (response.code() == 404) {
            // E.g. id "p7" yields a 404 whose JSON body is {"description":"p7"}.
            response = Response.error(404, ResponseBody.create(MediaType.parse("application/json"), "{\"description\":\"" + id + "\"}"));
         } else if (response.isSuccessful()) {
            // The local pin is deleted only after a successful response; other failures pass
            // through unchanged.
            this.repository.deletePin(id);
         }

         return response;
      }
      default: {
         String readingId = (String)first;
         Response response = (Response)second;
         try {
            if (response.isSuccessful()) {
               BaseDao playbacks = this.repository.database.playbacks;
               String reviewId = ((BratatroAudiobookReview)response.body()).id();
               // Sets REVIEW_ACTION back to 0 and stores the review id on every row with this
               // reading id; IntHolder(54) is returned whatever the outcome.
               playbacks.writableDatabase().execSQL("update USER_PLAYBACK set REVIEW_ID=?, REVIEW_ACTION=0 where READING_ID=?", new Object[]{reviewId, readingId});
            }
         } catch (Exception e) {
            e.getMessage();
            Logger.logError();
         }

         return new IntHolder(54);
      }
      }
   }
}
