/*
 * Holds the app's providers and view-model factories as public fields and builds a few objects
 * straight from them. Nothing in this class assigns any field, so each one starts null and must be
 * set from outside before a method that reads it runs. The create methods call get() on the
 * providers each time they run and cast every result, and appModule.target, to the type they need,
 * so a mismatched provider fails with ClassCastException only at that call. Whether two calls
 * share an instance depends on the providers, not on this class. createViewModelFactory collects
 * 23 of the fields into one class-keyed map.
 */
package app.di;

import app.account.SessionManager;
import app.oblanex.AuthManager;
import app.bookdetails.BookDetailsComponent;
import app.bookshelf.ShelfViewModel;
import app.bookshelf.ViewModelFactory;
import app.bookshelf.db.BookshelfDao;
import app.bookshelf.prefs.UserPreferenceStore;
import app.bookshelf5.ReadingStatusLabel;
import app.borrow.MuseumBorrowViewModel;
import app.borrow.MuseumViewModelProvider;
import app.context.ActionDispatcher;
import app.db.BookDataStore;
import app.library.RepositoryProvider;
import app.library2.LibraryService;
import app.library2.ServiceRegistry;
import app.observer.ReaderViewModelFactory;
import app.observer.RentalViewModel;
import app.reader.ui.ServiceProvider;
import app.review.ReviewViewModel;
import app.sync.DownloadManager;
import app.viewmodel.BaseViewModel;
import audiobook.actions.PlayerViewModel;
import brightness.BrightnessDialog;
import com.google.common.collect.ImmutableMap;
import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.library.BookshelfBookLoader;
import com.bratatro.mooreader.library.LibraryComponentProvider;
import com.bratatro.mooservice.repository.network.LoginService;
import com.bratatro.mooservice.repository.network.MooService3;
import app.bookshelf4.BookshelfViewModel;
import app.bookshelf4.DashboardRepository;
import epub.KeyHelper;
import family.FamilyViewModel;
import inject.DependencyProvider;
import library.reviews.ReviewViewModelFactory;

public final class AppComponent {

    /**
     * The DependencyProvider fields are read only through get(), and what each one yields is fixed
     * only by the cast at the place it is read, not by the declared type.
     */
    public DependencyProvider resourceProvider;

    public DependencyProvider serviceRegistryProvider;
    public DependencyProvider dbProvider;
    public DependencyProvider bookshelfDaoProvider;

    /**
     * Its target field is cast to MooApplication in all three create methods, so it must hold the
     * application object before any of them is called.
     */
    public ActionDispatcher appModule;
    public DependencyProvider analyticsProvider;
    public DependencyProvider sessionManagerProvider;
    public DependencyProvider bookRepositoryProvider;
    public DependencyProvider keyHelperProvider;

    /**
     * Registered in createViewModelFactory for ReviewViewModel, while readerServiceProvider below
     * is registered for app.reader.ui.ReaderViewModel.
     */
    public ServiceProvider reviewServiceProvider;
    public ServiceProvider readerServiceProvider;

    /**
     * The factory fields below have several unrelated types; createViewModelFactory puts them all
     * in one raw map, so nothing checks at compile time that a factory matches the class it is
     * registered under.
     */
    public ReviewViewModelFactory reviewFactory;
    public ReviewViewModelFactory melvaZoFactory;
    public ReviewViewModelFactory reviewListFactory;
    public ViewModelFactory bookDetailsFactory;
    public ReviewViewModelFactory unlimitedBookDetailsFactory;
    public ViewModelFactory unlimitedStoreFactory;
    public ViewModelFactory libraryRepositoryFactory;
    public app.bookshelf3.ViewModelFactory bookshelfFactory;
    public app.bookshelf3.ViewModelFactory tagFactory;
    public ViewModelFactory familyFactory;
    public ViewModelFactory dashboardFactory;
    public RepositoryProvider settingsRepositoryProvider;
    public app.review.ViewModelFactory playerFactory;
    public app.review.ViewModelFactory deviceExceededFactory;
    public app.review.ViewModelFactory deviceListFactory;
    public app.review.ViewModelFactory deviceDetailFactory;
    public ReaderViewModelFactory rentalFactory;

    public DependencyProvider storageProvider;
    public DependencyProvider downloadManagerProvider;
    public DependencyProvider bookFileManagerProvider;
    public DependencyProvider bookArchiverProvider;
    public DependencyProvider searchHistoryProvider;
    public DependencyProvider networkMonitorProvider;
    public DependencyProvider networkStatusProvider;
    public DependencyProvider blacklistStoreProvider;
    public DependencyProvider bookshelfSettingStoreProvider;
    public DependencyProvider museumUserStateProvider;
    public DependencyProvider stringSetProvider;
    public DependencyProvider annotationRepositoryProvider;
    public DependencyProvider syncControllerProvider;
    public DependencyProvider imageStoreProvider;
    // The same providers as dbProvider (twice) and bookshelfSettingStoreProvider, under the names most
    // screens read.
    public DependencyProvider bookDataStoreProvider;
    public DependencyProvider dataStoreProvider;
    public DependencyProvider settingStoreProvider;
    // The same provider as bookFileManagerProvider.
    public DependencyProvider fileManagerProvider;
    public app.bookdetails.ServiceProvider bookDetailsServiceProvider;
    public ReviewViewModelFactory reviewQueryFactory;
    public DependencyProvider userPreferenceStoreProvider;
    /**
     * Registered for BaseViewModel; CoreProvider builds a BaseViewModel for every kind except 0,
     * so the instance stored here must not use kind 0.
     */
    public CoreProvider coreProvider;
    /**
     * Registered for BrightnessDialog, which ReaderProvider builds for any kind other than 0 and
     * 2.
     */
    public ReaderProvider brightnessProvider;
    public AppServiceProvider appServiceProvider;
    public AppServiceProvider secondAppServiceProvider;
    public AppServiceProvider readerProvider;

    public DependencyProvider authProvider;
    public DependencyProvider accountProvider;
    public DependencyProvider settingsEndActionProvider;
    public DependencyProvider syncProvider;
    public DependencyProvider syncManagerProvider;
    public MuseumViewModelProvider museumBorrowProvider;
    public BookDetailsComponent bookDetailsComponent;

    public DependencyProvider bookmarkProvider;
    public DependencyProvider themeProvider;
    public DependencyProvider layoutProvider;
    /**
     * Both LibraryComponentProvider fields are registered separately: this one for
     * app.bookshelf5.BookshelfViewModel, bookLoaderComponentProvider for BookshelfBookLoader.
     */
    public LibraryComponentProvider bookshelfComponentProvider;
    public LibraryComponentProvider bookLoaderComponentProvider;
    public DependencyProvider downloadProvider;
    public DependencyProvider userProvider;

    public final ReadingStatusLabel createLocalDataSource() {
        // dbProvider must yield a BookDataStore, such as the one AppServiceProvider kind 4 builds,
        // and both it and appModule.target are read anew on each call.
        return new ReadingStatusLabel(((BookDataStore) dbProvider.get()), (MooApplication) appModule.target);
    }

    public final DashboardRepository createApiManager() {
        // bookshelfDaoProvider.get() is called twice, for the second and the last argument; the
        // repository holds one DAO object in both places only if that provider returns the same
        // instance each time.
        return new DashboardRepository(((ServiceRegistry) serviceRegistryProvider.get()), ((BookshelfDao) bookshelfDaoProvider.get()), ((DownloadManager) downloadManagerProvider.get()), ((BookDataStore) dbProvider.get()), (MooApplication) appModule.target, ((SessionManager) sessionManagerProvider.get()), ((BookshelfDao) bookshelfDaoProvider.get()));
    }

    /**
     * Reads four providers and appModule, takes the two network services from the registry, and
     * fills a new AuthManager field by field; the caller receives it only after all six field
     * assignments have run.
     */
    public final AuthManager createSyncManager() {
        ActionDispatcher module = appModule;
        BookDataStore dataStore = (BookDataStore) dbProvider.get();
        KeyHelper keyHelper = (KeyHelper) keyHelperProvider.get();
        // A registry built by AppServiceProvider kind 0 holds MooService3 under key 11 and
        // LibraryService under key 12, with mooServiceKey and libraryServiceKey set to match.
        ServiceRegistry registry = (ServiceRegistry) serviceRegistryProvider.get();
        UserPreferenceStore preferences = (UserPreferenceStore) userPreferenceStoreProvider.get();
        MooApplication application = (MooApplication) module.target;
        MooService3 service = registry.getMooService();
        LibraryService libraryService = registry.getLibraryService();
        AuthManager authManager = new AuthManager(5);
        authManager.dataStore = dataStore;
        authManager.keyHelper = keyHelper;
        new LoginService(application);
        authManager.mooService = service;
        authManager.libraryService = libraryService;
        authManager.application = application;
        authManager.preferences = preferences;
        return authManager;
    }

    // The screens' name for createViewModelFactory.
    public final app.viewmodel.ViewModelFactory viewModelFactory() {
        return createViewModelFactory();
    }

    // The widgets' name for createApiManager.
    public final DashboardRepository dashboardRepository() {
        return createApiManager();
    }

    // Maps each ViewModel class to the provider that creates it.
    public final app.viewmodel.ViewModelFactory createViewModelFactory() {
        // The expected size of 4 is only a capacity hint; the builder grows to hold all 23 entries
        // put below.
        ImmutableMap.Builder builder = ImmutableMap.builderWithExpectedSize(4);
        // ImmutableMap.Builder rejects null keys and values with NullPointerException, so every
        // field read here must already be assigned or this method fails at the first unset one.
        builder.put(BaseViewModel.class, coreProvider);
        builder.put(app.melvazo.MelvaZoViewModel.class, melvaZoFactory);
        builder.put(library.reviews.ReviewListViewModel.class, reviewListFactory);
        builder.put(ReviewViewModel.class, reviewServiceProvider);
        builder.put(app.bookdetails.BookDetailsViewModel.class, bookDetailsFactory);
        builder.put(app.bookdetails2.UnlimitedBookDetailsViewModel.class, unlimitedBookDetailsFactory);
        builder.put(app.unlimited.UnlimitedStoreViewModel.class, unlimitedStoreFactory);
        builder.put(ShelfViewModel.class, libraryRepositoryFactory);
        // Three distinct classes named BookshelfViewModel are keys: app.bookshelf3 here,
        // app.bookshelf4 through the import on the dashboardFactory line, and app.bookshelf5; as
        // different Class objects they never collide.
        builder.put(app.bookshelf3.BookshelfViewModel.class, bookshelfFactory);
        builder.put(app.library.TagViewModel.class, tagFactory);
        builder.put(FamilyViewModel.class, familyFactory);
        builder.put(BookshelfViewModel.class, dashboardFactory);
        builder.put(app.bookshelf5.BookshelfViewModel.class, bookshelfComponentProvider);
        builder.put(BookshelfBookLoader.class, bookLoaderComponentProvider);
        builder.put(app.settings.ui.AppSettingViewModel.class, settingsRepositoryProvider);
        builder.put(app.reader.ui.ReaderViewModel.class, readerServiceProvider);
        builder.put(PlayerViewModel.class, playerFactory);
        builder.put(BrightnessDialog.class, brightnessProvider);
        builder.put(app.profile.DeviceExceededViewModel.class, deviceExceededFactory);
        builder.put(app.devices.DeviceListViewModel.class, deviceListFactory);
        builder.put(app.devices.DeviceDetailViewModel.class, deviceDetailFactory);
        builder.put(RentalViewModel.class, rentalFactory);
        builder.put(MuseumBorrowViewModel.class, museumBorrowProvider);
        // buildOrThrow throws IllegalArgumentException when a key was put twice, so listing a
        // class a second time breaks this method instead of replacing the earlier provider.
        ImmutableMap map = builder.buildOrThrow();

        return new app.viewmodel.ViewModelFactory(map);
    }

}
