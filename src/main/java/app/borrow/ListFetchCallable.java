/*
 * Fetches a user book by community for binderId and data through the library service;
 * MuseumBorrowViewModel.loadBookCover runs it on io and passes success to ResultConsumer 0 and
 * errors to 1.
 */
package app.borrow;

import java.util.concurrent.Callable;

public final class ListFetchCallable implements Callable {
   public final int binderId;
   public final String data;
   public final MuseumBorrowViewModel viewModel;

   public ListFetchCallable(MuseumBorrowViewModel viewModel, int binderId, String data) {
      this.viewModel = viewModel;
      this.binderId = binderId;
      this.data = data;
   }

   @Override
   public final Object call() {
      return this.viewModel.api.getLibraryService().fetchUserBookByCommunity(this.binderId, this.data);
   }
}
