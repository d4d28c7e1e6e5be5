/*
 * Handles long presses on reader controls, with mode choosing one of three branches. Mode 0 opens
 * a note editor for the bookmark at the current position. It finds that bookmark in a way that
 * depends on the layout and builds a new one when none is found. Mode 1 forwards to the action
 * button's long press. Any other mode asks the page, once, to start a text selection at a stored
 * chapter index and y position. Every branch except mode 1 reports the press as consumed; mode 1
 * returns the button's own result.
 */
package app.reader.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentManager;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooservice.data.Reading;
import com.bratatro.mooservice.epub.MooCFI;
import com.bratatro.mooservice.model.MooBookmark;

import logging.Logger2;

import java.util.ArrayList;

public final class ReaderLongClickAction implements View.OnLongClickListener {
  public final int mode;
  public final ReaderActivity activity;

  public ReaderLongClickAction(ReaderActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override // android.view.View.OnLongClickListener
  public final boolean onLongClick(View view) {
    switch (this.mode) {
      case 0:
        ReaderActivity readerActivity = this.activity;
        readerActivity.webView.clearFocus();
        // Sample books and the isBookmarked2 state skip the editor but still consume the press.
        if (!readerActivity.bookItem.sample && !readerActivity.isBookmarked2) {
          ArrayList arrayList = readerActivity.chapterList;
          MooCFI latestCfi = readerActivity.readerSettings2.getLatestCfi();
          // Fixed layout looks up the bookmark by the latest CFI's page index. readerLayout 2
          // looks it up by currentCfi's full CFI, or gives null when currentCfi is null. Other
          // layouts use the first chapterList entry, or null when the list is empty.
          MooBookmark bookmarkByCfi =
              readerActivity.readingSettings.layout == Reading.Layout.Fixed
                  ? readerActivity.annotationManager.findBookmarkByPage(
                      readerActivity.bookItem.bookId, latestCfi.pageIndex)
                  : readerActivity.readerSettings2.readerValue.readerLayout() == 2
                      ? readerActivity.currentCfi != null
                          ? readerActivity.annotationManager.findBookmarkByCfi(
                              readerActivity.bookItem.bookId,
                              readerActivity.currentCfi.fullCfi)
                          : null
                      : arrayList.size() > 0
                          ? readerActivity.annotationManager.findBookmarkByCfi(
                              readerActivity.bookItem.bookId, (String) arrayList.get(0))
                          : null;
          if (bookmarkByCfi == null) {
            Logger2.debug();
            // The new bookmark always comes from the latest CFI. Fixed layout numbers it
            // currentSpineIndex2 + 1, and other layouts use the reader's chapterIndex.
            bookmarkByCfi =
                readerActivity.readingSettings.layout == Reading.Layout.Fixed
                    ? readerActivity.readerSettings2.buildBookmark(
                        latestCfi,
                        null,
                        null,
                        readerActivity.currentSpineIndex2 + 1)
                    : readerActivity.readerSettings2.buildBookmark(
                        latestCfi,
                        null,
                        null,
                        readerActivity.readerSettings2.chapterIndex);
          } else {
            Logger2.debug();
          }
          String simpleName = NoteEditFragment.class.getSimpleName();
          FragmentManager supportFragmentManager = readerActivity.getSupportFragmentManager();
          String str = bookmarkByCfi.content;
          String note = bookmarkByCfi.note;
          String color = bookmarkByCfi.color;
          // A bookmark with no color opens in the editor as blue.
          if (color == null) {
            color = "blue";
          }
          NoteEditFragment newInstance = new NoteEditFragment();
          // Each value goes into the fragment's existing arguments Bundle, or a new one when none
          // is set. Content, note and color therefore end up in a single Bundle.
          Bundle contentArgs =
              newInstance.getArguments() == null ? new Bundle() : newInstance.getArguments();
          contentArgs.putSerializable("content", str);
          newInstance.setArguments(contentArgs);
          Bundle noteArgs =
              newInstance.getArguments() == null ? new Bundle() : newInstance.getArguments();
          noteArgs.putSerializable("note", note);
          newInstance.setArguments(noteArgs);
          newInstance.setStyle(1, R.style.ReaderuiNoteDialog);
          Bundle colorArgs =
              newInstance.getArguments() == null ? new Bundle() : newInstance.getArguments();
          colorArgs.putSerializable("color", color);
          newInstance.setArguments(colorArgs);
          // NoteSaveCallback receives the latest CFI rather than the bookmark. The fragment is
          // tagged with its class's simple name.
          newInstance.dialogHelper = new NoteSaveCallback(readerActivity, newInstance, latestCfi);
          newInstance.show(supportFragmentManager, simpleName);
        }
        return true;
      case 1:
        return this.activity.actionButton.performLongClick();
      default:
        ReaderActivity readerActivity2 = this.activity;
        // The selection scripts run only while isFirstLaunch is false. It is set true after both
        // loadUrl calls and nothing here clears it.
        if (!readerActivity2.isFirstLaunch) {
          readerActivity2.webView.loadUrl("javascript:moo.startSelect()");
          readerActivity2.webView.loadUrl(
              "javascript:moo.selectHere("
                  + readerActivity2.currentChapterIndex
                  + ","
                  + readerActivity2.highlightPositionY
                  + ")");
          readerActivity2.isFirstLaunch = true;
          Logger2.info();
        }
        return true;
    }
  }
}
