/*
 * Builds one of four objects from five injected providers, chosen by kind: ReviewListViewModel for
 * 0, MelvaZoViewModel for 1, BookStatusChecker for 2, and UnlimitedBookDetailsViewModel for any
 * other value. Each branch calls the providers in its own fixed order, so what a provider must
 * supply depends on kind. For example, provider1 supplies the Application in branches 0, 1 and
 * default, but a ServiceRegistry in branch 2. Every get() call builds a new object with its
 * LiveData, collections and counters already set up.
 */
package library.reviews;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.account.SessionManager;
import app.bookdetails.BlacklistService;
import app.bookdetails2.UnlimitedBookDetailsViewModel;
import app.bookshelf.db.BookshelfDao;
import app.bookshelf5.BookStatusChecker;
import app.db.BookDataStore;
import app.library2.ServiceRegistry;
import app.melvazo.MelvaZoViewModel;
import app.network.NetworkStatus;
import app.profile.StringSet;

import io.reactivex.disposables.CompositeDisposable;

import inject.DependencyProvider;

import java.util.ArrayList;
import java.util.HashMap;

import provider.ScopedProvider;

public final class ReviewViewModelFactory implements ScopedProvider {
    public final int kind;
    public final DependencyProvider provider1;
    public final DependencyProvider provider2;
    public final DependencyProvider provider3;
    public final DependencyProvider provider4;
    public final DependencyProvider provider5;

    /**
     * The first parameter, named provider6, is stored in provider1.
     */
    public ReviewViewModelFactory(DependencyProvider provider6, DependencyProvider provider2,
                                  DependencyProvider provider3, DependencyProvider provider4,
                                  DependencyProvider provider5, int kind) {
        this.kind = kind;
        this.provider1 = provider6;
        this.provider2 = provider2;
        this.provider3 = provider3;
        this.provider4 = provider4;
        this.provider5 = provider5;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            // The ReviewListViewModel defaults are bookType "book" and bookId "", so loadReviews
            // uses the plain-book endpoints until a caller changes them. The empty reviews list
            // sends the first loadReviews call down the initial-loading path. provider4 must
            // supply a NetworkStatus, and provider5 a CompositeDisposable.
            case 0:
                Application application = (Application) provider1.get();
                ServiceRegistry serviceRegistry = (ServiceRegistry) provider2.get();
                SessionManager sessionManager = (SessionManager) provider3.get();
                NetworkStatus networkStatus = (NetworkStatus) provider4.get();
                ReviewListViewModel reviewListViewModel = new ReviewListViewModel(application);
                reviewListViewModel.bookType = "book";
                reviewListViewModel.reviewsResult = new MutableLiveData();
                reviewListViewModel.loadMoreResult = new MutableLiveData();
                reviewListViewModel.actionResult = new MutableLiveData();
                reviewListViewModel.bookId = "";
                reviewListViewModel.reviews = new ArrayList();
                reviewListViewModel.loadedCount = 0;
                reviewListViewModel.totalCount = 0;
                reviewListViewModel.reviewsById = new HashMap();
                reviewListViewModel.apiProvider = serviceRegistry;
                reviewListViewModel.loginChecker = networkStatus;
                reviewListViewModel.disposables = (CompositeDisposable) (provider5.get());
                return reviewListViewModel;
            // Uses the same provider layout as kind 0. The highlight view model starts with an
            // empty list, an empty map and zeroed counters.
            case 1:
                Application application2 = (Application) provider1.get();
                ServiceRegistry serviceRegistry2 = (ServiceRegistry) provider2.get();
                SessionManager sessionManager2 = (SessionManager) provider3.get();
                NetworkStatus networkStatus2 = (NetworkStatus) provider4.get();
                MelvaZoViewModel melvaZoViewModel = new MelvaZoViewModel(application2);
                melvaZoViewModel.resultLiveData = new MutableLiveData();
                melvaZoViewModel.likesLiveData = new MutableLiveData();
                melvaZoViewModel.collectsLiveData = new MutableLiveData();
                melvaZoViewModel.coverResult = new MutableLiveData();
                melvaZoViewModel.bookId = "";
                melvaZoViewModel.highlights = new ArrayList();
                melvaZoViewModel.loadedCount = 0;
                melvaZoViewModel.pageLimit = 0;
                melvaZoViewModel.totalCount = 0;
                melvaZoViewModel.highlightsById = new HashMap();
                melvaZoViewModel.apiProvider = serviceRegistry2;
                melvaZoViewModel.networkChecker = networkStatus2;
                melvaZoViewModel.disposables = (CompositeDisposable) (provider5.get());
                return melvaZoViewModel;
            // Providers are read in a different order here. ServiceRegistry goes to the
            // constructor, and the DAO, id set, Application and data store are assigned
            // afterwards.
            case 2:
                ServiceRegistry serviceRegistry3 = (ServiceRegistry) provider1.get();
                BookshelfDao bookshelfDao = (BookshelfDao) provider2.get();
                StringSet stringSet = (StringSet) provider3.get();
                Application application3 = (Application) provider4.get();
                BookDataStore bookDataStore = (BookDataStore) provider5.get();
                BookStatusChecker bookStatusChecker = new BookStatusChecker(serviceRegistry3);
                bookStatusChecker.session = bookshelfDao;
                bookStatusChecker.bookIdSet = stringSet;
                bookStatusChecker.application = application3;
                bookStatusChecker.localDb = bookDataStore;
                return bookStatusChecker;
            // For the default branch: provider1 supplies the Application, provider2 the
            // BookDataStore, provider3 the ServiceRegistry, provider4 the BlacklistService, and
            // provider5 the CompositeDisposable.
            default:
                Application application4 = (Application) provider1.get();
                BookDataStore bookDataStore2 = (BookDataStore) provider2.get();
                ServiceRegistry serviceRegistry4 = (ServiceRegistry) provider3.get();
                BlacklistService blacklistService = (BlacklistService) provider4.get();
                UnlimitedBookDetailsViewModel unlimitedBookDetailsViewModel = new UnlimitedBookDetailsViewModel(application4);
                unlimitedBookDetailsViewModel.details = new MutableLiveData();
                unlimitedBookDetailsViewModel.addFavorResult = new MutableLiveData();
                unlimitedBookDetailsViewModel.removeFavorResult = new MutableLiveData();
                unlimitedBookDetailsViewModel.mediaFavorResult = new MutableLiveData();
                unlimitedBookDetailsViewModel.loading3 = new MutableLiveData();
                unlimitedBookDetailsViewModel.tabIndicator = new MutableLiveData();
                unlimitedBookDetailsViewModel.favorState = new MutableLiveData();
                unlimitedBookDetailsViewModel.favorRepository = bookDataStore2;
                unlimitedBookDetailsViewModel.unlimitedRepository = serviceRegistry4;
                unlimitedBookDetailsViewModel.navigator = blacklistService;
                unlimitedBookDetailsViewModel.disposables = (CompositeDisposable) (provider5.get());
                return unlimitedBookDetailsViewModel;
        }
    }
}
