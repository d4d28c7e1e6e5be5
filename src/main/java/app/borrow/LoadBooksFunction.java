/*
 * Performs two steps of the borrow screen's loading chain, chosen by op. Op 0 takes a borrowed
 * user item and combines it with book-detail, book, item and bookshelf streams from
 * LibrarySyncController instances built from the owner's SyncController. Any other op takes the
 * loaded museum items, rebuilds the id index in the shared cache, and fetches book details in
 * batches of 60 bratatro ids, replacing the cached museumItems list once every batch has finished.
 */
package app.borrow;

import com.bratatro.mooservice.model.moobiz.MooBizMuseumItem;
import com.bratatro.mooservice.model.moobiz.MooBizUserItem;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.binding.LibrarySyncController;
import app.bookshelf3.ListenerAdapter;
import app.db.BookDataStore;
import app.library.ApiResultMapper;
import app.sync3.SyncController;

public final class LoadBooksFunction implements Function {

   public final int op;
   public final MuseumBorrowViewModel owner;

   public LoadBooksFunction(MuseumBorrowViewModel owner, int method) {
      this.op = method;
      this.owner = owner;
   }

   @Override
   public final Object apply(Object value) {
      switch(this.op){
         case 0: {
            MooBizUserItem userItem = (MooBizUserItem)value;
            Observable userItemObservable = Observable.just(userItem);
            SyncController sync = this.owner.sync;
            // The controller is assembled from the sync controller's service provider, config,
            // store, prefs, media sync, repository and cache, with null in the eighth slot; each
            // stream's user id comes from the store.
            LibrarySyncController controller = new LibrarySyncController(sync.serviceProvider.getMooService(), sync.serviceProvider.getLibraryService(), sync.config, sync.store, sync.prefs, sync.mediaSync, sync.repository, null, sync.cache);
            BookDataStore store = sync.store;
            String userId = store.userId;
            ArrayList sources = new ArrayList();
            sources.add(controller.observeBookDetail(userId));
            sources.add(controller.observeBook(userId));
            sources.add(controller.observeItems());
            Observable.concat(sources);
            // Observable.just emits one value, so zip yields at most one result, combining the
            // user item with the first emission of the concatenated streams and of the bookshelf
            // stream.
            return Observable.zip(userItemObservable, Observable.concat(sources),
                  new LibrarySyncController(sync.serviceProvider.getMooService(), sync.serviceProvider.getLibraryService(), sync.config, sync.store, sync.prefs, sync.mediaSync, sync.repository, null, sync.cache).observeBookShelf(store.userId),
                  new ListenerAdapter(17));
         }
         default: {
            ArrayList myBooks = (ArrayList)value;
            MuseumBorrowViewModel viewModel = this.owner;
            MuseumUserState cache = viewModel.cache;
            ArrayList museumItems = cache.museumItems;
            HashMap itemsByBookId = cache.itemsByBookId;
            // Cleared before refilling so ids from an earlier load do not survive; a repeated id
            // keeps the last item.
            itemsByBookId.clear();
            for (MooBizMuseumItem item : (ArrayList<MooBizMuseumItem>) myBooks) {
               itemsByBookId.put(item.id(), item);
            }

            // Indexes items by bratatro id, the key used in the book-detail request. A duplicate
            // bratatro id keeps the last item.
            HashMap itemsByBratatroId = new HashMap();
            for (MooBizMuseumItem item : (ArrayList<MooBizMuseumItem>) myBooks) {
               itemsByBratatroId.put(item.bratatroId(), item);
            }

            // Book details are requested in batches of at most 60 comma-separated ids.
            ArrayList idBatches = new ArrayList();
            int size = myBooks.size();
            // For 130 items fullBatches is 2 and batchCount 3, giving batches 0-59, 60-119 and
            // 120-129. For 120 the last pass hits noRemainder and stops after two batches; for 0
            // no batch is made.
            int fullBatches = size / 60;
            int batchCount = fullBatches + 1;
            boolean noRemainder = size % 60 == 0;

            for (int batch = 0; batch < batchCount; ++batch) {
               List batchItems;
               if (batch == fullBatches) {
                  if (noRemainder) {
                     break;
                  }

                  batchItems = myBooks.subList(60 * batch, size);
               } else {
                  batchItems = myBooks.subList(60 * batch, (batch + 1) * 60);
               }

               StringBuilder ids = new StringBuilder();

               for (int i = 0; i < batchItems.size(); ++i) {
                  ids.append(((MooBizMuseumItem)batchItems.get(i)).bratatroId());
                  if (i != batchItems.size() - 1) {
                     ids.append(",");
                  }
               }

               idBatches.add(ids.toString());
            }

            ArrayList requests = new ArrayList();
            for (int i = 0; i < idBatches.size(); ++i) {
               String ids = (String)idBatches.get(i);
               ArrayList items = cache.museumItems;
               // Each request runs on the io scheduler and concat subscribes them one at a time in
               // batch order; with no batches concat completes at once, leaving museumItems empty
               // after the clear.
               requests.add(viewModel.api.getMooService().getApi().getBooks(ids).map(new ApiResultMapper(5, itemsByBratatroId, items)).subscribeOn(Schedulers.io()));
            }
            // The shown list (the adapter's) takes the items once their details are in: a row
            // bound before then reads a detail that is not there yet.
            return Observable.concat(requests).observeOn(AndroidSchedulers.mainThread()).doOnComplete(() -> {
               museumItems.clear();
               museumItems.addAll(myBooks);
            });
         }
      }
   }
}
