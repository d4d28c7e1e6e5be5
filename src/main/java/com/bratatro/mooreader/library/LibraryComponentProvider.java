/*
 * Builds one of two library view models from nine injected providers, with a variant code fixed by
 * the constructor. Variant 0 yields a BookshelfBookLoader, and any other value yields a
 * BookshelfViewModel. The two constructors take their arguments in different orders and spread
 * them over the same nine fields. get() then reads each field as a different type depending on the
 * variant. Each get() call pulls fresh values from every provider it uses and returns a new
 * object, so nothing is cached between calls.
 */
package com.bratatro.mooreader.library;

import android.app.Application;

import app.bookdetails.ServiceProvider;
import app.bookshelf.db.BookshelfDao;
import app.bookshelf.prefs.UserPreferenceStore;
import app.bookshelf4.DashboardRepository;
import app.bookshelf4.ProviderFactory;
import app.bookshelf5.BookStatusChecker;
import app.bookshelf5.BookshelfViewModel;
import app.bookshelf5.ReadingStatusLabel;
import app.db.BookDataStore;
import app.network.NetworkStatus;
import app.profile.StringSet;
import app.sync.DownloadManager;
import app.sync3.SyncController;

import io.reactivex.disposables.CompositeDisposable;

import inject.DependencyProvider;

import provider.ScopedProvider;

import java.util.ArrayList;

public final class LibraryComponentProvider implements ScopedProvider {
    /**
     * Set to 0 or 1 by the constructor used; get() builds a BookshelfBookLoader for 0 and a
     * BookshelfViewModel otherwise.
     */
    public final int variant;
    /**
     * Field names only mark slots, and what a slot supplies depends on the variant. For example,
     * secondProvider yields a BookshelfDao for variant 0 but a NetworkStatus for variant 1.
     */
    public final DependencyProvider applicationProvider;
    public final DependencyProvider secondProvider;
    public final DependencyProvider thirdProvider;
    public final DependencyProvider fourthProvider;
    public final ServiceProvider fifthProvider;
    public final DependencyProvider sixthProvider;
    public final DependencyProvider seventhProvider;
    public final DependencyProvider eighthProvider;
    public final DependencyProvider ninthProvider;

    /**
     * Variant 0 maps arguments straight onto fields in order. They must supply Application,
     * BookshelfDao, BookDataStore, DownloadManager, ReadingStatusLabel, UserPreferenceStore,
     * DashboardRepository, NetworkStatus and CompositeDisposable.
     */
    public LibraryComponentProvider(
            DependencyProvider dependencyProvider,
            DependencyProvider dependencyProvider2,
            DependencyProvider dependencyProvider3,
            DependencyProvider dependencyProvider4,
            ServiceProvider serviceProvider,
            DependencyProvider dependencyProvider5,
            ProviderFactory providerFactory,
            DependencyProvider dependencyProvider6,
            DependencyProvider dependencyProvider7
    ) {
        this.variant = 0;
        this.applicationProvider = dependencyProvider;
        this.secondProvider = dependencyProvider2;
        this.thirdProvider = dependencyProvider3;
        this.fourthProvider = dependencyProvider4;
        this.fifthProvider = serviceProvider;
        this.sixthProvider = dependencyProvider5;
        // Kept in the general field; variant 0 of get() casts it back to ProviderFactory before
        // calling get().
        this.seventhProvider = providerFactory;
        this.eighthProvider = dependencyProvider6;
        this.ninthProvider = dependencyProvider7;
    }

    /**
     * Variant 1 does not map arguments in order. Tracing the assignments against get(), the
     * arguments must supply, in order: Application, NetworkStatus, BookStatusChecker, StringSet,
     * SyncController (stored in sixthProvider), DownloadManager (eighthProvider),
     * ReadingStatusLabel (fifthProvider), UserPreferenceStore (ninthProvider) and
     * CompositeDisposable (seventhProvider).
     */
    public LibraryComponentProvider(
            DependencyProvider dependencyProvider,
            DependencyProvider dependencyProvider2,
            DependencyProvider dependencyProvider3,
            DependencyProvider dependencyProvider4,
            DependencyProvider dependencyProvider5,
            DependencyProvider dependencyProvider6,
            ServiceProvider serviceProvider,
            DependencyProvider dependencyProvider7,
            DependencyProvider dependencyProvider8
    ) {
        this.variant = 1;
        this.applicationProvider = dependencyProvider;
        this.secondProvider = dependencyProvider2;
        this.thirdProvider = dependencyProvider3;
        this.fourthProvider = dependencyProvider4;
        this.sixthProvider = dependencyProvider5;
        this.eighthProvider = dependencyProvider6;
        this.fifthProvider = serviceProvider;
        this.ninthProvider = dependencyProvider7;
        this.seventhProvider = dependencyProvider8;
    }

    @Override
    public Object get() {
        switch (variant) {
            case 0:
                // A provider wired to the wrong type fails here with ClassCastException, so
                // argument order at construction decides whether get() works.
                Application application = (Application) applicationProvider.get();
                BookshelfDao bookshelfDao = (BookshelfDao) secondProvider.get();
                BookDataStore bookDataStore = (BookDataStore) thirdProvider.get();
                DownloadManager downloadManager = (DownloadManager) fourthProvider.get();
                ReadingStatusLabel readingStatusLabel = (ReadingStatusLabel) fifthProvider.get();
                UserPreferenceStore userPreferenceStore = (UserPreferenceStore) sixthProvider.get();
                DashboardRepository dashboardRepository = (DashboardRepository) ((ProviderFactory) seventhProvider).get();
                NetworkStatus networkStatus = (NetworkStatus) eighthProvider.get();
                // Dependencies are assigned to public fields after construction; findBookItem
                // relies on bookDao, session and syncHelper being set.
                BookshelfBookLoader bookshelfBookLoader = new BookshelfBookLoader(application);
                bookshelfBookLoader.bookDao = bookshelfDao;
                bookshelfBookLoader.session = bookDataStore;
                bookshelfBookLoader.syncHelper = downloadManager;
                bookshelfBookLoader.repository = readingStatusLabel;
                bookshelfBookLoader.prefStore = userPreferenceStore;
                bookshelfBookLoader.clientConfig = dashboardRepository;
                bookshelfBookLoader.cacheManager = networkStatus;
                // TokenStatusConsumer variant 0 adds subscriptions to this CompositeDisposable.
                bookshelfBookLoader.disposables = (CompositeDisposable) ninthProvider.get();
                return bookshelfBookLoader;
            // Reached only for variant 1, since the constructors set no other value.
            default:
                Application application2 = (Application) applicationProvider.get();
                NetworkStatus networkStatus2 = (NetworkStatus) secondProvider.get();
                BookStatusChecker bookStatusChecker = (BookStatusChecker) thirdProvider.get();
                StringSet stringSet = (StringSet) fourthProvider.get();
                SyncController syncController = (SyncController) sixthProvider.get();
                DownloadManager downloadManager2 = (DownloadManager) eighthProvider.get();
                ReadingStatusLabel readingStatusLabel2 = (ReadingStatusLabel) fifthProvider.get();
                UserPreferenceStore userPreferenceStore2 = (UserPreferenceStore) ninthProvider.get();
                // Lists and LiveData holders are created fresh per instance, so separate view
                // models hold separate state; pageSize starts at 20 and recommendationCount at 0.
                BookshelfViewModel bookshelfViewModel = new BookshelfViewModel(application2);
                bookshelfViewModel.pageItems = new ArrayList<>();
                bookshelfViewModel.pageError = new androidx.lifecycle.MutableLiveData();
                bookshelfViewModel.categoryError = new androidx.lifecycle.MutableLiveData();
                bookshelfViewModel.wishlistError = new androidx.lifecycle.MutableLiveData();
                bookshelfViewModel.downloadError = new androidx.lifecycle.MutableLiveData();
                bookshelfViewModel.searchResult = new androidx.lifecycle.MutableLiveData();
                bookshelfViewModel.loadState = new androidx.lifecycle.MutableLiveData();
                bookshelfViewModel.resultState = new androidx.lifecycle.MutableLiveData();
                bookshelfViewModel.recommendationCount = 0;
                bookshelfViewModel.pendingItems = new ArrayList<>();
                bookshelfViewModel.wishlistState = new androidx.lifecycle.MutableLiveData();
                bookshelfViewModel.recommendationState = new androidx.lifecycle.MutableLiveData();
                bookshelfViewModel.pageSize = 20;
                // Note which provider feeds each field: favoriteChecker gets the DownloadManager,
                // dataSource the ReadingStatusLabel, and userSession the StringSet.
                bookshelfViewModel.networkMonitor = networkStatus2;
                bookshelfViewModel.app = application2;
                bookshelfViewModel.repository = bookStatusChecker;
                bookshelfViewModel.userSession = stringSet;
                bookshelfViewModel.syncManager = syncController;
                bookshelfViewModel.favoriteChecker = downloadManager2;
                bookshelfViewModel.dataSource = readingStatusLabel2;
                bookshelfViewModel.preferenceStore = userPreferenceStore2;
                // In this variant the CompositeDisposable comes from seventhProvider, matching the
                // second constructor's last argument.
                bookshelfViewModel.disposables = (CompositeDisposable) seventhProvider.get();
                return bookshelfViewModel;
        }
    }
}
