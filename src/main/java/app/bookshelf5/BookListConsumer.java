/*
 * Routes RxJava callbacks into the shared BookshelfViewModel. The int kind fixed at construction
 * picks one branch of accept, and each branch expects one payload type: a Disposable from
 * subscription, a Resource result, a Throwable, an Integer or a List. Subscription branches store
 * the Disposable in the model's disposables and usually set loading. Result branches append pages
 * to pageItems or rebuild the session id set. Error branches post error Resources. Instances built
 * for the same model all write the same LiveData fields, and loading is cleared by
 * LoadingResetAction when it is chained with doFinally, as in RecommendationLogger.
 */
package app.bookshelf5;

import androidx.lifecycle.MutableLiveData;

import android.util.Pair;
import logging.Logger2;
import resource.Resource;
import app.profile.StringSet;

import com.bratatro.mooreader.rest.Status;
import com.bratatro.mooservice.model.v3.BratatroBook;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Each branch casts its argument, so a kind whose payload type does not match what its callback
 * slot emits fails with ClassCastException; the kind must fit the slot it is installed in.
 */
public final class BookListConsumer implements Consumer {
    public final int kind;
    public final BookshelfViewModel viewModel;

    public BookListConsumer(BookshelfViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final void accept(Object it) {
        BookshelfViewModel model;
        switch (this.kind) {
            // Kind 0 uses setValue, which LiveData accepts only on the main thread; kinds 1, 4 and
            // 11 use postValue, which can be called from any thread.
            case 0:
                Disposable disposable = (Disposable) it;
                model = this.viewModel;
                model.disposables.add(disposable);
                this.viewModel.loading = true;
                model.wishlistState.setValue(Resource.loading(null));
                return;
            case 1:

                disposable = (Disposable) it;
                model = this.viewModel;
                model.loading = true;
                model.disposables.add(disposable);
                int pageLoaded = model.pageLoaded;
                // pageLoaded counts successful pages, and only kinds 2, 5 and 12 raise it. At 0
                // the screen gets a full loading state; after the first page it gets loadingMore
                // for appending.
                model.pageError.postValue(pageLoaded == 0 ? Resource.loading(null) : Resource.loadingMore());
                return;
            case 2:
                Resource result = (Resource) it;
                model = this.viewModel;
                MutableLiveData pageState = model.pageError;
                ArrayList items = model.pageItems;
                // Success data is a Pair: first an Integer stored as recommendationCount, then the
                // new page's items. The page is appended to pageItems and the whole accumulated
                // list is posted, so 20 held items plus a 20-item page posts 40. pageLoaded rises
                // only on success, so after a failed page the next subscription still reports the
                // same page.
                if (result.status.equals(Status.SUCCESS)) {
                    it = result.data;
                    Pair pair = (Pair)it;
                    Integer count = (Integer)pair.first;
                    model.recommendationCount = count;
                    items.addAll((Collection)pair.second);
                    pageState.postValue(Resource.success(items));
                    model.pageLoaded++;
                } else {
                    // Non-success results are forwarded unchanged with their own status and
                    // message, and pageItems keeps what it held.
                    pageState.postValue(result);
                }

                return;
            case 3:
                Throwable throwable = (Throwable)it;
                // The posted error has null data and an empty message, and Logger2.logError takes
                // no arguments.
                this.viewModel.pageError.postValue(Resource.error((Object)null, ""));
                Logger2.logError();
                return;
            // Kinds 4, 5 and 6 act like kinds 1, 2 and 3, and kinds 11, 12 and 13 do as well, so
            // the same paging rules apply to those chains.
            case 4:
                disposable = (Disposable)it;
                model = this.viewModel;
                model.disposables.add(disposable);
                this.viewModel.loading = true;
                MutableLiveData reloadState = model.pageError;
                reloadState.postValue(model.pageLoaded == 0 ? Resource.loading(null) : Resource.loadingMore());
                return;
            case 5:
                result = (Resource)it;
                model = this.viewModel;
                reloadState = model.pageError;
                ArrayList loadedItems = model.pageItems;
                if (result.status.equals(Status.SUCCESS)) {
                    it = result.data;
                    Pair pair = (Pair) it;
                    Integer count = (Integer) pair.first;
                    model.recommendationCount = count;
                    loadedItems.addAll((Collection)pair.second);
                    reloadState.postValue(Resource.success(loadedItems));
                    model.pageLoaded++;
                } else {
                    reloadState.postValue(result);
                }

                return;
            case 6:
                it = (Throwable)it;
                this.viewModel.pageError.postValue(Resource.error((Object)null, ""));
                Logger2.logError();
                return;
            // Kind 7 reports a starting wishlist action on wishlistError and leaves loading
            // untouched; kind 8 posts the matching failure.
            case 7:
                disposable = (Disposable)it;
                model = this.viewModel;
                model.disposables.add(disposable);
                model.wishlistError.postValue(Resource.loading(null));
                return;
            case 8:
                it = (Throwable)it;
                Logger2.logError();
                this.viewModel.wishlistError.postValue(Resource.error((Object)null, ""));
                return;
            case 9:
                disposable = (Disposable)it;
                model = this.viewModel;
                model.disposables.add(disposable);
                MutableLiveData searchResultBookList = model.searchResult;
                // setValue dispatches synchronously to active observers. They first see a bare
                // loading state, then a second loading state whose data is text from a string
                // resource.
                searchResultBookList.setValue(Resource.loading(null));
                searchResultBookList.setValue(Resource.loading(model.app.getString(2131820882)));
                return;
            case 10:
                result = (Resource)it;
                model = this.viewModel;
                reloadState = model.wishlistState;
                StringSet bookIds = model.userSession;
                // On success the list holds the user's books. The session id set is emptied and
                // refilled from their ids before batching.
                if (result.status.equals(Status.SUCCESS)) {
                    it = result.data;
                    List books = (List<BratatroBook>) it;
                    bookIds.items.clear();
                    Iterator iterator = books.iterator();

                    while(iterator.hasNext()) {
                        BratatroBook book = (BratatroBook)iterator.next();
                        bookIds.add(book.id());
                    }

                    // Split the book ids into comma-joined batches of 250
                    ArrayList list = new ArrayList();
                    // For 600 books pageCount is 2 and isPerfect is false, so the loop yields
                    // [0,250), [250,500) and a tail [500,600). For 500 books isPerfect is true,
                    // and the extra pass at pageIndex 2 breaks, giving two batches. For 0 books
                    // the first pass breaks and the list stays empty.
                    int size = books.size();
                    int batchSize = 250;
                    int pageCount = size / batchSize;
                    boolean isPerfect = size % batchSize == 0;

                    for(int pageIndex = 0; pageIndex < pageCount + 1; ++pageIndex) {
                        List pageItems;
                        if (pageIndex != pageCount) {
                            pageItems = books.subList(batchSize * pageIndex, (pageIndex + 1) * batchSize);
                        } else {
                            if (isPerfect) {
                                break;
                            }

                            pageItems = books.subList(batchSize * pageIndex, size);
                        }

                        StringBuilder builder = new StringBuilder();

                        // The separator goes only between ids, so a three-book batch becomes
                        // "a,b,c" with no trailing comma.
                        for(int i = 0; i < pageItems.size(); ++i) {
                            builder.append(((BratatroBook)pageItems.get(i)).id());
                            if (i != pageItems.size() - 1) {
                                builder.append(",");
                            }
                        }

                        String ids = builder.toString();
                        list.add((CharSequence)ids);
                    }

                    // pendingItems is replaced, not extended. The success value is the size of the
                    // rebuilt session id set.
                    model.pendingItems = list;
                    reloadState.setValue(Resource.success(model.userSession.items.size()));
                } else {
                    // On failure the id set and pendingItems keep whatever they held before.
                    reloadState.setValue(Resource.error((Object)null, ""));
                }

                // lastPosition returns to 0 in both outcomes, so the next kind 17 subscription
                // shows a full loading state rather than loadingMore.
                model.lastPosition = 0;
                return;
            case 11:
                disposable = (Disposable)it;
                model = this.viewModel;
                model.disposables.add(disposable);
                this.viewModel.loading = true;
                reloadState = model.pageError;
                reloadState.postValue(model.pageLoaded == 0 ? Resource.loading(null) : Resource.loadingMore());
                return;
            case 12:
                result = (Resource)it;
                model = this.viewModel;
                reloadState = model.pageError;
                ArrayList pageItems = model.pageItems;
                if (result.status.equals(Status.SUCCESS)) {
                    it = result.data;
                    Pair pair = (Pair) it;
                    Integer count = (Integer) pair.first;
                    model.recommendationCount = count;
                    pageItems.addAll((Collection)pair.second);
                    reloadState.postValue(Resource.success(pageItems));
                    model.pageLoaded++;
                } else {
                    reloadState.postValue(result);
                }

                return;
            case 13:
                it = (Throwable)it;
                this.viewModel.pageError.postValue(Resource.error((Object)null, ""));
                Logger2.logError();
                return;
            case 14:
                disposable = (Disposable)it;
                model = this.viewModel;
                model.disposables.add(disposable);
                // Kinds 14 to 16 drive downloadError: loading here, the result forwarded unchanged
                // in 15, and in 16 an error whose message comes from a string resource.
                model.downloadError.setValue(Resource.loading(null));
                return;
            case 15:
                result = (Resource)it;
                model = this.viewModel;
                reloadState = model.downloadError;
                reloadState.postValue(result);
                return;
            case 16:
                it = (Throwable)it;
                model = this.viewModel;
                reloadState = model.downloadError;
                reloadState.postValue(Resource.error((Object)null, model.app.getString(2131820941)));
                Logger2.logError();
                return;
            case 17:
                disposable = (Disposable)it;
                model = this.viewModel;
                reloadState = model.pageError;
                model.disposables.add(disposable);
                this.viewModel.loading = true;
                int lastPosition = model.lastPosition;
                // Unlike kinds 1, 4 and 11, this branch chooses loading or loadingMore from
                // lastPosition, not from pageLoaded.
                if (lastPosition == 0) {
                    reloadState.setValue(Resource.loading(null));
                } else {
                    reloadState.setValue(Resource.loadingMore());
                }

                return;
            case 18:
                it = (Throwable)it;
                model = this.viewModel;
                // With lastPosition reset, the next attempt is treated as a first load.
                model.lastPosition = 0;
                model.wishlistState.postValue(Resource.error((Object)null, ""));
                Logger2.logError();
                return;
            case 19:
                it = (Throwable)it;
                model = this.viewModel;
                reloadState = model.pageError;
                // The error carries the current lastPosition as its data.
                reloadState.postValue(Resource.error(model.lastPosition, ""));
                Logger2.logError();
                return;
            case 20:
                disposable = (Disposable)it;
                this.viewModel.disposables.add(disposable);
                return;
            case 21:
                Integer value = (Integer)it;
                this.viewModel.loadState.postValue(value);
                return;
            case 22:
                disposable = (Disposable) it;
                model = this.viewModel;
                // Here the state is set before the Disposable is stored, and the loading flag is
                // not set.
                model.pageError.setValue(Resource.loading(null));
                model.disposables.add(disposable);
                return;
            default:
                it = (List)it;
                model = this.viewModel;
                // The emitted List is only cast. The success reuses the items already in
                // pageItems, and recommendationState gets the session id count.
                model.pageError.setValue(Resource.success(model.pageItems));
                model.recommendationState.setValue(Resource.success(model.userSession.items.size()));
        }
    }
}
