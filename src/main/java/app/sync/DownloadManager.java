/*
 * Starts, tracks and cancels book downloads and removes their files. startDownload picks internal
 * or SD storage and derives size estimates. It checks free space against the bytes already
 * promised to running downloads, reserves them, and registers a BookLoader in activeDownloads. It
 * then subscribes to a pipeline chosen by the book's kind. cancelDownload reverses this: it stops
 * the loader, releases its wake lock, drops the map entry and returns the reserved bytes.
 */
package app.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.PowerManager;
import android.os.StatFs;

import app.account.SessionManager;
import app.book.BookInfo;
import app.bookshelf4.BookDownloader;
import app.db.BookDataStore;
import app.viewmodel.DownloadOptions;
import helpers.FragmentTransactions;
import files.FileUtils;
import app.library2.ServiceRegistry;
import logging.Logger2;
import app.observer.TaggedObserver;
import app.reader.BookArchiver;
import app.reader.BookFileManager;
import app.reader2.BookLoader;
import app.reader2.ReadingPlaybackFactory;
import app.reader2.RemoteResponseMapper;
import app.reader2.SyncSubscriber;
import unzip.BookUnzipper;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooservice.exception.OutOfStorageException;
import com.bratatro.mooservice.exception.SDCardNotFoundException;
import com.bratatro.mooservice.model.MooDocument;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;

public final class DownloadManager {
    public MooApplication application;
    /**
     * Maps a book id to the BookLoader running its download. startDownload adds entries and
     * cancelDownload removes them, and a present key makes startDownload return without work.
     */
    public HashMap activeDownloads;
    public BookArchiver downloadStore;
    public SessionManager storagePaths;
    /**
     * Bytes promised to downloads in progress on internal storage. startDownload adds to it and
     * cancelDownload subtracts the same amounts.
     */
    public long reservedBytes;
    /**
     * The matching total for extracted content placed on the SD card (storage type 2).
     */
    public long reservedSdBytes;
    public BookFileManager downloadSources;
    public ServiceRegistry apiClient;
    public BookDataStore database;
    /**
     * Both id sets feed isDownloading, and cancelDownload and removeDownloadFiles drop a book from
     * each.
     */
    public HashSet pendingIds;
    public HashSet completedIds;
    public WeakReference listenerRef;
    public ExecutorService executor;

    public final void cancelDownload(String bookId) {
        HashMap downloads = this.activeDownloads;
        // An unknown id skips the teardown but is still removed from both id sets below.
        if (downloads.containsKey(bookId)) {
            BookLoader loader = (BookLoader) downloads.get(bookId);
            PowerManager.WakeLock wakeLock = loader.wakeLock;
            Logger2.debug();
            Disposable loadDisposable = loader.loadDisposable;
            // Disposal of the load and the unzipper's running flag are handled separately, and
            // both are cleared here.
            if (loadDisposable != null && !loadDisposable.isDisposed()) {
                loader.loadDisposable.dispose();
            }
            BookUnzipper pageLoader = loader.pageLoader;
            if (pageLoader != null) {
                pageLoader.running = false;
            }
            // The isHeld check avoids releasing a lock that timed out or was never acquired;
            // releasing an unheld reference-counted WakeLock throws.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
            downloads.remove(bookId);
            BookInfo info = loader.bookInfo;
            // taskState holds the storage type chosen in startDownload, so the bytes released
            // match what was reserved. With fileSize 1100 and extractedSize 1500, type 1 frees
            // 2600 from reservedBytes. Type 2 frees 1100 there and 1500 from reservedSdBytes.
            long state = info.taskState;
            if (state == 1) {
                this.reservedBytes -= info.fileSize + info.extractedSize;
            } else if (state == 2) {
                this.reservedBytes -= info.fileSize;
                this.reservedSdBytes -= info.extractedSize;
            }
        }
        this.pendingIds.remove(bookId);
        this.completedIds.remove(bookId);
    }

    public final void deleteBookFiles(MooBookItem book) {
        SessionManager sessionManager = this.storagePaths;
        Context context = this.application;

        // Hidden books live under filesDir/USER/<user id>/Books, with covers in a Cover subfolder
        // and a row in USER_FILES. Other books go through removeDownloadFiles.
        if (book.hidden) {
            Logger2.info();

            File dir = new File(
                    context.getFilesDir() + "/USER/"
                            + sessionManager.getUserId() + "/Books/"
                            + book.bookId);

            // An exception at any step ends the remaining deletions and is dropped, so the method
            // still returns normally. A missing cover file only makes delete return false.
            try {
                FileUtils.deleteRecursively(dir);
                File coverJpg = new File(
                        context.getFilesDir() + "/USER/"
                                + sessionManager.getUserId() + "/Books/Cover/" + book.bookId + ".jpg");
                coverJpg.delete();

                File coverPng = new File(
                        context.getFilesDir() + "/USER/"
                                + sessionManager.getUserId() + "/Books/Cover/" + book.bookId + ".png");
                coverPng.delete();

                BookDataStore dataStore = this.database;
                Object[] args = new Object[]{book.bookId};
                SQLiteDatabase sqlDb = dataStore.dbHelper.getWritableDatabase();
                // The USER_FILES row is deleted last, after the folder and both covers.
                sqlDb.execSQL("delete from USER_FILES where BOOK_ID = ?", args);
            } catch (Exception e) {
            }
        } else {
            removeDownloadFiles(book.bookId);
        }
    }

    public final void removeDownloadFiles(String bookId) {
        BookFileManager sources = this.downloadSources;

        this.storagePaths.getClass();

        // The epub, book and cover paths are each cleared on both storage types 1 and 2, so the
        // files go whichever storage the download used.
        String[] paths = new String[]{
                SessionManager.epubPath(bookId),
                SessionManager.bookPath(bookId),
                SessionManager.coverPath(bookId)
        };

        for (String path : Arrays.asList(paths)) {
            File internalFile = sources.getBookFile(1, path);
            FileUtils.deleteAll(internalFile);

            File sdCardFile = sources.getBookFile(2, path);
            FileUtils.deleteAll(sdCardFile);
        }

        // Clearing the sets makes isDownloading report false afterwards.
        this.pendingIds.remove(bookId);
        this.completedIds.remove(bookId);
    }

    /**
     * True when the book file is on either storage, the same places removeDownloadFiles clears.
     */
    public final boolean isDownloaded(String bookId) {
        BookFileManager sources = this.downloadSources;
        String path = SessionManager.bookPath(bookId);
        return sources.getBookFile(1, path).exists() || sources.getBookFile(2, path).exists();
    }

    public final boolean isDownloading(String bookId) {
        // The answer rests only on the two id sets, not on activeDownloads.
        return this.completedIds.contains(bookId) || this.pendingIds.contains(bookId);
    }

    public final void startDownload(MooBookItem book, DownloadOptions options, boolean unlimited, boolean isActiveReader)
            throws OutOfStorageException, SDCardNotFoundException {

        HashMap downloads = this.activeDownloads;
        Context context = this.application;
        SessionManager sessionManager = this.storagePaths;
        BookFileManager sources = this.downloadSources;

        // Audiobooks always use storage type 1, and other books use the saved defaultStorageType,
        // which is 1 when unset.
        int storageType;
        if ("audiobook".equals(book.productType)) {
            storageType = 1;
        } else {
            storageType = ((SharedPreferences) sessionManager.preferenceStore.value).getInt("defaultStorageType", 1);
        }

        File[] externalDirs = context.getExternalFilesDirs(null);
        // getExternalFilesDirs lists primary storage first and removable storage after it, with
        // null for volumes that are not mounted. Type 2 therefore needs a non-null second entry.
        if (storageType == 2 && (externalDirs.length <= 1 || externalDirs[0] == null || externalDirs[1] == null)) {
            throw new SDCardNotFoundException();
        }

        BookInfo bookInfo = new BookInfo();
        bookInfo.unlimitedBook = false;
        String bookId = book.bookId;
        bookInfo.bookId = bookId;
        bookInfo.title = book.illustrator;
        bookInfo.author = book.coverUrl;

        sessionManager.getClass();

        File epubFile = sources.getBookFile(1, SessionManager.epubPath(bookId));
        bookInfo.epubFile = epubFile;

        File bookFile = sources.getBookFile(storageType, SessionManager.bookPath(book.bookId));
        bookInfo.bookFile = bookFile;

        File coverFile = sources.getBookFile(storageType, SessionManager.coverPath(book.bookId));
        bookInfo.coverFile = coverFile;

        File tempFile = sources.getBookFile(1,
                FragmentTransactions.join(SessionManager.epubDir, "/", book.bookId, ".lcpl"));
        bookInfo.tempFile = tempFile;

        book.selected.getClass();
        double lastOpened = book.lastOpenedTime;
        // book.lastOpenedTime is the base for both size estimates: 1000 gives fileSize 1100 and
        // extractedSize 1500.
        long fileSize = (long) (1.1 * lastOpened);
        bookInfo.fileSize = fileSize;
        long extractedSize = (long) (1.5 * lastOpened);
        bookInfo.extractedSize = extractedSize;
        // taskState records the storage type so that cancelDownload releases the matching
        // reservations.
        bookInfo.taskState = storageType;
        bookInfo.filePath = book.productType;
        bookInfo.unlimitedBook = unlimited;

        // A book already in activeDownloads returns here, before any space check or reservation,
        // so a repeated start neither throws nor counts twice.
        if (downloads.containsKey(book.bookId)) {
            return;
        }

        if (storageType == 1) {
            // Type 1 keeps both the archive and the extracted content on internal storage. The
            // test fails at equality: a block size of 4096 with 1000 free blocks gives 4,096,000
            // bytes, and a need of exactly that throws.
            long needed = fileSize + extractedSize + this.reservedBytes;

            File rootDir = sources.storage.storageDir;
            StatFs stat = new StatFs(rootDir.getPath());
            long blockSize = stat.getBlockSize();
            long available = stat.getAvailableBlocks();

            if (needed >= blockSize * available) {
                throw new OutOfStorageException(context.getString(2131820892));
            }
        } else if (storageType == 2) {
            // Type 2 splits the need: the archive (fileSize) is checked against internal storage
            // and the extracted content against the SD card.
            long needed = fileSize + this.reservedBytes;

            File rootDir = sources.storage.storageDir;
            StatFs stat = new StatFs(rootDir.getPath());
            long blockSize = stat.getBlockSize();
            long available = stat.getAvailableBlocks();

            if (needed >= blockSize * available) {
                throw new OutOfStorageException(context.getString(2131820895));
            }

            // sdAvailable stays 0 without a usable second dir, which makes the check below throw
            // for any non-negative need.
            long sdAvailable = 0L;
            if (externalDirs.length > 1 && externalDirs[0] != null && externalDirs[1] != null) {
                StatFs sdStat = new StatFs(externalDirs[1].getPath());
                long sdBlockSize = sdStat.getBlockSizeLong();
                long sdAvailBlocks = sdStat.getAvailableBlocksLong();
                sdAvailable = sdBlockSize * sdAvailBlocks;
            }

            if (extractedSize + this.reservedSdBytes >= sdAvailable) {
                throw new OutOfStorageException(context.getString(2131820890));
            }
        }

        BookLoader loader = new BookLoader(this, this.database, this.apiClient.getMooService(),
                this.downloadStore, bookInfo, this.storagePaths, this.application, this.apiClient);
        loader.activeReader = options;
        loader.finished = isActiveReader;

        // Reservation happens only after every check passes and matches what cancelDownload
        // subtracts. Any storage value other than 1 or 2 reserves nothing.
        if (storageType == 1) {
            this.reservedBytes = fileSize + extractedSize + this.reservedBytes;
        } else if (storageType == 2) {
            this.reservedBytes += fileSize;
            this.reservedSdBytes += extractedSize;
        }

        downloads.put(bookInfo.bookId, loader);
        // Old files for the book are removed after it is registered. For books that are not
        // hidden, this also clears the id sets through removeDownloadFiles.
        deleteBookFiles(book);

        ExecutorService exec = this.executor;
        Logger2.debug();

        PowerManager.WakeLock wakeLock = loader.wakeLock;
        if (wakeLock != null) {
            // The wake lock releases itself after 600000 ms (ten minutes) even if cancelDownload
            // never runs.
            wakeLock.acquire(600000L);
        }

        Observable obs = null;

        if (!bookInfo.unlimitedBook) {
            // concatArray subscribes to each document step only after the previous one completes,
            // so the four steps run in order.
            if (MooDocument.isDocument(bookInfo.bookId)) {
                Observable info = Observable.create(
                        new SyncSubscriber(loader, 0));
                Observable download = Observable.create(
                        new SyncSubscriber(loader, 2));
                Observable unzip = Observable.create(
                        new SyncSubscriber(loader, 5));
                Observable load = Observable.create(
                        new BookDownloader(loader, 2));

                obs = Observable.concatArray(info, download, unzip, load);
            } else if (bookInfo.filePath.equals("audiobook")) {
                obs = loader.buildSyncObservable();
            } else {
                obs = loader.buildLoadObservable(0);
            }
        } else {
            if (bookInfo.filePath.equals("audiobook")) {
                // For unlimited books, a non-null value from getReadingId reuses the local copy.
                // Null triggers a fresh lookup through ReadingPlaybackFactory and two
                // RemoteResponseMapper steps.
                String localPlaybackPath = this.database.mediaPlaybacks.getReadingId(bookInfo.bookId);
                if (localPlaybackPath == null) {
                    obs = Observable.fromCallable(new ReadingPlaybackFactory(loader, 1))
                            .flatMap(new RemoteResponseMapper(loader, 5))
                            .flatMap(new RemoteResponseMapper(loader, 0));
                } else {
                    // The playback id found above is carried in bookInfo.title.
                    bookInfo.title = localPlaybackPath;
                    obs = loader.buildSyncObservable();
                }
            } else {
                String localBookPath = this.database.bookStore.getReadingId(bookInfo.bookId);
                if (localBookPath == null) {
                    obs = Observable.fromCallable(new ReadingPlaybackFactory(loader, 0))
                            .flatMap(new RemoteResponseMapper(loader, 3))
                            .flatMap(new RemoteResponseMapper(loader, 4));
                } else {
                    bookInfo.title = localBookPath;
                    obs = loader.buildLoadObservable(1);
                }
            }
        }

        // Work and unsubscription run on the manager's executor, and results reach TaggedObserver
        // on the main thread. DeferredAction runs if the subscription is disposed.
        obs.doOnDispose(new DeferredAction(loader, 2))
                .unsubscribeOn(Schedulers.from(exec))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.from(exec))
                .subscribe(new TaggedObserver(loader, 4));
    }
}
