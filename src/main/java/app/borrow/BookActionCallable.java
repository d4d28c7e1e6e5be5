/*
 * Runs one of three library-service calls, chosen by index, and returns its result: 0 fetches user
 * books for id and data, 1 updates the profile image from data, and any other index changes the
 * password. MuseumBorrowViewModel.loadRecords wraps it in Observable.fromCallable with index 0, so
 * the call runs on the io scheduler.
 */
package app.borrow;

import com.bratatro.mooservice.exception.MooBizException;

import app.library2.LibraryService;

import java.util.concurrent.Callable;

public final class BookActionCallable implements Callable {
   public final String data;
   public final String id;
   public final int index;
   public final MuseumBorrowViewModel viewModel;

   public BookActionCallable(MuseumBorrowViewModel viewModel, String id, String data, int index) {
      this.index = index;
      this.viewModel = viewModel;
      this.id = id;
      this.data = data;
   }

   @Override
   public final Object call() throws MooBizException {
      switch (this.index) {
         case 0:
            return this.viewModel.api.getLibraryService().fetchUserBooks(0, 0, 1, this.id, this.data);
         case 1: {
            LibraryService service = this.viewModel.api.getLibraryService();
            String data = this.data;
            // A null data stays null rather than becoming the bare prefix; otherwise data "abc" is
            // sent as the data-URI prefix followed by "abc".
            String image = data == null ? null : "data:image/png;base64, ".concat(data);
            return service.updateProfile(this.id, image);
         }
         default:
            this.viewModel.api.getLibraryService().changePassword(this.id, this.data);
            // changePassword's result is not used, so Boolean.TRUE becomes the emitted item;
            // fromCallable needs a non-null value to emit.
            return Boolean.TRUE;
      }
   }
}
