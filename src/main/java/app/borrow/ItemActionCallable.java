/*
 * Wraps one library-service write for a single museum item, chosen by op and keyed by the item's
 * id, so it can run later as a Callable. Actions with no useful reply return Boolean.TRUE, while
 * borrow and reserve return the service's reply. A MooBizException from the service propagates out
 * of call.
 */
package app.borrow;

import com.bratatro.mooservice.exception.MooBizException;
import com.bratatro.mooservice.model.moobiz.MooBizMuseumItem;

import java.util.concurrent.Callable;

public final class ItemActionCallable implements Callable {

   public final int op;
   public final MuseumBorrowViewModel repository;
   public final MooBizMuseumItem item;

   public ItemActionCallable(MuseumBorrowViewModel api, MooBizMuseumItem requestBody, int method) {
      this.op = method;
      this.repository = api;
      this.item = requestBody;
   }

   @Override
   public final Object call() throws MooBizException {
      switch (this.op) {
      case 0:
         this.repository.api.getLibraryService().addToCollection(this.item.id());
         return Boolean.TRUE;
      case 1:
         return this.repository.api.getLibraryService().borrowBook(this.item.id());
      case 2:
         return this.repository.api.getLibraryService().reserveBook(this.item.id());
      case 3:
         this.repository.api.getLibraryService().cancelReservation(this.item.id());
         return Boolean.TRUE;
      // Any op other than 0 to 3 removes the item from the collection.
      default:
         this.repository.api.getLibraryService().removeFromCollection(this.item.id());
         return Boolean.TRUE;
      }
   }

}
