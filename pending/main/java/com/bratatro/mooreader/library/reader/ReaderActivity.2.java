package com.bratatro.mooreader.library.reader;

import app.account.AccountHelper;
import app.account.SessionManager;
import app.bookdetail.ActionCallback;
import app.bookshelf.db.BookshelfDao;
import app.bookshelf4.ReadingTrialTimer;
import app.cache.BookCache;
import app.holder.SyncMapper;
import app.library.popup.ItemActionCallback;
import app.library.popup.LocatorListener;
import logging.Logger2;
import app.overlay.ReaderOverlay;
import app.reader3.PagingState;
import app.pagination.EpubBookLoader;
import app.pagination.FixedLayoutRenderer;
import app.pagination.ReaderController;
import app.pagination.SentenceScrollRunnable;
import app.reader.ui.ReaderActionRunnable;
import app.reader.ui.ReaderBridge;
import app.reader.ui.ReaderEventListener;
import app.reader.ui.ReaderHandle;
import app.reader.ui.ReaderHost;
import app.reader.ui.ReaderMenuClickListener;
import app.reader.ui.ReaderViewSwitcher;
import app.reader.ui.TtsController;
import app.settings.ReaderPreferences;
import app.reader.BookFileManager;
import app.tasks.DelayedTask;
import files.FileUtils;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.ui.views.webkit.ReaderWebView;
import com.bratatro.mooservice.data.BookDirection;
import com.bratatro.mooservice.data.ReaderValue;
import com.bratatro.mooservice.epub.MooCFI;
import com.bratatro.mooservice.model.MooHighlight;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReaderActivity extends com.bratatro.mooreader.library.LibraryBaseActivity
        implements ReaderHandle, LocatorListener, ReaderBridge, ReaderEventListener,
                TextToSpeech.OnInitListener, View.OnClickListener, ReaderHost, ActionCallback,
                ItemActionCallback {

    public int popupWidth;
    public AlphaAnimation fadeAnimation;
    public int popupHeight;
    public AnimationSet animationSet;
    public View popupView;
    public View headerView;
    public ReadingTrialTimer countdownThread;
    public View menuPanel;
    public View hiddenPanel;
    public SpineNavigator spineNavigator;
    public View footerView;
    public ReaderWebView webView;
    public TtsController ttsController;
    public FixedLayoutRenderer paginationHelper;
    public ReaderPreferences readerPreferences;
    public PowerManager.WakeLock wakeLock;
    public ReaderOverlay readerOverlay;
    public PowerManager.WakeLock audioWakeLock;
    public boolean isDocument;
    public boolean isUnlimited;
    public long elapsedTime;
    public boolean isSpeaking;
    public boolean isPaused;
    public int screenWidth;
    public int screenHeight;
    public BookshelfDao bookRepository;
    public BookFileManager bookmarkRepository;
    public SessionManager highlightManager;
    public float displayDensity;
    public AccountHelper annotationManager2;
    public MooCFI currentCfi;
    public EpubBookLoader epubBookLoader;
    public ReaderController pagePersister;
    public int toolbarHeight;
    public MooBookItem bookItem = new MooBookItem();
    public final ArrayList bookmarkList = new ArrayList<>();
    public final ArrayList noteList = new ArrayList<>();
    public int currentSpineIndex2 = 0; // current spine index
    public int currentPage = 0; // current page index
    public int selectedIndex = -1;
    public int highlightIndex = -1;
    public int percent = 0;
    public MooHighlight currentHighlight = new MooHighlight();
    public Boolean isChapterLoading;
    public Boolean isBookmarked;
    public boolean isFullscreen;
    public JSONObject selectionStartRect;
    public JSONObject selectionEndRect;
    public boolean isActive;
    public final ArrayList annotationList;
    public final ReaderValue readerValue;
    public WindowManager windowManager;
    public boolean isTtsActive;
    public final ArrayList cfiRedoStack;
    public int countdownSeconds;
    public boolean isAudioPlaying;
    public boolean isAnimationEnabled;
    public boolean hasLocalContent;
    public String pendingAnchor;
    public int currentSearchIndex;
    public BookType bookType;

    public enum BookType {
        BOOK, AUDIOBOOK, UNLIMITEDS, DOCUMENT, LOCAL_EPUB
    }

    /**
     * flipDirection 0 shows the footer and 1 shows hiddenPanel. Other values show nothing, while
     * hiding always hides both.
     */
    public final void showFlipView(Boolean visible) {
        if (visible) {
            if (pagePersister.readerValue.flipDirection() == 0) {
                footerView.setVisibility(View.VISIBLE);
                footerView.setAnimation(animationSet);
            } else if (pagePersister.readerValue.flipDirection() == 1) {
                hiddenPanel.setVisibility(View.VISIBLE);
                hiddenPanel.setAnimation(animationSet);
            }
        } else {
            footerView.setVisibility(View.GONE);
            hiddenPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Walks the PagingState entries in bookmarkList, counting every index among start, end and
     * current that is not -1, and returns the first entry at which the running count exceeds
     * targetCount. With two set indices per entry and targetCount 3, entry 0 brings the count to 2
     * and entry 1 to 4, so 1 is returned. If the count never exceeds targetCount the last entry is
     * returned, which is -1 for an empty list.
     */
    public final int getPageIndexForHighlightCount(int targetCount) {
        int highlights = 0;
        int pageCount = 0;
        ArrayList pages = bookmarkList;
        while (pageCount < pages.size()) {
            if (((PagingState) pages.get(pageCount)).startIndex != -1) {
                highlights++;
            }
            if (((PagingState) pages.get(pageCount)).endIndex != -1) {
                highlights++;
            }
            if (((PagingState) pages.get(pageCount)).currentIndex != -1) {
                highlights++;
            }
            if (highlights > targetCount) {
                return pageCount;
            }
            pageCount++;
        }
        return pages.size() - 1;
    }

    /**
     * pendingAnchor is cleared first, so it stays null even if positioning fails below. Any
     * exception, such as a missing key in either rect, leaves the popup at its previous margins.
     */
    public final void positionPopup() {
        pendingAnchor = null;
        try {
            // Selection rects are scaled by displayDensity before comparing with screen sizes. At
            // density 2 a left of 100 gives 200, and j becomes 250.
            float f = (selectionEndRect.getInt("left")) * this.displayDensity;
            float f2 = (selectionEndRect.getInt("bottom")) * this.displayDensity;
            float f3 = ((selectionStartRect.getInt("top")) * this.displayDensity);

            // Calculate Y position: bottom + 20px if bottom < top
            int i = Math.round(f2) + (f2 < f3 ? 20 : 0);

            // Calculate X position: left + 50px
            int j = Math.round(f) + 50;

            // Check if popup fits below cursor, otherwise go above
            if (i + (this.popupHeight * 3) > this.screenHeight) {
                // Flips above the selection start when three popup heights would overflow the
                // bottom.
                i = Math.round(f3) - this.popupHeight;

                // If still outside screen top, center it
                if (i < 0) {
                    // screenHeight / 2 is integer division, so an odd height rounds down.
                    i = Math.round(this.screenHeight / 2);
                }
            }

            // Check if popup would block cursor, move it above if needed
            if (Math.abs(i - f3) < this.popupHeight) {
                // Runs after the bottom check, so it can move a popup that was just placed above.
                i = Math.round(f2) - (this.popupHeight * 2);
            }

            // Check if popup fits horizontally, adjust if needed
            if (this.popupWidth + j > this.screenWidth) {
                // Clamps to the right edge only. A popup wider than the screen gets a negative
                // margin.
                j = screenWidth - popupWidth;
            }

            // Apply calculated position
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) popupView
                    .getLayoutParams();
            layoutParams.setMargins(j, i, 0, 0);

            this.runOnUiThread(new ReaderViewSwitcher(this, layoutParams, 0));
        } catch (Exception e) {
        }
    }

    /**
     * isBookmarked is set to TRUE before any branch, so it is TRUE even when no page is matched.
     */
    public final void syncPageIndex() {
        isBookmarked = Boolean.TRUE;

        // Layouts 0 and 2 map spine to page one to one. Layout 1 searches the entries, and any
        // other layout leaves currentPage unchanged.
        if (this.pagePersister.readerValue.readerLayout() != 0
                && this.pagePersister.readerValue.readerLayout() != 2) {
            if (this.pagePersister.readerValue.readerLayout() == 1) {
                // Scans from the end, so the last entry holding the current spine wins. If none
                // holds it, currentPage keeps its old value.
                for (int i = this.bookmarkList.size() - 1; i >= 0; i--) {
                    if (((PagingState) this.bookmarkList.get(i)).startIndex ==
                            this.currentSpineIndex2
                            || ((PagingState) this.bookmarkList.get(i)).endIndex ==
                                    this.currentSpineIndex2
                            || ((PagingState) this.bookmarkList.get(i)).currentIndex ==
                                    this.currentSpineIndex2) {
                        this.currentPage = i;
                        break;
                    }

                }
            }

        } else {
            // RTL books mirror the index: with 10 entries, spine 3 becomes page 6.
            if (this.epubBookLoader.pageDirection == BookDirection.RTL) {
                this.currentPage = (this.bookmarkList.size() -
                        1 - this.currentSpineIndex2);

            } else {
                this.currentPage = this.currentSpineIndex2;
            }
        }

        this.spineNavigator.navigateToSpine(this.currentPage);
        this.showProgress(false);
    }

    public final void showPageImage(String imageName) {
        Drawable d = Drawable
                .createFromPath(FileUtils.getImageDirPath(this) + "/" +
                        imageName + ".jpg");
        ((ImageView) this.findViewById(R.id.comic_image)).setImageDrawable(d);
        this.findViewById(R.id.imageContainer).setVisibility(View.VISIBLE);
        this.findViewById(R.id.backButton)
                .setOnClickListener(new ReaderMenuClickListener(this, 1));

    }

    public final void reloadCurrentPage() {
        this.loadPageAndScroll(this.currentSpineIndex2);
    }

    /**
     * stop runs before shutdown. After shutdown the TextToSpeech instance cannot speak again.
     */
    public final void stopSpeechAndTimer() {
        if (this.ttsController != null && this.ttsController.tts != null) {
            TextToSpeech tts = this.ttsController.tts;
            tts.stop();
            tts.shutdown();
        }

        // The countdown is only cancelled for selected book items.
        if (bookItem.selected) {
            CountDownTimer timer = this.countdownThread;
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    @Override
    public final void onAnnotationSaved(String annotation, String color) {
        // A null or empty annotation is stored as "".
        currentHighlight.annotation = annotation != null && !annotation.equals("") ? annotation : "";
        currentHighlight.color = color;
        // Saves before the JavaScript clears the selection and the highlights are redrawn.
        this.saveHighlight();
        webView.loadUrl("javascript:moo.clearSelect()");
        this.hideSelectionMenu();
        this.refreshHighlights();
    }

    public final void loadPageAndScroll(int parameter) {
        currentPage = parameter;
        Logger2.debug();

        // The WebView holds only a window of spine iframes between rangeStart and rangeEnd. Pages
        // outside it trigger a reload of the window.
        if (currentPage < ReaderController.rangeStart || currentPage > ReaderController.rangeEnd) {

            // Must use the old bounds, before they are overwritten below, so the right iframes are
            // removed.
            String hIframe = "javascript:clearIFrameByRange(" + ReaderController.rangeStart + "," +
                    ReaderController.rangeEnd + ");";
            this.webView.loadUrl(hIframe);

            // Keep the current spine and its neighbours loaded
            ReaderController controller = this.pagePersister;
            // The new window is built around currentSpineIndex2. With 10 spines: spine 0 gives
            // 0..2, spine 9 gives 7..9, spine 5 gives 4..6. A single-spine book takes the first
            // branch and gets 0..0.
            int spineIndex = this.currentSpineIndex2;
            int size = controller.epubBook.spineItems.size();
            if (spineIndex == 0) {
                ReaderController.rangeStart = 0;
                ReaderController.rangeEnd = size <= 2 ? size - 1 : 2;
            } else if (spineIndex == size - 1) {
                ReaderController.rangeEnd = spineIndex;
                ReaderController.rangeStart = size <= 2 ? 0 : spineIndex - 2;
            } else {
                ReaderController.rangeEnd = Math.min(spineIndex + 1, size - 1);
                ReaderController.rangeStart = Math.max(spineIndex - 1, 0);
            }

            FixedLayoutRenderer renderer = new FixedLayoutRenderer(controller.context, controller,
                    controller.bookInfo, controller.epubBook, controller.pageConfig, null);
            JSONArray array = new JSONArray();
            try {
                for (int index = ReaderController.rangeStart; index <= ReaderController.rangeEnd; index++) {
                    JSONObject object = new JSONObject();
                    object.put("content", renderer.getSpineContent(index));
                    array.put(object);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String jsonArray = array.toString();
            String hIframe2 = "javascript:appendSpineByRange(" + ReaderController.rangeStart +
                    "," + ReaderController.rangeEnd + "," + jsonArray +
                    ");";
            this.webView.loadUrl(hIframe2);
        }

        // Cleared here, and set to TRUE again by syncPageIndex.
        isBookmarked = Boolean.FALSE;

        // Sum the scaled heights of the pages before the current one
        WebView view = this.webView;
        FixedLayoutRenderer helper = this.paginationHelper;
        int width = ReaderController.displayWidth;
        int offset = 0;
        // Bounded by the portrait list even in landscape, so landscapeSizes must have at least as
        // many entries. Each page is scaled to displayWidth: width 1080 with a 540x800 page adds
        // 1600. The sum is truncated to int at every step.
        for (int index = 0; index < Math.min(currentPage,
                ((ArrayList) helper.pageSizes.portraitSizes).size()); index++) {
            Point pageSize;
            if (helper.controller.isLandscape) {
                pageSize = (Point) ((ArrayList) helper.pageSizes.landscapeSizes).get(index);
            } else {
                pageSize = (Point) ((ArrayList) helper.pageSizes.portraitSizes).get(index);
            }
            offset = (int) ((double) width / pageSize.x * (double) pageSize.y + offset);
        }

        String pagerUrl = "javascript:window.scrollTo(0," + offset + ")";
        view.loadUrl(pagerUrl);
        Handler handle = new Handler();
        // Runs 100 ms after the scroll request so the WebView can apply it first.
        handle.postDelayed(new ReaderActionRunnable(this, 2), 100L);
        this.showProgress(false);
    }

    public final void advanceSpeech() {
        // With no sentences, a 1000 ms silent utterance flushes the queue and nothing is spoken.
        // The page still follows the TTS offset when autoPlay is on.
        if (ttsController.texts.length == 0) {
            ttsController.tts.playSilentUtterance(1000, TextToSpeech.QUEUE_FLUSH, "silence");

            if (ttsController.autoPlay && this.currentSpineIndex2 != ttsController.offset) {
                this.currentSpineIndex2 = ttsController.offset;
                loadWebPage(this.currentSpineIndex2, 0, 603);
            }
            return;
        }

        // When the spine changed, the chapter is loaded. Otherwise the current sentence range is
        // scrolled into view.
        if (ttsController.autoPlay && this.currentSpineIndex2 != ttsController.offset) {
            this.currentSpineIndex2 = ttsController.offset;
            ReaderController.loadChapterPage(this.webView,
                    ttsController.chapterIndex, 1);
        } else if (ttsController.autoPlay) {
            BookCache range = ttsController.sentenceRanges[ttsController.sentenceIndex];
            this.webView.post(new SentenceScrollRunnable(this.webView,
                    ttsController.chapterIndex, range.start, range.end, 2));
        }

        View view = this.webView;
        view.post(new DelayedTask(ttsController.chapterIndex, view, 1));

        // Speaks the sentence at sentenceIndex, which must be within sentenceRanges for the scroll
        // above.
        this.ttsController.speakSentence(this.ttsController.sentenceIndex);

        this.updatePlaybackState(false);
        this.runOnUiThread(new ReaderActionRunnable(this, 9));
    }

    /**
     * Throws IOException when BOOK_ID or READING_ID is missing, or when a book without a file path
     * cannot be located.
     */
    public final MooBookItem parseBookIntent(Intent intent) throws IOException {
        String bookId = intent.getStringExtra("BOOK_ID");
        String storagePath = intent.getStringExtra("READING_ID");

        if (bookId == null) {
            throw new IOException("BOOK_ID cannot be null");
        }

        if (storagePath == null) {
            throw new IOException("READING_ID cannot be null");
        }

        // Read boolean flags from intent
        this.isDocument = intent.getBooleanExtra("IS_DOCUMENT", false);
        this.isUnlimited = intent.getBooleanExtra("IS_UNLIMITED", false);
        // isSpeaking holds the IS_LOCAL_EPUB flag in this method.
        isSpeaking = intent.getBooleanExtra("IS_LOCAL_EPUB", false);
        this.isPaused = intent.getBooleanExtra("fromInstallment", false);

        // Get file path (intent or local epub location)
        String downloadedFilePath = intent.getStringExtra("FILE_PATH");
        // Local EPUBs always use the per-user books folder, replacing any FILE_PATH extra.
        if (this.isSpeaking) {
            downloadedFilePath = this.getFilesDir() + "/USER/" + SyncMapper.getUserId() + "/Books/" +
                    intent.getStringExtra("BOOK_ID");
        }

        // Priority is document, then unlimited, then local EPUB, then book. Only a plain BOOK sets
        // isActive.
        if (this.isDocument) {
            this.isActive = false;
            this.bookType = BookType.DOCUMENT;
        } else if (this.isUnlimited) {
            this.isActive = false;
            this.bookType = BookType.UNLIMITEDS;
        } else if (isSpeaking) {
            this.isActive = false;
            this.bookType = BookType.LOCAL_EPUB;
        } else {
            this.isActive = true;
            this.bookType = BookType.BOOK;
        }

        MooBookItem bookItem = this.bookRepository.loadBookItem(bookId, this.bookType);

        if (isSpeaking) {
            bookItem.bookTitle = intent.getStringExtra("LOCAL_EPUB_TITLE");
        }

        try {
            this.hasLocalContent = bookItem.visible;
            // A document or a known file path always counts as local content.
            if (this.isDocument || downloadedFilePath != null) {
                this.hasLocalContent = true;
            }
        } catch (Exception exception) {

        }

        // With a file path the item is filled from the intent. Without one the stored path is
        // resolved through bookmarkRepository.
        if (downloadedFilePath != null) {
            int i = intent.getIntExtra("STORAGE_TYPE", 0);

            switch (i) {
                case 1:
                    Logger2.error();
                    break;

                case 2:
                    Logger2.error();
                    break;

                default:
                    Logger2.error();
                    break;
            }

            bookItem.bookId = bookId;
            bookItem.localFilePath = downloadedFilePath;
            if (isSpeaking) {
                bookItem.hidden = Boolean.TRUE;
                bookItem.illustrator = bookId;
            }
        } else {
            int locationType = this.bookmarkRepository
                    .findBookLocation(bookItem.localFilePath);
            // Location type 0 means the file was not found anywhere.
            if (locationType == 0) {
                throw new IOException("Book not found");
            }

            if (this.isUnlimited) {
                String UNLIMITED_ID = intent.getStringExtra("UNLIMITED_ID");
                bookItem.categoryName = UNLIMITED_ID;
            }

            Logger2.error();

            bookItem.localFilePath = this.bookmarkRepository
                    .getBookFile(locationType,
                            bookItem.localFilePath)
                    .getAbsolutePath();
            // The cover is resolved in the same location as the book file.
            bookItem.localCoverPath = this.bookmarkRepository
                    .getBookFile(locationType,
                            bookItem.getCoverPath())
                    .getAbsolutePath();
        }

        return bookItem;
    }
}
