/*
 * Like PaintingUploadFunction, acts both as a spine callback and as a BiFunction. appendContent
 * posts a search script for non-null content and does nothing on null. apply handles three kinds
 * of upload result: type 0 stores painting data, type 1 replaces a writing, and any other type
 * resets the upload action of the uploaded readings on success. Every branch returns the count in
 * an IntHolder.
 */
package app.sync;

import android.content.ContentValues;
import android.util.Base64;
import android.webkit.WebView;

import com.bratatro.mooservice.model.MooPainting;
import com.bratatro.mooservice.model.MooWriting;
import com.bratatro.mooservice.model.v3.BaseResource;
import com.bratatro.mooservice.model.v3.BratatroReading;

import io.reactivex.functions.BiFunction;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;

import retrofit2.Response;

import dao.BaseDao;
import logging.Logger;
import app.pagination.SearchScriptRunnable;
import app.pagination.SpineCallback;

/**
 * The untyped fields are cast per role. appendContent reads them as search text and a WebView,
 * and apply as a repository and an upload item.
 */
public final class ReadingUploadFunction implements BiFunction, SpineCallback {
   public final int type;
   public final Object owner;
   public final Object payload;
   public final int count;

   public ReadingUploadFunction(Object owner, Object payload, int count, int type) {
      this.type = type;
      this.owner = owner;
      this.payload = payload;
      this.count = count;
   }

   @Override
   public void appendContent(String content) {
      String text = (String)this.owner;
      WebView webView = (WebView)this.payload;
      // Null content ends the search here; unlike PaintingUploadFunction, no next spine section is
      // loaded.
      if (content != null) {
         String encoded = Base64.encodeToString(content.replaceAll("[\u2028\u2029]", "").getBytes(StandardCharsets.UTF_8), 2);
         // Escaped for use inside a single-quoted JavaScript string
         String escaped = text.replace("\\", "\\\\").replace("'", "\\'");
         // The final 0 is the mode passed to the script runnable, where PaintingUploadFunction
         // passes 1.
         webView.post(new SearchScriptRunnable(webView, encoded, escaped, this.count, 0));
      }
   }

   @Override
   public Object apply(Object first, Object second) {
      switch(this.type) {
      case 0: {
         AnnotationRepository repository = (AnnotationRepository)this.owner;
         MooPainting painting = (MooPainting)this.payload;
         try {
            Logger.logError();
            // The painting data is written without checking any response; failures are logged and
            // swallowed.
            repository.database.tableO.updatePaintingData(painting);
         } catch (Exception e) {
            e.getMessage();
            Logger.logError();
         }

         return new IntHolder(this.count);
      }
      case 1: {
         AnnotationRepository repository = (AnnotationRepository)this.owner;
         MooWriting writing = (MooWriting)this.payload;
         ((Response)second).code();
         Logger.logError();
         try {
            Logger.logError();
            repository.database.tableP.replaceWriting(writing);
         } catch (Exception e) {
            e.getMessage();
            Logger.logError();
         }

         return new IntHolder(this.count);
      }
      default: {
         AnnotationRepository repository = (AnnotationRepository)this.owner;
         List readings = (List)this.payload;
         List results = (List)first;
         // Only a successful response clears the readings; on failure they keep their upload
         // action.
         if (((Response)second).isSuccessful()) {
            Iterator iterator = readings.iterator();

            while(iterator.hasNext()) {
               String[] args = new String[1];
               // The list must hold BratatroReading items or the cast throws; each row matching
               // the reading's id gets UPLOAD_ACTION 0.
               BaseResource reading = (BratatroReading)iterator.next();
               BaseDao bookStore = repository.database.bookStore;
               args[0] = reading.id();
               ContentValues values = new ContentValues();
               values.put("UPLOAD_ACTION", Integer.valueOf(0));
               bookStore.writableDatabase().update((String)bookStore.tableName, values, "READING_ID =? ", args);
            }
         }

         results.size();
         return new IntHolder(this.count);
      }
      }
   }
}
