/*
 * Runs one of five library-service fetches, selected by binderId, for BookListObserver.onComplete,
 * which zips tags 0 to 4 into one summary. Tag 0 fetches user books with fixed arguments, 1
 * reservations, 2 collections and 3 library categories.
 */
package app.borrow;

import com.bratatro.mooservice.exception.MooBizException;

import java.util.concurrent.Callable;

public final class SummaryFetchCallable implements Callable {
   public final int binderId;
   public final BookListObserver observer;

   public SummaryFetchCallable(BookListObserver observer, int binderId) {
      this.binderId = binderId;
      this.observer = observer;
   }

   @Override
   public final Object call() throws MooBizException {
      switch (this.binderId) {
      case 0:
         return this.observer.viewModel.api.getLibraryService().fetchUserBooks(1, 0, 1, null, null);
      case 1:
         return this.observer.viewModel.api.getLibraryService().fetchReservations(1);
      case 2:
         return this.observer.viewModel.api.getLibraryService().fetchCollections();
      case 3:
         return this.observer.viewModel.api.getLibraryService().fetchLibraryCategories();
      // Any tag above 3 falls through to this branch, so 4 and every larger value fetch tags.
      default:
         return this.observer.viewModel.api.getLibraryService().fetchTags();
      }
   }
}
