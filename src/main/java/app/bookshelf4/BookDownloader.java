/*
 * Serves two Rx roles, chosen by what target is. As a three-way zip function, it merges three book
 * lists from a DashboardRepository, sorts them, caps them at value and flags the updatable ones.
 * As an Observable source, it drives a BookLoader through a full protected-book download: it
 * fetches the license JSON into the book's temp file, reads the publication id from it, fetches
 * the EPUB into the book's EPUB file, opens the book, stores its navigation and spine index, then
 * clears its book record and refreshes its version. The download steps must run in that order
 * because each one reads the file written by the step before.
 */
package app.bookshelf4;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bratatro.mooservice.repository.network.MoooService;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function3;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

import app.account.SessionManager;
import app.book.BookInfo;
import dao.BaseDao;
import app.data.ReadingDataStore;
import app.data.UserDataDao;
import app.db.BookDataStore;
import app.library.SortComparator;
import logging.Logger2;
import app.pagination.EpubBookLoader;
import app.reader2.BookLoader;
import app.reader2.DownloadProgressListener;
import app.utils.AppHelper;
import download.DownloadUtils;

/**
 * target is cast to DashboardRepository in apply and to BookLoader in subscribe, so an instance
 * only works in the role that matches the object it was built with; value is the list cap in apply
 * and the refresh selector in subscribe.
 */
public final class BookDownloader implements Function3, ObservableOnSubscribe {
    public final int value;
    public final Object target;

    public BookDownloader(Object target, int value) {
        this.target = target;
        this.value = value;
    }

    @Override
    public final Object apply(Object first, Object second, Object third) {
        DashboardRepository repository = (DashboardRepository) this.target;
        List firstList = (List) first;
        List secondList = (List) second;
        List thirdList = (List) third;
        // merged holds the full sorted list; result is switched to a subList view only when
        // truncation is needed, so the list that is marked and returned is backed by merged.
        ArrayList merged = new ArrayList();
        List result = merged;
        merged.addAll(firstList);
        merged.addAll(secondList);
        merged.addAll(thirdList);
        Collections.sort(result, new SortComparator(4));
        // With 12 merged books and value 10, only the first 10 after sorting are marked and
        // returned; with 8 books, all 8 are.
        if (merged.size() > this.value) {
            result = merged.subList(0, this.value);
        }

        repository.markUpdatableBooks(result);
        return result;
    }

    @Override
    public final void subscribe(final ObservableEmitter emitter) {
        BookLoader loader = (BookLoader) this.target;
        SessionManager session = loader.session;
        Context context = loader.context;
        BookInfo bookInfo = loader.bookInfo;
        BookDataStore store = loader.localStore;
        // A disposed subscriber or an already finished loader stops the work before any network
        // call, and no terminal event is sent.
        if (emitter.isDisposed()) {
            Logger2.warn();
            return;
        } else if (loader.isFinished()) {
            Logger2.warn();
            return;
        } else {
            UserDataDao userDao;
            ReadingDataStore readingStore;
            try {
                // userDao and readingStore are set here and read after this block; every path out
                // of the catch below returns, so both are assigned whenever the later steps run.
                userDao = store.users;
                readingStore = store.cacheEntries;
                String accessToken = userDao.getUser().accessToken;
                String refreshToken = userDao.getUser().refreshToken;
                Response lcplResponse = new MoooService(context, accessToken, refreshToken, session).getApi()
                        .getLcpl_(bookInfo.bookId).execute();
                // A failed license request ends with a bare code as the Throwable message: "412"
                // for HTTP 412 and "c1" for any other status.
                if (!lcplResponse.isSuccessful()) {
                    String errorCode = "c1";
                    if (lcplResponse.code() == 412) {
                        errorCode = "412";
                    }

                    Throwable error = new Throwable(errorCode);
                    emitter.onError(error);
                    return;
                }

                try {
                    // Any failure while copying the body into tempFile is rethrown as an
                    // IOException that carries its message, and the finally closes the response
                    // body whether or not the copy succeeded.
                    InputStream stream = ((ResponseBody) lcplResponse.body()).byteStream();
                    long length = ((ResponseBody) lcplResponse.body()).contentLength();
                    File destination = bookInfo.tempFile;
                    DownloadProgressListener listener = new DownloadProgressListener(loader, emitter, 1);
                    DownloadUtils.copyStreamToFile(stream, length, destination, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                    StringBuilder message = new StringBuilder();
                    message.append("無法儲存LCPL: ");
                    message.append(e.getMessage());
                    throw new IOException(message.toString());
                } finally {
                    ((ResponseBody) lcplResponse.body()).close();
                }

                // A missing or zero-length tempFile after the copy counts as a failed download,
                // and the outer catch reports it.
                if (!bookInfo.tempFile.exists()) {
                    throw new IOException("無法儲存LCPL");
                }

                if (bookInfo.tempFile.exists() && bookInfo.tempFile.length() == 0L) {
                    throw new IOException("儲存LCPL大小為零");
                }
            } catch (Exception e) {
                // Every failure in the license phase, including the IOExceptions thrown above, is
                // recorded to Crashlytics and reported through onError with the prefixed message;
                // the method then returns before the EPUB step.
                e.printStackTrace();
                e.getMessage();
                Logger2.warn();
                FirebaseCrashlytics.getInstance().recordException(e);
                StringBuilder message = new StringBuilder();
                message.append("下載LCPL失敗: ");
                message.append(e.getMessage());
                emitter.onError(new Exception(message.toString()));
                emitter.onComplete();
                return;
            }

            try {
                JsonParser parser = new JsonParser();
                // The saved license file is parsed as JSON; the reader is closed in finally even
                // if parsing throws.
                FileReader reader = new FileReader(bookInfo.tempFile);
                JsonElement root;
                try {
                    root = parser.parse(reader);
                } finally {
                    reader.close();
                }
                JsonObject rootObject = root.getAsJsonObject();
                JsonArray links = rootObject.get("links").getAsJsonArray();
                String publicationId = "";

                // The publication id is the last path segment of the "publication" link
                for (int index = 0; index < links.size(); ++index) {
                    // toString() on a JSON string value gives its quoted form, hence the
                    // comparison against a quoted string and the substring that stops one
                    // character short of the end to drop the closing quote: an href serialized as
                    // "/p/abc" in quotes yields abc. If several links match, the last one wins.
                    if (links.get(index).getAsJsonObject().get("rel").toString().equals("\"publication\"")) {
                        String href = links.get(index).getAsJsonObject().get("href").toString();
                        publicationId = href.substring(href.lastIndexOf("/") + 1, href.length() - 1);
                    }
                }

                String accessToken = userDao.getUser().accessToken;
                String refreshToken = userDao.getUser().refreshToken;
                Response epubResponse = new MoooService(context, accessToken, refreshToken, session).getApi()
                        .getLcplEpub_(publicationId).execute();
                // EPUB request failures use "412" for HTTP 412 and "c3" for any other status.
                if (!epubResponse.isSuccessful()) {
                    String errorCode = "c3";
                    if (epubResponse.code() == 412) {
                        errorCode = "412";
                    }

                    Throwable error = new Throwable(errorCode);
                    emitter.onError(error);
                    return;
                }

                try {
                    ResponseBody body = (ResponseBody) epubResponse.body();
                    InputStream stream = body.byteStream();
                    long length = body.contentLength();
                    File destination = bookInfo.epubFile;
                    DownloadProgressListener listener = new DownloadProgressListener(loader, emitter, 0);
                    DownloadUtils.copyStreamToFile(stream, length, destination, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                    StringBuilder message = new StringBuilder();
                    message.append("無法儲存LCPLEPUB: ");
                    message.append(e.getMessage());
                    throw new IOException(message.toString());
                } finally {
                    ((ResponseBody) epubResponse.body()).close();
                }

                // Applies the same missing-or-empty check as for the license, here to epubFile.
                if (!bookInfo.epubFile.exists()) {
                    throw new IOException("無法儲存LCPLEPUB");
                }

                if (bookInfo.epubFile.exists() && bookInfo.epubFile.length() == 0L) {
                    throw new IOException("儲存LCPLEPUB大小為零");
                }
            } catch (Exception e) {
                // Any failure from parsing the license to saving the EPUB, including a missing
                // links array, is reported only as the code "c3"; the underlying exception goes to
                // Crashlytics.
                e.printStackTrace();
                e.getMessage();
                Logger2.warn();
                FirebaseCrashlytics.getInstance().recordException(e);
                emitter.onError(new Throwable("c3"));
                emitter.onComplete();
                return;
            }

            // openBook receives the emitter; when it returns false, the stream just completes and
            // no index or record changes are made.
            if (!loader.openBook(emitter)) {
                emitter.onComplete();
            } else {
                EpubBookLoader bookReader = loader.bookReader;
                Logger2.debug();

                try {
                    ArrayList navPoints = bookReader.parsedBook.parseContent();
                    // The book's existing reading-store rows are cleared first and then replaced
                    // with this parse's nav points. Any failure in this block is only logged, and
                    // the record deletion and refresh below still run.
                    readingStore.deleteByBookId(bookInfo.bookId);
                    readingStore.insertNavPoints(bookInfo.bookId, navPoints);
                    bookReader.parsedBook.saveBookIndex(store, bookInfo.bookId, bookReader.parsedBook.buildSpineItems(), navPoints);
                    // 100 is passed to emitState only when the whole indexing block succeeded.
                    loader.emitState(emitter, 100);
                } catch (Exception e) {
                    Log.getStackTraceString(e);
                    Logger2.warn();
                    e.getMessage();
                    Logger2.warn();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

                BaseDao records = store.bookRecords;
                // The book's row in the records table is deleted whether or not indexing
                // succeeded.
                records.getWritableDb().delete((String) records.tableName, "BOOK_ID =? ", new String[]{bookInfo.bookId});
                // value picks the refresh: 0 and 2 pass themselves to refreshVersionForState, 1
                // calls refreshLatestVersion, and any other value skips the refresh.
                switch (this.value) {
                    case 0:
                        loader.refreshVersionForState(0);
                        break;
                    case 1:
                        loader.refreshLatestVersion();
                        break;
                    case 2:
                        loader.refreshVersionForState(2);
                }

                emitter.onComplete();
            }
        }
    }
}
