/*
 * Serves two roles. As an ObservableOnSubscribe, subscribe makes one blocking server call for
 * itemId, writes the result into the local store, and then completes the emitter or passes any
 * exception to onError. As a BiFunction, apply deletes the series row for a book after the server
 * has answered. Operation 0 syncs scribbles into writings and paintings, 2 book bookmarks, 3
 * document bookmarks and 4 a reading; any other value, 1 included, replaces a document's reading
 * state. Because Retrofit's execute() blocks, subscribe must not run on Android's main thread.
 */
package app.sync;

import com.bratatro.mooreader.AsyncTasks.EinkBookShelf.BookDownloader$ScribbleFileType;
import com.bratatro.mooservice.data.RemoteDataStatus;
import com.bratatro.mooservice.model.MooBookmark;
import com.bratatro.mooservice.model.MooPainting;
import com.bratatro.mooservice.model.MooReading;
import com.bratatro.mooservice.model.MooWriting;
import com.bratatro.mooservice.model.v3.BratatroBookmark;
import com.bratatro.mooservice.model.v3.BratatroDoc;
import com.bratatro.mooservice.model.v3.BratatroDocBookmark;
import com.bratatro.mooservice.model.v3.BratatroReading;
import com.bratatro.mooservice.model.v3.BratatroScribble;

import io.reactivex.ObservableEmitter;
import io.reactivex.functions.BiFunction;

import java.util.ArrayList;
import java.util.List;

import app.db.BookDataStore;
import logging.Logger2;
import dao.BaseDao;
import app.reader2.BookLoader;

/** Pulls scribbles, bookmarks and readings from the server into the local store; {@code operation} selects which. */
public final class RemoteFetchTask implements io.reactivex.ObservableOnSubscribe, BiFunction {
    /**
     * Chooses the subscribe branch; apply does not read it.
     */
    public final int operation;
    /**
     * A book, ping or reading id depending on operation. Branch 3 and the default branch strip
     * every "doc" before calling the server but use the unstripped id for local rows.
     */
    public final String itemId;
    public final AnnotationRepository session;

    public RemoteFetchTask(AnnotationRepository session, String bookId, int flag) {
        this.session = session;
        this.itemId = bookId;
        this.operation = flag;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) throws Exception {
        switch (operation) {
            case 0: {
                String bookId = itemId;
                AnnotationRepository session = this.session;
                app.db.BookDataStore database = session.database;
                // A disposed emitter skips all work and receives neither onComplete nor onError.
                if (emitter.isDisposed()) {
                    Logger2.log();
                } else {
                    try {
                        // A null body makes resp.get() throw NullPointerException, which reaches
                        // onError like any other failure.
                        com.github.jasminb.jsonapi.JSONAPIDocument<java.util.List<com.bratatro.mooservice.model.v3.BratatroScribble>> resp =  session.service.getApi().getBookScribbles_(bookId).execute().body();
                        List<BratatroScribble> arrayList = (List) resp.get();
                        // A null list skips both the per-scribble sync and the final cleanup, so
                        // local writings and paintings stay as they were. An empty list still runs
                        // the cleanup.
                        if (null != arrayList) {
                            for (BratatroScribble scribble : arrayList) {
                                // Scribbles with neither raw data nor a file are skipped here, but
                                // they still stay in the list passed to the cleanup calls.
                                if (scribble.rawData() != null || scribble.file() != null) {

                                    // Raw data marks a writing; a scribble with only a file is
                                    // handled as a painting.
                                    if (scribble.rawData() != null) {
                                        MooWriting arg = MooWriting.convertFrom(scribble);
                                        // The status decides both steps below. NEW inserts and
                                        // downloads, MODIFIED only downloads, and SAME does
                                        // neither.
                                        RemoteDataStatus syncStatus = database.tableP.getSyncStatus(arg);

                                        if (syncStatus == RemoteDataStatus.NEW) {
                                            Logger2.log();
                                        } else if (syncStatus == RemoteDataStatus.MODIFIED) {
                                            Logger2.log();
                                        } else if (syncStatus == RemoteDataStatus.SAME) {
                                            Logger2.log();
                                        }

                                        if (syncStatus == RemoteDataStatus.NEW) {
                                            Logger2.log();
                                            database.tableP.insertWriting(arg);
                                        }

                                        if (syncStatus == RemoteDataStatus.NEW || syncStatus == RemoteDataStatus.MODIFIED) {
                                            Logger2.log();
                                            // A writing can fetch two files, the JSON from its raw
                                            // data and a JPG from its file, each only when its
                                            // download URL is present.
                                            if (scribble.rawData().downloadUrl() != null) {
                                                BookLoader.downloadScribble(session.application, session.database, scribble, scribble.rawData().downloadUrl().url(), session.storagePaths, BookDownloader$ScribbleFileType.JSON, arg);
                                            }

                                            if (scribble.file() != null && scribble.file().downloadUrl() != null) {
                                                BookLoader.downloadScribble(session.application, session.database, scribble, scribble.file().downloadUrl().url(), session.storagePaths, BookDownloader$ScribbleFileType.JPG, arg);
                                            }
                                        }
                                    } else {
                                        MooPainting arg2 = MooPainting.convertFrom(scribble);
                                        // Paintings use tableO and compareRemoteStatus, with the
                                        // same NEW, MODIFIED and SAME rule as writings.
                                        RemoteDataStatus syncStatus2 = database.tableO.compareRemoteStatus(arg2);

                                        scribble.id();
                                        Logger2.log();
                                        if (syncStatus2 == RemoteDataStatus.NEW) {
                                            Logger2.log();
                                        } else if (syncStatus2 == RemoteDataStatus.MODIFIED) {
                                            Logger2.log();
                                        } else if (syncStatus2 == RemoteDataStatus.SAME) {
                                            Logger2.log();
                                        }

                                        if (syncStatus2 == RemoteDataStatus.NEW) {
                                            Logger2.log();
                                            database.tableO.insertPainting(arg2);
                                        }

                                        if (syncStatus2 == RemoteDataStatus.NEW || syncStatus2 == RemoteDataStatus.MODIFIED) {
                                            Logger2.log();
                                            // ignore json resource for painting
                                            if (scribble.file().downloadUrl() != null) {
                                                // file() is non-null here: this branch runs only
                                                // when rawData is null, and the outer test then
                                                // required a file.
                                                BookLoader.downloadScribble(session.application, session.database, scribble, scribble.file().downloadUrl().url(), session.storagePaths, BookDownloader$ScribbleFileType.SVG, arg2);
                                            }
                                        }
                                    }

                                }
                            }

                            // overwrite all painting / writing
                            database.tableO.deletePaintingsNotIn(bookId, arrayList);
                            database.tableP.replaceWritings(bookId, arrayList);
                        }

                    } catch (Exception e) {
                        // Returning right after onError keeps onComplete from also being called on
                        // the same emitter.
                        emitter.onError(e);
                        return;
                    }

                    emitter.onComplete();
                }
                return;
            }
            case 2: {
                String ping_id = itemId;
                AnnotationRepository session2 = this.session;
                if (emitter.isDisposed()) {
                    Logger2.log();
                } else {
                    try {
                        com.github.jasminb.jsonapi.JSONAPIDocument<java.util.List<com.bratatro.mooservice.model.v3.BratatroBookmark>> resp = session2.service.getApi().getBookmarksByReadingId_(ping_id).execute().body();
                        List<BratatroBookmark> arrayList2 = (List) resp.get();
                        // Unlike the scribble branch, a null list is an error and ends in onError.
                        if (arrayList2 == null) {
                            throw new Exception("no bookmark");
                        } else {
                            ArrayList<MooBookmark> arrayList3 = new ArrayList<MooBookmark>();
                            for (BratatroBookmark bratatroBookmark : arrayList2) {
                                MooBookmark convertFrom = MooBookmark.convertFrom(bratatroBookmark);
                                // Entries that convert to null are dropped; for example, three
                                // server bookmarks with one that fails to convert leave two to
                                // store.
                                if (convertFrom != null) {
                                    arrayList3.add(convertFrom);
                                }
                            }
                            // Called even when the converted list is empty, for example when the
                            // server returns no bookmarks.
                            session2.database.bookmarks.replaceBookmarks(ping_id, arrayList3);
                        }
                    } catch (Exception e2) {
                        emitter.onError(e2);
                        return;
                    }

                    emitter.onComplete();
                }
                return;
            }
            case 3: {
                String ping_id = itemId;
                AnnotationRepository session3 = this.session;
                if (emitter.isDisposed()) {
                    Logger2.log();
                } else {
                    try {
                        // The server is queried with every "doc" removed, while replaceBookmarks
                        // below keys the rows by the original id.
                        com.github.jasminb.jsonapi.JSONAPIDocument<java.util.List<com.bratatro.mooservice.model.v3.BratatroDocBookmark>> resp2 = session3.service.getApi().getDocBookmarksByReadingId_(ping_id.replace("doc", "")).execute().body();
                        List<BratatroDocBookmark> arrayList4 = (List) resp2.get();
                        if (arrayList4 == null) {
                            throw new Exception("no bookmark");
                        } else {
                            ArrayList<MooBookmark> arrayList5 = new ArrayList<MooBookmark>();
                            for (BratatroDocBookmark bratatroDocBookmark : arrayList4) {
                                arrayList5.add(MooBookmark.convertFrom(bratatroDocBookmark));
                            }
                            session3.database.bookmarks.replaceBookmarks(ping_id, arrayList5);
                        }
                    } catch (Exception e22) {
                        emitter.onError(e22);
                        return;
                    }

                    emitter.onComplete();
                }
                return;
            }
            case 4: {
                String readingId = itemId;
                AnnotationRepository session4 = this.session;
                if (!emitter.isDisposed()) {
                    try {
                        BratatroReading resp = session4.service.getApi().getReading_(readingId).execute().body();
                        // A null reading body becomes an explicit exception, which the outer catch
                        // turns into onError.
                        if (resp == null) {
                            throw new Exception("no reading");
                        } else {
                            try {
                                MooReading mooReading = MooReading.convertFrom(resp);
                                mooReading.progress = null;
                                mooReading.location = null;
                                mooReading.position = null;
                                mooReading.positionUpdatedAt = null;
                                session4.database.bookStore.updateReading(mooReading);
                            } catch (NullPointerException e3) {
                                e3.printStackTrace();
                            }
                        }
                    } catch (Exception e4) {
                        emitter.onError(e4);
                        return;
                    }

                    emitter.onComplete();
                }
                return;
            }
            default: {
                String readingId = itemId;
                AnnotationRepository session5 = this.session;
                app.db.BookDataStore database2 = session5.database;
                if (!emitter.isDisposed()) {
                    try {
                        com.github.jasminb.jsonapi.JSONAPIDocument<com.bratatro.mooservice.model.v3.BratatroDoc> resp2 = session5.service.getApi().getDocument_(readingId.replace("doc", "")).execute().body();
                        BratatroDoc bratatroReading = resp2.get();
                        // A null body would already have thrown on get(); a body holding no
                        // document becomes an explicit exception here, and both cases end in
                        // onError.
                        if (bratatroReading == null) {
                            throw new Exception("no reading");
                        } else {
                            // Delete and insert share one transaction: if insert throws
                            // NullPointerException, the delete is rolled back and the old row
                            // stays; the task still completes.
                            database2.bookStore.getWritableDatabase().beginTransaction();
                            try {
                                database2.bookStore.deleteByBookId(readingId);
                                // The unstripped id is passed for both id arguments.
                                database2.bookStore.insertReadingState(bratatroReading.reading(), readingId, readingId);
                                database2.bookStore.getWritableDatabase().setTransactionSuccessful();
                            } catch (NullPointerException e5) {
                                e5.printStackTrace();
                            } finally {
                                // Also runs when an exception other than NullPointerException
                                // escapes; the delete is then rolled back and the outer catch
                                // calls onError.
                                database2.bookStore.getWritableDatabase().endTransaction();
                            }
                        }
                    } catch (Exception e6) {
                        emitter.onError(e6);
                        return;
                    }

                    emitter.onComplete();
                }
                return;
            }
        }
    }

    @Override
    public Object apply(Object result, Object object) throws Exception {
        String bookId = (String) result;
        retrofit2.Response<Object> resp = (retrofit2.Response<Object>) object;
        AnnotationRepository session = this.session;
        app.db.BookDataStore database = session.database;
        // handling resp
        int responseCode = resp.code();

        if (resp.isSuccessful()) {
            // 移除資料
            BaseDao series = database.series;
            // The user id is read from the table's store, cast to BookDataStore, so the delete
            // matches only the current user's row for this book.
            String[] args = new String[]{((BookDataStore) series.store).userId, bookId};
            series.getWritableDatabase().delete((String) series.tableName, "USER_ID =? AND PING_ID =? ", args);
            Logger2.trace();
            Logger2.trace();
            return new ResultWrapper(53);
        } else if (responseCode >= 400 && responseCode < 500 && responseCode != 401) {
            database.series.deleteByBookId(itemId);
            Logger2.trace();
            return new ResultWrapper(53);
        } else {
            return new ResultWrapper(53);
        }
    }
}
