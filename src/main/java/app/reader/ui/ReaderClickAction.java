/*
 * Routes clicks from the reader screen's controls; mode picks one of twenty branches, each acting
 * on the shared ReaderActivity state. Some branches drive the book WebView by loading javascript:
 * URLs, whose results come back through the page's Android bridge. Others open sheets and dialogs,
 * taking their night and fullscreen flags from reader settings. Modes 5 to 10 control
 * text-to-speech through the activity's TtsController: resume, previous and next sentence, stop,
 * and slower or faster rate. The remaining modes handle search, bookmarks, the title container,
 * the painter dialog, settings, starting speech and closing the image overlay.
 */
package app.reader.ui;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.CountDownTimer;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageButton;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooservice.data.BookDirection;
import com.bratatro.mooservice.data.Reading;
import com.bratatro.mooservice.epub.MooCFI;
import com.bratatro.mooservice.epub.MooEpubSpineSource;

import org.json.JSONObject;

import app.binding.LibrarySyncController;
import app.board.BoardSlot;
import logging.Logger2;
import app.pagination.ReaderController;
import app.reader3.PagingState;
import app.settings.ReaderSettings;
import app.utils.AppHelper;

import java.util.ArrayList;

public final class ReaderClickAction implements View.OnClickListener {
  public final int mode;
  public final ReaderActivity activity;

  public ReaderClickAction(ReaderActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override // android.view.View.OnClickListener
  public final void onClick(View view) {
    switch (this.mode) {
      case 0:
        ReaderActivity readerActivity = this.activity;
        // Marks action mode as active before the search request goes to the page.
        readerActivity.isActionModeActive = Boolean.TRUE;
        // When an anchor is pending, the search text is that stored highlight's content instead of
        // the live selection. Both paths end in Android.getSelectionCB tagged IN_BOOK_SEARCH.
        if (readerActivity.pendingAnchor != null) {
          readerActivity.currentHighlight =
              readerActivity.annotationManager.highlights.getHighlight(
                  readerActivity.pendingAnchor);
          // The highlighted text is quoted as a JS string literal
          readerActivity.webView.loadUrl(
              "javascript:Android.getSelectionCB(JSON.stringify(["
                  + JSONObject.quote(readerActivity.currentHighlight.content)
                  + ",'IN_BOOK_SEARCH']));");
        } else {
          readerActivity.webView.loadUrl(
              "javascript:Android.getSelectionCB(moo.getSelectionToSearch('IN_BOOK_SEARCH'));");
        }
        return;
      case 1:
        ReaderActivity readerActivity2 = this.activity;
        ReaderSettings readerSettings = readerActivity2.readerSettings;
        // Modes 1, 2 and 3 differ only in the int given to HighlightSheet (3, 1 and 2). Each sheet
        // is in night mode when showNotification is 0, fullscreen when showNavigation is 0, and
        // reports to the activity.
        HighlightSheet sheet = new HighlightSheet(3);
        sheet.nightMode = readerSettings.showNotification == 0;
        sheet.fullscreen = readerSettings.showNavigation == 0;
        sheet.listener = readerActivity2;
        sheet.show(readerActivity2.getSupportFragmentManager(), "Dialog");
        return;
      case 2:
        ReaderActivity readerActivity3 = this.activity;
        ReaderSettings readerSettings2 = readerActivity3.readerSettings;
        HighlightSheet sheet2 = new HighlightSheet(1);
        sheet2.nightMode = readerSettings2.showNotification == 0;
        sheet2.fullscreen = readerSettings2.showNavigation == 0;
        sheet2.listener = readerActivity3;
        sheet2.show(readerActivity3.getSupportFragmentManager(), "Dialog");
        return;
      case 3:
        ReaderActivity readerActivity4 = this.activity;
        ReaderSettings readerSettings3 = readerActivity4.readerSettings;
        HighlightSheet sheet3 = new HighlightSheet(2);
        sheet3.nightMode = readerSettings3.showNotification == 0;
        sheet3.fullscreen = readerSettings3.showNavigation == 0;
        sheet3.listener = readerActivity4;
        sheet3.show(readerActivity4.getSupportFragmentManager(), "Dialog");
        return;
      case 4:
        ReaderActivity readerActivity5 = this.activity;
        readerActivity5.webView.clearFocus();
        // Opens search with no preset query, then logs the event with the fixed-layout tracker or
        // the general one, depending on the book's layout.
        readerActivity5.showSearchFragment(null);
        if (readerActivity5.readingSettings.layout == Reading.Layout.Fixed) {
          AppHelper.trackFixedLayoutEvent("contentSearch");
          return;
        } else {
          AppHelper.trackEvent("contentSearch");
          return;
        }
      case 5:
        ReaderActivity readerActivity6 = this.activity;
        // Resumes speech by handing the whole serialized document to the page's tts script. The
        // start point is ttsController.lastText, or the latest CFI's href when lastText is null.
        readerActivity6.webView.loadUrl(
            "javascript:tts.getTextArrayByChapter(new XMLSerializer().serializeToString(document),"
                + " "
                + JSONObject.quote(readerActivity6.ttsController.lastText == null
                    ? readerActivity6.readerSettings2.getLatestCfi().href
                    : readerActivity6.ttsController.lastText)
                + ", 2);");
        ((BasicIconImage) (((LibrarySyncController) readerActivity6.viewBinding.syncBinding).subtitleView))
            .setVisibility(View.GONE);
        ((BasicIconImage) (((LibrarySyncController) readerActivity6.viewBinding.syncBinding).recyclerView))
            .setVisibility(View.VISIBLE);
        // A nonzero remainingMillis means a countdown still had time left, so it is rebuilt from
        // that remainder and started. Zero leaves no timer running.
        TtsController ttsController = readerActivity6.ttsController;
        long j = ttsController.remainingMillis;
        if (j != 0) {
          ttsController.setupTimer(j);
          readerActivity6.ttsController.countDownTimer.start();
          return;
        }
        return;
      case 6:
        ReaderActivity readerActivity7 = this.activity;
        int i3 = ReaderActivity.UNSET_STATE;
        Logger2.debug();
        // Previous sentence: speech stops and the index moves back one. Dropping below 0 calls
        // loadChapter(chapterIndex - 1, 0, true).
        readerActivity7.ttsController.stop();
        TtsController ttsController2 = readerActivity7.ttsController;
        int previousSentence = ttsController2.sentenceIndex - 1;
        ttsController2.sentenceIndex = previousSentence;
        if (previousSentence < 0) {
          TtsController ttsController3 = readerActivity7.ttsController;
          ttsController3.loadChapter(ttsController3.chapterIndex - 1, 0, true);
        }
        TtsController ttsController4 = readerActivity7.ttsController;
        // A negative chapterIndex skips the sentence loop and falls through to the search for an
        // earlier spine item below.
        if (ttsController4.chapterIndex >= 0) {
          // Step back over sentences that are only whitespace
          while (true) {
            TtsController ttsController5 = readerActivity7.ttsController;
            int currentSentence = ttsController5.sentenceIndex;
            if (currentSentence > 0
                && ttsController5.sentences[currentSentence]
                    .replace(" ", "")
                    .replace("\u00a0", "")
                    .replace("\u3000", "")
                    .equals("")) {
              TtsController ttsController6 = readerActivity7.ttsController;
              int earlierSentence = ttsController6.sentenceIndex - 1;
              ttsController6.sentenceIndex = earlierSentence;
              if (earlierSentence < 0) {
                TtsController ttsController7 = readerActivity7.ttsController;
                ttsController7.loadChapter(ttsController7.chapterIndex - 1, 0, true);
              }
            } else {
              // Speech resumes through advanceSpeech from the settled index, and the subtitle and
              // recycler views swap as in mode 5.
              readerActivity7.advanceSpeech();
              ((BasicIconImage)
                      (((LibrarySyncController) readerActivity7.viewBinding.syncBinding).subtitleView))
                  .setVisibility(View.GONE);
              ((BasicIconImage)
                      (((LibrarySyncController) readerActivity7.viewBinding.syncBinding).recyclerView))
                  .setVisibility(View.VISIBLE);
              TtsController ttsController8 = readerActivity7.ttsController;
              long remainingMillis = ttsController8.remainingMillis;
              // Unlike mode 5, the countdown is rebuilt here but start is not called.
              if (remainingMillis != 0) {
                ttsController8.setupTimer(remainingMillis);
                return;
              }
              return;
            }
          }
        }
        // Scans spine entries before offset, nearest first, for a linear one and skips non-linear
        // entries. Example: offset 5, with entry 4 non-linear and entry 3 linear, sets offset to
        // 3. The controller reached through its reader gets ttsReady, that offset and
        // highlightPosition 1 before ReaderActionRunnable mode 0 is posted to the UI thread.
        if (ttsController4.offset > 0) {
          int spineIndex = ttsController4.offset - 1;
          while (true) {
            if (spineIndex < 0) {
              break;
            } else if (((MooEpubSpineSource) ttsController4.book.spineSources.get(spineIndex)).linear) {
              ttsController4.offset = spineIndex;
              TtsController ttsController9 = ttsController4.reader.ttsController;
              ttsController9.ttsReady = true;
              ttsController9.offset = spineIndex;
              ttsController9.highlightPosition = 1;
              readerActivity7.runOnUiThread(new ReaderActionRunnable(readerActivity7, 0));
              return;
            } else {
              spineIndex--;
            }
          }
        }
        ((BasicIconImage) (((LibrarySyncController) readerActivity7.viewBinding.syncBinding).recyclerView))
            .callOnClick();
        // Reached when offset is 0 or no linear entry precedes it. The recycler view has just been
        // clicked programmatically, and the speech highlight is cleared.
        readerActivity7.ttsController.clearHighlight();
        return;
      case 7:
        ReaderActivity readerActivity8 = this.activity;
        // Next sentence: speech stops and the highlight is cleared first. While chapterIndex is
        // below texts.length, speech advances within the loaded texts; otherwise speakNextChapter
        // takes over.
        readerActivity8.ttsController.stop();
        readerActivity8.ttsController.clearHighlight();
        TtsController ttsController10 = readerActivity8.ttsController;
        if (ttsController10.chapterIndex < ttsController10.texts.length) {
          readerActivity8.advanceSpeech();
          ((BasicIconImage) (((LibrarySyncController) readerActivity8.viewBinding.syncBinding).subtitleView))
              .setVisibility(View.GONE);
          ((BasicIconImage) (((LibrarySyncController) readerActivity8.viewBinding.syncBinding).recyclerView))
              .setVisibility(View.VISIBLE);
          TtsController ttsController11 = readerActivity8.ttsController;
          long remainingMillis = ttsController11.remainingMillis;
          if (remainingMillis != 0) {
            ttsController11.setupTimer(remainingMillis);
            return;
          }
          return;
        }
        readerActivity8.speakNextChapter();
        return;
      case 8:
        ReaderActivity readerActivity9 = this.activity;
        // Stop: halts speech, shows the subtitle view, hides the recycler view and cancels the
        // countdown if one exists. remainingMillis is left as it is.
        readerActivity9.ttsController.stop();
        ((BasicIconImage) (((LibrarySyncController) readerActivity9.viewBinding.syncBinding).subtitleView))
            .setVisibility(View.VISIBLE);
        ((BasicIconImage) (((LibrarySyncController) readerActivity9.viewBinding.syncBinding).recyclerView))
            .setVisibility(View.GONE);
        CountDownTimer countDownTimer = readerActivity9.ttsController.countDownTimer;
        if (countDownTimer != null) {
          countDownTimer.cancel();
          return;
        }
        return;
      case 9:
        ReaderActivity readerActivity10 = this.activity;
        TtsController ttsController12 = readerActivity10.ttsController;
        float f = ttsController12.speechRate;
        // Lowers the rate by 0.1 only while it is at least 0.1; the float is compared against a
        // double. Example: 1.0 becomes 0.9. If speech is playing it restarts at the current
        // sentence so the new rate takes effect, and the speed label refreshes either way.
        if (f >= 0.1d) {
          TextToSpeech textToSpeech = ttsController12.tts;
          float slowerRate = f - 0.1f;
          ttsController12.speechRate = slowerRate;
          textToSpeech.setSpeechRate(slowerRate);
          if (textToSpeech.isSpeaking()) {
            ttsController12.stop();
            ttsController12.speakSentence(ttsController12.sentenceIndex);
          }
          ttsController12.reader.updateSpeedLabel();
          return;
        }
        return;
      case 10:
        ReaderActivity readerActivity11 = this.activity;
        TtsController ttsController13 = readerActivity11.ttsController;
        float currentRate = ttsController13.speechRate;
        // Mirror of mode 9 with a ceiling: a rate of 2.9 or below gains 0.1, so the highest rate
        // it can set is about 3.0.
        if (currentRate <= 2.9d) {
          TextToSpeech textToSpeech2 = ttsController13.tts;
          float fasterRate = currentRate + 0.1f;
          ttsController13.speechRate = fasterRate;
          textToSpeech2.setSpeechRate(fasterRate);
          if (textToSpeech2.isSpeaking()) {
            ttsController13.stop();
            ttsController13.speakSentence(ttsController13.sentenceIndex);
          }
          ttsController13.reader.updateSpeedLabel();
          return;
        }
        return;
      case 11:
        ReaderActivity readerActivity12 = this.activity;
        // Modes 11 and 12 run identical steps: jump to selectedIndex, then hide the menu.
        readerActivity12.jumpToLocation(readerActivity12.selectedIndex);
        readerActivity12.setMenuVisible(false);
        return;
      case 12:
        ReaderActivity readerActivity13 = this.activity;
        readerActivity13.jumpToLocation(readerActivity13.selectedIndex);
        readerActivity13.setMenuVisible(false);
        return;
      case 13:
        ReaderActivity readerActivity14 = this.activity;
        ReaderSettings readerSettings4 = readerActivity14.readerSettings;
        // Flips showTitleContainer and writes the new value under should-show-title-container with
        // a synchronous commit before the footer alpha is recomputed.
        if (readerSettings4.showTitleContainer) {
          readerSettings4.showTitleContainer = false;
          readerSettings4.preferences.edit().putBoolean("should-show-title-container",
                  false).commit();
        } else {
          readerSettings4.showTitleContainer = true;
          readerSettings4.preferences.edit().putBoolean("should-show-title-container",
                  true).commit();
        }
        readerActivity14.updateFooterAlpha();
        return;
      case 14:
        ReaderActivity readerActivity15 = this.activity;
        readerActivity15.webView.clearFocus();
        // Sample books, and the isBookmarked2 state, disable the bookmark toggle entirely.
        if (readerActivity15.bookItem.sample || readerActivity15.isBookmarked2) {
          return;
        }
        ArrayList arrayList = readerActivity15.chapterList;
        // Fixed layout: the current page's PagingState decides. When hasMore is false, a bookmark
        // is built from the latest CFI with spine number currentSpineIndex2 + 1 and saved, and
        // ReaderCallback receives the PagingState. Otherwise every item's full CFI on the page is
        // collected and sent to the delete confirmation.
        if (readerActivity15.readingSettings.layout == Reading.Layout.Fixed) {
          PagingState pagingState = (PagingState) readerActivity15.bookmarkList.get(readerActivity15.currentPage);
          if (!pagingState.hasMore.booleanValue()) {
            ReaderController readerController = readerActivity15.readerSettings2;
            readerController.saveBookmark(
                readerController.buildBookmark(
                    readerController.getLatestCfi(),null, null,readerActivity15.currentSpineIndex2 + 1),
                    new ReaderCallback(0, readerActivity15, pagingState));
            return;
          }
          ArrayList arrayList2 = new ArrayList();
          for (int itemIndex = 0; itemIndex < pagingState.items.size(); itemIndex++) {
            arrayList2.add(((MooCFI) pagingState.items.get(itemIndex)).fullCfi);
          }
          readerActivity15.confirmDeleteBookmarks(arrayList2);
          return;
        } else if (readerActivity15.readerSettings2.readerValue.readerLayout() == 2) {
          if (readerActivity15.currentCfi != null) {
            ArrayList arrayList3 = new ArrayList();
            arrayList3.add(readerActivity15.currentCfi.fullCfi);
            readerActivity15.confirmDeleteBookmarks(arrayList3);
            return;
          }
          readerActivity15.webView.loadUrl(
              "javascript:Android.addBookmark(mooCFI.GetBookmarkCFI(), "
                  + readerActivity15.currentPage
                  + ", "
                  + readerActivity15.currentSpineIndex2
                  + ", false);");
          Logger2.debug();
          return;
        } else if (arrayList.size() > 0) {
          readerActivity15.confirmDeleteBookmarks(arrayList);
          return;
        } else {
          readerActivity15.webView.loadUrl(
              "javascript:Android.addBookmark(mooCFI.GetBookmarkCFI(), "
                  + readerActivity15.currentPage
                  + ", "
                  + readerActivity15.currentSpineIndex2
                  +
                  ", true);");
          Logger2.debug();
          return;
        }
      case 15:
        // Runs whatever click handler the action button has.
        this.activity.actionButton.callOnClick();
        return;
      case 16:
        ReaderActivity readerActivity16 = this.activity;
        ArrayList arrayList4 = readerActivity16.bookmarkList;
        // pageScale is the WebView zoom divided by density. In readerLayout 2, each preceding page's
        // drawn height is removed from scrollY. Example: screen width 1080, page 540x800 and pageScale 1
        // give 1080/540*800 = 1600 px. Each step truncates to int.
        float pageScale = readerActivity16.webView.getScale() / readerActivity16.displayDensity;
        int scrollX = readerActivity16.webView.getScrollX();
        int scrollY = readerActivity16.webView.getScrollY();
        // Outside readerLayout 2, pageIndex stays currentPage and scrollY is passed on unchanged.
        int pageIndex = readerActivity16.currentPage;
        if (readerActivity16.readerSettings2.readerValue.readerLayout() == 2) {
          // Subtract the scaled heights of the pages before the current one
          if (readerActivity16.readingSettings.pageDirection
              == BookDirection.RTL) {
            // RTL mirrors the page index. With 10 pages and currentPage 2, pageIndex is 7 and pages 9 and
            // 8 are subtracted.
            pageIndex = (arrayList4.size() - readerActivity16.currentPage) - 1;
            for (int size = arrayList4.size() - 1; size > pageIndex; size--) {
              scrollY = (int) (scrollY
                  - ((double) readerActivity16.getResources().getDisplayMetrics().widthPixels
                  / ((Point)
                          ((ArrayList) readerActivity16.paginationHelper.session.viewportSizes).get(size)).x
                  * ((Point)
                          ((ArrayList) readerActivity16.paginationHelper.session.viewportSizes).get(size)).y
                  * pageScale));
            }
          } else {
            for (int earlierPage = 0; earlierPage < pageIndex; earlierPage++) {
              scrollY = (int) (scrollY
                  - ((double) readerActivity16.getResources().getDisplayMetrics().widthPixels
                  / ((Point) ((ArrayList) readerActivity16.paginationHelper.session.viewportSizes).get(earlierPage)).x
                  * ((Point)
                          ((ArrayList) readerActivity16.paginationHelper.session.viewportSizes).get(earlierPage)).y
                  * pageScale));
            }
          }
        }
        // SVGs and the dialog use pageIndex, which is the mirrored index in RTL readerLayout 2.
        BoardSlot[] pageSvgs = readerActivity16.buildPageSvgs(pageIndex, true);
        // The painter dialog receives the bookmark list, the resolved pageIndex, pageScale and the
        // adjusted scroll offsets. host is set before show, and the settings panel is toggled
        // afterwards.
        readerActivity16.themeController =
            new PainterDialog(
                readerActivity16,
                readerActivity16.readerSettings2,
                arrayList4,
                pageIndex,
                readerActivity16.readerSettings,
                pageSvgs,
                pageScale,
                scrollX,
                scrollY);
        PainterDialog painterDialog = readerActivity16.themeController;
        painterDialog.host = readerActivity16;
        painterDialog.show();
        readerActivity16.toggleSettingsPanel();
        return;
      case 17:
        ReaderActivity readerActivity17 = this.activity;
        readerActivity17.webView.clearFocus();
        ReaderSettings readerSettings5 = readerActivity17.readerSettings;
        // Opens reader settings with the same night and fullscreen flags as the highlight sheets,
        // plus the annotation tracker and the current brightness. The click is logged as
        // brightness.
        new ReaderSettingsDialog(readerActivity17, readerSettings5.showNotification ==
                0, readerSettings5.showNavigation == 0, readerActivity17.annotationTracker, readerActivity17.brightness).show(
                readerActivity17.getSupportFragmentManager(), "");
        if (readerActivity17.readingSettings.layout == Reading.Layout.Fixed) {
          AppHelper.trackFixedLayoutEvent("brightness");
          return;
        } else {
          AppHelper.trackEvent("brightness");
          return;
        }
      case 18:
        ReaderActivity readerActivity18 = this.activity;
        // Speech needs local content; without it a message is shown and nothing is tracked.
        if (!readerActivity18.hasLocalContent) {
          readerActivity18.showMessage(readerActivity18.getResources().getString(R.string.readerui_tts_no_content));
          return;
        } else if (((ImageButton) readerActivity18.viewBinding.speechButton).getVisibility() == 8) {
          // readerLayout 2 shows a fixed message and returns before tracking.
          if (readerActivity18.readerSettings2.readerValue.readerLayout() == 2) {
            readerActivity18.showMessage("請先將版面切換為翻頁模式，才可使用語音朗讀功能");
            return;
          } else if (readerActivity18.bookItem.sample || readerActivity18.powerManager.isIgnoringBatteryOptimizations(readerActivity18.getPackageName()) || !readerActivity18.readerSettings.askBatteryOptimization) {
            readerActivity18.startTts();
          } else {
            readerActivity18.showDialogWithButtons(readerActivity18.getResources().getString(R.string.readerui_tts_battery_title), readerActivity18.getResources().getString(R.string.readerui_tts_battery_message), readerActivity18.getResources().getString(R.string.readerui_tts_battery_read_now), new ReaderDialogClickListener(readerActivity18, 4), readerActivity18.getResources().getString(R.string.readerui_tts_battery_settings), new ReaderDialogClickListener(readerActivity18, 5), false);
          }
        }
        // Tracked after startTts, after the battery dialog is shown, or when the speech button was
        // visible.
        AppHelper.trackEvent("speech");
        return;
      default:
        // Closes the image overlay. The cover bitmap, if present, is recycled and cannot be drawn
        // afterwards, and then its container is hidden.
        Bitmap bitmap = this.activity.coverBitmap;
        if (bitmap != null) {
          bitmap.recycle();
        }
        this.activity.imageContainer.setVisibility(View.GONE);
        return;
    }
  }
}
