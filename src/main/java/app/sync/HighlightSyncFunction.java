/*
 * Finishes a highlight sync after a server response. Types 0 and 1 rename the local row to the
 * server id and clear its sync mark. Types 2 and above build a new local highlight from the
 * response. Each branch either emits the highlight that is now stored or throws, which fails the
 * stream.
 */
package app.sync;

import android.content.ContentValues;

import com.bratatro.mooservice.model.MooHighlight;
import com.bratatro.mooservice.model.v3.BratatroDocHighlight;
import com.bratatro.mooservice.model.v3.BratatroHighlight;

import io.reactivex.functions.Function;

import retrofit2.Response;

import dao.BaseDao;
import app.db.BookDataStore;

public final class HighlightSyncFunction implements Function {
   public final int type;
   public final AnnotationRepository repository;
   public final MooHighlight highlight;

   public HighlightSyncFunction(AnnotationRepository repository, MooHighlight highlight, int type) {
      this.type = type;
      this.repository = repository;
      this.highlight = highlight;
   }

   @Override
   public final Object apply(Object value) throws Exception {
      int type = this.type;
      Response response = (Response)value;
      switch(type) {
      case 0: {
         BookDataStore database = this.repository.database;
         if (!response.isSuccessful()) {
            throw new Exception();
         }

         BaseDao highlights = database.highlights;
         // The query argument takes the old local id before setId runs, so the update below still
         // finds the row.
         String[] args = new String[1];
         MooHighlight highlight = this.highlight;
         args[0] = highlight.id();
         String remoteId = ((BratatroHighlight)response.body()).id();
         ContentValues values = new ContentValues();
         values.put("HILITE_ID", remoteId);
         highlights.writableDatabase().update((String)highlights.tableName, values, "HILITE_ID =? ", args);
         // oldId keeps the pre-sync id while id switches to the server's.
         highlight.oldId = highlight.id();
         highlight.setId(((BratatroHighlight)response.body()).id());
         // The mark is reset under the new id because the row was already renamed above.
         database.highlights.updateHighlightMark(0, highlight.id);
         return highlight;
      }
      case 1: {
         BookDataStore database = this.repository.database;
         if (!response.isSuccessful()) {
            throw new Exception();
         }

         BaseDao highlights = database.highlights;
         String[] args = new String[1];
         MooHighlight highlight = this.highlight;
         args[0] = highlight.id();
         // Document highlights get a "doc" prefix on the server id, e.g. server id 42 becomes
         // "doc42" in both the row and the object.
         String remoteId = "doc" + ((BratatroDocHighlight)response.body()).id();
         ContentValues values = new ContentValues();
         values.put("HILITE_ID", remoteId);
         highlights.writableDatabase().update((String)highlights.tableName, values, "HILITE_ID =? ", args);
         highlight.oldId = highlight.id();
         highlight.setId("doc" + ((BratatroDocHighlight)response.body()).id());
         database.highlights.updateHighlightMark(0, highlight.id);
         return highlight;
      }
      case 2: {
         AnnotationRepository repository = this.repository;
         // Here the book and reading ids come from the response body, while the default branch
         // takes them from the local highlight.
         if (response.isSuccessful()) {
            BratatroHighlight remote = (BratatroHighlight)response.body();
            MooHighlight converted = MooHighlight.convertFrom(remote.getBook().id(), remote.getReading().id(), remote);
            MooHighlight highlight = this.highlight;
            if (repository.updateHighlight(highlight.id, converted) > 0) {
               converted.oldId = highlight.id;
               return converted;
            }
         }

         // Reached on an unsuccessful response, and also when the local update changed no rows; in
         // that second case the message shows a success code.
         throw new Exception("insert remote sync highlight error, response=" + response.code());
      }
      default: {
         AnnotationRepository repository = this.repository;
         // Only 200 and 201 count as success here, not every 2xx code.
         if (response.code() == 200 || response.code() == 201) {
            BratatroDocHighlight remote = (BratatroDocHighlight)response.body();
            MooHighlight highlight = this.highlight;
            MooHighlight converted = MooHighlight.convertFrom(highlight.book.id(), highlight.reading.getId(), remote);
            if (repository.updateHighlight(highlight.id, converted) > 0) {
               converted.oldId = highlight.id;
               return converted;
            }
         }

         throw new Exception("insert remote sync highlight error, response=" + response.code());
      }
      }
   }
}
