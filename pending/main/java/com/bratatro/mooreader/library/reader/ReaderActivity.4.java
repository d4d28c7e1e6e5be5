package com.bratatro.mooreader.library.reader;

import app.oblanex.TrailRecordBinding;

import app.bookshelf4.ReadingTrialTimer;

import app.library.popup.ItemActionCallback;
import app.library.popup.LocatorListener;
import app.sync.ImageStore;
import app.sync.EpubServer;

import app.pagination.ReaderController;
import app.pagination.EpubBookLoader;
import app.reader.ui.TtsController;
import app.reader.ui.ReaderHost;
import app.reader.ui.ReaderPainterListener;
import app.reader.ui.UiStateRunnable;
import app.reader.ui.ReaderTouchHandler;
import app.reader.ui.ReaderDelayTimer;
import app.reader.ui.ReaderEventListener;
import app.reader.ui.ScribbleSyncManager;
import app.reader.ui.ReaderActionRunnable;
import app.reader.ui.ReaderLongClickAction;
import app.reader.ui.ReaderBridge;
import app.reader.ui.ReadingFinishedFragment2;
import app.reader.ui.ReaderHandle;
import app.reader.ui.PageScaleLayout;
import reader.ui.ReaderSeekListener;
import reader.ui.SpeedTunerView;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.WebChromeClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;
import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.ui.views.webkit.ReaderWebView;
import com.bratatro.mooservice.data.ReaderValue;
import com.bratatro.mooservice.data.Reading;
import com.bratatro.mooservice.data.ReadingState;
import com.bratatro.mooservice.epub.MooCFI;
import com.bratatro.mooservice.epub.MooEpubSpineSource;
import com.bratatro.mooservice.model.MooHighlight;
import com.bratatro.mooservice.model.MooPainting;
import com.bratatro.mooservice.model.v3.BratatroRange;
import app.binding.BookDetailViews;
import app.binding.BottomBarViews;
import app.binding.LibrarySyncController;

import errors.ErrorReporter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;

import app.bookdetail.ActionCallback;
import app.reader.BookFileManager;
import app.db.BookDataStore;
import app.library2.ServiceRegistry;
import app.bookshelf.db.BookshelfDao;
import app.account.SessionManager;
import app.account.AnnotationStore;
import app.viewmodel.ViewModelFactory;
import app.reader3.PagingState;
import app.remote.ReaderUtils;
import app.settings.ReaderSettings;
import app.board.BoardSlot;
import logging.Logger2;
import app.codec.ByteCodec;
import epub.KeyHelper;

public class ReaderActivity extends LibraryBaseActivity implements ReaderHandle, LocatorListener, ReaderBridge, ReaderEventListener, TextToSpeech.OnInitListener, View.OnClickListener, ReaderHost, ActionCallback, ItemActionCallback {
    public AlphaAnimation fadeAnimation;
    public ImageView coverImage;
    public View footerView;
    public ReadingTrialTimer countdownThread;
    public SpineNavigator pageNavigator;
    public View popupView;
    public ReaderSettings readerSettings;
    public ReaderWebView webView;
    public TtsController ttsController;
    public BratatroRange selectedRange;
    public ReaderDelayTimer chapterLoadThread;
    public JSONArray jsonArray;
    public TrailRecordBinding configValues;
    public boolean isDocument;
    public boolean isUnlimited;
    public boolean forceFinishPage;
    public BookDetailViews viewBinding;
    public BookFileManager bookmarkRepository;
    public BookDataStore annotationManager;
    public ServiceRegistry services;
    public BookshelfDao bookRepository;
    public SessionManager highlightManager;
    public float displayDensity;
    public AnnotationStore annotationManager2;
    public ViewModelFactory bookmarkManager;
    public ScribbleSyncManager controller;
    public MooCFI currentCfi;
    public KeyHelper fileManager;
    public ImageStore bookSpineProvider;
    public EpubBookLoader readingSettings;
    public EpubServer bookSession;
    public ReaderController readerSettings2;
    public int currentProgressPercent;
    public MooBookItem bookItem = new MooBookItem();
    public Matrix pageMatrix = new Matrix();
    public final ArrayList bookmarkList = new ArrayList<>();
    public final ArrayList highlightList = new ArrayList<>();
    public final ArrayList noteList = new ArrayList<>();
    public final ArrayList bookmarkEntries = new ArrayList<>();
    public final ArrayList annotationList3 = new ArrayList<>();
    public int currentSpineIndex2 = 0;
    public int currentPage = 0;
    public int currentChapterIndex = 0;
    public String currentLocation2 = "";
    public String currentFragment = "";
    public int currentPage3 = 0;
    public MooHighlight currentHighlight = new MooHighlight();
    public Boolean isBookmarked;
    public Boolean isBookmarked2;
    public Boolean hasSavedPosition;
    public Boolean footnoteNavigated;
    public Boolean isMenuVisible;
    public Boolean isActionModeActive;
    public Boolean hasLayoutDone;
    public boolean isAtBookStart;
    public boolean canTurnPage;
    public boolean isAnimationEnabled;
    public WindowManager windowManager;
    public WindowManager.LayoutParams windowParams;
    public SpeedTunerView audioPopup;
    public final ArrayList cfiHistory;
    public final ArrayList cfiRedoStack;
    public String pendingText;
    public int pendingIndex;
    public boolean hasLocalContent;
    public boolean isFirstLoad;
    public boolean isFirstLaunch;
    public String pendingAction;
    public final ReaderTouchHandler pageChangeListener;

    /**
     * Only BOOK_BOOK_FILE_PATH is required: an IOException is thrown when it is missing. Most
     * other string extras fall back to "", but serialNumber, downloadUrl and productType stay null
     * when absent.
     */
    public final MooBookItem parseBookFromIntent(Intent intent) throws IOException {
        String sbId = intent.getStringExtra("BOOK_ID");
        String sbTitle = intent.getStringExtra("BOOK_TITLE");
        String sbAuthor = intent.getStringExtra("BOOK_AUTHOR");
        String sbLocalCoverPath = intent.getStringExtra("BOOK_PUBLISHER");
        String sbLocalFilePath = intent.getStringExtra("BOOK_BOOK_FILE_PATH");
        intent.getStringExtra("BOOK_EPUB_FILE_PATH");
        String sbCoverUrl = intent.getStringExtra("BOOK_COVER_URL");
        String sbSerialNumber = intent.getStringExtra("BOOK_PRICE");
        String sbProductType = intent.getStringExtra("PRODUCT_TYPE");
        String sbPublicationDate = intent.getStringExtra("BOOK_PUBLISHED_AT");
        String sbDownloadUrl = intent.getStringExtra("BOOK_DESCRIPTION");
        String sbOriginalTitle = intent.getStringExtra("MAIN_CATEGORY");
        intent.getStringExtra("FULL_CATEGORIES");
        String sbFileName = intent.getStringExtra("UNIT_TYPE");
        long sbFileSize = intent.getLongExtra("UNIT_COUNT", 0);
        String sbLanguage = intent.getStringExtra("LANGUAGE");
        // Read before the file-path check, so isUnlimited is updated even when parsing then
        // throws. A missing extra means false.
        this.isUnlimited = intent.getBooleanExtra("IS_UNLIMITED", false);

        if (sbLocalFilePath == null) {
            throw new IOException("BOOK_BOOK_FILE_PATH cannot be null");
        }

        MooBookItem item = new MooBookItem();
        item.bookId = sbId == null ? "" : sbId;
        item.bookTitle = sbTitle != null ? sbTitle : "";
        item.author = sbAuthor != null ? sbAuthor : "";
        item.publisher = sbLocalCoverPath != null ? sbLocalCoverPath : "";
        item.localFilePath = sbLocalFilePath;
        item.localCoverPath = sbLocalCoverPath != null ? sbLocalCoverPath : "";
        item.coverUrl = sbCoverUrl != null ? sbCoverUrl : "";
        item.illustrator = "";
        // initWebView calls loadBookInfo only when selected is false, so an item built here skips
        // that call.
        item.selected = Boolean.TRUE;
        item.lastOpenedTime = 891718;
        item.progress = 0F;
        item.serialNumber = sbSerialNumber;
        item.publicationDate = sbPublicationDate != null ? sbPublicationDate : "";
        item.downloadUrl = sbDownloadUrl;
        item.originalTitle = sbOriginalTitle != null ? sbOriginalTitle : "";
        item.fileName = sbFileName != null ? sbFileName : "";
        item.fileSize = sbFileSize;
        item.language = sbLanguage != null ? sbLanguage : "";
        item.productType = sbProductType;

        Logger2.logExit();

        // Set only after a successful parse. A missing ALLOW_TTS extra means true.
        this.hasLocalContent = intent.getBooleanExtra("ALLOW_TTS", true);
        return item;
    }

    /**
     * Progress is forced to 1.0 before the branch, so it is set even when the finished fragment is
     * not shown.
     */
    public final void showBookInfoFragment() {
        readerSettings2.progress = 1.0f;
        // The finished fragment is shown only for a book in the Reading state, for a document, or
        // when forceFinishPage is set. Otherwise the main view is restored.
        if (bookItem.readingState == ReadingState.Reading || isDocument || forceFinishPage) {
            String TAG = ReadingFinishedFragment2.class.getSimpleName();
            MooBookItem book = bookItem;
            ReadingFinishedFragment2 bookInfoFragment = new ReadingFinishedFragment2();
            bookInfoFragment.host = this;
            Bundle bundle = new Bundle();
            bundle.putSerializable("currentBook", book);
            bookInfoFragment.setArguments(bundle);
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            BackStackRecord transaction = new BackStackRecord(supportFragmentManager);
            // 4097 is FragmentTransaction.TRANSIT_FRAGMENT_OPEN. Op 1 on the next line adds the
            // fragment.
            transaction.mTransition = 4097;
            transaction.doAddOp(2131298007, bookInfoFragment, TAG, 1);
            transaction.addToBackStack(TAG);
            // commitInternal(false) is the plain commit(), so this throws if the activity state
            // has already been saved.
            transaction.commitInternal(false);
            return;
        }
        showMainView(false);
    }

    /**
     * Builds the page images for entry i of bookmarkList. A startIndex or endIndex of -1 marks an
     * empty side. Both -1 gives one page from currentIndex. One -1 gives one page from the other
     * index, e.g. start 4 and end -1 gives page 4. Both set gives a two-page spread with count 2.
     */
    public final BoardSlot[] buildPageSvgs(int i, boolean isActive) {
        String svg;
        int pageIndex = ((PagingState) bookmarkList.get(i)).currentIndex;
        int startIdx = ((PagingState) bookmarkList.get(i)).startIndex;
        int endIdx = ((PagingState) bookmarkList.get(i)).endIndex;

        if (startIdx == -1 && endIdx == -1) {
            MooPainting painting = services.paintings.findPainting(bookItem.illustrator, String.valueOf(pageIndex));
            // When no painting or SVG is stored for the page, a placeholder SVG is encoded with
            // ByteCodec instead, so a slot is always returned.
            if (painting == null || (svg = painting.base64SVG) == null) {
                svg = new String(ByteCodec.encode(buildSvgPlaceholder(pageIndex).getBytes()));
            }
            return new BoardSlot[]{new BoardSlot(svg, new PageScaleLayout(pageIndex, 1, isActive, readerSettings2, true, false))};
        }

        if (startIdx == -1 || endIdx == -1) {
            int idx = startIdx != -1 ? startIdx : endIdx;
            MooPainting painting = services.paintings.findPainting(bookItem.illustrator, String.valueOf(idx));
            if (painting == null || (svg = painting.base64SVG) == null) {
                svg = new String(ByteCodec.encode(buildSvgPlaceholder(idx).getBytes()));
            }
            return new BoardSlot[]{new BoardSlot(svg, new PageScaleLayout(idx, 1, isActive, readerSettings2))};
        }

        MooPainting painting1 = services.paintings.findPainting(bookItem.illustrator, String.valueOf(startIdx));
        MooPainting painting2 = services.paintings.findPainting(bookItem.illustrator, String.valueOf(endIdx));
        String svg1 = (painting1 != null && painting1.base64SVG != null) ? painting1.base64SVG : new String(ByteCodec.encode(buildSvgPlaceholder(startIdx).getBytes()));
        String svg2 = (painting2 != null && painting2.base64SVG != null) ? painting2.base64SVG : new String(ByteCodec.encode(buildSvgPlaceholder(endIdx).getBytes()));
        return new BoardSlot[]{
                new BoardSlot(svg1, new PageScaleLayout(startIdx, 2, isActive, readerSettings2)),
                new BoardSlot(svg2, new PageScaleLayout(endIdx, 2, isActive, readerSettings2))
        };
    }

    public final void initWebView() {
        Logger2.logEntry();
        // Fixes text zoom at 100%, so the user's system font scale does not change the page
        // layout.
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // Page scripts reach WebAppInterface through the global name "Android".
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        webView.setLongClickable(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setOnLongClickListener(new ReaderLongClickAction(this, 2));
        webView.setHorizontalScrollBarEnabled(true);
        webView.setOnTouchListener(pageChangeListener);
        webView.setOnScrollChangedCallback(new ReaderPainterListener(this));
        // Cache mode 2 is LOAD_NO_CACHE, and overscroll mode 2 below is OVER_SCROLL_NEVER.
        webView.getSettings().setCacheMode(2);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.setOverScrollMode(2);
        setScreenSize(this.webView.getWidth(), this.webView.getHeight());
        updatePageInfoVisibility();
        updateFooterAlpha();
        ((TextView) ((BottomBarViews) viewBinding.bottomBar).pageLabel).setVisibility(readerSettings2.readerValue.readerLayout() == 2 ? 8 : 0);
        // The TTS helper is created only once and reused on later calls. ttsReady stays false
        // until TextToSpeech reports back through this activity's onInit.
        if (ttsController == null) {
            Context applicationContext = getApplicationContext();
            EpubBookLoader book = this.readingSettings;
            TtsController ttsHelper = new TtsController();
            ttsHelper.speakProgress = 0.0F;
            ttsHelper.ttsReady = false;
            ttsHelper.highlightPosition = -1;
            ttsHelper.tts = new TextToSpeech(applicationContext, this);
            ttsHelper.utteranceParams = new HashMap<>();
            ttsHelper.utteranceParams.put("utteranceId", "TTSId");
            ttsHelper.speechRate = 1.0F;
            ttsHelper.autoAdvance = true;
            ttsHelper.powerManager = (PowerManager) applicationContext.getSystemService("power");
            ttsHelper.book = book;
            ttsController = ttsHelper;
            ttsHelper.reader = this;
        }
        if (highlightManager.shouldApplyDefaultTheme()) {
            int fontSizeIndex = getResources().getInteger(2131361798);
            int themeIndex = getResources().getInteger(2131361799);
            applyTheme2(services.themes.resolve(fontSizeIndex, themeIndex).theme());
        }
        Logger2.logEntry();
        readingSettings.loadBookmarks();
        readingSettings.loadHighlights();
        readingSettings.loadWritings();
        readScreenSize();
        refreshPageInfo();
        showProgress(true);

        int writingModeValue;
        // A writing mode of -1 means the book's own rtlIndex is used. Any non-zero mode rotates
        // the seek bar 180 degrees so progress runs right to left.
        if (readerSettings2.getWritingModeValue() == -1) {
            writingModeValue = readingSettings.rtlIndex;
        } else {
            writingModeValue = readerSettings2.getWritingModeValue();
        }
        ((SeekBar) ((BottomBarViews) viewBinding.bottomBar).progressSeekBar).setRotation((writingModeValue == 0) ? 0 : 180);

        ((BottomBarViews) viewBinding.bottomBar).bottomLayout.setVisibility(View.VISIBLE);
        // When isMenuVisible is set, the seek bar keeps its previous progress, range and listener.
        if (!isMenuVisible) {
            ((SeekBar) ((BottomBarViews) viewBinding.bottomBar).progressSeekBar).setProgress(0);
            ((SeekBar) ((BottomBarViews) viewBinding.bottomBar).progressSeekBar).setVisibility(View.VISIBLE);
            // The seek bar has one step per spine entry: 0 to count - 1. It is hidden when there
            // are no entries.
            int count = readingSettings.spineInfo.entries.size();
            ((SeekBar) ((BottomBarViews) viewBinding.bottomBar).progressSeekBar).setVisibility(count != 0 ? View.VISIBLE : View.GONE);
            ((SeekBar) ((BottomBarViews) viewBinding.bottomBar).progressSeekBar).setMax(count - 1);
            ((SeekBar) ((BottomBarViews) viewBinding.bottomBar).progressSeekBar).setOnSeekBarChangeListener(new ReaderSeekListener(this, 1));
        }
        webView.stopLoading();
        setHighlightVisible(Boolean.FALSE);
        // Pagination results are cleared before reloading, so entries from a previous layout never
        // mix with new ones.
        bookmarkList.clear();
        highlightList.clear();
        noteList.clear();
        bookmarkEntries.clear();
        annotationList3.clear();

        isBookmarked2 = Boolean.TRUE;
        isBookmarked = Boolean.FALSE;
        currentPage = 0;

        if (!isMenuVisible) {
            if (hasSavedPosition && !footnoteNavigated && (readerSettings2.cfiList.size() > 0)) {
                if (readerSettings2.cfiList.size() > 0) {
                    MooCFI moocfi = (MooCFI) ErrorReporter.elementAt(readerSettings2.cfiList, 1);
                    String fVal = moocfi.cfiString;
                    readerSettings2.saveLocation(fVal);
                }
                if (readerSettings2.hasSavedLocation()) {
                    MooCFI readingLocation = readerSettings2.currentCfi;
                    this.currentSpineIndex2 = readingLocation.chapter;
                    currentLocation2 = readingLocation.location;
                    Logger2.logEntry();
                }
            }else {
                Logger2.logEntry();
                if (readerSettings2.hasSavedLocation()) {
                    MooCFI readingLocation = readerSettings2.currentCfi;
                    this.currentSpineIndex2 = readingLocation.chapter;
                    currentLocation2 = readingLocation.location;

                    Logger2.logEntry();
                }
            }
        } else if (!hasLayoutDone) {
            currentLocation2 = "";
        }

        // A selected range overrides any saved position and is consumed, so it applies once. Its
        // CFI must contain a comma. The first two parts are joined, e.g. "/6/4,/2/1:0,/2/1:5"
        // parses "/6/4/2/1:0".
        BratatroRange bratatroRange = selectedRange;
        if (bratatroRange != null) {
            this.currentSpineIndex2 = bratatroRange.chapter();
            String c = selectedRange.cfi();
            String[] cfiArray = c.split(",");
            MooCFI moocfi2 = ReaderUtils.parseCfi(cfiArray[0] + cfiArray[1]);
            currentLocation2 = moocfi2.location;
            selectedRange = null;
        }

        // These one-shot flags are reset, so the next call starts without the previous request.
        hasSavedPosition = Boolean.FALSE;
        footnoteNavigated = Boolean.FALSE;
        isMenuVisible = Boolean.FALSE;
        hasLayoutDone = Boolean.FALSE;

        // An index past the last spine item falls back to 0.
        if (currentSpineIndex2 > this.readingSettings.spineSources.size() - 1) {
            this.currentSpineIndex2 = 0;
        }

        // Start at the first readable spine item when no position is known
        if (currentSpineIndex2 == 0) {
            // If no spine item is readable, the index stays 0.
            for (int i4 = currentSpineIndex2; i4 < readingSettings.spineSources.size(); i4++) {
                if (((MooEpubSpineSource) readingSettings.spineSources.get(i4)).isReadable) {
                    this.currentSpineIndex2 = i4;
                    break;
                }
            }
        }

        int layout;
        ReaderController readerSettings3 = this.readerSettings2;
        if (readerSettings3.getWritingModeValue() == -1) {
            writingModeValue = readerSettings3.book.rtlIndex;
        } else {
            writingModeValue = readerSettings3.getWritingModeValue();
        }

        layout = readerSettings3.settings.layoutIndex;

        // Writing mode 0 takes the start position from pageOffsetsY and pageOrigins. Other modes
        // use pageHeights and pageOffsetsX. All of them are indexed by layoutIndex.
        if (writingModeValue == 0) {
            readerSettings3.currentPage = readerSettings3.pageOffsetsY[layout];
            readerSettings3.lastIndex = readerSettings3.pageOrigins[layout];
        } else {
            readerSettings3.currentPage = readerSettings3.pageHeights[layout];
            readerSettings3.lastIndex = readerSettings3.pageOffsetsX[layout];
        }

        // Layout 2 always loads through loadPageWithData with animation off, and ignores any
        // pending fragment.
        if (readerSettings2.readerValue.readerLayout() == 2) {
            isAnimationEnabled = false;
            loadPageWithData(currentSpineIndex2, currentLocation2, 700);
            return;
        }

        // A pending fragment takes priority over the location. It is cleared after use so it is
        // loaded only once.
        if (!"".equals(currentFragment)) {
            loadWebPage(currentSpineIndex2, currentFragment, 601);
            currentFragment = "";
            return;
        }

        loadWebPage(currentSpineIndex2, currentLocation2, 600);

        if (!bookItem.selected) {
            loadBookInfo();
        }
    }

    @Override
    public final void onHostReady() {
    }

    public final void startChapterLoad(int offset) {
        this.chapterLoadThread = new ReaderDelayTimer(this, offset);
        this.chapterLoadThread.start();
    }

    public final void startTts() {
        ((ImageButton) viewBinding.closeButton).setVisibility(View.VISIBLE);
        ((BasicIconImage) ((LibrarySyncController) viewBinding.listViews).subtitleView).setVisibility(View.GONE);
        ((BasicIconImage) ((LibrarySyncController) viewBinding.listViews).recyclerView).setVisibility(View.VISIBLE);
        // The speaking offset starts at the chapter currently shown.
        ttsController.offset = this.currentSpineIndex2;
        runOnUiThread(new UiStateRunnable(this, false, 0));
        webView.loadUrl("javascript:tts.getTextArrayByChapter(new XMLSerializer().serializeToString(document), '" + this.readerSettings2.getLatestCfi().location + "', 2);");
        toggleSettingsPanel();
        showFlipView(Boolean.FALSE);
        setPlaybackEnabled(false);
    }

    public final void setScreenSize(int width, int height) {
        // Converts pixels to density-independent units, rounding up. For example, 1080 px at
        // density 2.625 gives 411.4, stored as 412. The sizes are static, so every
        // ReaderController shares them.
        int pageWidth = (int) Math.ceil(width / this.displayDensity);
        int pageHeight = (int) Math.ceil(height / this.displayDensity);
        Logger2.logEntry();
        ReaderController.pageWidth = pageWidth;
        ReaderController.pageHeight = pageHeight;
    }

    public final void speakNextChapter() {
        boolean foundNext = false;
        TtsController ttsController2 = ttsController;
        // Searches forward for the next readable chapter. Reaching the last chapter and finding no
        // readable chapter after the offset both fall through to the !foundNext branch.
        if (ttsController2.offset < ttsController2.book.spineSources.size() - 1) {
            for (int i = ttsController2.offset + 1; i < ttsController2.book.spineSources.size(); i++) {
                if (((MooEpubSpineSource) ttsController2.book.spineSources.get(i)).isReadable) {
                    ttsController2.offset = i;
                    ttsController2.reader.ttsController.ttsReady = true;
                    ttsController2.reader.ttsController.offset = i;
                    ttsController2.reader.ttsController.highlightPosition = 0;
                    runOnUiThread(new ReaderActionRunnable(this, 6));
                    foundNext = true;
                    break;
                }
            }
        }
        if (!foundNext) {
            ((BasicIconImage) ((LibrarySyncController) viewBinding.listViews).recyclerView).callOnClick();
            ttsController.loadChapter(ttsController.chapterIndex - 1, 0, true);
        }

    }

    public final boolean isSpeaking() {
        // Returns false until the TTS helper has been created.
        if (this.ttsController == null) {
            return false;
        }
        return this.ttsController.tts.isSpeaking();
    }

    public final void updateHighlightCfi(String illustrator, String oldImageName, String base64Svg) {
        // Only highlights belonging to the current book's illustrator are updated.
        if (illustrator.equals(bookItem.illustrator)) {
            Iterator containerIter = bookmarkList.iterator();
            while (containerIter.hasNext()) {
                PagingState bookmarkEntryData = (PagingState) containerIter.next();
                if (bookmarkEntryData.hasMore) {
                    // This local list shadows the bookmarkList field. It holds one entry's items,
                    // not the page entries.
                    ArrayList<MooCFI> bookmarkList = bookmarkEntryData.items;
                    for (int i = 0; i < bookmarkList.size(); i++) {
                        MooCFI bookmarkData = bookmarkList.get(i);
                        // Every item whose highlightColor matches oldImageName is replaced, not
                        // just the first.
                        if (bookmarkData.highlightColor.equals(oldImageName)) {
                            bookmarkData.highlightColor = base64Svg;
                            bookmarkList.set(i, bookmarkData);
                        }
                    }
                }
            }
            readingSettings.loadBookmarks();
        }
    }

    public final void goToPageEntry(int index) {
        int startIdx;
        int size;
        Logger2.logEntry();
        showProgress(Boolean.TRUE);
        // Indexes past the end are clamped to the last entry. For example, with 5 entries an index
        // of 9 goes to entry 4.
        if (index >= bookmarkList.size() - 1) {
            size = bookmarkList.size() - 1;
        } else {
            size = index;
        }
        PagingState entry = (PagingState) bookmarkList.get(size);
        currentPage = size;
        startIdx = entry.startIndex;
        Logger2.logEntry();
        // An entry with no start index is not loaded; only the progress indicator is shown.
        if (startIdx != -1) {
            this.currentSpineIndex2 = startIdx;
            loadWebPage(startIdx, 0, 602);
        } else {
            showProgress(true);
        }
        setHighlightVisible(entry.hasMore);
        ((SeekBar) ((BottomBarViews) viewBinding.bottomBar).progressSeekBar).setProgress(currentPage);
    }

    public final void speakCurrentPage() {
        // For an entry with items, the first item's color is loaded. If that fails for any reason,
        // e.g. an empty item list, highlighting is shown instead.
        if (((PagingState) bookmarkList.get(currentPage)).hasMore) {
            try {
                PagingState bookmarkData = (PagingState) bookmarkList.get(currentPage);
                loadHighlightColor(((MooCFI) bookmarkData.items.get(0)).highlightColor);
                return;
            } catch (Exception ignored) {
                setHighlightVisible(true);
                return;
            }
        }
        setHighlightVisible(false);
    }

    public final void navigateToHref(String href) {
        int spineIndex;
        String fragment;

        currentFragment = "";
        Logger2.logEntry();
        // The href is split at the first '#'. Everything after it becomes the fragment.
        if (href.contains("#")) {
            int hashIndex = href.indexOf("#");
            fragment = href.substring(hashIndex + 1);
            href = href.substring(0, hashIndex);
        } else {
            fragment = "";
        }

        String[] hrefParts = href.split("/");
        spineIndex = -1;
        for (int i = 0; i < readingSettings.spineSources.size(); i++) {
            MooEpubSpineSource item = (MooEpubSpineSource) readingSettings.spineSources.get(i);
            String[] itemParts = item.href.split("/");
            String itemName = itemParts[itemParts.length - 1];
            String hrefName = hrefParts[hrefParts.length - 1];
            // Only the last path segment is compared, so "Text/ch1.xhtml" matches "ch1.xhtml". The
            // first match wins, and spineIndex stays -1 when nothing matches.
            if (itemName.equals(hrefName)) {
                spineIndex = i;
                break;
            }
        }

        Logger2.logEntry();

        // This branch runs only when isBookmarked is set and the layout is 0 or 1.
        if ((isBookmarked && readerSettings2.readerValue.readerLayout() == 0) || (isBookmarked && readerSettings2.readerValue.readerLayout() == 1)) {
            if (readingSettings.layout == Reading.Layout.Fixed) {
                this.currentSpineIndex2 = spineIndex;
                syncPageIndex();
            } else {
                int pageIndex = 0;
                if ("".equals(fragment)) {
                    // Finds the first page entry that starts at the target chapter. If there is
                    // none, pageIndex stays 0.
                    for (int i2 = 0; i2 < bookmarkList.size(); i2++) {
                        if (((PagingState) bookmarkList.get(i2)).startIndex == spineIndex) {
                            pageIndex = i2;
                            break;
                        }
                    }

                    Logger2.logEntry();
                    if (spineIndex != -1) {
                        goToPageEntry(pageIndex);
                    } else if (bookItem.selected) {
                        // An unknown href jumps to the last page entry, but only when the book is
                        // selected.
                        goToPageEntry(bookmarkList.size() - 1);
                    }
                } else {
                    currentFragment = fragment;
                    currentSpineIndex2 = spineIndex;
                    isBookmarked2 = true;

                    // Runnable 7 is posted 1000 ms after the fragment load is started.
                    new Handler().postDelayed(new ReaderActionRunnable(this, 7), 1000);
                    loadWebPage(currentSpineIndex2, fragment, 601);
                }
            }
        } else if (spineIndex >= 0) {
            if (readingSettings.layout == Reading.Layout.Fixed) {
                currentSpineIndex2 = spineIndex;
                reloadCurrentPage();
            } else {
                currentSpineIndex2 = spineIndex;
                if (!fragment.equals("")) {
                    currentFragment = fragment;
                    if (readerSettings2.readerValue.readerLayout() == 2) {
                        loadPageWithData(currentSpineIndex2, currentFragment, 701);
                        return;
                    }
                }
                // With isMenuVisible set, initWebView skips the saved-position restore and the
                // seek-bar reset. A fragment stored in currentFragment is then loaded with code
                // 601.
                isMenuVisible = true;
                openBook();
            }
        }
    }

    public final void applyTheme(String themeName) {
        ReaderController readerSettings = this.readerSettings2;
        Reading.Theme currentTheme = Reading.Theme.fromString(themeName);
        ReaderValue readerValue = readerSettings.readerValue;
        // The theme is changed only when it differs, but settings are saved on every call.
        if (readerValue.theme() != currentTheme) {
            readerValue.setTheme(currentTheme);
        }
        readerSettings.saveSettings();
        applyTheme2(readerSettings2.getThemeName());
    }

    @Override
    public final void onLinkClicked(String href) {
        finishReading(href);
    }
}
