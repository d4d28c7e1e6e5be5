/*
 * Reports a failed book list load on borrowStatus as an error resource carrying a MuseumQuery
 * rebuilt from the original page index, page size, keyword and flag, so observers can tell which
 * query failed.
 */
package app.borrow;

import androidx.lifecycle.MutableLiveData;

import resource.Resource;

import io.reactivex.functions.Consumer;

public final class LoadErrorConsumer implements Consumer {
   public final boolean data;
   public final String id;
   public final int length;
   public final BookListObserver observer;
   public final int value;

   public LoadErrorConsumer(BookListObserver observer, int value, int length, String id, boolean data) {
      this.observer = observer;
      this.value = value;
      this.length = length;
      this.id = id;
      this.data = data;
   }

   @Override
   public final void accept(Object error) {
      MutableLiveData status = this.observer.viewModel.borrowStatus;
      MuseumQuery query = new MuseumQuery();
      query.pageIndex = this.value;
      query.pageSize = this.length;
      query.keyword = this.id;
      query.loadingFlag = this.data;
      // The thrown error object is not forwarded; only the rebuilt query goes into the resource.
      status.setValue(Resource.error(query, null));
   }
}
