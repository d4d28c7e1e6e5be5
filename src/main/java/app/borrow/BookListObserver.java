/*
 * Observes the book list load started by MuseumBorrowViewModel.loadUserBooks and keeps that
 * query's page index, page size, keyword and flag, so a failure can be reported against the same
 * query. When the list completes, it fetches five summaries on the io scheduler, combines them
 * through MultiDispatch and delivers the result on the main thread. An error from the list or from
 * any summary goes to LoadErrorConsumer, which posts it on borrowStatus.
 */
package app.borrow;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.bookshelf2.BookshelfCallback;
import app.bookshelf3.MultiDispatch;
import logging.Logger2;

public final class BookListObserver implements Observer {
   public final boolean data;
   public final String id;
   public final int length;
   public final int value;
   public final MuseumBorrowViewModel viewModel;

   public BookListObserver(MuseumBorrowViewModel viewModel, int value, int length, String id, boolean data) {
      this.viewModel = viewModel;
      this.value = value;
      this.length = length;
      this.id = id;
      this.data = data;
   }

   @Override
   public final void onComplete() {
      Logger2.log();
      // zip waits for one item from each SummaryFetchCallable, tags 0 to 4, and combines them with
      // MultiDispatch tag 7; if any fetch throws, zip fails and the whole batch is reported as an
      // error of the original query.
      Observable.zip(Observable.fromCallable(new SummaryFetchCallable(this, 0)), Observable.fromCallable(new SummaryFetchCallable(this, 1)), Observable.fromCallable(new SummaryFetchCallable(this, 2)), Observable.fromCallable(new SummaryFetchCallable(this, 3)), Observable.fromCallable(new SummaryFetchCallable(this, 4)), new MultiDispatch(this, 7)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new BookshelfCallback(this, 5), new LoadErrorConsumer(this, this.value, this.length, this.id, this.data));
   }

   /**
    * Errors from the book list load post an error for the original query through LoadErrorConsumer.
    */
   @Override
   public final void onError(Throwable error) {
      // onErrorComplete swallows the error once the consumer has run, so the empty subscribe()
      // gets no unhandled error.
      Completable.error(error).doOnError(new LoadErrorConsumer(this, this.value, this.length, this.id, this.data)).onErrorComplete().subscribe();
   }

   @Override
   public final void onNext(Object items) {
      Logger2.log();
   }

   @Override
   public final void onSubscribe(Disposable disposable) {
   }
}
