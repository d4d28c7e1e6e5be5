/*
 * Runs one synchronisation step as an RxJava ObservableOnSubscribe using blocking Retrofit execute
 * calls, so it occupies whichever thread subscribes. Every kind except 5 first checks whether the
 * emitter is disposed or the loader finished, and if so returns without emitting anything. Remote
 * lists are requested by the id held in bookInfo.title, converted to local models and written into
 * localStore. The step then reports a load state through session.emitState and completes, and
 * failures go to emitter.onError. Kind 3 instead downloads the audiobook into bookInfo.epubFile
 * and opens the book, and kind 5 copies the cover from the URL in bookInfo.author.
 */
package app.reader2;

import android.database.sqlite.SQLiteDatabase;

import app.book.BookInfo;
import app.db.BookDataStore;

import com.bratatro.mooreader.AsyncTasks.EinkBookShelf.BookDownloader$ScribbleFileType;
import com.bratatro.mooservice.model.MooAudiobookPin;
import com.bratatro.mooservice.model.MooBookmark;
import com.bratatro.mooservice.model.MooHighlight;
import com.bratatro.mooservice.model.MooPainting;
import com.bratatro.mooservice.model.MooWriting;

import java.io.File;

import logging.Logger2;

import app.data.ReadingDataStore;

/* Fetches one kind of remote data (bookmarks, highlights, scribbles, audiobook pins, the audiobook file or the cover),
 * selected by kind, and stores it locally.
 */
public final class SyncSubscriber implements io.reactivex.ObservableOnSubscribe {
  public final BookLoader session;
  /**
   * Selects the branch of subscribe; values other than 0 to 6 fetch plain highlights.
   */
  public final int kind;

  public SyncSubscriber(BookLoader s, int i) {
    this.kind = i;
    this.session = s;
  }

  @Override
  public final void subscribe(io.reactivex.ObservableEmitter emitter) {
    switch (kind) {
      case 0: {
        BookInfo bookInfo = session.bookInfo;
        BookDataStore localStore = session.localStore;

        // A disposed emitter or finished loader ends the step silently: no state, completion or
        // error is emitted.
        if (emitter.isDisposed() || session.isFinished()) {
          Logger2.debug();
          return;
        }

        try {
          // Document readings keep a "doc" marker in bookInfo.title, and it is removed for the
          // request. For example, title "doc42" asks for reading "42", while local rows stay keyed
          // by the full title.
          retrofit2.Call<com.github.jasminb.jsonapi.JSONAPIDocument<java.util.List<com.bratatro.mooservice.model.v3.BratatroDocBookmark>>> api = session.service
              .getApi().getDocBookmarksByReadingId_(bookInfo.title.replace("doc", ""));
          retrofit2.Response<com.github.jasminb.jsonapi.JSONAPIDocument<java.util.List<com.bratatro.mooservice.model.v3.BratatroDocBookmark>>> resp = api
              .execute();
          // A null body throws NullPointerException here, which the catch turns into onError like
          // any other failure.
          java.util.List<com.bratatro.mooservice.model.v3.BratatroDocBookmark> conn = resp.body().get();
          if (conn == null) {
            throw new java.lang.Exception("no bookmark");
          }
          java.util.List<MooBookmark> rslt = new java.util.ArrayList<>();
          for (com.bratatro.mooservice.model.v3.BratatroDocBookmark book : conn) {
            MooBookmark mbook = MooBookmark.convertFrom(book);
            rslt.add(mbook);
          }
            // replaceBookmarks receives the whole converted list for this title; an empty remote
            // list is passed on as empty rather than treated as an error.
            localStore.bookmarks.replaceBookmarks(bookInfo.title, rslt);
        } catch (java.lang.Exception ex) {
          emitter.onError(ex);
          // break leaves the switch, so after an error neither state 4 nor onComplete is emitted.
          break;
        }
        // State 4 is reported only after the local write has finished.
        session.emitState(emitter, 4);
        emitter.onComplete();
      }
      break;
      case 1: {
        BookInfo bookInfo = session.bookInfo;
        BookDataStore localStore = session.localStore;

        // Pins are requested in pages of 10. totalCount starts at Integer.MAX_VALUE so the first
        // page is always fetched; after that the server's total_count bounds the loop.
        int pageLimit = 10;
        int totalCount = Integer.MAX_VALUE;
        // With total_count 25 and no paging meta, offsets 0, 10 and 20 are fetched and the loop
        // stops at 30. A total of 0 stops it after the first page.
        for (int offset = 0; offset < totalCount; offset += pageLimit) {
          // The check runs before every page, so a disposal mid-sync stops further requests
          // without emitting anything.
          if (emitter.isDisposed() || session.isFinished()) {
            Logger2.debug();
            return;
          }
          try {
            java.util.HashMap<String, java.lang.Object> requestPage = new java.util.HashMap<>();
            requestPage.put("page[offset]", offset);
            requestPage.put("page[count]", pageLimit);
            retrofit2.Call<com.github.jasminb.jsonapi.JSONAPIDocument<java.util.List<com.bratatro.mooservice.model.v3.BratatroAudiobookPin>>> api = session.service
                .getApi().getAudiobookPinsByPlaybackId_(bookInfo.title, requestPage);
            retrofit2.Response<com.github.jasminb.jsonapi.JSONAPIDocument<java.util.List<com.bratatro.mooservice.model.v3.BratatroAudiobookPin>>> resp = api
                .execute();
            // The meta value is cast directly to int; a missing total_count throws, and the step
            // fails through onError.
            totalCount = (int)(resp.body().getMeta().get("total_count"));
            java.util.List<com.bratatro.mooservice.model.v3.BratatroAudiobookPin> conn = resp.body().get();
            if (conn == null) {
              throw new java.lang.Exception("no bookmark");
            }
            java.util.ArrayList<MooAudiobookPin> rslt = new java.util.ArrayList<>();
            for (com.bratatro.mooservice.model.v3.BratatroAudiobookPin book : conn) {
              MooAudiobookPin mbook = MooAudiobookPin.convertFrom(book);
              rslt.add(mbook);
            }

            // Replace the synced pins of this playback within one transaction.
            ReadingDataStore pinTable = localStore.contributors;
            SQLiteDatabase database = pinTable.getDatabase();
            // The delete and the inserts share one transaction. If an insert throws,
            // endTransaction runs without setTransactionSuccessful and rolls back the delete too.
            database.beginTransaction();
            try {
            // Only rows with DATA_STATE 0 for this user and playback are removed; rows in other
            // states are left in place.
            pinTable.getDatabase().delete((String) pinTable.tableName, "USER_ID =? AND PLAYBACK_ID =? AND DATA_STATE ==? "
                , new String[]{((BookDataStore) pinTable.store).userId, bookInfo.title, String.valueOf(0)});
            for (MooAudiobookPin rItem : rslt) {
              pinTable.insertAudiobookPin(rItem);
            }
            database.setTransactionSuccessful();
            } finally {
              database.endTransaction();
            }
            try {
              // When the server reports a page offset, it replaces the loop offset, and the loop's
              // increment then adds 10 to it.
              offset = (int) ((java.util.HashMap) (resp.body().getMeta().get("page"))).get("offset");
            } catch (NullPointerException ex) {
              // Without paging info the current offset is kept.
            }
          } catch (java.lang.Exception ex) {
            // A failure on any page ends paging at once and returns without state 4 or completion.
            emitter.onError(ex);
            return;
          }
        }
        // Reached only when the loop has run up to totalCount.
        session.emitState(emitter, 4);
        emitter.onComplete();
      }
      break;
      case 2: {
        BookInfo bookInfo = session.bookInfo;
        BookDataStore localStore = session.localStore;

        if (emitter.isDisposed() || session.isFinished()) {
          Logger2.debug();
          return;
        }
        try {
          // As in kind 0, "doc" is stripped from the id sent to the server.
          retrofit2.Call<com.github.jasminb.jsonapi.JSONAPIDocument<java.util.List<com.bratatro.mooservice.model.v3.BratatroDocHighlight>>> api = session.service
              .getApi().getDocHighlightsByReadingId_(bookInfo.title.replace("doc", ""));
          retrofit2.Response<com.github.jasminb.jsonapi.JSONAPIDocument<java.util.List<com.bratatro.mooservice.model.v3.BratatroDocHighlight>>> resp = api
              .execute();
          java.util.List<com.bratatro.mooservice.model.v3.BratatroDocHighlight> conn = resp.body().get();
          if (conn == null) {
            throw new java.lang.Exception("no highlight");
          }
          java.util.ArrayList<MooHighlight> rslt = new java.util.ArrayList<>();
          for (com.bratatro.mooservice.model.v3.BratatroDocHighlight book : conn) {
            MooHighlight mbook = MooHighlight.convertFrom(bookInfo.bookId, bookInfo.title, book);
            // For document readings, each highlight id gets a "doc" prefix unless it already has
            // one. For example, title "doc42" and id "7" are stored as "doc7".
            if (bookInfo.title.contains("doc") && !mbook.id.contains("doc")) {
              mbook.id = "doc" + mbook.id;
            }
            rslt.add(mbook);
          }
            localStore.highlights.replaceHighlights(bookInfo.title, rslt);
        } catch (java.lang.Exception ex) {
          emitter.onError(ex);
          break;
        }
        // Highlight steps report state 8 and bookmark steps report state 4.
        session.emitState(emitter, 8);
        emitter.onComplete();
      }
      break;
      case 3: {
        BookInfo bookInfo = session.bookInfo;
        BookDataStore localStore = session.localStore;

        if (emitter.isDisposed() || session.isFinished()) {
          Logger2.debug();
          return;
        }

        retrofit2.Response<okhttp3.ResponseBody> response_audio = null;
        try {
          // A separate service instance is built from the stored user's access and refresh tokens.
          // If getUser() returns null, the NullPointerException ends the step in onError.
          com.bratatro.mooservice.repository.network.MoooService serviceAPI = new com.bratatro.mooservice.repository.network.MoooService(session.context
              , localStore.users.getUser().accessToken, localStore.users.getUser().refreshToken, session.session);
          retrofit2.Call<okhttp3.ResponseBody> api = serviceAPI.getApi().getAudiobook_(bookInfo.bookId);
          response_audio = api.execute();

          // An unsuccessful status, such as 404, goes straight to onError with the code and skips
          // the Crashlytics report below.
          if (!response_audio.isSuccessful()) {
            emitter.onError(new java.lang.Throwable("下載有聲書檔失敗: " + response_audio.code()));
            return;
          }
          try {
            okhttp3.ResponseBody body = response_audio.body();
            // Streams the body into bookInfo.epubFile; a DownloadProgressListener of kind 2 turns
            // the byte counts into load states on this emitter.
            download.DownloadUtils.copyStreamToFile(
                body.byteStream(), body.contentLength(),
                bookInfo.epubFile, new DownloadProgressListener(session, emitter, 2));
          } catch (Exception ex) {
            // 處理文件寫入失敗的情況
            throw new java.io.IOException("無法儲存有聲書檔: " + ex.getMessage());
          } finally {
            // The body is closed whether or not the copy succeeded. A copy failure is rethrown as
            // an IOException carrying the original message, which the outer catch handles.
            response_audio.body().close();
          }
          // The file is checked after copying: a missing or zero-length epubFile counts as a
          // failed download.
          if (!bookInfo.epubFile.exists()) {
            throw new java.io.IOException("無法儲存有聲書檔");
          }
          if (bookInfo.epubFile.exists() && (bookInfo.epubFile.length() == 0)) {
            throw new java.io.IOException("儲存有聲書檔大小為零");
          }
        } catch (Exception ex) {
          ex.printStackTrace();
          ex.getMessage();
          Logger2.debug();

          // Every failure caught here, whether from the request, the copy or the file checks, is
          // recorded with Firebase Crashlytics and reported through onError with the original
          // message appended.
          com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(ex);
          emitter.onError(new java.lang.Exception("下載書檔失敗: " + ex.getMessage()));
          emitter.onComplete();
          return;
        }
        // The book is opened only after a successful download. When openBook returns false, the
        // step just completes without a version refresh.
        if (!session.openBook(emitter)) {
          emitter.onComplete();
        } else {
          if (bookInfo.unlimitedBook) {
            session.refreshLatestVersion();
          } else {
            session.refreshVersionForState(0);
          }
          emitter.onComplete();
        }
      }
      break;
      case 4: {
        BookInfo bookInfo = session.bookInfo;
        BookDataStore localStore = session.localStore;

        if (emitter.isDisposed() || session.isFinished()) {
          Logger2.debug();
          return;
        }
        try {
          // Scribbles are listed by the id in bookInfo.title, without stripping "doc".
          retrofit2.Call<com.github.jasminb.jsonapi.JSONAPIDocument<java.util.List<com.bratatro.mooservice.model.v3.BratatroScribble>>> api = session.service
              .getApi().getBookScribbles_(bookInfo.title);
          retrofit2.Response<com.github.jasminb.jsonapi.JSONAPIDocument<java.util.List<com.bratatro.mooservice.model.v3.BratatroScribble>>> resp = api
              .execute();
          java.util.List<com.bratatro.mooservice.model.v3.BratatroScribble> conn = resp.body().get();
          // A null list throws NullPointerException at size() and ends in onError.
          conn.size();
          Logger2.debug();

          for (com.bratatro.mooservice.model.v3.BratatroScribble book : conn) {

            // Skip entries that have neither raw data nor a file.
            if ((book.rawData() == null) && (book.file() == null)) {
              continue;
            }

            // Entries with raw data become writings kept in tableP; entries with only a file
            // become paintings kept in tableO.
            if (book.rawData() != null) {
              MooWriting mbook = MooWriting.convertFrom(book);

              com.bratatro.mooservice.data.RemoteDataStatus scStatus = localStore.tableP.getSyncStatus((mbook));
              if (scStatus == com.bratatro.mooservice.data.RemoteDataStatus.NEW) {
                Logger2.debug();
              } else if (scStatus == com.bratatro.mooservice.data.RemoteDataStatus.MODIFIED) {
                Logger2.debug();
              } else if (scStatus == com.bratatro.mooservice.data.RemoteDataStatus.SAME) {
                Logger2.debug();
              }

              // Only NEW writings are written locally. MODIFIED ones keep their local row but
              // still have their files downloaded, and SAME ones are left alone.
              if (scStatus == com.bratatro.mooservice.data.RemoteDataStatus.NEW) {
                Logger2.debug();
                localStore.tableP.replaceWriting(mbook);
              }

              if ((scStatus == com.bratatro.mooservice.data.RemoteDataStatus.NEW) || (scStatus == com.bratatro.mooservice.data.RemoteDataStatus.MODIFIED)) {
                Logger2.debug();

                {
                  // A writing can get two downloads: its raw data as JSON and, when it also has a
                  // file, that file as JPG.
                  if (book.rawData().downloadUrl() != null) {
                    BookLoader.downloadScribble(session.context, session.localStore, book
                        , book.rawData().downloadUrl().url(), session.session, BookDownloader$ScribbleFileType.JSON, mbook);
                  }
                  if (book.file() != null && book.file().downloadUrl() != null) {
                    BookLoader.downloadScribble(session.context, session.localStore, book
                        , book.file().downloadUrl().url(), session.session, BookDownloader$ScribbleFileType.JPG, mbook);
                  }
                }
              }

            } else {
              // Here rawData is null, so the skip check above guarantees book.file() is non-null
              // and only its downloadUrl needs checking.
              MooPainting mpainting = MooPainting.convertFrom(book);

              com.bratatro.mooservice.data.RemoteDataStatus scStatus = localStore.tableO.compareRemoteStatus((mpainting));
              book.id();
              Logger2.debug();

              if (scStatus == com.bratatro.mooservice.data.RemoteDataStatus.NEW) {
                Logger2.debug();
              }
              else if (scStatus == com.bratatro.mooservice.data.RemoteDataStatus.MODIFIED) {
                Logger2.debug();
              }
              else if (scStatus == com.bratatro.mooservice.data.RemoteDataStatus.SAME) {
                Logger2.debug();
              }
              if (scStatus == com.bratatro.mooservice.data.RemoteDataStatus.NEW) {
                Logger2.debug();
                localStore.tableO.insertPainting(mpainting);
              }
              if ((scStatus == com.bratatro.mooservice.data.RemoteDataStatus.NEW) || (scStatus == com.bratatro.mooservice.data.RemoteDataStatus.MODIFIED)) {
                Logger2.debug();
                if (book.file().downloadUrl() != null) {
                  BookLoader.downloadScribble(session.context, session.localStore, book
                      , book.file().downloadUrl().url(), session.session, BookDownloader$ScribbleFileType.SVG, mpainting);
                }
              }
            }
          }
          // deletePaintingsNotIn receives the whole remote list, including writings and skipped
          // entries, not just the converted paintings.
          localStore.tableO.deletePaintingsNotIn(bookInfo.title, conn);
        } catch (java.lang.Exception ex) {
          emitter.onError(ex);
          break;
        }
        session.emitState(emitter, 8);
        emitter.onComplete();
      }
      break;
      // Kind 5 has no disposal check and ends in either onComplete or onError. Any exception,
      // including a NullPointerException from a missing body, reaches onError.
      case 5:
        try {
          String url = session.bookInfo.author;
          File target = session.bookInfo.coverFile;

          okhttp3.Response response = download.DownloadUtils.fetchUrl(url);

          // OkHttp reports -1 when the length is unknown; the value is passed to the copy
          // unchanged.
          long responseDataLength = response.body().contentLength();

          // Copy the response stream into the cover file.
          download.DownloadUtils.copyStreamToFile(
                  response.body().byteStream(), responseDataLength, target, null
          );

          // No progress listener is given, so state 20 is the only state this step emits.
          session.emitState(emitter, 20);
          emitter.onComplete();
        } catch (Exception ex) {
          ex.getLocalizedMessage();
          Logger2.debug();
          emitter.onError(ex);
        }
        break;
      case 6: {
        BookInfo bookInfo = session.bookInfo;
        BookDataStore localStore = session.localStore;

        if (emitter.isDisposed() || session.isFinished()) {
          Logger2.debug();
          return;
        }
        try {
          // Kind 6 is the plain-reading version of kind 0: it sends the full title, and
          // conversions that return null are dropped instead of stored.
          retrofit2.Call<com.github.jasminb.jsonapi.JSONAPIDocument<java.util.List<com.bratatro.mooservice.model.v3.BratatroBookmark>>> api = session.service
              .getApi().getBookmarksByReadingId_(bookInfo.title);
          retrofit2.Response<com.github.jasminb.jsonapi.JSONAPIDocument<java.util.List<com.bratatro.mooservice.model.v3.BratatroBookmark>>> resp = api
              .execute();
          java.util.List<com.bratatro.mooservice.model.v3.BratatroBookmark> conn = resp.body().get();
          if (conn == null) {
            throw new java.lang.Exception("no bookmark");
          }
          java.util.List<MooBookmark> rslt = new java.util.ArrayList<>();
          for (com.bratatro.mooservice.model.v3.BratatroBookmark book : conn) {
            MooBookmark mbook = MooBookmark.convertFrom(book);
            if (mbook != null)
              rslt.add(mbook);
          }
          localStore.bookmarks.replaceBookmarks(bookInfo.title, rslt);

        } catch (java.lang.Exception ex) {
          emitter.onError(ex);
          break;
        }
        session.emitState(emitter, 4);
        emitter.onComplete();
      }
      break;
      default: {
        BookInfo bookInfo = session.bookInfo;
        BookDataStore localStore = session.localStore;

        if (emitter.isDisposed() || session.isFinished()) {
          Logger2.debug();
          return;
        }

        try {
          // The default kind fetches highlights for a plain reading: the full title is the id,
          // highlight ids get no "doc" prefix, and the step ends with state 8.
          retrofit2.Call<com.github.jasminb.jsonapi.JSONAPIDocument<java.util.List<com.bratatro.mooservice.model.v3.BratatroHighlight>>> api = session.service
              .getApi().getHighlightsByReadingId_(bookInfo.title);
          retrofit2.Response<com.github.jasminb.jsonapi.JSONAPIDocument<java.util.List<com.bratatro.mooservice.model.v3.BratatroHighlight>>> resp = api
              .execute();
          java.util.List<com.bratatro.mooservice.model.v3.BratatroHighlight> conn = resp.body().get();
          if (conn == null) {
            throw new java.lang.Exception("no highlight");
          }
          java.util.ArrayList<MooHighlight> rslt = new java.util.ArrayList<>();
          for (com.bratatro.mooservice.model.v3.BratatroHighlight book : conn) {
            MooHighlight mbook = MooHighlight.convertFrom(bookInfo.bookId, bookInfo.title, book);
            rslt.add(mbook);
          }
          localStore.highlights.replaceHighlights(bookInfo.title, rslt);
        } catch (java.lang.Exception ex) {
          emitter.onError(ex);
          break;
        }
        session.emitState(emitter, 8);
        emitter.onComplete();
      }
      break;
    }
  }
}
