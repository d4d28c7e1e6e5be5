/*
 * Maps a bookmark-creation response to a local bookmark, replaces the local row keyed by the
 * pre-sync id with it, and emits the converted bookmark. Type 0 reads the body as a book bookmark
 * and any other type reads it as a document bookmark.
 */
package app.sync;

import com.bratatro.mooservice.model.MooBookmark;
import com.bratatro.mooservice.model.v3.BratatroBookmark;
import com.bratatro.mooservice.model.v3.BratatroDocBookmark;

import io.reactivex.functions.Function;

import retrofit2.Response;

public final class BookmarkSyncFunction implements Function {
   public final int type;
   public final AnnotationRepository repository;
   public final MooBookmark bookmark;

   public BookmarkSyncFunction(AnnotationRepository repository, MooBookmark bookmark, int type) {
      this.type = type;
      this.repository = repository;
      this.bookmark = bookmark;
   }

   @Override
   public final Object apply(Object value) throws Exception {
      int type = this.type;
      Response response = (Response)value;
      switch(type) {
      case 0: {
         AnnotationRepository repository = this.repository;
         // Only 200 and 201 pass; any other code, including other 2xx codes such as 204, fails the
         // stream with the code in the message.
         if (response.code() != 200 && response.code() != 201) {
            throw new Exception("insert remote sync bookmark error, response=" + response.code());
         }

         MooBookmark converted = MooBookmark.convertFrom((BratatroBookmark)response.body());
         // updateBookmark's result is treated as a row count: 0 or less means nothing local was
         // replaced, so the stream fails instead of emitting a bookmark the database lacks.
         if (repository.updateBookmark(this.bookmark.id, converted) <= 0) {
            throw new Exception("insert remote sync bookmark to local error, remote bookmark id=" + converted.id);
         }

         return converted;
      }
      default: {
         AnnotationRepository repository = this.repository;
         if (response.code() != 200 && response.code() != 201) {
            throw new Exception("insert remote sync bookmark error, response=" + response.code());
         }

         MooBookmark converted = MooBookmark.convertFrom((BratatroDocBookmark)response.body());
         if (repository.updateBookmark(this.bookmark.id, converted) <= 0) {
            throw new Exception("insert remote sync bookmark to local error, remote bookmark id=" + converted.id);
         }

         return converted;
      }
      }
   }
}
