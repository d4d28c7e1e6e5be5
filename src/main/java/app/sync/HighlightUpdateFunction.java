/*
 * After a successful highlight update response, resets the sync mark of the given highlight id to
 * 0 and emits the highlight it was built with, unchanged.
 */
package app.sync;

import com.bratatro.mooservice.model.MooHighlight;

import io.reactivex.functions.Function;

import retrofit2.Response;

public final class HighlightUpdateFunction implements Function {
   public final int type;
   public final AnnotationRepository repository;
   public final String highlightId;
   public final MooHighlight highlight;

   public HighlightUpdateFunction(AnnotationRepository repository, String highlightId, MooHighlight highlight, int type) {
      this.type = type;
      this.repository = repository;
      this.highlightId = highlightId;
      this.highlight = highlight;
   }

   @Override
   public final Object apply(Object value) throws Exception {
      int type = this.type;
      Response response = (Response)value;
      // Both branches do the same work and differ only in the exception message; an unsuccessful
      // response throws before the mark changes, which fails the stream.
      switch(type) {
      case 0: {
         if (!response.isSuccessful()) {
            throw new Exception();
         }

         // The mark is keyed by highlightId, which need not equal the highlight object's own id.
         this.repository.database.highlights.updateHighlightMark(0, this.highlightId);
         break;
      }
      default: {
         if (!response.isSuccessful()) {
            throw new Exception("update remote sync highlight error, response=" + response.code());
         }

         this.repository.database.highlights.updateHighlightMark(0, this.highlightId);
         break;
      }
      }

      return this.highlight;
   }
}
