/*
 * Holds the LiveData statuses, cache and services for the museum borrowing screens and starts each
 * remote action. Every action method first posts a loading resource on its own status, then runs a
 * callable on the io scheduler and handles success and failure on the main thread through helpers
 * chosen by a numeric tag. The service, store, cache and LiveData fields are public and not set by
 * the constructor, so they must hold values before any action method runs, or its first setValue
 * throws a NullPointerException.
 */
package app.borrow;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.bratatro.mooservice.model.moobiz.MooBizMuseumItem;
import com.bratatro.mooservice.model.moobiz.MooBizUserItem;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.bookdetails.ErrorConsumer;
import app.bookshelf3.MultiDispatch;
import resource.Resource;
import app.library2.ServiceRegistry;
import logging.Logger2;
import app.db.BookDataStore;
import app.sync.DownloadManager;
import app.sync3.SyncController;
import app.viewmodel.BaseViewModel;

public final class MuseumBorrowViewModel extends BaseViewModel {
   public MutableLiveData borrowStatus;
   public MutableLiveData coverStatus;
   public MutableLiveData detailStatus;
   public DownloadManager downloadManager;
   public MutableLiveData errorStatus;
   public MutableLiveData favoriteStatus;
   public MutableLiveData historyStatus;
   public MutableLiveData listStatus;
   public BookDataStore database;
   public MutableLiveData museumStatus;
   public MutableLiveData noteStatus;
   public MutableLiveData refreshStatus;
   public MutableLiveData renewStatus;
   public MutableLiveData reservationStatus;
   public MutableLiveData returnStatus;
   public ServiceRegistry api;
   public MutableLiveData summaryStatus;
   public SyncController sync;
   public MutableLiveData userStatus;
   public MuseumUserState cache;

   public MuseumBorrowViewModel(Application application) {
      super(application);
   }

   public final void addMuseumItem(MooBizMuseumItem item) {
      // Shares returnStatus with removeMuseumItem; the Boolean result tells adding from removing.
      this.returnStatus.setValue(Resource.loading(null));
      // The integer tags select behaviour inside each helper and differ between helpers: call 0
      // adds to the collection, ItemUpdateConsumer 4 records the addition.
      Observable.fromCallable(new ItemActionCallable(this, item, 0)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new ItemUpdateConsumer(this, item, 4), new ResultConsumer(this, 7));
   }

   public final void extendMuseumItem(MooBizMuseumItem item) {
      this.favoriteStatus.setValue(Resource.loading(null));
      // The call and the success handler use different tags, 2 and 1, for the same reservation.
      Observable.fromCallable(new ItemActionCallable(this, item, 2)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new ItemUpdateConsumer(this, item, 1), new ResultConsumer(this, 3));
   }

   public final void loadBorrowSummary() {
      this.summaryStatus.setValue(Resource.loading(null));
      // Each source switches to the main thread before zip, so MultiDispatch tag 6 runs there;
      // ErrorConsumer 19 receives the combined item and ResultConsumer 5 the error.
      Observable.zip(Observable.fromCallable(new QueryCallable(this, 0)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()), Observable.fromCallable(new QueryCallable(this, 1)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()), new MultiDispatch(this, 6)).subscribe(new ErrorConsumer(19), new ResultConsumer(this, 5));
   }

   public final void refreshAccount() {
      Logger2.log();
      this.refreshStatus.setValue(Resource.loading(null));
      // ResultConsumer serves as both handlers here: tag 15 on success and tag 16 on error.
      Observable.fromCallable(new QueryCallable(this, 2)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new ResultConsumer(this, 15), new ResultConsumer(this, 16));
   }

   public final void loadUserBooks(String keyword, int pageIndex, int pageSize, boolean loadingFlag) {
      this.borrowStatus.setValue(Resource.loading(null));
      // SearchCallable runs the query, LoadBooksFunction tag 1 flat-maps its result into further
      // work, and BookListObserver keeps the query so a failure is reported on borrowStatus with
      // the same page index, page size, keyword and flag.
      Observable.fromCallable(new SearchCallable(this, pageIndex, pageSize, keyword, loadingFlag)).flatMap(new LoadBooksFunction(this, 1)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new BookListObserver(this, pageIndex, pageSize, keyword, loadingFlag));
   }

   public final void loadBookCover(int binderId, String data) {
      this.errorStatus.setValue(Resource.loading(null));
      // Loading is posted on errorStatus; the result goes to ResultConsumer 0 and an error to
      // ResultConsumer 1.
      Observable.fromCallable(new ListFetchCallable(this, binderId, data)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new ResultConsumer(this, 0), new ResultConsumer(this, 1));
   }

   public final void loadRecords(String id, String data) {
      this.coverStatus.setValue(Resource.loading(null));
      // Index 0 selects the user books fetch in BookActionCallable, with id and data as its last
      // two arguments; loading is shown on coverStatus.
      Observable.fromCallable(new BookActionCallable(this, id, data, 0)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new ResultConsumer(this, 11), new ResultConsumer(this, 12));
   }

   public final void loadReservations() {
      this.userStatus.setValue(Resource.loading(null));
      Observable.fromCallable(new QueryCallable(this, 3)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new ResultConsumer(this, 20), new ResultConsumer(this, 21));
   }

   public final void removeMuseumItem(MooBizMuseumItem item) {
      this.returnStatus.setValue(Resource.loading(null));
      // Call tag 4 removes the item; on success ItemUpdateConsumer tag 3 handles it, and
      // ResultConsumer 4 handles an error.
      Observable.fromCallable(new ItemActionCallable(this, item, 4)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new ItemUpdateConsumer(this, item, 3), new ResultConsumer(this, 4));
   }

   public final void cancelMuseumItem(MooBizMuseumItem item) {
      this.reservationStatus.setValue(Resource.loading(null));
      Observable.fromCallable(new ItemActionCallable(this, item, 3)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new ItemUpdateConsumer(this, item, 2), new ResultConsumer(this, 6));
   }

   public final void favoriteMuseumItem(MooBizMuseumItem item) {
      this.museumStatus.setValue(Resource.loading(null));
      // concatMap with LoadBooksFunction tag 0 runs follow-up work on the favourite result, in
      // order, before ItemUpdateConsumer tag 0 receives it.
      Observable.fromCallable(new ItemActionCallable(this, item, 1)).concatMap(new LoadBooksFunction(this, 0)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new ItemUpdateConsumer(this, item, 0), new ResultConsumer(this, 2));
   }

   public final void renewUserItem(MooBizUserItem item) {
      this.renewStatus.setValue(Resource.loading(null));
      // UserItemCallable tag 1 asks for the renewal; BorrowUpdateConsumer treats any non-zero
      // action, here 1, as a renewal.
      Observable.fromCallable(new UserItemCallable(this, item, 1)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new BorrowUpdateConsumer(this, item, 1), new ResultConsumer(this, 17));
   }

   public final void returnBook(MooBizUserItem item) {
      this.detailStatus.setValue(Resource.loading(null));
      // Tag 0 is used on both sides: UserItemCallable 0 returns the book and BorrowUpdateConsumer
      // 0 applies the return to cache, database and downloads.
      Observable.fromCallable(new UserItemCallable(this, item, 0)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new BorrowUpdateConsumer(this, item, 0), new ResultConsumer(this, 8));
   }
}
