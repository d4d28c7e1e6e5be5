/*
 * Serves two roles over its untyped fields. As a spine callback, it encodes one spine section's
 * content and posts a search script to a WebView, or it loads the next section when the content is
 * null. As a BiFunction, it handles a painting upload response: it records the server scribble and
 * starts the file upload, deletes the local file on failure, and on a 409 renames the local
 * painting to the server's id.
 */
package app.sync;

import android.content.ContentValues;
import android.util.Base64;
import android.webkit.WebView;

import com.bratatro.mooservice.model.MooPainting;
import com.bratatro.mooservice.model.v3.BratatroScribble;

import io.reactivex.functions.BiFunction;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

import retrofit2.Response;

import dao.BaseDao;
import logging.Logger;
import app.pagination.ReaderController;
import app.pagination.SpinePaintingTask;
import app.pagination.SearchScriptRunnable;
import app.pagination.SpineCallback;
import app.db.BookDataStore;

public final class PaintingUploadFunction implements BiFunction, SpineCallback {
   public final int type;
   public final Object owner;
   public final Object target;
   public final Serializable payload;
   /**
    * In appendContent this is the spine index being searched; in apply it is the value wrapped in
    * the returned IntHolder.
    */
   public final int count;

   public PaintingUploadFunction(AnnotationRepository repository, File file, MooPainting painting, int count) {
      // Fixes type 1, so apply takes the default branch, which handles 409.
      this.type = 1;
      this.owner = repository;
      this.target = file;
      this.payload = painting;
      this.count = count;
   }

   public PaintingUploadFunction(Object owner, Serializable payload, Object target, int count, int type) {
      this.type = type;
      this.owner = owner;
      this.payload = payload;
      this.target = target;
      this.count = count;
   }

   @Override
   public void appendContent(String content) {
      ReaderController controller = (ReaderController)this.owner;
      String text = (String)this.payload;
      WebView webView = (WebView)this.target;
      int count = this.count;
      if (content != null) {
         // U+2028 and U+2029 are line terminators in JavaScript, so they are stripped; flag 2 is
         // Base64.NO_WRAP, which gives one line with no breaks.
         String encoded = Base64.encodeToString(content.replaceAll("[\u2028\u2029]", "").getBytes(StandardCharsets.UTF_8), 2);
         // Escaped for use inside a single-quoted JavaScript string
         String escaped = text.replace("\\", "\\\\").replace("'", "\\'");
         // Posting runs the script on the WebView's own thread; the final 1 differs from
         // ReadingUploadFunction, which passes 0.
         webView.post(new SearchScriptRunnable(webView, encoded, escaped, count, 1));
         return;
      }

      // Null content moves on to the next spine index with the same search text, e.g. count 3
      // loads index 4.
      count++;
      controller.loadSpineAt(count, webView, text);
   }

   @Override
   public Object apply(Object first, Object second) {
      switch(this.type) {
      case 0: {
         AnnotationRepository repository = (AnnotationRepository)this.owner;
         MooPainting painting = (MooPainting)this.payload;
         File file = (File)this.target;
         // Only the second argument, the response, is read; the first is ignored.
         Response response = (Response)second;
         BratatroScribble scribble = (BratatroScribble)response.body();
         try {
            if (response.isSuccessful()) {
               repository.database.tableO.updatePaintingScribble(painting, scribble);
               new SpinePaintingTask(painting, scribble.file().uploadUrl().url(), file).execute(new String[0]);
            } else {
               file.delete();
            }
         } catch (Exception e) {
            e.getMessage();
            Logger.logError();
         }

         return new IntHolder(this.count);
      }
      default: {
         AnnotationRepository repository = (AnnotationRepository)this.owner;
         File file = (File)this.target;
         MooPainting painting = (MooPainting)this.payload;
         Response response = (Response)second;
         BookDataStore database = repository.database;
         // 409: the painting already exists remotely; adopt the id from the location header
         if (response.code() == 409) {
            file.delete();
            String location = response.headers().get("location");
            // The new id is the last path segment, e.g. a location ending in "/paintings/ab12"
            // gives "ab12".
            String newId = location.substring(location.lastIndexOf("/") + 1);
            Logger.logError();
            ContentValues values = new ContentValues();
            values.put("PAINTING_ID", newId);
            // The renamed row is set to state 2 in the same write that replaces its id.
            values.put("DATA_STATE", Integer.valueOf(2));
            BaseDao paintings = database.tableO;
            String[] args = {painting.id};
            paintings.writableDatabase().update((String)paintings.tableName, values, "PAINTING_ID =? ", args);
         } else {
            BratatroScribble scribble = (BratatroScribble)response.body();
            try {
               if (response.isSuccessful()) {
                  database.tableO.updatePaintingScribble(painting, scribble);
                  new SpinePaintingTask(painting, scribble.file().uploadUrl().url(), file).execute(new String[0]);
               } else {
                  file.delete();
               }
            } catch (Exception e) {
               e.getMessage();
               Logger.logError();
            }
         }

         return new IntHolder(this.count);
      }
      }
   }
}
