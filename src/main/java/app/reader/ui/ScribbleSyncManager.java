/*
 * Keeps a book's scribbles and other annotation data in step between the local BookDataStore and
 * the remote service. loadBook runs one chain of fetches for the opened book and hands its
 * completion to BookFetchObserver. syncPainting decides, per saved painting, whether to create,
 * patch or delete it remotely, and PaintingUploadObserver handles each upload's response. The book
 * field set by loadBook is shared state: createRemote posts under its illustrator.
 */
package app.reader.ui;

import android.util.Base64;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooservice.model.MooPainting;

import app.db.BookDataStore;
import app.library2.ServiceRegistry;
import logging.Logger2;
import app.observer.CaseObserver;
import app.reader.NetworkMonitor;
import app.reader.ReviewClient;
import app.support.ReaderUtils;
import app.sync.AnnotationRepository;
import app.sync.HighlightFetch;
import app.sync.LocalQueryCallable;
import app.sync.RemoteFetchTask;
import app.sync.RemoteSyncFunction;
import app.sync.ResponseMapper;
import app.sync.UserReadingQuery;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;

public final class ScribbleSyncManager {
    public final ReaderActivity activity;
    public final BookDataStore store;
    public final ServiceRegistry client;
    public final AnnotationRepository loader;
    public final NetworkMonitor converter;
    /**
     * loadBook proceeds only while ready is true and loading is false, and it sets loading before
     * starting the chain so a second call returns early.
     */
    public boolean loading;
    public boolean ready;
    public CompositeDisposable disposables;
    public Disposable pending;
    public String readingKey;
    /**
     * Written by each loadBook call, even one that returns early; createRemote and
     * BookFetchObserver read it.
     */
    public MooBookItem book;
    public ReviewClient session;

    /**
     * Returns FALSE when remoteValue equals localValue or is the text "null", and TRUE when the
     * book's lastPosition is the text "null". Otherwise it returns whether remoteTime is later
     * than lastPosition, both parsed by ReaderUtils.parseDate; e.g. lastPosition at 10:00 and
     * remoteTime at 10:05 give TRUE. A parse failure is recorded with Crashlytics and yields null,
     * so callers get three outcomes. remoteValue must not be null.
     */
    public static Boolean isLocalStale(MooBookItem mooBookItem, String localValue, String remoteValue, String remoteTime) {
        Logger2.debug();
        try {
            if (remoteValue.equals(localValue)) {
                return Boolean.FALSE;
            }
            if (remoteValue.equals("null")) {
                return Boolean.FALSE;
            }
            if (mooBookItem.lastPosition.equals("null")) {
                return Boolean.TRUE;
            }
            Logger2.verbose();
            Logger2.verbose();
            Date date = ReaderUtils.parseDate(mooBookItem.lastPosition, false);
            Timestamp timestamp = new Timestamp(date.getTime());
            Date remoteDate = ReaderUtils.parseDate(remoteTime, false);
            return new Timestamp(remoteDate.getTime()).after(timestamp);
        }
        catch (ParseException parseException) {
            Log.getStackTraceString(parseException);
            Logger2.log();
            FirebaseCrashlytics.getInstance().recordException(parseException);
            return null;
        }
    }

    public ScribbleSyncManager(ReaderActivity readerActivity, BookDataStore bookDataStore, ServiceRegistry serviceRegistry, AnnotationRepository annotationRepository, NetworkMonitor networkMonitor) {
        this.activity = readerActivity;
        this.store = bookDataStore;
        this.client = serviceRegistry;
        this.loader = annotationRepository;
        this.converter = networkMonitor;
    }

    public final void deleteRemote(MooPainting mooPainting) {
        String id = mooPainting.id;
        Logger2.log();
        // The painting passes to CaseObserver mode 4 with this manager. Only the service call is
        // made here; the local row is not touched in this method.
        this.client.getMooService().getApi().deleteScribble(mooPainting.id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CaseObserver(4, this, mooPainting));
    }

    public final void patchRemote(MooPainting mooPainting) {
        Logger2.log();
        // The SVG is written to a file first, so PaintingUploadObserver kind 1 can upload it after
        // a successful patch or delete it after a failed one.
        File file = this.store.tableO.saveSvgFile(this.activity, mooPainting);
        this.client.getMooService().getApi().patchScribble(mooPainting.id, MooPainting.toBratatroScribble(mooPainting, this.activity)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new PaintingUploadObserver(this, mooPainting, file));
    }

    public final void syncPainting(MooPainting mooPainting) {
        // Paintings are matched by reading id and spine item index, the index passed as a string.
        MooPainting storedPainting = this.store.tableO.loadPainting(mooPainting.reading.id, String.valueOf(mooPainting.locators.spineItemIndex));
        if (storedPainting == null) {
            Logger2.log();
            // The SVG comes as Base64 text. Empty input decodes to "".
            byte[] bytes = Base64.decode(mooPainting.base64SVG.getBytes(), Base64.DEFAULT);
            String svg = new String(bytes);
            // An SVG without "<path" counts as empty, so a new one is neither stored nor sent.
            if (svg.indexOf("<path") < 0) {
                return;
            }
            mooPainting.dataState = 1;
            this.store.tableO.insertPainting(mooPainting);
            this.createRemote(mooPainting);
            return;
        }
        Logger2.log();
        // Adopting the stored id makes the delete or patch address the existing remote scribble.
        mooPainting.id = storedPainting.id;
        byte[] bytes = Base64.decode(mooPainting.base64SVG.getBytes(), Base64.DEFAULT);
        String svg = new String(bytes);
        if (svg.indexOf("<path") < 0) {
            // When an edit leaves no "<path", the remote copy is deleted, and the stored row is
            // not changed here.
            this.deleteRemote(mooPainting);
            return;
        }
        // dataState 1 goes with createRemote and 2 with patchRemote. A stored 1 is kept on later
        // edits, so those edits still post rather than patch.
        if (storedPainting.dataState == 1) {
            mooPainting.dataState = 1;
            this.store.tableO.updatePaintingData(mooPainting);
            this.createRemote(mooPainting);
            return;
        }
        mooPainting.dataState = 2;
        this.store.tableO.updatePaintingData(mooPainting);
        this.patchRemote(mooPainting);
    }

    public final void createRemote(MooPainting mooPainting) {
        Logger2.log();
        File file = this.store.tableO.saveSvgFile(this.activity, mooPainting);
        // Posts under this.book.illustrator, so loadBook must have set book first.
        // PaintingUploadObserver kind 0 turns a 409 conflict into patchRemote with the id from the
        // location header.
        this.client.getMooService().getApi().postScribble(this.book.illustrator, MooPainting.toBratatroScribble(mooPainting, this.activity)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new PaintingUploadObserver(this, file, mooPainting));
    }

    public final void loadBook(MooBookItem mooBookItem, String readingKey) {
        AnnotationRepository annotationRepository;
        Logger2.log();
        // The book and key are stored before the guard, so a call made before ready still keeps
        // the latest book, though the chain does not start.
        synchronized (this) {
            this.book = mooBookItem;
            this.readingKey = readingKey;
            Logger2.debug();
            if (!this.ready || this.loading || this.book == null || this.readingKey == null) {
                Logger2.log();
                return;
            }
            this.loading = true;
        }
        // An illustrator containing "doc" takes the twelve-source document chain with observer
        // kind 1; anything else takes the eighteen-source chain with kind 0.
        if (mooBookItem.illustrator.contains("doc")) {
            annotationRepository = this.loader;
            Observable observable = annotationRepository.fetchPinReviews(0, mooBookItem.illustrator);
            Observable observable2 = annotationRepository.fetchPins(0, mooBookItem.illustrator);
            Observable observable3 = annotationRepository.fetchReviews(0, mooBookItem.illustrator);
            Observable observable4 = annotationRepository.fetchBookmarkReviews(0, mooBookItem.illustrator);
            // fromCallable runs the UserReadingQuery only when this source is subscribed. Its
            // result then passes through ResponseMapper(8) and RemoteSyncFunction, and concatMap
            // keeps the results in sequence.
            Observable observable5 = Observable.fromCallable(new UserReadingQuery(annotationRepository, mooBookItem.illustrator, 4)).concatMap(new ResponseMapper(8)).concatMap(new RemoteSyncFunction(annotationRepository, 0, 20));
            Observable observable6 = annotationRepository.fetchHighlights(0, mooBookItem.illustrator);
            Observable observable7 = annotationRepository.fetchDocumentPages(0, mooBookItem.illustrator);
            Observable observable8 = annotationRepository.fetchDocuments(0, mooBookItem.illustrator);
            Observable observable9 = annotationRepository.fetchPlaybackPins(0, mooBookItem.illustrator);
            Observable observable10 = Observable.create(new HighlightFetch(annotationRepository, mooBookItem.illustrator, mooBookItem.bookId, 0));
            Observable observable11 = Observable.create(new RemoteFetchTask(annotationRepository, mooBookItem.illustrator, 3));
            Observable observable12 = Observable.create(new RemoteFetchTask(annotationRepository, mooBookItem.illustrator, 5));
            // concatArray subscribes to each source only after the previous one completes, so the
            // fetches run one at a time in the listed order. The first error stops the rest and
            // goes to BookFetchObserver.onError. Work runs on the io scheduler and results arrive
            // on the main thread.
            Observable.concatArray(observable, observable2, observable3, observable4, observable5, observable6, observable7, observable8, observable9, observable10, observable11, observable12).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BookFetchObserver(this, mooBookItem, readingKey, 1));
        } else {
            annotationRepository = this.loader;
            Observable observable = annotationRepository.fetchPlaybackRecords(0, mooBookItem.illustrator);
            Observable observable12 = annotationRepository.fetchNotes(0, mooBookItem.illustrator);
            Observable observable13 = annotationRepository.fetchComments(0, mooBookItem.illustrator);
            Observable observable14 = annotationRepository.fetchHighlightReviews(0, mooBookItem.illustrator);
            // Same pattern as the document branch: the callable runs at subscription on the io
            // thread, and its result feeds RemoteSyncFunction through its own mapper and mode.
            Observable observable15 = Observable.fromCallable(new LocalQueryCallable(annotationRepository, mooBookItem.illustrator, 16)).concatMap(new app.observer.ResponseMapper(21)).concatMap(new RemoteSyncFunction(annotationRepository, 0, 6));
            Observable observable16 = annotationRepository.fetchBookmarks(0, mooBookItem.illustrator);
            Observable observable17 = Observable.fromCallable(new LocalQueryCallable(annotationRepository, mooBookItem.illustrator, 20)).concatMap(new app.observer.ResponseMapper(25)).concatMap(new RemoteSyncFunction(annotationRepository, 0, 9));
            Observable observable18 = Observable.fromCallable(new LocalQueryCallable(annotationRepository, mooBookItem.illustrator, 22)).concatMap(new app.observer.ResponseMapper(27)).concatMap(new RemoteSyncFunction(annotationRepository, 0, 11));
            Observable observable19 = Observable.fromCallable(new UserReadingQuery(annotationRepository, mooBookItem.illustrator, 2)).concatMap(new ResponseMapper(7)).concatMap(new RemoteSyncFunction(annotationRepository, 0, 19));
            Observable observable20 = Observable.fromCallable(new LocalQueryCallable(annotationRepository, mooBookItem.illustrator, 21)).concatMap(new app.observer.ResponseMapper(26)).concatMap(new RemoteSyncFunction(annotationRepository, 0, 10));
            Observable observable21 = annotationRepository.fetchDocuments(0, mooBookItem.illustrator);
            Observable observable22 = annotationRepository.fetchPlaybackPins(0, mooBookItem.illustrator);
            Observable observable23 = annotationRepository.fetchPlaybackStates(0, mooBookItem.illustrator);
            Observable observable24 = annotationRepository.fetchAudiobooks(0, mooBookItem.illustrator);
            Observable observable25 = Observable.create(new HighlightFetch(annotationRepository, mooBookItem.illustrator, mooBookItem.bookId, 1));
            Observable observable26 = Observable.create(new RemoteFetchTask(annotationRepository, mooBookItem.illustrator, 2));
            Observable observable27 = Observable.create(new RemoteFetchTask(annotationRepository, mooBookItem.illustrator, 4));
            Observable observable28 = Observable.create(new RemoteFetchTask(annotationRepository, mooBookItem.illustrator, 0));
            // BookFetchObserver kind 0 sees onComplete only after all eighteen sources complete,
            // and loading is still set when this method returns.
            Observable.concatArray(observable, observable12, observable13, observable14, observable15, observable16, observable17, observable18, observable19, observable20, observable21, observable22, observable23, observable24, observable25, observable26, observable27, observable28).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BookFetchObserver(this, mooBookItem, readingKey, 0));
        }
    }
}
