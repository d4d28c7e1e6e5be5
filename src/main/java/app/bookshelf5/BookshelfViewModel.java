/*
 * Drives a bookshelf screen by loading book pages, the wishlist, categories, recommendations and
 * local shelf items through RxJava Observables. Each request or query runs on the io scheduler,
 * and its results come back on the main thread to consumer objects that are given this view model.
 * The network-backed methods check NetworkStatus first; when offline they make no request and post
 * Resource.offline() to a holder, in some cases only for the first page or the root category.
 * Server pages hold 100 items at offset pageLoaded * 100, while recommendations come from the QG
 * SDK and are paged with recommendationCount, pageSize and recommendationSeed. The public
 * collaborators such as repository, networkMonitor, preferenceStore and syncManager are not set by
 * the constructor, so they must be assigned before any method that uses them runs.
 */
package app.bookshelf5;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.bookdetails.ErrorLogCallback;
import app.bookdetails.ReviewTagImpressionCallback;
import app.bookshelf.BookshelfQueryTask;
import app.bookshelf.db.BookshelfDao;
import app.bookshelf.prefs.UserPreferenceStore;
import app.bookshelf4.GoalOrItemCallable;
import app.book.model.BookDetails;
import app.book.model.BookItemViewModel;
import app.library.popup.CallbackDispatcher;
import app.db.BookDataStore;
import app.library2.ServiceRegistry;
import app.melvazo.ErrorLogConsumer;
import app.network.NetworkStatus;
import app.profile.StringSet;
import app.sync.DownloadManager;
import app.sync3.SyncController;
import app.utils.AppHelper;
import app.viewmodel.BaseViewModel;
import store.search.results.StoreCollectionAction;

import com.minevel.aiqua.api.request.TagToTagsRequest;
import com.minevel.aiqua.api.request.TagsToProductsRequest;
import com.quantumgraph.sdk.QG;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.model.sync.SynchronizingType;
import com.bratatro.mooservice.model.v3.BratatroBook;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import resource.Resource;
import logging.Logger2;
import android.util.Pair;

import java.util.ArrayList;

public final class BookshelfViewModel extends BaseViewModel {
    public BookshelfViewModel(Application application) {
        super(application);
    }

    /**
     * Seed sent with every products request, so the later pages of one recommendation batch reuse
     * the value taken from the clock when that batch started.
     */
    public Long recommendationSeed;

    public Application app;

    /**
     * Its client builds the API requests, and its localDb and session back the local lookups in
     * toBookItemPair.
     */
    public BookStatusChecker repository;

    public UserPreferenceStore preferenceStore;

    public NetworkStatus networkMonitor;

    public ArrayList pendingItems;

    /**
     * loadPage checks its index against this list's size.
     */
    public ArrayList pageItems;

    public MutableLiveData loadState;

    public MutableLiveData resultState;

    public MutableLiveData recommendationState;

    public MutableLiveData wishlistState;

    /**
     * Receives the loaded state for the first recommendation batch, and the offline state when the
     * first page of a filtered or typed list cannot load.
     */
    public MutableLiveData searchResult;

    /**
     * Receives the offline state from toggleWishlist.
     */
    public MutableLiveData wishlistError;

    public MutableLiveData pageError;

    /**
     * Receives the offline state only when the root category "0" is requested offline.
     */
    public MutableLiveData categoryError;

    /**
     * Receives the offline state from registerListener.
     */
    public MutableLiveData downloadError;

    public SyncController syncManager;

    public DownloadManager favoriteChecker;

    public ReadingStatusLabel dataSource;

    public StringSet userSession;

    public int lastPosition;

    /**
     * Zero-based page index for the server lists. The request offset is pageLoaded * 100, so page
     * 2 starts at item 200. A value of 0 also marks the first page, the only one that reports the
     * offline state.
     */
    public int pageLoaded;

    /**
     * Divisor for recommendationCount when skipping pages that were already loaded. It must not be
     * 0.
     */
    public int pageSize;

    /**
     * Number of recommendation items already loaded. Zero starts a new batch: a fresh seed, a tags
     * request and a loading state.
     */
    public Integer recommendationCount;

    /**
     * An index at or past the end of pageItems returns without work. Otherwise the callable runs
     * on the io thread and its result is delivered on the main thread.
     */
    public final void loadPage(int i) {
        if (i >= pageItems.size()) {
            return;
        }
        Observable at = Observable.fromCallable(new GoalOrItemCallable(i, this, 1)).doOnSubscribe(new BookListConsumer(this, 20)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        at.subscribe(new BookListConsumer(this, 21));
    }

    /**
     * Offline, the error goes to wishlistError and no request is made. book.isPending picks the
     * direction: true deletes the book from the wishlist, false posts it.
     */
    public final void toggleWishlist(int i, BookDetails book) {
        // The repository is read once, and both branches build their request through its client.
        BookStatusChecker bookItemFilter = repository;
        if (!networkMonitor.isOnline()) {
            wishlistError.postValue(Resource.offline());
            return;
        }
        final Observable at;
        // Each branch sends a one-element list holding the book's id. The mapper flag is 0 for the
        // delete and 1 for the post, so the response is mapped for the matching direction.
        if (book.isPending) {
            String attributionId = book.bookId;
            ArrayList<BratatroBook> arrayList = new ArrayList<>();
            arrayList.add(new BratatroBook(attributionId));
            at = bookItemFilter.client.getMooService().getApi().deleteWishlistItems(arrayList).map(new ResponseMapper2(bookItemFilter, book, 0)).subscribeOn(Schedulers.io());
            AppHelper.logRemoveFromWishlist(book);
        } else {
            String attributionId = book.bookId;
            ArrayList<BratatroBook> arrayList = new ArrayList<>();
            arrayList.add(new BratatroBook(attributionId));
            at = bookItemFilter.client.getMooService().getApi().postWishlistItems(arrayList).map(new ResponseMapper2(bookItemFilter, book, 1)).subscribeOn(Schedulers.io());
            AppHelper.logAddToWishlist(book);
        }
        // On success ItemSelectionConsumer receives the list position i, so the caller can update
        // that row.
        at.doOnSubscribe(new BookListConsumer(this, 7)).observeOn(AndroidSchedulers.mainThread()).subscribe(new ItemSelectionConsumer(this, i), new BookListConsumer(this, 8));
    }

    /**
     * When offline, only the first page (pageLoaded 0) reports the offline state. Later pages
     * return without a sign, so a list already on screen keeps its content.
     */
    public final void loadPageByType(String pageType, String pageId) {
        MutableLiveData resultHolder = pageError;
        if (!networkMonitor.isOnline()) {
            if (pageLoaded == 0) {
                resultHolder.postValue(Resource.offline());
            }
            return;
        }
        if ("recommendation".equals(pageType)) {
            // The loading flag is set here, and this branch sets up no doFinally to reset it.
            loading = true;
            // A new seed is taken from the clock on the first batch, and the products request below
            // uses it.
            if (recommendationCount.intValue() == 0 || recommendationSeed == null) {
                recommendationSeed = System.currentTimeMillis();
            }
            ArrayList<String> arrayList = new ArrayList<>();
            // The tags request and the loading state are sent only for the first batch. For
            // example, with a count of 20 only the products request below is sent.
            if (recommendationCount.intValue() == 0) {
                RecommendationLogger logger = new RecommendationLogger(this, pageId, 1);
                QG.getInstance(app.getApplicationContext()).getRecommendation("YOUR_TAGS_RECOMMENDATION_ID").getTags(new TagToTagsRequest.Builder(pageId).build(), logger, new ErrorLogCallback(1));
                resultHolder.postValue(Resource.loading(null));
            }
            arrayList.add(pageId);
            TagsToProductsRequest.Builder builder = new TagsToProductsRequest.Builder(arrayList);
            builder.seed(recommendationSeed);
            // This skips the pages already loaded. For example, a count of 40 with a page size of
            // 20 calls nextPage twice, so the third page is requested. pageSize must not be
            // 0, and recommendationCount must not be null.
            for (int i = 0; i < recommendationCount.intValue() / pageSize; i++) {
                builder.nextPage();
            }
            TagsToProductsRequest request = (TagsToProductsRequest) builder.build();
            // Both the tags and the products callbacks are given pageId, and the integer flag
            // tells them apart.
            QG.getInstance(getApplication().getBaseContext()).getRecommendation("YOUR_PRODUCTS_RECOMMENDATION_ID").getProducts(request, new RecommendationLogger(this, pageId, 0), new ReviewTagImpressionCallback(this, 1));
            return;
        }
        BookStatusChecker downloadService = repository;
        int fileId = pageLoaded;
        // When the hide setting is on, the overload with a trailing false argument is used;
        // otherwise the overload without it is used.
        boolean contentId = preferenceStore.isStoreHide18x();
        ServiceRegistry registry = downloadService.client;
        new StringBuilder().append("pageType: ").append(pageType);
        new StringBuilder().append("pageId: ").append(pageId);
        new StringBuilder().append("pageLoaded: ").append(fileId);
        Logger2.log();
        // For example, pageLoaded 3 requests items 300 to 399.
        Observable booksByTypeAndId = contentId ? registry.getMooService().getApi().getBooksByTypeAndId(pageType, pageId, fileId * 100, 100, false) : registry.getMooService().getApi().getBooksByTypeAndId(pageType, pageId, fileId * 100, 100);
        // The mapper runs on the io thread. doFinally resets loading on success, on error and on
        // disposal alike.
        booksByTypeAndId.map(new ResponseMapper(downloadService, 2)).subscribeOn(Schedulers.io()).doOnSubscribe(new BookListConsumer(this, 4)).doFinally(new LoadingResetAction(this, 3)).observeOn(AndroidSchedulers.mainThread()).subscribe(new BookListConsumer(this, 5), new BookListConsumer(this, 6));
    }

    public final void loadBookItems() {
        // The shelf query reads only local data, so there is no network check. Its errors go to
        // ErrorLogConsumer instead of to a LiveData holder.
        Observable.fromCallable(new BookshelfQueryTask(this, 7)).doOnSubscribe(new BookListConsumer(this, 22)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BookListConsumer(this, 23), new ErrorLogConsumer(10));
    }

    /**
     * Offline, the offline state goes straight to wishlistState itself rather than to an error holder.
     */
    public final void loadWishlist() {
        if (!networkMonitor.isOnline()) {
            wishlistState.postValue(Resource.offline());
            return;
        }
        BookStatusChecker downloadService = repository;
        downloadService.client.getMooService().getApi().getWishlist().map(new ResponseMapper(downloadService, 3)).subscribeOn(Schedulers.io()).doOnSubscribe(new BookListConsumer(this, 0)).doFinally(new LoadingResetAction(this, 2)).observeOn(AndroidSchedulers.mainThread()).subscribe(new BookListConsumer(this, 10), new BookListConsumer(this, 18));
    }

    public final void downloadBook(StoreCollectionAction onPermissionResult) {
        // The download sync is observed on the io thread. Both its success and its failure go to
        // ResultMessageConsumer together with the caller's callback, which the flags 0 and 1 tell
        // apart.
        syncManager.observeSync(SynchronizingType.DOWNLOAD).doOnSubscribe(new BookListConsumer(this, 9)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultMessageConsumer(this, onPermissionResult, 0), new ResultMessageConsumer(this, onPermissionResult, 1));
    }

    /**
     * The id "0" stands for the root level. parentId must not be null, because equals is called on
     * it when offline.
     */
    public final void loadCategories(String parentId) {
        if (!networkMonitor.isOnline()) {
            if (parentId.equals("0")) {
                categoryError.postValue(Resource.offline());
            }
            return;
        }
        BookStatusChecker downloadService = repository;
        ServiceRegistry registry = downloadService.client;
        // The root request uses the getApi overload given true, and every other parent uses the
        // overload given false. Up to 100 child categories are requested from offset 0.
        boolean contentId = "0".equals(parentId);
        registry.getMooService().getApi(contentId).getCategoriesByParentId(parentId, 0, 100).map(new ResponseMapper(downloadService, 1)).subscribeOn(Schedulers.io()).doOnSubscribe(new SearchResultConsumer(this, parentId, 0)).doFinally(new LoadingResetAction(this, 0)).observeOn(AndroidSchedulers.mainThread()).subscribe(new SearchResultConsumer(this, parentId, 1), new SearchResultConsumer(this, parentId, 2));
    }

    /**
     * filterType must not be null, and a value other than "collection", "block" or "ranks" throws
     * IllegalStateException once online.
     */
    public final void loadBooksByFilter(String filterType, String filter) {
        if (!networkMonitor.isOnline()) {
            if (pageLoaded == 0) {
                pageError.postValue(Resource.offline());
            }
            return;
        }
        BookStatusChecker downloadService = repository;
        int fileId = pageLoaded;
        int importKind = 0;
        // For "ranks" the hide setting is never read, so the rank request always takes the
        // overload without the trailing false.
        boolean hasSplitMarkerView = filterType.equals("ranks") ? false : preferenceStore.isStoreHide18x();
        // the log messages are built but never handed to the logger
        new StringBuilder().append("bookFilterType: ").append(filterType);
        new StringBuilder().append("filter: ").append(filter);
        new StringBuilder().append("pageLoaded: ").append(fileId);
        Logger2.log();
        ServiceRegistry registry = downloadService.client;
        Logger2.log();
        int newPrivate = 2;
        Observable booksByCollection;
        // Hidden branch: "collection" maps to 0 and "block" to 1. Any other value maps to -1,
        // which the second switch rejects.
        if (hasSplitMarkerView) {
            switch (filterType) {
                case "collection":
                    newPrivate = 0;
                    break;
                case "block":
                    newPrivate = 1;
                    break;
                case "ranks":
                    break;
                default:
                    newPrivate = -1;
                    break;
            }
            switch (newPrivate) {
                case 0:
                    booksByCollection = registry.getMooService().getApi().getBooksByCollection(filter, fileId * 100, 100, false);
                    break;
                case 1:
                    booksByCollection = registry.getMooService().getApi().getBooksByBlock(filter, fileId * 100, 100, false);
                    break;
                case 2:
                    booksByCollection = registry.getMooService().getApi().getBooksByRank(filter, fileId * 100, 100, false);
                    break;
                default:
                    throw new IllegalStateException("Unexpected value: " + filterType);
            }
        } else {
            // The second switch uses the same mapping without the flag. For example, "block" with
            // pageLoaded 1 calls getBooksByBlock(filter, 100, 100).
            switch (filterType) {
                case "collection":
                    break;
                case "block":
                    importKind = 1;
                    break;
                case "ranks":
                    importKind = 2;
                    break;
                default:
                    importKind = -1;
                    break;
            }
            switch (importKind) {
                case 0:
                    booksByCollection = registry.getMooService().getApi().getBooksByCollection(filter, fileId * 100, 100);
                    break;
                case 1:
                    booksByCollection = registry.getMooService().getApi().getBooksByBlock(filter, fileId * 100, 100);
                    break;
                case 2:
                    booksByCollection = registry.getMooService().getApi().getBooksByRank(filter, fileId * 100, 100);
                    break;
                default:
                    throw new IllegalStateException("Unexpected value: " + filterType);
            }
        }
        booksByCollection.map(new ResponseMapper(downloadService, 4)).subscribeOn(Schedulers.io()).doOnSubscribe(new BookListConsumer(this, 11)).doFinally(new LoadingResetAction(this, 4)).observeOn(AndroidSchedulers.mainThread()).subscribe(new BookListConsumer(this, 12), new BookListConsumer(this, 13));
    }

    public final void registerListener(StoreCollectionAction onPermissionResult) {
        if (!networkMonitor.isOnline()) {
            // Offline, the error goes to downloadError and no installation id lookup starts.
            downloadError.postValue(Resource.offline());
            return;
        }
        CallbackDispatcher callback = new CallbackDispatcher(9, this, onPermissionResult);
        // The Firebase installation id is looked up first; the callback posts the free item with it.
        com.google.firebase.installations.FirebaseInstallations.getInstance().getId().addOnCompleteListener(callback);
    }

    /**
     * Returns null when the book has no row in the local library. Otherwise it returns a pair of
     * the item's downloading flag and the item itself.
     */
    public final Pair toBookItemPair(BookDetails book) {
        Pair familyGroupInfo;
        DownloadManager downloadManager = favoriteChecker;
        BookStatusChecker downloadService = repository;
        BookDataStore forwardingSelect = downloadService.localDb;
        BookshelfDao revocationAuditor = downloadService.session;
        BookItemViewModel result;
        // Audio books are looked up with getBookItem and all other books with findBookItem. Both
        // are scoped to the libraryItems table.
        if (book.isAudioBook()) {
            result = revocationAuditor.getBookItem((String) forwardingSelect.libraryItems.tableName, book.bookId);
        } else {
            result = revocationAuditor.findBookItem((String) forwardingSelect.libraryItems.tableName, book.bookId);
        }
        if (result == null) {
            familyGroupInfo = null;
        } else {
            // The item is attached to the download manager before its downloading state is read.
            result.attachToShelf(downloadManager);
            MooBookItem mooBookItem = result.bookItem;
            // The download state is looked up by the id of the wrapped MooBookItem, not by
            // book.bookId.
            Boolean downloading = downloadManager.isDownloading(mooBookItem.bookId);
            familyGroupInfo = new Pair(downloading, result);
        }
        return familyGroupInfo;
    }
}
