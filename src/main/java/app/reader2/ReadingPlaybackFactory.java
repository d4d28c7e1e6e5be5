/*
 * Builds the request body used to create a remote record for the current book: kind 0 yields a
 * reading and any other kind yields a playback. Each call reads session.bookInfo afresh, so
 * bookInfo must be set before call runs. The result links only the book id.
 */
package app.reader2;

import app.book.BookInfo;

/* Creates a new reading (kind 0) or a new playback for the current book.
 */
public final class ReadingPlaybackFactory implements java.util.concurrent.Callable {
  public final BookLoader session;
  public final int kind;

  public ReadingPlaybackFactory(BookLoader s, int kind) {
    this.kind = kind;
    session = s;
  }

  @Override
  public final Object call() {
    // These are the object types that RemoteResponseMapper casts and posts in kind 3 (reading) and
    // in its default kind (playback).
    switch (kind) {
      case 0: {
        BookInfo bookInfo = session.bookInfo;

        com.bratatro.mooservice.model.v3.BratatroReading con = new com.bratatro.mooservice.model.v3.BratatroReading();
        con.setState(com.bratatro.mooservice.data.ReadingState.New);
        con.setBook(new com.bratatro.mooservice.model.v3.BratatroBook(bookInfo.bookId));
        return con;
      }
      default: {
        BookInfo bookInfo = session.bookInfo;

        com.bratatro.mooservice.model.v3.BratatroPlayback con = new com.bratatro.mooservice.model.v3.BratatroPlayback();
        con.setState("new");
        con.setBook(new com.bratatro.mooservice.model.v3.BratatroBook(bookInfo.bookId));
        return con;
      }
    }
  }
}
