/*
 * Drives the create-or-recover step of a book load as RxJava mapping functions chosen by kind.
 * Kind 3 and the default kind post a reading or a playback. Kinds 4 and 0 read the post response:
 * on 201 they store the created record, and on 409 they find the book's row in the local itemLinks
 * table and fetch that item remotely, which kinds 2 and 1 then store. Each stored record's id goes
 * into bookInfo.title and the active reader; SyncSubscriber later sends bookInfo.title as the
 * reading or playback id.
 */
package app.reader2;

import android.database.Cursor;

import app.book.BookInfo;
import app.book.model.BookItemViewModel;
import app.db.BookDataStore;
import app.firebase.MultiTypeDispatcher;

import logging.Logger2;

import app.data.UserDataDao;

/* Handles the responses of the reading and playback requests: stores the created or the already existing remote
 * record locally and continues with the next step of the load, selected by kind.
 */
public final class RemoteResponseMapper implements io.reactivex.functions.Function {
  public final BookLoader session;
  /**
   * Chooses the branch of apply; unknown values fall to the default, which posts a playback.
   */
  public final int kind;

  public RemoteResponseMapper(BookLoader s, int i) {
    kind = i;
    this.session = s;
  }

  @Override
  public final Object apply(Object r) {
    switch (kind) {
      case 0: {
        retrofit2.Response resp = (retrofit2.Response) r;
        BookInfo bookInfo = session.bookInfo;
        BookDataStore db = session.localStore;
        resp.code();
        Logger2.trace();

        // 201 means the playback was created: the converted record replaces the local one and the
        // flow moves on to the sync observable.
        if (resp.code() == 201) {
          Logger2.trace();
          com.bratatro.mooservice.model.v3.BratatroPlayback conn = (com.bratatro.mooservice.model.v3.BratatroPlayback) (resp.body());
          com.bratatro.mooservice.model.MooPlayback rslt = com.bratatro.mooservice.model.MooPlayback.convertFrom(conn);
          // Deletes before inserting so the new record takes the old one's place for this book.
          db.mediaPlaybacks.deleteByBookAndUser(bookInfo.bookId);
          db.mediaPlaybacks.insertPlayback(rslt);
          // The new id is written to bookInfo.title, which later sync requests send as the
          // playback id. activeReader must be a BookItemViewModel, or the casts below throw
          // ClassCastException.
          bookInfo.title = rslt.id;
          ((BookItemViewModel) session.activeReader).coverUrl = rslt.id;
          ((BookItemViewModel) session.activeReader).bookItem.readingId = rslt.id;
          return session.buildSyncObservable();
        }
        if (resp.code() == 409) {
          // The playback already exists remotely: look up the stored favourite and fetch the remote one.
          Cursor c = db.itemLinks.getDatabase()
              .query((String) db.itemLinks.tableName
                  , null
                  , "BOOK_ID =? AND USER_ID =? "
                  , new String[] {bookInfo.bookId, ((BookDataStore) db.itemLinks.store).userId}
                  , null, null, null);
          // Only the first matching row is read. With no row there is no remote id to fetch, so
          // the flow falls back to the MultiTypeDispatcher(2) observable.
          com.bratatro.mooservice.model.v3.BaseResource c_ = c.moveToNext() ? UserDataDao.cursorToMediaItem(c) : null;
          c.close();
          if (c_ == null) return io.reactivex.Observable.create(new MultiTypeDispatcher(2));

          String remote_id = c_.id();
          Logger2.trace();
          // Fetches the remote favourite media item by that id; kind 1 extracts and stores its
          // playback.
          return session.analytics.getMooService()
              .getApi().getFavorMediaItem(remote_id)
              .flatMap(new RemoteResponseMapper(session, 1));
        }
      }
      // Any status other than 201 or 409 also ends in the MultiTypeDispatcher(2) observable.
      return io.reactivex.Observable.create(new MultiTypeDispatcher(2));
      case 1: {
        retrofit2.Response resp = (retrofit2.Response) r;
        // Kind 1 handles the favourite media item fetched after a 409 and stores its embedded
        // playback the same way the 201 path does.
        com.bratatro.mooservice.model.v3.BratatroFavorMediaItem conn = (com.bratatro.mooservice.model.v3.BratatroFavorMediaItem) resp.body();
        com.bratatro.mooservice.model.v3.BratatroPlayback connP = conn.playback();
        com.bratatro.mooservice.model.MooPlayback rslt = com.bratatro.mooservice.model.MooPlayback.convertFrom(connP);
        BookInfo bookInfo = session.bookInfo;
        BookDataStore db = session.localStore;
        db.mediaPlaybacks.deleteByBookAndUser(bookInfo.bookId);
        db.mediaPlaybacks.insertPlayback(rslt);
        bookInfo.title = rslt.id;
        ((BookItemViewModel) session.activeReader).coverUrl = rslt.id;
        ((BookItemViewModel) session.activeReader).bookItem.readingId = rslt.id;
        return session.buildSyncObservable();
      }
      case 2: {
        retrofit2.Response resp = (retrofit2.Response) r;
        // Kind 2 is the reading counterpart: it takes the reading out of the fetched favourite
        // item and stores it in bookStore.
        com.bratatro.mooservice.model.v3.BratatroFavorItem conn = (com.bratatro.mooservice.model.v3.BratatroFavorItem) resp.body();
        com.bratatro.mooservice.model.v3.BratatroReading connR = conn.reading();
        com.bratatro.mooservice.model.MooReading rslt = com.bratatro.mooservice.model.MooReading.convertFrom(connR);
        BookInfo bookInfo = session.bookInfo;
        BookDataStore db = session.localStore;
        db.bookStore.deleteByBookAndUser(bookInfo.bookId);
        db.bookStore.insertReading(rslt);
        bookInfo.title = rslt.id;
        ((BookItemViewModel) session.activeReader).coverUrl = rslt.id;
        ((BookItemViewModel) session.activeReader).bookItem.readingId = rslt.id;
      }
      // Like the 201 branch of kind 4, a recovered reading continues with buildLoadObservable(1)
      // rather than the sync observable used for playbacks.
      return session.buildLoadObservable(1);
      case 3: {
        // The input must be a BratatroReading; any other type throws ClassCastException here.
        com.bratatro.mooservice.model.v3.BratatroReading dataOut = (com.bratatro.mooservice.model.v3.BratatroReading) r;
        Logger2.trace();
        return session.analytics.getMooService()
            .getApi().postReading(dataOut);
      }
      case 4: {
        // Kind 4 mirrors kind 0 for readings: it stores to bookStore, maps the 409 lookup row with
        // cursorToLibraryItem, and falls back to MultiTypeDispatcher(3).
        retrofit2.Response resp = (retrofit2.Response) r;
        BookInfo bookInfo = session.bookInfo;
        BookDataStore db = session.localStore;
        resp.code();
        Logger2.trace();

        if (resp.code() == 201) {
          Logger2.trace();
          com.bratatro.mooservice.model.v3.BratatroReading conn = (com.bratatro.mooservice.model.v3.BratatroReading) (resp.body());
          com.bratatro.mooservice.model.MooReading rslt = com.bratatro.mooservice.model.MooReading.convertFrom(conn);
          db.bookStore.deleteByBookAndUser(bookInfo.bookId);
          db.bookStore.insertReading(rslt);
          bookInfo.title = rslt.id;
          ((BookItemViewModel) session.activeReader).coverUrl = rslt.id;
          ((BookItemViewModel) session.activeReader).bookItem.readingId = rslt.id;
          return session.buildLoadObservable(1);
        }
        if (resp.code() == 409) {
          // The reading already exists remotely: look up the stored favourite and fetch the remote one.
          Cursor c = db.itemLinks.getDatabase()
              .query((String) db.itemLinks.tableName
                  , null
                  , "BOOK_ID =? AND USER_ID =? "
                  , new String[] {bookInfo.bookId, ((BookDataStore) db.itemLinks.store).userId}
                  , null, null, null);
          // If the link table has no row for this book and user, there is nothing to fetch.
          com.bratatro.mooservice.model.v3.BaseResource c_ = c.moveToNext() ? UserDataDao.cursorToLibraryItem(c) : null;
          c.close();
          if (c_ == null) return io.reactivex.Observable.create(new MultiTypeDispatcher(3));

          String remote_id = c_.id();
          Logger2.trace();
          // Fetches the remote favourite item; kind 2 then stores its reading and continues the
          // load.
          return session.analytics.getMooService()
              .getApi().getFavorItem(remote_id)
              .flatMap(new RemoteResponseMapper(session, 2));
        }
      }
      // Other statuses, such as 400 or 500, end here with the type 3 dispatcher.
      return io.reactivex.Observable.create(new MultiTypeDispatcher(3));
      default: {
        // The input must be a BratatroPlayback; any other type throws ClassCastException here.
        com.bratatro.mooservice.model.v3.BratatroPlayback dataOut = (com.bratatro.mooservice.model.v3.BratatroPlayback) r;
        Logger2.trace();
        // Posts the playback as given and returns the API call's observable.
        return session.analytics.getMooService()
            .getApi().postPlayback(dataOut);
      }
    }

  }
}
