/*
 * Runs one read from the library service when called, chosen by op: the user's books,
 * reservations, the current user, or, for any other op, collections. The numeric arguments are
 * fixed, and a MooBizException propagates out of call.
 */
package app.borrow;

import com.bratatro.mooservice.exception.MooBizException;

import java.util.concurrent.Callable;

public final class QueryCallable implements Callable {

   public final int op;
   public final MuseumBorrowViewModel owner;

   public QueryCallable(MuseumBorrowViewModel repository, int method) {
      this.op = method;
      this.owner = repository;
   }

   @Override
   public final Object call() throws MooBizException {
      switch (this.op) {
      case 0:
         return this.owner.api.getLibraryService().fetchUserBooks(1, 1, 1, null, null);
      case 1:
         return this.owner.api.getLibraryService().fetchReservations(1);
      case 2:
         return this.owner.api.getLibraryService().fetchMe(0);
      default:
         return this.owner.api.getLibraryService().fetchCollections();
      }
   }

}
