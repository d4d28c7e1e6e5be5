/*
 * Application entry point that installs MultiDex before anything else, then in onCreate configures
 * helper libraries and wires all dependency providers into one AppComponent, published on both
 * components and appComponent. After publishing, it pulls the storage and preference objects from
 * the graph, registers widget-refresh lifecycle callbacks, installs a global RxJava error handler,
 * starts Firebase Analytics and Crashlytics, and creates notification channels for document
 * uploads and audiobook logging. Providers are built in dependency order, each constructor taking
 * providers assigned on earlier lines.
 */
package com.bratatro.mooreader;

import app.book.StoragePaths;
import app.bookdetails.ServiceProvider;
import app.bookshelf.ViewModelFactory;
import app.bookdetails.ErrorConsumer;
import app.borrow.MuseumViewModelProvider;
import app.bookshelf4.ProviderFactory;
import app.context.ActionDispatcher;
import app.di.AppComponent;
import app.di.AppServiceProvider;
import app.di.CoreProvider;
import app.di.ReaderProvider;
import app.di.RepositoryProvider;
import app.observer.ReaderViewModelFactory;
import app.bookshelf.prefs.UserPreferenceStore;
import inject.DependencyProvider;
import library.reviews.ReviewViewModelFactory;
import logging.Logger2;
import provider.SingletonProvider;
import startup.StartupInitializer;
import app.support.ReaderUtils;
import app.utils.AppHelper;
import app.widget.WidgetRefreshCallbacks;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.view.WindowManager;

import androidx.multidex.MultiDex;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.quantumgraph.sdk.QG;
import com.bratatro.mooreader.library.LibraryComponentProvider;

import io.reactivex.plugins.RxJavaPlugins;

import net.gotev.uploadservice.UploadServiceConfig;

public class MooApplication extends Application {

    public static final int NONE = 0;

    /**
     * Holds the finished dependency graph; it stays null until onCreate assigns it after the last
     * provider is wired.
     */
    public AppComponent components;
    // The same graph under the name the activities read.
    public AppComponent appComponent;

    public MooApplication() {
        new WindowManager.LayoutParams();
    }

    @Override
    public final void attachBaseContext(Context context) {
        // attachBaseContext runs before onCreate, so secondary dex files are installed before
        // onCreate touches classes that may live in them; the super call comes first because the
        // Application has no base context until it returns.
        super.attachBaseContext(context);
        // MultiDex.install reads the application info and installs once; a failure to install
        // aborts startup with a RuntimeException.
        MultiDex.install(this);
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // ReaderUtils and StartupInitializer run before the graph is built, so anything they do
        // cannot read components or appComponent, which are still null at this point.
        ReaderUtils.configure(this);

        StartupInitializer.initialize(this);

        // Build the application's dependency graph.
        ActionDispatcher app = new ActionDispatcher(this, 4);

        AppComponent component = new AppComponent();

        // appModule keeps the dispatcher that the first providers are built on; its target is read
        // back later and cast to MooApplication to register the lifecycle callbacks.
        component.appModule = app;

        // Order matters from here on: for example bookFileManagerProvider needs storageProvider
        // assigned first, and sessionManagerProvider needs serviceRegistryProvider, dbProvider,
        // bookFileManagerProvider and userPreferenceStoreProvider already set, or they would
        // receive null.
        component.storageProvider = SingletonProvider.of(new AppServiceProvider(app, 5));
        component.userPreferenceStoreProvider = SingletonProvider.of(new AppServiceProvider(app, 12));
        component.dbProvider = SingletonProvider.of(new AppServiceProvider(app, 4));
        component.bookFileManagerProvider = SingletonProvider.of(new CoreProvider(app, component.storageProvider, 0));
        component.serviceRegistryProvider = SingletonProvider.of(new AppServiceProvider(app, 0));
        // sessionManagerProvider is reused below under the local name authProvider by many of the
        // factories.
        component.sessionManagerProvider = SingletonProvider.of(new ViewModelFactory(app, component.serviceRegistryProvider, component.dbProvider, component.bookFileManagerProvider, component.userPreferenceStoreProvider, 3));
        component.bookArchiverProvider = SingletonProvider.of(new app.review.ViewModelFactory(app, component.dbProvider, component.bookFileManagerProvider, component.sessionManagerProvider));
        component.downloadManagerProvider = SingletonProvider.of(new ProviderFactory(app, component.dbProvider, component.bookFileManagerProvider, component.sessionManagerProvider, component.serviceRegistryProvider, component.bookArchiverProvider));
        component.bookshelfDaoProvider = SingletonProvider.of(new ServiceProvider(app, component.dbProvider, component.sessionManagerProvider, 2));
        component.searchHistoryProvider = SingletonProvider.of(new AppServiceProvider(app, 11));

        // This provider is never stored on the component. Only networkMonitorProvider holds it.
        DependencyProvider sessionRepositoryProvider = SingletonProvider.of(new RepositoryProvider(app, 1));
        component.networkMonitorProvider = SingletonProvider.of(new ReaderProvider(app, component.searchHistoryProvider, sessionRepositoryProvider, 0));

        component.blacklistStoreProvider = SingletonProvider.of(new RepositoryProvider(app, 0));
        component.bookshelfSettingStoreProvider = SingletonProvider.of(new AppServiceProvider(app, 2));
        component.museumUserStateProvider = SingletonProvider.of(new RepositoryProvider(app, 2));

        // appProvider and resourceProvider are plain instances, not wrapped with
        // SingletonProvider.of, and are passed to many of the factories below.
        AppServiceProvider appProvider = new AppServiceProvider(app, 1);
        component.appServiceProvider = appProvider;

        AppServiceProvider resourceProvider = new AppServiceProvider(app, 3);
        component.resourceProvider = resourceProvider;

        // coreProvider is built from the two plain providers just created, so it must come after
        // both assignments.
        component.coreProvider = new CoreProvider(appProvider, resourceProvider, 1);

        DependencyProvider networkProvider = SingletonProvider.of(new AppServiceProvider(app, 9));
        component.networkStatusProvider = networkProvider;

        // Local aliases only: contextProvider is serviceRegistryProvider and authProvider is
        // sessionManagerProvider, so the factories below share those same provider objects rather
        // than new ones.
        DependencyProvider contextProvider = component.serviceRegistryProvider;
        DependencyProvider authProvider = component.sessionManagerProvider;
        // The two ReviewViewModelFactory instances take identical providers and differ only in the
        // trailing argument, 1 for melvaZoFactory and 0 for reviewListFactory.
        component.melvaZoFactory = new ReviewViewModelFactory(appProvider, contextProvider, authProvider, networkProvider, resourceProvider, 1);
        component.reviewListFactory = new ReviewViewModelFactory(appProvider, contextProvider, authProvider, networkProvider, resourceProvider, 0);

        // syncReviewFactory is never stored on the component; only reviewServiceProvider holds it.
        app.review.ViewModelFactory syncReviewFactory = new app.review.ViewModelFactory(appProvider, contextProvider, authProvider, 0);
        component.reviewServiceProvider = new app.reader.ui.ServiceProvider(appProvider, networkProvider, syncReviewFactory, resourceProvider, 1);

        // The same bookDetailsServiceProvider feeds both bookDetailsFactory and
        // unlimitedBookDetailsFactory.
        ServiceProvider bookDetailsServiceProvider = new ServiceProvider(contextProvider, authProvider, 0);
        component.bookDetailsServiceProvider = bookDetailsServiceProvider;

        DependencyProvider contentProvider = SingletonProvider.of(new AppServiceProvider(app, 13));
        component.stringSetProvider = contentProvider;

        DependencyProvider serviceProvider = component.bookshelfDaoProvider;
        DependencyProvider dbProvider = component.dbProvider;
        // reviewQueryFactory is shared by bookDetailsFactory and bookshelfComponentProvider, so it
        // must be built before both.
        ReviewViewModelFactory reviewQueryFactory = new ReviewViewModelFactory(contextProvider, serviceProvider, contentProvider, appProvider, dbProvider, 2);
        component.reviewQueryFactory = reviewQueryFactory;

        component.bookDetailsFactory = new ViewModelFactory(appProvider, bookDetailsServiceProvider, reviewQueryFactory, contentProvider, resourceProvider);

        component.unlimitedBookDetailsFactory = new ReviewViewModelFactory(appProvider, dbProvider, contextProvider, bookDetailsServiceProvider, resourceProvider, 3);

        DependencyProvider borrowServiceProvider = SingletonProvider.of(new app.reader.ui.ServiceProvider(app, dbProvider, contextProvider, authProvider, 2));
        component.annotationRepositoryProvider = borrowServiceProvider;

        // readerViewModelFactory is stored as syncControllerProvider and also passed to
        // museumViewModelProvider, bookshelfComponentProvider and museumBorrowProvider, so those
        // three see this same provider object.
        DependencyProvider readerViewModelFactory = SingletonProvider.of(new ReaderViewModelFactory(app, contextProvider, dbProvider, component.bookFileManagerProvider, component.bookshelfSettingStoreProvider, borrowServiceProvider, authProvider, component.userPreferenceStoreProvider, component.museumUserStateProvider));
        component.syncControllerProvider = readerViewModelFactory;

        DependencyProvider providerFactory = component.downloadManagerProvider;
        DependencyProvider coreProvider = component.bookFileManagerProvider;
        // museumViewModelProvider is not stored on the component; it reaches the graph only
        // through unlimitedStoreFactory and libraryRepositoryFactory.
        MuseumViewModelProvider museumViewModelProvider = new MuseumViewModelProvider(contextProvider, readerViewModelFactory, component.bookArchiverProvider, serviceProvider, providerFactory, dbProvider, coreProvider, 1);
        component.unlimitedStoreFactory = new ViewModelFactory(appProvider, contextProvider, dbProvider, museumViewModelProvider, resourceProvider);

        // libraryRepositoryProvider is shared by libraryRepositoryFactory, bookshelfFactory and
        // tagFactory and is not stored itself.
        app.library.RepositoryProvider libraryRepositoryProvider = new app.library.RepositoryProvider(contextProvider, dbProvider, serviceProvider, appProvider, 0);
        component.libraryRepositoryFactory = new ViewModelFactory(appProvider, museumViewModelProvider, libraryRepositoryProvider, networkProvider, resourceProvider);

        // bookshelfFactory and tagFactory take identical providers and differ only in the trailing
        // 0 versus 1.
        component.bookshelfFactory = new app.bookshelf3.ViewModelFactory(appProvider, networkProvider, libraryRepositoryProvider, resourceProvider, 0);
        component.tagFactory = new app.bookshelf3.ViewModelFactory(appProvider, networkProvider, libraryRepositoryProvider, resourceProvider, 1);

        ServiceProvider storeServiceProvider = new ServiceProvider(contextProvider, appProvider, 4);
        component.familyFactory = new ViewModelFactory(appProvider, storeServiceProvider, networkProvider, authProvider, resourceProvider, 7);

        // storeProviderFactory is not stored; dashboardFactory and bookLoaderComponentProvider
        // both use this one instance.
        ProviderFactory storeProviderFactory = new ProviderFactory(contextProvider, serviceProvider, providerFactory, dbProvider, appProvider, authProvider);
        DependencyProvider settingsProvider = component.bookshelfSettingStoreProvider;
        component.dashboardFactory = new ViewModelFactory(appProvider, storeProviderFactory, networkProvider, settingsProvider, resourceProvider, 1);

        ServiceProvider libraryServiceProvider = new ServiceProvider(dbProvider, appProvider, 1);
        DependencyProvider apiProvider = component.userPreferenceStoreProvider;
        // The two LibraryComponentProvider instances take different argument lists, so the
        // constructor chosen follows from the arguments passed and their order must match it.
        component.bookshelfComponentProvider = new LibraryComponentProvider(appProvider, networkProvider, reviewQueryFactory, contentProvider, readerViewModelFactory, providerFactory, libraryServiceProvider, apiProvider, resourceProvider);
        component.bookLoaderComponentProvider = new LibraryComponentProvider(appProvider, serviceProvider, dbProvider, providerFactory, libraryServiceProvider, apiProvider, storeProviderFactory, networkProvider, resourceProvider);

        component.settingsRepositoryProvider = new app.library.RepositoryProvider(appProvider, apiProvider, contextProvider, resourceProvider, 1);

        // readerProvider is shared by readerServiceProvider and brightnessProvider.
        AppServiceProvider readerProvider = new AppServiceProvider(app, 10);
        component.readerProvider = readerProvider;

        component.readerServiceProvider = new app.reader.ui.ServiceProvider(appProvider, apiProvider, readerProvider, resourceProvider, 0);

        component.playerFactory = new app.review.ViewModelFactory(appProvider, apiProvider, resourceProvider, 5);

        component.brightnessProvider = new ReaderProvider(appProvider, readerProvider, resourceProvider);

        // The device factories take identical providers and differ only in the trailing 2, 4 and
        // 3.
        component.deviceExceededFactory = new app.review.ViewModelFactory(appProvider, contextProvider, resourceProvider, 2);

        component.deviceListFactory = new app.review.ViewModelFactory(appProvider, contextProvider, resourceProvider, 4);

        component.deviceDetailFactory = new app.review.ViewModelFactory(appProvider, contextProvider, resourceProvider, 3);

        component.rentalFactory = new ReaderViewModelFactory(appProvider, serviceProvider, settingsProvider, dbProvider, contextProvider, authProvider, component.storageProvider, resourceProvider);

        component.museumBorrowProvider = new MuseumViewModelProvider(appProvider, contextProvider, component.museumUserStateProvider, dbProvider, readerViewModelFactory, providerFactory, resourceProvider, 0);

        component.imageStoreProvider = SingletonProvider.of(new AppServiceProvider(app, 8));

        component.keyHelperProvider = SingletonProvider.of(new AppServiceProvider(app, 7));

        component.accountProvider = SingletonProvider.of(new AppServiceProvider(app, 6));

        // The graph is published here, before the get() calls below and before anything reaches
        // the application's components.
        // The same providers under the other names the screens read them by.
        component.bookDataStoreProvider = component.dbProvider;
        // Aliases must be assigned after the providers they copy, since they copy the current
        // field value rather than tracking later changes.
        component.dataStoreProvider = component.dbProvider;
        component.settingStoreProvider = component.bookshelfSettingStoreProvider;
        component.fileManagerProvider = component.bookFileManagerProvider;
        this.components = component;
        this.appComponent = component;

        StoragePaths storagePaths = (StoragePaths) component.storageProvider.get();
        MooApplication application = (MooApplication) component.appModule.target;
        // Both objects are taken from the now-published graph and handed straight to the
        // widget-refresh callbacks.
        UserPreferenceStore prefs = (UserPreferenceStore) component.userPreferenceStoreProvider.get();

        // The callbacks get their application and preference store by direct field assignment
        // before registration, so no lifecycle event reaches them with these fields unset.
        WidgetRefreshCallbacks callbacks = new WidgetRefreshCallbacks();
        callbacks.application = application;
        callbacks.preference = prefs;
        application.registerActivityLifecycleCallbacks(callbacks);

        // Installed as RxJava's global error handler, so errors RxJava cannot deliver to a
        // subscriber go to this consumer instead of RxJava's default handling.
        RxJavaPlugins.setErrorHandler(new ErrorConsumer(26));

        FirebaseAnalytics.getInstance(this);
        // Crash collection is switched on at runtime on every launch, independent of any manifest
        // setting.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        // The null check limits this static setup to the first call in the process; the
        // QuantumGraph client is set only together with analytics, so if firebaseAnalytics is
        // already non-null the existing client is left as it is.
        if (AppHelper.firebaseAnalytics == null) {
            AppHelper.firebaseAnalytics = FirebaseAnalytics.getInstance(this.getApplicationContext());
            AppHelper.quantumGraphClient = QG.getInstance(this.getApplicationContext());
        }

        String channelId  = "doc_upload_channel";
        String channelName = "Doc upload channel";
        // IMPORTANCE_LOW lets upload notifications appear without making a sound.
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName,   NotificationManager.IMPORTANCE_LOW);

        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not duplicate it, so running this on
        // every launch is harmless; it must exist before its id is handed to the upload service.
        notificationManager.createNotificationChannel(notificationChannel);

        // initialize upload service
        UploadServiceConfig.initialize(this, channelId,   true);


        // IMPORTANCE_NONE creates the audiobook channel blocked, so notifications sent to it are
        // not shown; any exception here is logged and swallowed so startup still completes.
        try {
            String id = "bratatro.audiobook";
            String name = "AudiobookLogChannel";
            int importance = NotificationManager.IMPORTANCE_NONE;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            NotificationManager mNotificationManager = (NotificationManager) (this.getSystemService(Context.NOTIFICATION_SERVICE));
            mNotificationManager.createNotificationChannel(mChannel);
        } catch (Exception exception) {
            exception.getMessage();
            Logger2.log();
        }
    }
}
