/*
 * Callback for a bookmark save started from the reader's web interface, carrying the MooCFI of the
 * bookmarked spot. In reader layout 2, onStart saves the reading position by its CFI. onSuccess
 * links the returned MooBookmark's id to the highlight, refreshes the bookmark list, and in layout
 * 2 saves the position again. onError hides the highlight.
 */
package com.bratatro.mooreader.library.reader;

import com.bratatro.mooservice.epub.MooCFI;
import com.bratatro.mooservice.model.MooBookmark;

import app.callback.CallbackEvent;
import logging.Logger2;

public final class BookmarkCallback extends CallbackEvent {
  public final ReaderActivity.WebAppInterface webAppInterface;
  public final MooCFI cfi;

  public BookmarkCallback(ReaderActivity.WebAppInterface webAppInterface, MooCFI cfi) {
    super(7);
    this.webAppInterface = webAppInterface;
    this.cfi = cfi;
  }

  @Override
  public final void onError(Throwable e) {
    this.webAppInterface.activity.setHighlightVisible(Boolean.FALSE);
  }

  @Override
  public final void onStart() {
    Logger2.debug();
    ReaderActivity activity = this.webAppInterface.activity;
    if (activity.readerSettings2.readerValue.readerLayout() == 2) {
      String cfi = this.cfi.cfi;
      ReaderActivity.saveCfiPosition(activity, cfi);
    }
  }

  @Override
  public final void onSuccess(Object o) {
    // The result must be a MooBookmark; any other type throws ClassCastException here.
    MooBookmark nikeBookmark = (MooBookmark)o;
    // The page's items carry the bookmark's local id, its full cfi (buildBookmark).
    String cfi = this.cfi.fullCfi;
    ReaderActivity activity = this.webAppInterface.activity;
    String bookId = nikeBookmark.reading.id;
    long epubIndex = nikeBookmark.locators.spineItemIndex;
    // String.valueOf turns a null fullCfi into the text "null" rather than passing null on.
    activity.updateHighlightCfi(bookId, String.valueOf(cfi), nikeBookmark.id);
    activity.refreshBookmarks();
    // In layout 2 the position is saved again, using the CFI string.
    if (activity.readerSettings2.readerValue.readerLayout() == 2) {
      String positionCfi = this.cfi.cfi;
      ReaderActivity.saveCfiPosition(activity, positionCfi);
    }
  }
}
