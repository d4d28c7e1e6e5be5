/*
 * Runs a return or renewal of one borrowed book, keyed by the user item's mooBizId. Op 0 returns
 * the book and yields Boolean.TRUE once the service call completes without throwing; any other op
 * renews and yields the service's reply. Failures surface as MooBizException.
 */
package app.borrow;

import com.bratatro.mooservice.exception.MooBizException;
import com.bratatro.mooservice.model.moobiz.MooBizUserItem;

import java.util.concurrent.Callable;

public final class UserItemCallable implements Callable {

   public final int op;
   public final MuseumBorrowViewModel owner;
   public final MooBizUserItem userItem;

   public UserItemCallable(MuseumBorrowViewModel owner, MooBizUserItem userItem, int op) {
      this.op = op;
      this.owner = owner;
      this.userItem = userItem;
   }

   @Override
   public final Object call() throws MooBizException {
      switch (op) {
      case 0:
         this.owner.api.getLibraryService().returnBook(this.userItem.mooBizId());
         return Boolean.TRUE;
      default:
         return this.owner.api.getLibraryService().renewBook(this.userItem.mooBizId());
      }
   }

}
