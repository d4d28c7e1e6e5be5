/*
 * Builds view models and helper objects on demand, with providerId choosing which object to build
 * and which casts apply. Each constructor stores a source plus four DependencyProviders. The typed
 * constructors fix the id, while the two general ones take it as an argument. Every get() call
 * pulls values from the providers, creates a new instance and assigns its fields directly. Ids 0,
 * 1, 2, 5 and the default call get() on source, while ids 3, 4 and 6 read a held object from it
 * instead.
 */
package app.bookshelf;

import app.bookshelf4.BookshelfViewModel;
import app.bookshelf4.DashboardRepository;
import app.bookshelf4.ProviderFactory;

import app.borrow.MuseumViewModelProvider;

import app.reader.ui.ReaderActivityHolder;

import android.app.Application;
import android.util.SparseArray;

import androidx.lifecycle.MutableLiveData;

import app.account.SessionManager;
import app.profile.StringSet;
import app.bookdetails.BlacklistService;
import app.bookdetails.BookDetailsViewModel;
import app.bookdetails.ServiceProvider;
import app.bookshelf.prefs.BookshelfSettingStore;
import app.bookshelf.prefs.UserPreferenceStore;
import app.bookshelf6.BookshelfDependencies;
import app.context.ActionDispatcher;
import app.db.BookDataStore;
import inject.DependencyProvider;
import app.library.LibraryTagRepository;
import app.library.RepositoryProvider;
import app.library2.ServiceRegistry;
import app.reader.BookFileManager;
import app.bookshelf5.BookStatusChecker;
import app.sync.PlaybackLogger;
import app.sync.ReadingPinger;
import app.sync3.SyncController;
import app.support.ReaderUtils;
import app.unlimited.UnlimitedStoreViewModel;
import family.FamilyRepository;
import family.FamilyViewModel;
import library.reviews.ReviewViewModelFactory;
import provider.ScopedProvider;

import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.library.audiobookplayer.AudiobookPlayerActivity;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooservice.repository.network.service.BratatroService;

import io.reactivex.disposables.CompositeDisposable;

import java.util.UUID;

import app.network.NetworkStatus;

public final class ViewModelFactory implements ScopedProvider {
    /**
     * Picks the branch of get(); 0 to 6 have their own branches, and any other value builds a
     * FamilyViewModel.
     */
    public final int providerId;
    /**
     * Either a provider called in get() or a holder read directly, depending on providerId; get()
     * casts it again whatever type its constructor declared, and a mismatch throws
     * ClassCastException.
     */
    public final Object source;
    /**
     * In every branch except 3, 4 and 6, providerB yields the Application.
     */
    public final DependencyProvider providerB;
    public final DependencyProvider providerC;
    /**
     * Supplies the CompositeDisposable for id 0, whereas ids 1, 2, 5 and the default take theirs
     * from providerF.
     */
    public final DependencyProvider providerD;
    /**
     * Used for disposables in ids 1, 2, 5 and the default, and for the LibraryTagRepository in id
     * 0, where it is cast to RepositoryProvider. Id 3 takes the UserPreferenceStore from it, and
     * ids 4 and 6 the SyncController.
     */
    public final DependencyProvider providerF;

    /**
     * General form that takes any id; the caller must pair the id with a source of the type that
     * branch casts to.
     */
    public ViewModelFactory(Object source, DependencyProvider pB, DependencyProvider pC, DependencyProvider pD, DependencyProvider pF, int providerId) {
        this.providerId = providerId;
        this.source = source;
        this.providerB = pB;
        this.providerC = pC;
        this.providerD = pD;
        this.providerF = pF;
    }

    /**
     * Stores the same fields as the previous constructor, with pB first and source typed as
     * ScopedProvider.
     */
    public ViewModelFactory(DependencyProvider pB, ScopedProvider source, DependencyProvider pC, DependencyProvider pD, DependencyProvider pF, int providerId) {
        this.providerId = providerId;
        this.providerB = pB;
        this.source = source;
        this.providerC = pC;
        this.providerD = pD;
        this.providerF = pF;
    }

    /**
     * Fixes id 2. source supplies the BookStatusChecker for BookDetailsViewModel.
     */
    public ViewModelFactory(DependencyProvider pB, DependencyProvider pC, ReviewViewModelFactory source, DependencyProvider pD, DependencyProvider pF) {
        this.providerId = 2;
        this.providerB = pB;
        this.providerC = pC;
        this.source = source;
        this.providerD = pD;
        this.providerF = pF;
    }

    /**
     * Fixes id 0 for ShelfViewModel; pF is typed RepositoryProvider because branch 0 casts
     * providerF to that type.
     */
    public ViewModelFactory(DependencyProvider pB, MuseumViewModelProvider source, RepositoryProvider pF, DependencyProvider pC, DependencyProvider pD) {
        this.providerId = 0;
        this.providerB = pB;
        this.source = source;
        this.providerF = pF;
        this.providerC = pC;
        this.providerD = pD;
    }

    /**
     * Fixes id 5 for UnlimitedStoreViewModel; source is the fourth parameter here, but branch 5
     * reads it the same way branch 0 does.
     */
    public ViewModelFactory(DependencyProvider pB, DependencyProvider pC, DependencyProvider pD, MuseumViewModelProvider source, DependencyProvider pF) {
        this.providerId = 5;
        this.providerB = pB;
        this.providerC = pC;
        this.providerD = pD;
        this.source = source;
        this.providerF = pF;
    }

    @Override
    public final Object get() {
        switch (this.providerId) {
            // Fills every field that ShelfViewModel's methods and StateConsumer read; leaving out
            // any of the six LiveData assignments would make the matching consumer fail on its
            // first value.
            case 0:
                Application application = (Application) providerB.get();
                BookshelfDependencies bookshelfDependencies =
                        (BookshelfDependencies) ((MuseumViewModelProvider) this.source).get();
                LibraryTagRepository libraryTagRepository =
                        (LibraryTagRepository) ((RepositoryProvider) this.providerF).get();
                NetworkStatus networkStatus = (NetworkStatus) this.providerC.get();
                ShelfViewModel shelfViewModel = new ShelfViewModel(application);
                shelfViewModel.archiveResult = new MutableLiveData();
                shelfViewModel.deleteResult = new MutableLiveData();
                shelfViewModel.loadResult = new MutableLiveData();
                shelfViewModel.documentResult = new MutableLiveData();
                shelfViewModel.removeResult = new MutableLiveData();
                shelfViewModel.groupResult = new MutableLiveData();
                shelfViewModel.repository = bookshelfDependencies;
                shelfViewModel.helper = libraryTagRepository;
                shelfViewModel.analytics = networkStatus;
                shelfViewModel.application = application;
                // Disposables come from providerD here, whereas the other view model branches take
                // them from providerF.
                shelfViewModel.disposables = (CompositeDisposable) this.providerD.get();
                return shelfViewModel;
            // Expects a ProviderFactory source for the DashboardRepository, so only the two
            // general constructors can build this id.
            case 1:
                Application application2 = (Application) this.providerB.get();
                DashboardRepository dashboardRepository =
                        (DashboardRepository) ((ProviderFactory) this.source).get();
                NetworkStatus networkStatus2 = (NetworkStatus) this.providerC.get();
                BookshelfSettingStore bookshelfSettingStore =
                        (BookshelfSettingStore) this.providerD.get();
                BookshelfViewModel bookshelfViewModel = new BookshelfViewModel(application2);
                bookshelfViewModel.loading2 = false;
                bookshelfViewModel.coverResult = new MutableLiveData();
                bookshelfViewModel.shelfResult = new MutableLiveData();
                bookshelfViewModel.eventResult = new MutableLiveData();
                bookshelfViewModel.downloadResult = new MutableLiveData();
                bookshelfViewModel.goalResult = new MutableLiveData();
                bookshelfViewModel.loadResult = new MutableLiveData();
                bookshelfViewModel.bookshelfResult = new MutableLiveData();
                new MutableLiveData();
                bookshelfViewModel.categoryResult = new MutableLiveData();
                bookshelfViewModel.repository = dashboardRepository;
                bookshelfViewModel.session = networkStatus2;
                bookshelfViewModel.application = application2;
                bookshelfViewModel.disposables =
                        (CompositeDisposable) this.providerF.get();
                return bookshelfViewModel;
            // Expects the ReviewViewModelFactory source from the id-2 constructor; the blacklist
            // service becomes repository and the status checker becomes adapter.
            case 2:
                Application application3 = (Application) this.providerB.get();
                BlacklistService blacklistService =
                        (BlacklistService) this.providerC.get();
                BookStatusChecker reviewRepository =
                        (BookStatusChecker) ((ReviewViewModelFactory) this.source).get();
                StringSet bookActionHandler =
                        (StringSet) this.providerD.get();
                BookDetailsViewModel bookDetailsViewModel = new BookDetailsViewModel(application3);
                bookDetailsViewModel.bookLiveData = new MutableLiveData();
                bookDetailsViewModel.collectStatus = new MutableLiveData();
                bookDetailsViewModel.likeStatus = new MutableLiveData();
                bookDetailsViewModel.commentsLiveData = new MutableLiveData();
                bookDetailsViewModel.tocLiveData = new MutableLiveData();
                bookDetailsViewModel.reviewsLiveData = new MutableLiveData();
                bookDetailsViewModel.highlightsLiveData = new MutableLiveData();
                bookDetailsViewModel.wishlistStatus = new MutableLiveData();
                bookDetailsViewModel.audiobookLiveData = new MutableLiveData();
                bookDetailsViewModel.purchaseStatus = new MutableLiveData();
                bookDetailsViewModel.accountStatus = new MutableLiveData();
                bookDetailsViewModel.museumItem = new MutableLiveData();
                bookDetailsViewModel.loadingState = new MutableLiveData();
                bookDetailsViewModel.errorState = new MutableLiveData();
                bookDetailsViewModel.shareState = new MutableLiveData();
                bookDetailsViewModel.bookId = "";
                bookDetailsViewModel.productType = "";
                bookDetailsViewModel.repository = blacklistService;
                bookDetailsViewModel.adapter = reviewRepository;
                bookDetailsViewModel.wishlist = bookActionHandler;
                bookDetailsViewModel.disposables = (CompositeDisposable) this.providerF.get();
                return bookDetailsViewModel;
            // Builds the SessionManager from an ActionDispatcher source whose target must be the
            // MooApplication; both token flags start false.
            case 3:
                ActionDispatcher actionDispatcher = (ActionDispatcher) this.source;
                ServiceRegistry serviceRegistry = (ServiceRegistry) this.providerB.get();
                BookDataStore bookDataStore = (BookDataStore) this.providerC.get();
                BookFileManager bookFileManager = (BookFileManager) this.providerD.get();
                UserPreferenceStore userPreferenceStore = (UserPreferenceStore) this.providerF.get();
                MooApplication mooApplication = (MooApplication) actionDispatcher.target;
                SessionManager sessionManager = new SessionManager();
                sessionManager.blockOverdueToken = false;
                sessionManager.tokenRefreshing = false;
                // Runs the migration step on the application before the session is linked to any
                // service.
                ReaderUtils.migrate(mooApplication);
                sessionManager.serviceRegistry = serviceRegistry;
                // The link runs both ways: the session holds the registry and the registry holds
                // the session.
                serviceRegistry.session = sessionManager;
                SparseArray sparseArray = serviceRegistry.services;
                int size = sparseArray.size();
                // Visits each registered service by index. keyAt(i) gives the key at that position
                // and get(key) gives its service, so with keys 3 and 7 the loop reads get(3) then
                // get(7) and registers the session as the token-reset listener on both.
                for (int i = 0; i < size; i++) {
                    ((BratatroService) sparseArray.get(sparseArray.keyAt(i)))
                            .setTokenResetListener(sessionManager);
                }
                sessionManager.dataStore = bookDataStore;
                sessionManager.bookFileManager = bookFileManager;
                sessionManager.preferenceStore = userPreferenceStore;
                sessionManager.application = mooApplication;
                // setUser runs last, after the data store, file manager, preferences and
                // application are assigned, and receives the user currently held by the data
                // store.
                sessionManager.setUser(bookDataStore.users.getUser());
                return sessionManager;
            // Builds a PlaybackLogger for the AudiobookPlayerActivity held as the dispatcher's
            // target; each call gets a new random logId.
            case 4:
                ActionDispatcher actionDispatcher2 = (ActionDispatcher) this.source;
                BookDataStore bookDataStore2 = (BookDataStore) this.providerB.get();
                SessionManager sessionManager2 = (SessionManager) this.providerC.get();
                NetworkStatus networkStatus3 = (NetworkStatus) this.providerD.get();
                SyncController syncController = (SyncController) this.providerF.get();
                AudiobookPlayerActivity audiobookPlayerActivity =
                        (AudiobookPlayerActivity) actionDispatcher2.target;
                PlaybackLogger playbackLogger = new PlaybackLogger();
                playbackLogger.activity = audiobookPlayerActivity;
                playbackLogger.userSession = bookDataStore2;
                playbackLogger.networkChecker = networkStatus3;
                playbackLogger.syncService = syncController;
                playbackLogger.logId = UUID.randomUUID().toString();
                return playbackLogger;
            // userId is read from the data store once, at creation, and this factory does not
            // refresh it afterwards.
            case 5:
                Application application4 = (Application) this.providerB.get();
                ServiceRegistry serviceRegistry2 =
                        (ServiceRegistry) this.providerC.get();
                BookDataStore bookDataStore3 =
                        (BookDataStore) this.providerD.get();
                BookshelfDependencies bookshelfDependencies2 =
                        (BookshelfDependencies) ((MuseumViewModelProvider) this.source).get();
                UnlimitedStoreViewModel unlimitedStoreViewModel = new UnlimitedStoreViewModel(application4);
                unlimitedStoreViewModel.bookItemResult = new MutableLiveData();
                unlimitedStoreViewModel.favorBatchResult = new MutableLiveData();
                unlimitedStoreViewModel.favorItemsResult = new MutableLiveData();
                unlimitedStoreViewModel.favorMediaResult = new MutableLiveData();
                unlimitedStoreViewModel.favorMediaItems = new MutableLiveData();
                unlimitedStoreViewModel.serviceRegistry = serviceRegistry2;
                unlimitedStoreViewModel.dataStore = bookDataStore3;
                unlimitedStoreViewModel.dependencies = bookshelfDependencies2;
                unlimitedStoreViewModel.userId = bookDataStore3.userStatus.getLastSyncUnlimited();
                unlimitedStoreViewModel.disposables = (CompositeDisposable) this.providerF.get();
                return unlimitedStoreViewModel;
            // Takes the activity from a ReaderActivityHolder source and gives each ReadingPinger a
            // new random pingId, as branch 4 does with logId.
            case 6:
                ReaderActivityHolder readerActivityHolder = (ReaderActivityHolder) this.source;
                BookDataStore firebaseAnalytics = (BookDataStore) this.providerB.get();
                SessionManager accountAdapter = (SessionManager) this.providerC.get();
                NetworkStatus networkStatus4 = (NetworkStatus) this.providerD.get();
                SyncController syncController2 = (SyncController) this.providerF.get();
                ReaderActivity readerActivity = readerActivityHolder.activity;
                ReadingPinger readingSyncer = new ReadingPinger();
                readingSyncer.readerActivity = readerActivity;
                readingSyncer.userSession = firebaseAnalytics;
                readingSyncer.networkChecker = networkStatus4;
                readingSyncer.syncService = syncController2;
                readingSyncer.pingId = UUID.randomUUID().toString();
                return readingSyncer;
            // Any id outside 0 to 6 lands here; source must be a ServiceProvider, whose get()
            // supplies the FamilyRepository.
            default:
                Application application5 = (Application) this.providerB.get();
                FamilyRepository familyRepository = (FamilyRepository) ((ServiceProvider) this.source).get();
                NetworkStatus networkStatus5 = (NetworkStatus) this.providerC.get();
                SessionManager sessionManager3 = (SessionManager) this.providerD.get();
                FamilyViewModel familyViewModel = new FamilyViewModel(application5);
                familyViewModel.familyData = new MutableLiveData();
                familyViewModel.actionData = new MutableLiveData();
                familyViewModel.invitationData = new MutableLiveData();
                familyViewModel.repository = familyRepository;
                familyViewModel.userManager = networkStatus5;
                familyViewModel.application = application5;
                familyViewModel.session = sessionManager3;
                familyViewModel.disposables = (CompositeDisposable) this.providerF.get();
                return familyViewModel;
        }
    }
}
