/*
 * Downloads a book archive, unpacks it into a book directory and records its table of contents,
 * reporting progress, completion or failure as messages to the cancellable task's handler. run
 * casts the generic fields back to the types the constructor stored, then fetches the archive,
 * streams it to the download file, replaces the book directory with the unpacked contents and
 * deletes the archive. The TOC rows are written only when the reading table has no row for the
 * book id yet. Any failure other than an InterruptedIOException is recorded in Crashlytics and
 * sent to the handler as a what 2 message.
 */
package com.minevel.internal.aideal;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.book.model.BookDetails;
import app.data.ReadingDataStore;
import app.db.BookDataStore;
import files.FileUtils;
import logging.Logger2;
import app.sync2.BookEventHandler;
import app.reader4.ReaderHelper;
import app.download.Cancellable;
import app.utils.AppHelper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import download.DownloadUtils;

import unzip.BookUnzipper;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;

import okhttp3.Response;

/**
 * Downloads and unpacks a book for a trial read (kind 1), reporting through the task's handler.
 */
public final class BookTocTask implements Runnable {

    /**
     * The only constructor sets this to 1, and run's switch has only a default branch, so every
     * instance takes the download path.
     */
    public final int kind;
    public final Object target;
    public final Object source;
    public final Object destination;
    public final Object extra;
    public final Object store;

    /**
     * Constructor for kind 1, the download path: destination holds the download file and extra
     * the book directory.
     */
    public BookTocTask(Cancellable target, BookDetails source, File destination, File extra, BookDataStore store) {
        this.kind = 1;
        this.target = target;
        this.source = source;
        this.destination = destination;
        this.extra = extra;
        this.store = store;
    }

    @Override
    public final void run() {
        // The download branch casts the fields back to the constructor's types.
        switch (kind) {
            default: {
                Cancellable task = (Cancellable) target;
                BookDetails book = (BookDetails) source;
                File downloadFile = (File) destination;
                File bookDir = (File) extra;
                BookDataStore dataStore = (BookDataStore) store;
                try {
                    // Books that are not owned need an available preview TOC before downloading.
                    if (!book.isOwned && previewMissing(book.bookId)) {
                        if (task.handler != null) {
                            Bundle bundle = new Bundle();
                            // This failure message puts a resource id under one key, while the
                            // catch below puts exception text under another. Both use what 2, so
                            // the receiver must check which key is present.
                            bundle.putInt("string-from-resource-key", 2131820658);
                            Message message = new Message();
                            message.what = 2;
                            message.setData(bundle);
                            ((Handler) task.handler).sendMessage(message);
                        }
                    } else {
                        String bookId = book.bookId;
                        String downloadUrl = book.readUrl;
                        Logger2.info();
                        Response response = DownloadUtils.fetchUrl(downloadUrl);
                        // A response that is not successful is closed and turned into an
                        // IOException, so the outer catch reports it with the status code in its
                        // message.
                        if (!response.isSuccessful()) {
                            response.close();
                            throw new IOException("Download failed with HTTP status " + response.code());
                        }
                        Logger2.debug();
                        downloadFile.getAbsolutePath();
                        Logger2.debug();
                        bookDir.getAbsolutePath();
                        Logger2.debug();
                        BookEventHandler progressCallback = new BookEventHandler(task, 6);
                        // OkHttp's contentLength is -1 when the length is unknown, and that value
                        // is passed on to the copy and its callback unchanged.
                        DownloadUtils.copyStreamToFile(response.body().byteStream(), response.body().contentLength(), downloadFile, progressCallback);
                        // The old directory is removed first so that the unzip cannot mix new
                        // files with files left from an earlier copy.
                        if (bookDir.exists()) {
                            FileUtils.deleteRecursively(bookDir);
                        }
                        new BookUnzipper().unzip(downloadFile, bookDir);
                        // The archive is deleted only after a successful unzip. If unzip throws,
                        // the archive stays on disk and the catch reports the error.
                        FileUtils.deleteRecursively(downloadFile);
                        ReadingDataStore readingStore = dataStore.cacheEntries;
                        Cursor cursor = null;
                        boolean exists;
                        try {
                            // The cursor is closed on both paths: in the catch just before the
                            // rethrow, and at the close after a successful count.
                            cursor = readingStore.getDatabase()
                                    .query((String) readingStore.tableName, new String[]{"BOOK_ID"}, "BOOK_ID =? ", new String[]{bookId},
                                    null, null, null);
                            exists = cursor.getCount() > 0;
                        } catch (Throwable t) {
                            if (cursor != null) {
                                cursor.close();
                            }
                            throw t;
                        }
                        cursor.close();
                        // The TOC is written only when the book id has no row in the reading table
                        // yet. deleteByBookId before insertNavPoints keeps a single set of TOC rows for the
                        // book.
                        if (!exists) {
                            ArrayList list = ReaderHelper.parseEpub(null, bookDir, true).parseContent();
                            readingStore.deleteByBookId(bookId);
                            readingStore.insertNavPoints(bookId, list);
                            // Books that are not owned also get their spine items and TOC saved
                            // through a second parse of the same directory.
                            if (!book.isOwned) {
                                ReaderHelper reader = ReaderHelper.parseEpub(null, bookDir, true);
                                reader.saveBookIndex(dataStore, bookId, reader.buildSpineItems(), list);
                            }
                        }
                        Logger2.info();
                        Handler handler = (Handler) task.handler;
                        if (handler != null) {
                            // What 1 with arg1 100 is sent before what 0 carrying the book, so the
                            // receiver gets the full progress value ahead of completion.
                            handler.obtainMessage(1, 100, 0).sendToTarget();
                            ((Handler) task.handler).obtainMessage(0, book).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    // An InterruptedIOException ends the task silently, with no crash report and
                    // no handler message.
                    if (!(e instanceof InterruptedIOException)) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Log.getStackTraceString(e);
                        Logger2.debug();
                        if (task.handler != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("string-key", e.getLocalizedMessage());
                            Message message = new Message();
                            message.what = 2;
                            message.setData(bundle);
                            ((Handler) task.handler).sendMessage(message);
                        }
                    }
                }
                break;
            }
        }
    }

    private static boolean previewMissing(String bookId) throws Exception {
        // Any status other than 200, including other 2xx codes, counts as a missing preview.
        // Try-with-resources closes the response on both return and exception.
        try (Response preview = DownloadUtils.fetchUrl("https://reader.example/book/toc/preview/" + bookId + ".json")) {
            return preview.code() != 200;
        }
    }
}
