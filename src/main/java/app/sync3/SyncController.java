/*
 * Starts sync work for a SynchronizingType and wires the RxJava chains that carry it. synchronize
 * picks the route: a long upload chain of sources run through AnnotationRepository, a shorter
 * reading-only chain, or the library download in syncLibrary, which builds a LibrarySyncController
 * and runs its passes in a fixed order. observeSync and observeSyncFrom wrap work in Observables
 * that run off the main thread and deliver results on the Android main thread. The eight
 * constructor dependencies are shared by every sync started from one instance.
 */
package app.sync3;

import app.account.SessionManager;
import app.binding.LibrarySyncController;
import app.bookshelf.BookshelfQueryTask;
import app.bookshelf.prefs.BookshelfSettingStore;
import app.bookshelf.prefs.UserPreferenceStore;
import app.borrow.MuseumUserState;
import app.bookshelf4.UserInfoSaver;
import app.context.ActionDispatcher;
import app.db.BookDataStore;
import app.guard.SyncGuard;
import app.library.popup.CallbackDispatcher;
import app.library2.LibraryService;
import app.library2.ServiceRegistry;
import logging.Logger2;
import app.observer.TaggedObserver;
import app.reader.BookFileManager;
import app.rx.EmitterCallback;
import app.sync.AnnotationRepository;
import app.sync.LocalQueryCallable;
import app.sync.PlaybackLogMapper;
import app.sync.RemoteSyncFunction;
import app.sync.ResponseMapper;
import app.sync.SyncRequestFunction;
import app.sync.UserReadingQuery;
import app.tabs.CustomTabsBuilder;

import com.bratatro.mooreader.model.sync.SynchronizingType;
import com.bratatro.mooservice.repository.network.MooService3;

import android.content.SharedPreferences;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public final class SyncController {
    public final ServiceRegistry serviceProvider;
    public final BookDataStore store;
    public final BookFileManager config;
    public final BookshelfSettingStore prefs;
    public final AnnotationRepository api;
    public final SessionManager mediaSync;
    public final UserPreferenceStore repository;
    public final MuseumUserState cache;

    public SyncController(ServiceRegistry serviceProvider, BookDataStore store, BookFileManager config, BookshelfSettingStore prefs, AnnotationRepository api, SessionManager mediaSync, UserPreferenceStore repository, MuseumUserState cache) {
        this.serviceProvider = serviceProvider;
        this.store = store;
        this.config = config;
        this.prefs = prefs;
        this.api = api;
        this.mediaSync = mediaSync;
        this.repository = repository;
        this.cache = cache;
    }

    public final void synchronize(SynchronizingType synchronizingType, String str, ObservableEmitter observableEmitter) {
        // 10 is emitted before any route is chosen, so every call produces this first item even
        // when the chosen route later fails.
        observableEmitter.onNext(10);
        synchronizingType.toString();
        Logger2.a();

        // UPLOAD passes the caller's string through, but the final else passes null, so
        // FULL_REPAIR and any other remaining type run syncAll without it; the repair flag is true
        // only for FULL_REPAIR.
        if (synchronizingType == SynchronizingType.UPLOAD) {
            syncAll(observableEmitter, str, false);
            return;
        } else if (synchronizingType == SynchronizingType.UPLOAD_READING_ONLY) {
            Logger2.b();

            AnnotationRepository api = this.api;
            SyncGuard guard = new SyncGuard(api, str, new EmitterCallback(observableEmitter));
            synchronized (guard) {
                // This reading-only chain is the tail of syncAll's chain, from
                // fetchDocumentPages(46) through the LocalQueryCallable 1 step, plus a final
                // fetchAudiobooks(55). concatArrayDelayError subscribes the sources one after
                // another and holds back any error until all of them have run, so one failing
                // source does not skip the rest; subscribeOn(trampoline) starts the work on the
                // calling thread.
                Observable.concatArrayDelayError(api.fetchDocumentPages(46, str), api.fetchDocuments(47, str), api.fetchPlaybackPins(48, str), api.fetchPlaybackStates(49, str), api.fetchAudiobooks(50, str), Observable.fromCallable(new LocalQueryCallable(api, str, 7)).concatMap(new SyncRequestFunction(api, 4)), api.fetchPlaybacks(52, str), Observable.fromCallable(new LocalQueryCallable(api, str, 2)).concatMap(new app.observer.ResponseMapper(5)).concatMapDelayError(new PlaybackLogMapper(api, str, 0)), Observable.fromCallable(new LocalQueryCallable(api, str, 1)).concatMap(new app.observer.ResponseMapper(4)).concatMap(new SyncRequestFunction(api, 0)), api.fetchAudiobooks(55, str)).subscribeOn(Schedulers.trampoline()).subscribe(new ResultObserver(guard, 1));
            }
            return;
        }
        if (synchronizingType == SynchronizingType.DOWNLOAD) {
            // This route passes false, so the download filters by the stored last sync time.
            syncLibrary(observableEmitter, false);
        } else {
            syncAll(observableEmitter, null, synchronizingType == SynchronizingType.FULL_REPAIR);
        }
    }

    public final Observable observeSync(SynchronizingType synchronizingType) {
        Logger2.a();
        // Each subscriber gets a fresh thread for the work, and results are observed on the
        // Android main thread, so callers can touch UI from the callbacks.
        return Observable.create(new CallbackDispatcher(17, this, synchronizingType)).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    public final void syncLibrary(ObservableEmitter emitter, boolean fullSync) {
        Logger2.a();

        ServiceRegistry serviceProvider = this.serviceProvider;
        MooService3 bratatroService = serviceProvider.getMooService();
        LibraryService libraryService = serviceProvider.getLibraryService();

        ActionDispatcher dispatcher = new ActionDispatcher(emitter, 27);
        MuseumUserState cache = this.cache;
        BookFileManager config = this.config;
        BookDataStore dataStore = this.store;
        BookshelfSettingStore prefs = this.prefs;
        SessionManager mediaSync = this.mediaSync;
        UserPreferenceStore repository = this.repository;
        // Every pass below receives this one controller, so state the passes keep on it carries
        // from one pass to the next.
        LibrarySyncController syncController = new LibrarySyncController(bratatroService, libraryService, config, dataStore, prefs, mediaSync, repository, dispatcher, cache);

        String modifiedSince;

        MooService3 mooService3 = (MooService3) syncController.service;
        // A full sync sends an empty modified-since; otherwise the last sync time stored in
        // userStatus is used.
        if (fullSync) {
            modifiedSince = "";
        } else {
            modifiedSince = this.store.userStatus.getLastSync();
        }

        this.mediaSync.getClass();
        ((SharedPreferences) this.prefs.value).getString("libraryitem-etag", null);
        Logger2.b();

        // Observable.concat subscribes these sources strictly in list order, each after the
        // previous one completes, so the list order is the order of the sync steps. Unlike
        // concatArrayDelayError, the first error ends the whole chain and the later sources never
        // run.
        ArrayList toConcat = new ArrayList();
        Logger2.a();
        toConcat.add(Observable.create(new SyncTask(syncController, 1)));
        Logger2.b();
        toConcat.add(Observable.create(new SyncTask(syncController, 2)));
        toConcat.add(syncController.observeBookDetail(modifiedSince));
        toConcat.add(syncController.observeBook(modifiedSince));
        toConcat.add(syncController.observeBookShelf(modifiedSince));
        Logger2.b();
        toConcat.add(Observable.create(new SyncTask(syncController, 6)));
        Logger2.b();
        toConcat.add(Observable.create(new SyncTask(syncController, 8)));
        Logger2.b();
        toConcat.add(Observable.create(new SyncTask(syncController, 5)));
        toConcat.add(syncController.observeItems());
        Logger2.b();
        toConcat.add(Observable.create(new SyncTask(syncController, 0)));
        Logger2.b();
        Logger2.a();
        toConcat.add(mooService3.getApi().getMarathons().flatMap(new MarathonSyncFunction(syncController, 1)));
        Logger2.b();
        toConcat.add(mooService3.getApi().getChallenges().flatMap(new MarathonSyncFunction(syncController, 2)));
        Logger2.b();
        toConcat.add(mooService3.getApi().getDashboard().flatMap(new MarathonSyncFunction(syncController, 0)));
        Logger2.b();
        toConcat.add(Observable.create(new SyncTask(syncController, 7)));
        Logger2.b();
        Logger2.b();
        toConcat.add(Observable.create(new SyncTask(syncController, 3)));
        Logger2.b();

        // The user profile step comes last: the getMe result passes through two
        // MarathonSyncFunction maps and then UserInfoSaver.
        toConcat.add(mooService3.getApi().getMe().map(new MarathonSyncFunction(syncController, 6)).map(new MarathonSyncFunction(syncController, 7)).map(new UserInfoSaver(99, syncController, 1)));

        // Subscribed on the calling thread; TaggedObserver receives every item and the final
        // completion or error of the whole download.
        Observable.concat(toConcat).subscribeOn(Schedulers.trampoline()).subscribe(new TaggedObserver(syncController, 18));

    }

    public final Observable observeSyncFrom(String str) {
        Logger2.b();
        // Same wrapping as observeSync, but subscribed on the io scheduler, with the string handed
        // to CallbackDispatcher kind 18.
        return Observable.create(new CallbackDispatcher(18, this, str)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public final void syncAll(ObservableEmitter observableEmitter, String str, boolean z) {
        Logger2.b();
        AnnotationRepository api = this.api;
        // The guard's callback is a CustomTabsBuilder given this controller, the emitter, the
        // string and the repair flag, so what follows the uploads is decided there rather than
        // here.
        SyncGuard guard = new SyncGuard(api, str, new CustomTabsBuilder(this, observableEmitter, str, z));
        synchronized (guard) {
            // Runs every upload source in the listed order with errors delayed to the end, so all
            // sources get to run and ResultObserver kind 0 receives a single error afterwards, a
            // CompositeException when several fail. The sources from fetchDocumentPages(46) onward
            // are the same ones the reading-only route runs.
            Observable.concatArrayDelayError(api.fetchPlaybackRecords(26, str), api.fetchPinReviews(27, str), api.fetchNotes(28, str), api.fetchPins(29, str), api.fetchComments(30, str), api.fetchReviews(31, str), api.fetchHighlightReviews(32, str), api.fetchBookmarkReviews(33, str), Observable.fromCallable(new LocalQueryCallable(api, str, 16)).concatMap(new app.observer.ResponseMapper(21)).concatMap(new RemoteSyncFunction(api, 34, 6)), Observable.fromCallable(new UserReadingQuery(api, str, 4)).concatMap(new ResponseMapper(8)).concatMap(new RemoteSyncFunction(api, 35, 20)), api.fetchBookmarks(36, str), api.fetchHighlights(37, str), Observable.fromCallable(new LocalQueryCallable(api, str, 20)).concatMap(new app.observer.ResponseMapper(25)).concatMap(new RemoteSyncFunction(api, 38, 9)), Observable.fromCallable(new LocalQueryCallable(api, str, 22)).concatMap(new app.observer.ResponseMapper(27)).concatMap(new RemoteSyncFunction(api, 39, 11)), Observable.fromCallable(new UserReadingQuery(api, str, 2)).concatMap(new ResponseMapper(7)).concatMap(new RemoteSyncFunction(api, 40, 19)), Observable.fromCallable(new LocalQueryCallable(api, str, 21)).concatMap(new app.observer.ResponseMapper(26)).concatMap(new RemoteSyncFunction(api, 41, 10)), Observable.fromCallable(new LocalQueryCallable(api, str, 8)).concatMap(new app.observer.ResponseMapper(9)).concatMap(new SyncRequestFunction(api, 5)).map(new SyncRequestFunction(api, 6)), Observable.fromCallable(new LocalQueryCallable(api, str, 6)).concatMap(new app.observer.ResponseMapper(10)).concatMap(new SyncRequestFunction(api, 7)), Observable.fromCallable(new LocalQueryCallable(api, str, 23)).concatMap(new app.observer.ResponseMapper(28)).concatMapDelayError(new SyncRequestFunction(api, 13)).map(new app.observer.ResponseMapper(29)), api.fetchDocumentPages(46, str), api.fetchDocuments(47, str), api.fetchPlaybackPins(48, str), api.fetchPlaybackStates(49, str), api.fetchAudiobooks(50, str), Observable.fromCallable(new LocalQueryCallable(api, str, 7)).concatMap(new SyncRequestFunction(api, 4)), api.fetchPlaybacks(52, str), Observable.fromCallable(new LocalQueryCallable(api, str, 2)).concatMap(new app.observer.ResponseMapper(5)).concatMapDelayError(new PlaybackLogMapper(api, str, 0)), Observable.fromCallable(new LocalQueryCallable(api, str, 1)).concatMap(new app.observer.ResponseMapper(4)).concatMap(new SyncRequestFunction(api, 0)), Observable.fromCallable(new LocalQueryCallable(api, str, 17)).concatMap(new app.observer.ResponseMapper(22)).concatMap(new SyncRequestFunction(api, 10)), Observable.fromCallable(new BookshelfQueryTask(api, 3)).concatMap(new ResponseMapper(9)).concatMap(new SyncRequestFunction(api, 17))).subscribeOn(Schedulers.trampoline()).subscribe(new ResultObserver(guard, 0));
        }
    }
}
