/*
 * Gets a book ready to read by chaining server and local steps as RxJava observables.
 * buildLoadObservable and buildSyncObservable concatenate the steps, so each one starts only after
 * the previous one completes. The steps are SyncSubscriber and BookDownloader instances that call
 * back into this object and report progress through emitState, which also keeps the last value in
 * loadState. Other callbacks unpack the epub, store viewports and extra files for fixed layouts,
 * and sync the stored latest version. The static downloadScribble fetches single scribble files
 * independently of the pipeline.
 */
package app.reader2;

import app.sync.ResponseMapper;
import app.sync.DownloadManager;
import app.bookshelf4.BookDownloader;
import app.reader.BookArchiver;
import app.book.BookInfo;
import app.db.BookDataStore;
import app.library2.ServiceRegistry;
import app.account.SessionManager;
import app.pagination.EpubBookLoader;
import app.data.UserDataDao;
import app.book.model.BookItemViewModel;
import download.DownloadTask;
import epub.EncryptionInfo;
import epub.KeyHelper;
import dao.BaseDao;
import app.viewmodel.DownloadOptions;
import files.FileUtils;
import unzip.BookUnzipper;
import logging.Logger2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.PowerManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bratatro.mooreader.AsyncTasks.EinkBookShelf.BookDownloader$ScribbleFileType;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooservice.data.Reading;
import com.bratatro.mooservice.model.MooBookVersion;
import com.bratatro.mooservice.model.MooLibraryItem;
import com.bratatro.mooservice.model.MooScribble;
import com.bratatro.mooservice.model.v3.BratatroScribble;
import com.bratatro.mooservice.repository.network.MooService3;
import com.bratatro.mooservice.repository.network.MoooService;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.ResponseBody;

import retrofit2.Response;

public final class BookLoader {

    /**
     * Set by openBook to the unzipper used for the current book; null until openBook runs.
     */
    public BookUnzipper pageLoader;
    public final PowerManager.WakeLock wakeLock;
    public final EpubBookLoader bookReader;
    public final KeyHelper decryptor;
    /**
     * Step codes handed to SyncSubscriber to pick which stage it runs; the two builder methods
     * decide the order of the stages.
     */
    private static final int START_DOWNLOAD = 1;
    private static final int STORE_FLOWABLE_BOOK_INFO = 3;
    private static final int SKEW_BOOK_VERSION = 4;
    private static final int UPDATE_BOOK_VERSION = 5;
    private static final int ORIGINAL_VERSION = 6;
    private static final int LATEST_VERSION = 7;

    /**
     * Mirrors the last value passed to emitState; it stays 0 until a step reports.
     */
    public int loadState = 0;
    public final DownloadManager bookStore;
    public final BookDataStore localStore;
    public final MooService3 service;
    public final BookArchiver accountStore;
    /**
     * refreshLatestVersion and refreshVersionForState cast and unhide this without a null check,
     * so it must be set before either runs.
     */
    public DownloadOptions activeReader;
    /**
     * Other view models for the same book; refreshLatestVersion unhides them only when the list
     * holds more than one.
     */
    public ArrayList otherReaders;
    public final BookInfo bookInfo;
    public final SessionManager session;
    public final Context context;
    /**
     * Subscription of the running load; isFinished treats both null and disposed as finished.
     */
    public Disposable loadDisposable;
    public boolean finished = false;
    public final ServiceRegistry analytics;

    public BookLoader(DownloadManager bookStore,
                      BookDataStore localStore,
                      MooService3 service,
                      BookArchiver accountStore,
                      BookInfo bookInfo,
                      SessionManager session,
                      MooApplication context,
                      ServiceRegistry analytics) {
        this.bookStore = bookStore;
        this.localStore = localStore;
        this.service = service;
        this.accountStore = accountStore;
        this.bookInfo = bookInfo;
        this.session = session;
        this.context = context;
        this.analytics = analytics;

        // A partial wake lock keeps the CPU running while the screen is off; it is only created
        // here, not acquired.
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        this.wakeLock = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK, "reader:wakelock-tag");

        // The decryptor is created before the EPUB loader because the loader receives it, and
        // copyExtraFiles also uses it directly.
        decryptor = new KeyHelper(context);
        bookReader = new EpubBookLoader(localStore, decryptor, session);
    }

    /**
     * Fetches one scribble file by the last segment of filePath and buffers the whole body in
     * memory. Depending on the type's ordinal, it stores the content as SVG text in the scribble
     * table or as a .jpg or .json file in the cover directory. Any exception, including a null
     * body or a null task when no case matches, deletes the table row whose PAINTING_ID equals
     * item.id.
     */
    public static void downloadScribble(Context context, BookDataStore localStore, BratatroScribble item, String filePath, SessionManager accountManager, BookDownloader$ScribbleFileType type, MooScribble scribble) {

        InputStream is = null;
        try {
            // A new service helper is built on each call from the stored user's access and refresh
            // tokens plus the account manager.
            MoooService helper = new MoooService(context, localStore.users.getUser().accessToken, localStore.users.getUser().refreshToken, accountManager);
            Response<ResponseBody> task = null;
            switch (type) {

                case JSON:
                    // Only the file name is sent: "a/b/c.json" splits into three parts, and index
                    // 2 gives "c.json".
                    task = helper.getApi().getScribbleJson(filePath.split("/")[filePath.split("/").length - 1]).execute();
                    break;
                case JPG:
                    task = helper.getApi().getScribbleJpg(filePath.split("/")[filePath.split("/").length - 1]).execute();
                    break;
                case SVG:
                    task = helper.getApi().getScribbleSvg(filePath.split("/")[filePath.split("/").length - 1]).execute();
                    break;
            }

            is = task.body().byteStream();
            ByteArrayOutputStream contentsStream = new ByteArrayOutputStream();

            byte[] buf = new byte[8192];
            int c = 0;

            while ((c = is.read(buf)) != -1) {
               contentsStream.write(buf, 0, c);
            }

            contentsStream.flush();
            // This decoded text uses the platform charset and is used only by the table case; the
            // file cases write the raw buffered bytes.
            String contents = new String(contentsStream.toByteArray());

            File file = FileUtils.getCoverDir(context);
            OutputStream os = null;
            // The directory the writing lists read thumbnails from is created on demand before any
            // file is written into it.
            if (!file.exists()) {
                file.mkdirs();
            }

            // The stored form depends on the position of the type in its enum
            switch (type.ordinal()) {
                case 0:
                    localStore.tableO.updatePaintingSvg(item.id, contents);
                    break;
                case 1:
                    os = new FileOutputStream(new File(file, item.id + ".jpg"));
                    os.write(contentsStream.toByteArray());
                    os.close();
                    break;
                case 2:
                    os = new FileOutputStream(new File(file, item.id + ".json"));
                    os.write(contentsStream.toByteArray());
                    os.close();
                    break;
            }
            contentsStream.close();
            is.close();
        } catch (Exception e) {
            e.getMessage();
            Logger2.info();
            BaseDao scribbles = localStore.tableO;
            String[] whereArgs = {item.id};
            // Any failure in fetching, reading or writing ends here, so no scribble row is left
            // behind for an item whose content was not stored.
            scribbles.getWritableDatabase().delete((String) scribbles.tableName, "PAINTING_ID =? ", whereArgs);
        } finally {
            // On success the stream is already closed, so this second close is wrapped to keep an
            // error here from replacing the outcome.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Copies each file in the unpacked book's moo_extra folder into the user's thumbnail folder
     * for this book. Files that the EPUB loader lists as encrypted are decrypted, and the rest are
     * copied byte for byte. A target that already exists is left as it is, so a repeat call writes
     * only missing files. A failure on one file is printed, and the loop moves on to the next.
     */
    public final void copyExtraFiles() {
        File outDir = new File(context.getFilesDir().getAbsolutePath() + "/USER/" + session.getUserId() + "/thumbnail", bookInfo.bookId);
        outDir.mkdirs();
        File originDir = new File(bookInfo.bookFile.getAbsolutePath(), "moo_extra");
        if (originDir.exists()) {
            for (String filepath : originDir.list()) {
                try {
                    File infile = new File(originDir, filepath);
                    File out = new File(outDir, filepath);
                    // The lookup key is the path inside the book, for example "moo_extra/p1.png"
                    // for a file named p1.png.
                    EncryptionInfo fileData = bookReader.findEncryptedData("moo_extra/" + filepath);
                    if (!out.exists()) {
                        try (OutputStream output = new FileOutputStream(out)) {
                            if (fileData != null) {
                                output.write(decryptor.readFile(infile, fileData.isDeflated()));
                            } else {
                                output.write(FileUtils.readBytes(infile));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * concatArray subscribes to each step only after the previous one completes, so the download,
     * version update and book-info store run strictly in that order, and an error skips the
     * remaining steps.
     */
    public final Observable buildSyncObservable() {
        return Observable.concatArray(
                Observable.create(new SyncSubscriber(this,  START_DOWNLOAD)),
                Observable.create(new SyncSubscriber(this,  UPDATE_BOOK_VERSION)),
                Observable.create(new SyncSubscriber(this,  STORE_FLOWABLE_BOOK_INFO)));
    }

    /**
     * The reading record for this title is fetched and mapped first, then the original, latest,
     * skew and update version steps run in turn. bookSize is used only by the final download step.
     */
    public final Observable buildLoadObservable(int bookSize) {
        Observable readingObservable = service.getApi().getReading(bookInfo.title).flatMap(new ResponseMapper(12));
        Observable originalVersionObservable = Observable.create(new SyncSubscriber(this, ORIGINAL_VERSION));
        Observable latestVersionObservable = Observable.create(new SyncSubscriber(this, LATEST_VERSION));
        Logger2.info();
        return Observable.concatArray(
                readingObservable,
                originalVersionObservable,
                latestVersionObservable,
                Observable.create(new SyncSubscriber(this, SKEW_BOOK_VERSION)),
                Observable.create(new SyncSubscriber(this, UPDATE_BOOK_VERSION)),
                Observable.create(new BookDownloader(this, bookSize)));
    }

    /**
     * Also true before any load has started, because loadDisposable is still null then.
     */
    public final boolean isFinished() {
        return loadDisposable == null || loadDisposable.isDisposed();
    }


    /**
     * Unzips the epub into bookFile. When filePath is "book", it also opens the book and does
     * layout-specific work, then returns true. On any exception it records the error to
     * Crashlytics, sends an error to the emitter, and deletes both the epub and the unpacked
     * folder. It then returns false so the calling step can stop.
     */
    public final boolean openBook(ObservableEmitter emitter) {

        final BookDataStore localStore = this.localStore;
        final EpubBookLoader bookReader = this.bookReader;
        final BookInfo bookInfo = this.bookInfo;

        Logger2.debug();

        try {
            (pageLoader = new BookUnzipper()).unzip(bookInfo.epubFile, bookInfo.bookFile);
            MooBookItem book = new MooBookItem();
            book.bookId = bookInfo.bookId;
            book.localFilePath = bookInfo.bookFile.getAbsolutePath();
            if ("book".equals(bookInfo.filePath)) {
                bookReader.openBook(book, null, context, true);
                if (bookReader.layout == Reading.Layout.Fixed) {
                    // Old viewports are removed before the freshly parsed ones are saved, so a
                    // reopened fixed-layout book keeps no stale entries.
                    localStore.deleteViewports(bookInfo.bookId);
                    app.pagination.PageViewports viewports = bookReader.parseViewports();
                    localStore.saveViewports(bookInfo.bookId, viewports);
                    copyExtraFiles();
                } else if (bookReader.layout == Reading.Layout.Reflowable) {
                    // Reflowable books are handed to a plain background thread, so openBook
                    // returns without waiting for that work.
                    new Thread(new DownloadTask(context, this.bookInfo.bookFile, bookInfo.bookId, session.getUserId(), bookReader, decryptor, null)).start();
                }
            }
            // Only the extracted folder is kept once unpacking succeeds.
            FileUtils.delete(bookInfo.epubFile);
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            emitter.onError(new Throwable("c6"));
            FileUtils.delete(bookInfo.epubFile);
            FileUtils.delete(bookInfo.bookFile);
        }
        return false;
    }


    /**
     * Reads this user's latest version for the book from the item-links table and writes it to the
     * readings store. An existing reading is updated only when a version was found. Otherwise a
     * new reading is inserted, with a null version if no row matched. It then unhides the active
     * view model, and also every other one when there are more than one.
     */
    public final void refreshLatestVersion() {
        Logger2.debug();
        String[] selectionArgs = new String[2];

        final BookDataStore localStore = this.localStore;
        BaseDao itemLinks = localStore.itemLinks;

        final BookInfo item = this.bookInfo;
        String bookId = item.bookId;

        Logger2.debug();
        SQLiteDatabase database = itemLinks.getReadableDatabase();
        String tableName = (String) itemLinks.tableName;
        String[] columns = {"BOOK_ID", "LATEST_VERSION"};
        // The user id comes from the store behind the DAO rather than from the session.
        selectionArgs[0] = ((BookDataStore) itemLinks.store).userId;
        selectionArgs[1] = bookId;
        Cursor cursor = database.query(tableName, columns, "USER_ID =? AND BOOK_ID =? ", selectionArgs, null, null, null);
        MooLibraryItem libraryItem = null;
        if (cursor.moveToFirst()) {
            libraryItem = UserDataDao.cursorToLibraryItem(cursor);
        }
        cursor.close();
        if (localStore.readings.hasBook(item.bookId)) {
            if (libraryItem != null && libraryItem.book().latestVersion != null) {
                Logger2.debug();
                localStore.readings.updateBookVersion(item.bookId, libraryItem.book().latestVersion);
            }
        } else {
            Logger2.debug();
            localStore.readings.insertBookVersion(new MooBookVersion(item.bookId, libraryItem != null ? libraryItem.book().latestVersion : null));
        }
        ((BookItemViewModel) activeReader).isHidden = false;
        if (otherReaders != null && otherReaders.size() > 1) {
            Iterator iterator = otherReaders.iterator();
            while (iterator.hasNext()) {
                ((BookItemViewModel) iterator.next()).isHidden = false;
            }
        }
    }

    /**
     * Does the same version sync as refreshLatestVersion but reads the library-items table with
     * category mapping. It does nothing when state is 2 and unhides only the active view model.
     */
    public final void refreshVersionForState(int state) {

        Logger2.debug();
        if (state == 2) {
            return;
        }
        String[] selectionArgs = new String[2];

        final BookDataStore localStore = this.localStore;
        BaseDao libraryItems = localStore.libraryItems;

        final BookInfo item = this.bookInfo;
        String bookId = item.bookId;

        Logger2.debug();
        SQLiteDatabase database = libraryItems.getReadableDatabase();
        String tableName = (String) libraryItems.tableName;
        String[] columns = {"BOOK_ID", "LATEST_VERSION"};
        selectionArgs[0] = ((BookDataStore) libraryItems.store).userId;
        selectionArgs[1] = bookId;
        Cursor cursor = database.query(tableName, columns, "USER_ID =? AND BOOK_ID =? ", selectionArgs, null, null, null);
        MooLibraryItem libraryItem = null;
        if (cursor.moveToFirst()) {
            libraryItem = UserDataDao.cursorToLibraryItemWithCategory(cursor);
        }
        cursor.close();

        if (localStore.readings.hasBook(item.bookId)) {
            if (libraryItem != null && libraryItem.book().latestVersion != null) {
                Logger2.debug();
                localStore.readings.updateBookVersion(item.bookId, libraryItem.book().latestVersion);
            }
        } else {
            Logger2.debug();
            localStore.readings.insertBookVersion(new MooBookVersion(item.bookId, libraryItem != null ? libraryItem.book().latestVersion : null));
        }
        ((BookItemViewModel) activeReader).isHidden = false;
    }

    /**
     * loadState is written before onNext, so an observer reacting to the emission already sees the
     * new state through this object.
     */
    public final void emitState(ObservableEmitter emitter, int state) {
        loadState = state;
        emitter.onNext(state);
    }
}
