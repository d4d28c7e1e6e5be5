package com.bratatro.mooreader;

import app.book.StoragePaths;
import bookdetails.ServiceProvider;
import app.bookdetails.ErrorConsumer;
import bookshelf.ViewModelFactory;
import app.borrow.MuseumViewModelProvider;
import app.bookshelf4.ProviderFactory;
import app.context.ActionDispatcher;
import detail.DetailViewModelFactory;
import app.di.AppComponent;
import app.di.AppServiceProvider;
import app.di.CoreProvider;
import app.di.ReaderProvider;
import di.RepositoryProvider;
import logging.Logger2;
import multidex.MultiDexHelper;
import app.observer.ReaderViewModelFactory;
import app.bookshelf.prefs.UserPreferenceStore;
import inject.DependencyProvider;
import reader.ReaderServiceProvider;
import review.ReviewFactory;
import reviews.ReviewListFactory;
import shelf.LibraryRepositoryProvider;
import provider.SingletonProvider;
import startup.StartupInitializer;
import app.support.ReaderUtils;
import app.utils.AppHelper;
import app.widget.WidgetRefreshCallbacks;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.WindowManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.quantumgraph.sdk.QG;
import com.bratatro.mooreader.library.LibraryComponentProvider;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;

import net.gotev.uploadservice.UploadServiceConfig;

public class MooApplication extends Application {

    public static final int NONE = 0;

    public AppComponent components;

    public MooApplication() {
        new WindowManager.LayoutParams();
    }

    @Override
    public final void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // The static flag means only the first call installs; later contexts skip this block.
        if (!MultiDexHelper.installed) {
            // If the application info cannot be read, installation is silently skipped. Any
            // failure inside install aborts startup with a RuntimeException that keeps only the
            // cause's message.
            try {
                ApplicationInfo info = null;
                try {
                    info = this.getApplicationInfo();
                } catch (RuntimeException ex) {
                    // application info unavailable; installation is skipped
                }

                if (info != null) {
                    MultiDexHelper.install(this, new File(info.sourceDir), new File(info.dataDir));
                }
            } catch (Exception exception) {
                throw new RuntimeException("MultiDex installation failed (" + exception.getMessage() + ").");
            }

        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // These two calls run before the dependency graph is built, so they cannot use anything
        // from the graph.
        ReaderUtils.configure(this);

        StartupInitializer.initialize(this);

        // Build the application's dependency graph.
        ActionDispatcher app = new ActionDispatcher(this, 4);

        // Every provider must be built after the providers passed into it. For example,
        // coreProvider reads bookRepositoryProvider, and authProvider reads contextProvider,
        // dbProvider, coreProvider and apiProvider. Reading a component field before it is
        // assigned passes null.
        AppComponent component = new AppComponent();

        component.appModule = app;

        component.bookRepositoryProvider = SingletonProvider.of(new AppServiceProvider(app, 5));
        component.apiProvider = SingletonProvider.of(new AppServiceProvider(app, 12));
        component.dbProvider = SingletonProvider.of(new AppServiceProvider(app, 4));
        component.coreProvider = SingletonProvider.of(new CoreProvider(app, component.bookRepositoryProvider, 0));
        component.contextProvider = SingletonProvider.of(new AppServiceProvider(app, 0));
        component.authProvider = SingletonProvider.of(new ViewModelFactory(app, component.contextProvider, component.dbProvider, component.coreProvider, component.apiProvider, 3));
        component.viewModelFactory = SingletonProvider.of(new ReviewFactory(app, component.dbProvider, component.coreProvider, component.authProvider));
        component.providerFactory = SingletonProvider.of(new ProviderFactory(app, component.dbProvider, component.coreProvider, component.authProvider, component.contextProvider, component.viewModelFactory));
        component.serviceProvider = SingletonProvider.of(new ServiceProvider(app, component.dbProvider, component.authProvider, 2));
        component.sharedProvider = SingletonProvider.of(new AppServiceProvider(app, 11));

        // This provider is never stored on the component. Only readerDataProvider holds it.
        DependencyProvider sessionRepositoryProvider = SingletonProvider.of(new RepositoryProvider(app, 1));
        component.readerDataProvider = SingletonProvider.of(new ReaderProvider(app, component.sharedProvider, sessionRepositoryProvider, 0));

        component.repositoryProvider = SingletonProvider.of(new RepositoryProvider(app, 0));
        component.settingsProvider = SingletonProvider.of(new AppServiceProvider(app, 2));
        component.userRepositoryProvider = SingletonProvider.of(new RepositoryProvider(app, 2));

        AppServiceProvider appProvider = new AppServiceProvider(app, 1);
        component.appProvider = appProvider;

        AppServiceProvider resourceProvider = new AppServiceProvider(app, 3);
        component.resourceProvider = resourceProvider;

        component.serviceBundleProvider = new CoreProvider(appProvider, resourceProvider, 1);

        DependencyProvider networkProvider = SingletonProvider.of(new AppServiceProvider(app, 9));
        component.networkProvider = networkProvider;

        // These local copies are read after their fields are assigned. Moving them earlier would
        // capture null.
        DependencyProvider contextProvider = component.contextProvider;
        DependencyProvider authProvider = component.authProvider;
        component.reviewFactory = new ReviewListFactory(appProvider, contextProvider, authProvider, networkProvider, resourceProvider, 1);
        component.reviewDetailFactory = new ReviewListFactory(appProvider, contextProvider, authProvider, networkProvider, resourceProvider, 0);

        ReviewFactory syncReviewFactory = new ReviewFactory(appProvider, contextProvider, authProvider, 0);
        component.syncServiceProvider = new ReaderServiceProvider(appProvider, networkProvider, syncReviewFactory, resourceProvider, 1);

        ServiceProvider bookDetailsServiceProvider = new ServiceProvider(contextProvider, authProvider, 0);
        component.bookDetailsServiceProvider = bookDetailsServiceProvider;

        DependencyProvider contentProvider = SingletonProvider.of(new AppServiceProvider(app, 13));
        component.contentProvider = contentProvider;

        DependencyProvider serviceProvider = component.serviceProvider;
        DependencyProvider dbProvider = component.dbProvider;
        ReviewListFactory reviewQueryFactory = new ReviewListFactory(contextProvider, serviceProvider, contentProvider, appProvider, dbProvider, 2);
        component.reviewQueryFactory = reviewQueryFactory;

        component.bookshelfViewModelFactory = new ViewModelFactory(appProvider, bookDetailsServiceProvider, reviewQueryFactory, contentProvider, resourceProvider);

        component.bookshelfFactory = new ReviewListFactory(appProvider, dbProvider, contextProvider, bookDetailsServiceProvider, resourceProvider, 3);

        DependencyProvider borrowServiceProvider = SingletonProvider.of(new ReaderServiceProvider(app, dbProvider, contextProvider, authProvider, 2));
        component.borrowServiceProvider = borrowServiceProvider;

        DependencyProvider readerViewModelFactory = SingletonProvider.of(new ReaderViewModelFactory(app, contextProvider, dbProvider, component.coreProvider, component.settingsProvider, borrowServiceProvider, authProvider, component.apiProvider, component.userRepositoryProvider));
        component.readerViewModelFactory = readerViewModelFactory;

        DependencyProvider providerFactory = component.providerFactory;
        DependencyProvider coreProvider = component.coreProvider;
        MuseumViewModelProvider museumViewModelProvider = new MuseumViewModelProvider(contextProvider, readerViewModelFactory, component.viewModelFactory, serviceProvider, providerFactory, dbProvider, coreProvider, 1);
        component.bookmarkFactory = new ViewModelFactory(appProvider, contextProvider, dbProvider, museumViewModelProvider, resourceProvider);

        LibraryRepositoryProvider libraryRepositoryProvider = new LibraryRepositoryProvider(contextProvider, dbProvider, serviceProvider, appProvider, 0);
        component.libraryFactory = new ViewModelFactory(appProvider, museumViewModelProvider, libraryRepositoryProvider, networkProvider, resourceProvider);

        component.detailFactory = new DetailViewModelFactory(appProvider, networkProvider, libraryRepositoryProvider, resourceProvider, 0);
        component.detailFactory2 = new DetailViewModelFactory(appProvider, networkProvider, libraryRepositoryProvider, resourceProvider, 1);

        ServiceProvider storeServiceProvider = new ServiceProvider(contextProvider, appProvider, 4);
        component.storeFactory = new ViewModelFactory(appProvider, storeServiceProvider, networkProvider, authProvider, resourceProvider, 7);

        ProviderFactory storeProviderFactory = new ProviderFactory(contextProvider, serviceProvider, providerFactory, dbProvider, appProvider, authProvider);
        DependencyProvider settingsProvider = component.settingsProvider;
        component.storeProvider = new ViewModelFactory(appProvider, storeProviderFactory, networkProvider, settingsProvider, resourceProvider, 1);

        ServiceProvider libraryServiceProvider = new ServiceProvider(dbProvider, appProvider, 1);
        DependencyProvider apiProvider = component.apiProvider;
        component.libraryProvider = new LibraryComponentProvider(appProvider, networkProvider, reviewQueryFactory, contentProvider, readerViewModelFactory, providerFactory, libraryServiceProvider, apiProvider, resourceProvider);
        component.libraryDetailProvider = new LibraryComponentProvider(appProvider, serviceProvider, dbProvider, providerFactory, libraryServiceProvider, apiProvider, storeProviderFactory, networkProvider, resourceProvider);

        component.libraryRepositoryProvider = new LibraryRepositoryProvider(appProvider, apiProvider, contextProvider, resourceProvider, 1);

        AppServiceProvider readerProvider = new AppServiceProvider(app, 10);
        component.readerProvider = readerProvider;

        component.noteServiceProvider = new ReaderServiceProvider(appProvider, apiProvider, readerProvider, resourceProvider, 0);

        component.searchFactory = new ReviewFactory(appProvider, apiProvider, resourceProvider, 5);

        component.searchReaderProvider = new ReaderProvider(appProvider, readerProvider, resourceProvider);

        component.settingsFactory = new ReviewFactory(appProvider, contextProvider, resourceProvider, 2);

        component.mainFactory = new ReviewFactory(appProvider, contextProvider, resourceProvider, 4);

        component.profileFactory = new ReviewFactory(appProvider, contextProvider, resourceProvider, 3);

        component.feedReaderFactory = new ReaderViewModelFactory(appProvider, serviceProvider, settingsProvider, dbProvider, contextProvider, authProvider, component.bookRepositoryProvider, resourceProvider);

        component.museumProvider = new MuseumViewModelProvider(appProvider, contextProvider, component.userRepositoryProvider, dbProvider, readerViewModelFactory, providerFactory, resourceProvider, 0);

        component.videoProvider = SingletonProvider.of(new AppServiceProvider(app, 8));

        component.webProvider = SingletonProvider.of(new AppServiceProvider(app, 7));

        component.extraProvider = SingletonProvider.of(new AppServiceProvider(app, 6));

        // The graph is published here, before the get() calls below and before anything reaches
        // the application's components.
        this.components = component;

        StoragePaths storagePaths = (StoragePaths) component.bookRepositoryProvider.get();
        // The cast assumes the module's target is a MooApplication; any other type throws
        // ClassCastException.
        MooApplication application = (MooApplication) component.appModule.target;
        UserPreferenceStore prefs = (UserPreferenceStore) component.apiProvider.get();

        WidgetRefreshCallbacks callbacks = new WidgetRefreshCallbacks();
        callbacks.app = application;
        callbacks.prefs = prefs;
        // Registered on every process start, so the callbacks receive events for each activity
        // created afterwards.
        application.registerActivityLifecycleCallbacks(callbacks);

        RxJavaPlugins.setErrorHandler(new ErrorConsumer(26));

        FirebaseAnalytics.getInstance(this);
        // Crash collection is switched on explicitly at each launch.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        // The guard keeps clients that are already set and creates both together only when the
        // analytics client is missing.
        if (AppHelper.firebaseAnalytics == null) {
            AppHelper.firebaseAnalytics = FirebaseAnalytics.getInstance(this.getApplicationContext());
            AppHelper.quantumGraphClient = QG.getInstance(this.getApplicationContext());
        }

        // This id is also passed to UploadServiceConfig.initialize, so the channel must exist
        // under the same id.
        String channelId  = "doc_upload_channel";
        String channelName = "Doc upload channel";
        // NotificationChannel and createNotificationChannel are called without a version check,
        // which requires API 26 or later. IMPORTANCE_LOW posts without sound.
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName,   NotificationManager.IMPORTANCE_LOW);

        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists is allowed, so repeating this on every launch
        // is harmless.
        notificationManager.createNotificationChannel(notificationChannel);

        // initialize upload service
        UploadServiceConfig.initialize(this, channelId,   true);


        // A failure creating this second channel is logged, and startup continues without it.
        try {
            String id = "bratatro.audiobook";
            String name = "AudiobookLogChannel";
            // With IMPORTANCE_NONE, notifications on this channel are not shown.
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
