package com.bratatro.mooreader.library.reader;

import app.holder.SyncMapper;

import app.oblanex.TrailRecordBinding;

import app.bookshelf4.ReadingTrialTimer;

import app.library.popup.ItemActionCallback;
import app.library.popup.LocatorListener;
import app.sync.ImageStore;
import app.sync.EpubServer;
import app.pagination.ReaderController;
import app.pagination.EpubBookLoader;
import app.pagination.FixedLayoutRenderer;
import app.reader.BookFileManager;
import app.reader.NetworkMonitor;
import app.reader.ui.ChapterEntry;
import app.reader.ui.ReaderHost;
import app.reader.ui.ReaderTouchListener;
import app.reader.ui.ReaderWebViewClient2;
import app.reader.ui.PersistentMediaController;
import app.reader.ui.ReaderTouchListener2;
import app.reader.ui.WebConsoleLogChromeClient;
import app.reader.ui.ReaderEventListener;
import app.reader.ui.ScribbleSyncManager;
import app.reader.ui.ReaderCallback;
import app.reader.ui.ReaderBridge;
import app.reader.ui.ReaderWebViewClient3;
import app.reader.ui.ReaderSeekListener;
import app.reader.ui.ReaderHandle;
import app.reader.ui.PagingLayoutManager;
import epub.KeyHelper;
import epub.EncryptionInfo;
import epub.MetaEntry;
import app.reader3.PagingState;
import app.db.BookDataStore;
import app.account.AccountStore;
import app.account.SessionManager;
import app.viewmodel.ViewModelFactory;
import app.bookshelf.db.BookshelfDao;
import app.binding.BookDetailViews;
import app.binding.BottomBarViews;
import app.bookdetail.ActionCallback;
import shelf.ShelfAdapter;
import logging.Logger2;
import files.FileUtils;
import app.remote.ReaderUtils;
import dbutil.CursorUtils;
import listutil.ListUtils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.support.v4.media.session.q_2;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.ui.views.webkit.ReaderWebView;
import com.bratatro.mooservice.data.BookDirection;
import com.bratatro.mooservice.data.ReaderValue;
import com.bratatro.mooservice.data.Reading;
import com.bratatro.mooservice.epub.MooCFI;
import com.bratatro.mooservice.model.MooBookmark;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reader screen for one book; it takes the role of many reader callbacks, so most listeners built
 * in openBook() get this activity passed in.
 */
public class ReaderActivity extends LibraryBaseActivity implements ReaderHandle, LocatorListener, ReaderBridge, ReaderEventListener, TextToSpeech.OnInitListener, View.OnClickListener, ReaderHost, ActionCallback, ItemActionCallback {
    public RelativeLayout controlsLayout;
    public ImageView coverImage;
    public ReadingTrialTimer readingTrialTimer;
    public SpineNavigator pageNavigator;
    public ReaderWebView readerWebView;
    public FixedLayoutRenderer paginationHelper;
    public ShelfAdapter notesHelper;
    public PersistentMediaController bottomBarHelper;
    public PowerManager.WakeLock wakeLock;
    public TrailRecordBinding trailRecordBinding;
    public PowerManager.WakeLock screenWakeLock;
    public boolean isContentReady;
    public long lastActionTime;
    public boolean isFullscreen;
    public boolean isSpeaking;
    public int pageIndex;
    public BookDetailViews viewBinding;
    public ViewModelFactory viewModelFactory;
    public BookFileManager bookFileManager;
    public NetworkMonitor networkMonitor;
    public BookDataStore bookDataStore;
    public View overlayView;
    public SessionManager sessionManager;
    public float displayDensity;
    public AccountStore accountStore;
    public BookshelfDao bookRepository;
    public int lastProgress;
    public ScribbleSyncManager controller;
    public MooCFI currentCfi;
    public int stateCode;
    public MooCFI currentCfi2;
    public KeyHelper keyHelper;
    public ImageStore imageStore;
    public EpubBookLoader readingSettings;
    public EpubServer bookSession;
    public ReaderController readerSettings2;
    public int spineCount;
    public boolean isClosing;
    public MooBookItem bookItem = new MooBookItem();
    public Matrix matrix = new Matrix();
    public Matrix savedMatrix = new Matrix();
    /**
     * Pages in display order, rebuilt on every fixed-layout open; the SpineNavigator built in
     * openBook() reads this same list.
     */
    public final ArrayList pageStates = new ArrayList<>();
    public final ArrayList highlightList = new ArrayList<>();
    public final ArrayList noteList = new ArrayList<>();
    public final ArrayList bookmarkEntries = new ArrayList<>();
    public final ArrayList annotationList2 = new ArrayList<>();
    public int currentSpineIndex = 0;
    public int currentPage = 0;
    public String currentLocation = "";
    public int currentProgressPercent = 0;
    public Boolean isPaginated;
    public Boolean isOpening;
    public Boolean hasSavedPosition;
    public Boolean hasRestoredState;
    public boolean isAnimationEnabled;
    public final ArrayList annotationItems;
    public final ReaderValue readerValue;
    public WindowManager windowManager;
    public WindowManager.LayoutParams windowLayoutParams;
    public boolean overlayAdded;
    public int screenWidth;
    public int screenHeight;
    public final ArrayList thumbnailEntries;
    public int modeIndex;
    public BookType bookType;
    public final ReaderTouchListener2 webViewTouchListener;

    // Opens the book: fixed layout books are paginated and shown here, all others go through initWebView()
    public final void openBook() {
        if (wakeLock != null) {
            // The timeout lets the lock lapse by itself if the release at the end of the
            // fixed-layout branch is never reached.
            wakeLock.acquire(10*60*1000L /*10 minutes*/);
        }

        readerWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        if (readingSettings.layout == Reading.Layout.Fixed) {

            Logger2.trace();

            FixedLayoutRenderer renderer = new FixedLayoutRenderer(
                    bookItem,
                    readerSettings2,
                    bookSession,
                    readingSettings,
                    keyHelper,
                    bookDataStore
                    );
            paginationHelper = renderer;

            // Load the stored viewport, clipped size and margins of each spine item
            String bookId = bookItem.bookId;
            SQLiteDatabase readableDatabase = bookDataStore.dbHelper.getReadableDatabase();
            q_2 viewports = new q_2();
            // Rows with any clipped or margin value of -1 are left out, and ordering by spine
            // keeps list index equal to spine position, so a book with incomplete rows ends up
            // short and is recomputed below.
            Cursor cursor = readableDatabase.rawQuery(" select * from BOOK_VIEWPORTS where BOOK_ID=?"
                    + " and CLIPPED_WIDTH !=-1 and CLIPPED_HEIGHT !=-1 and MARGIN_LEFT !=-1 and MARGIN_TOP !=-1  order by spine ",
                    new String[]{String.valueOf(bookId)});
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        Point viewport = new Point(CursorUtils.getInt(cursor, "VIEWPORT_WIDTH"), CursorUtils.getInt(cursor, "VIEWPORT_HEIGHT"));
                        ((ArrayList) viewports.d).add(viewport);
                        Point clipped = new Point(CursorUtils.getInt(cursor, "CLIPPED_WIDTH"), CursorUtils.getInt(cursor, "CLIPPED_HEIGHT"));
                        ((ArrayList) viewports.b).add(clipped);
                        Point margin = new Point(CursorUtils.getInt(cursor, "MARGIN_LEFT"), CursorUtils.getInt(cursor, "MARGIN_TOP"));
                        ((ArrayList) viewports.c).add(margin);
                    }
                } finally {
                    // Closed in finally so an exception while reading a row doesn't leak the
                    // cursor.
                    cursor.close();
                }
            }
            renderer.viewports = viewports;

            // Stored viewports don't match the spine: compute them again and store them
            if (((ArrayList) viewports.d).size() != readingSettings.spineSources.size()) {
                bookDataStore.deleteViewports(bookItem.bookId);
                ((ArrayList) renderer.viewports.d).clear();
                ((ArrayList) renderer.viewports.b).clear();
                ((ArrayList) renderer.viewports.c).clear();
                // This swaps in a new object; the local viewports still points at the cleared
                // lists, so later code reads paginationHelper.viewports instead.
                q_2 computedViewports = renderer.viewports = readingSettings.computeViewports();
                bookDataStore.saveViewports(bookItem.bookId, computedViewports);
            }

            // The controller must hold the renderer before any page is rendered further down.
            readerSettings2.pageLayout = paginationHelper;
            readScreenSize();

            initPageState();
            showProgress(true);

            ((SeekBar) ((BottomBarViews) viewBinding.bottomBar).seekBar).setVisibility(View.INVISIBLE);
            ((SeekBar) ((BottomBarViews) viewBinding.bottomBar).seekBar).setProgress(0);

            setHighlightVisible(false);

            // Cleared so reopening doesn't keep pages, highlights or bookmarks from an earlier
            // load.
            pageStates.clear();
            highlightList.clear();
            noteList.clear();
            bookmarkEntries.clear();
            annotationList2.clear();
            isOpening = true;
            // Stays false until the page list is built below.
            isPaginated = false;

            currentSpineIndex = 0;
            currentPage=0;
            ((BasicIconImage) ((BottomBarViews) viewBinding.bottomBar).markerIcon).setVisibility(View.GONE);

            if(readerSettings2.hasSavedLocation()) {
                // Only the spine index and location are taken from the saved position.
                MooCFI cfi = readerSettings2.currentCfi;
                currentSpineIndex = cfi.spineIndex;
                currentLocation = cfi.location;

                Logger2.trace();
            }

            if (readingSettings.flow == Reading.Flow.ScrolledContinuous) {
                // Continuous scrolling forces layout 2, which pages like layout 0 (one page per
                // spine item) but renders through the scrolling branch further down.
                readerSettings2.setLayout(2);
            }

            // Group the spine items into pages: one item per page, or pairs of items as spreads
            ReaderController pager = readerSettings2;
            ReaderValue layoutValue = pager.readerValue;
            // Rebuilt from scratch; with a direction other than LTR or RTL, or a layout other than
            // 0, 1 or 2, the list stays empty.
            pager.pageStates.clear();
            new ArrayList<>();
            new ArrayList<>();
            EpubBookLoader loader = pager.bookLoader;
            BookDirection direction = loader.pageDirection;
            ArrayList spineItems = loader.spineItems;
            if (direction == BookDirection.LTR) {
                Logger2.debug();
                // Layouts 0 and 2 give one page per spine item in currentIndex; layout 1 pairs
                // items into spreads.
                if (layoutValue.readerLayout() != 0 && layoutValue.readerLayout() != 2) {
                    if (layoutValue.readerLayout() == 1) {
                        ArrayList list = new ArrayList<>();
                        for (int i = 0; i < spineItems.size(); i++) {
                            MetaEntry spineItem = (MetaEntry) spineItems.get(i);
                            PagingState state = new PagingState();
                            if (i > 0) {
                                PagingState last = (PagingState) ListUtils.fromEnd(list, 1);
                                // A -1 slot counts as empty here. The last page is open when only
                                // its left slot is filled, so the next item may complete it on the
                                // right.
                                if (last.currentIndex == -1 && last.endIndex == -1 && last.startIndex != -1) {
                                    // A rendition item marked page-spread-center or spread-none
                                    // always gets a page of its own.
                                    if (spineItem.properties.contains("rendition:")
                                            && (spineItem.properties.contains("page-spread-center") || spineItem.properties.contains("spread-none"))) {
                                        state.currentIndex = i;
                                    } else {
                                        if (!spineItem.properties.contains("page-spread-left")) {
                                            if (spineItem.properties.contains("page-spread-right")) {
                                                // Items asking for the right side and items with no
                                                // spread property both complete the open page and
                                                // add no new page.
                                                last.endIndex = i;
                                                list.set(list.size() - 1, last);
                                                continue;
                                            }
                                            last.endIndex = i;
                                            list.set(list.size() - 1, last);
                                            continue;
                                        }
                                        // An item asking for the left side can't join a page whose
                                        // left is taken, so it opens a new one.
                                        state.startIndex = i;
                                    }
                                } else if (spineItem.properties.contains("rendition:")
                                        && (spineItem.properties.contains("page-spread-center") || spineItem.properties.contains("spread-none"))) {
                                    state.currentIndex = i;
                                } else if (spineItem.properties.contains("page-spread-left")) {
                                    state.startIndex = i;
                                } else if (spineItem.properties.contains("page-spread-right")) {
                                    state.endIndex = i;
                                } else {
                                    state.startIndex = i;
                                }
                            } else if (spineItem.properties.contains("rendition:")
                                    && (spineItem.properties.contains("page-spread-center") || spineItem.properties.contains("spread-none"))) {
                                state.currentIndex = i;
                            } else if (spineItem.properties.contains("page-spread-left")) {
                                state.startIndex = i;
                            } else if (spineItem.properties.contains("page-spread-right")) {
                                state.endIndex = i;
                            } else {
                                // A first item with no spread property goes on the right alone.
                                // Example with no properties at all: items 0,1,2 give pages {right
                                // 0} and {left 1, right 2}.
                                state.endIndex = i;
                            }
                            list.add(state);
                        }
                        pager.pageStates = list;
                    }
                } else {
                    ArrayList list = new ArrayList<>();
                    for (int i = 0; i < spineItems.size(); i++) {
                        PagingState state = new PagingState();
                        state.currentIndex = i;
                        list.add(state);
                    }
                    pager.pageStates = list;
                }
            } else if (direction == BookDirection.RTL) {
                Logger2.debug();
                if (layoutValue.readerLayout() != 0 && layoutValue.readerLayout() != 2) {
                    if (layoutValue.readerLayout() == 1) {
                        ArrayList list = new ArrayList<>();
                        for (int i = 0; i < spineItems.size(); i++) {
                            MetaEntry spineItem = (MetaEntry) spineItems.get(i);
                            PagingState state = new PagingState();
                            if (i > 0) {
                                PagingState last = (PagingState) ListUtils.fromEnd(list, 1);
                                // Mirror of the LTR rule: the last page is open when only its
                                // right slot is filled, and the next item completes it on the
                                // left.
                                if (last.currentIndex == -1 && last.startIndex == -1 && last.endIndex != -1) {
                                    if (spineItem.properties.contains("rendition:")
                                            && (spineItem.properties.contains("page-spread-center") || spineItem.properties.contains("spread-none"))) {
                                        state.currentIndex = i;
                                    } else {
                                        if (spineItem.properties.contains("page-spread-left")) {
                                            last.startIndex = i;
                                            list.set(list.size() - 1, last);
                                            continue;
                                        }
                                        if (!spineItem.properties.contains("page-spread-right")) {
                                            last.startIndex = i;
                                            list.set(list.size() - 1, last);
                                            continue;
                                        }
                                        // An item asking for the right side opens a new page,
                                        // since the open page's right is taken.
                                        state.endIndex = i;
                                    }
                                } else if (spineItem.properties.contains("rendition:")
                                        && (spineItem.properties.contains("page-spread-center") || spineItem.properties.contains("spread-none"))) {
                                    state.currentIndex = i;
                                } else if (spineItem.properties.contains("page-spread-left")) {
                                    state.startIndex = i;
                                } else if (spineItem.properties.contains("page-spread-right")) {
                                    state.endIndex = i;
                                } else {
                                    state.endIndex = i;
                                }
                            } else if (spineItem.properties.contains("rendition:")
                                    && (spineItem.properties.contains("page-spread-center") || spineItem.properties.contains("spread-none"))) {
                                state.currentIndex = i;
                            } else if (spineItem.properties.contains("page-spread-left")) {
                                state.startIndex = i;
                            } else if (spineItem.properties.contains("page-spread-right")) {
                                state.endIndex = i;
                            } else {
                                // In RTL a first item with no spread property sits alone on the
                                // left.
                                state.startIndex = i;
                            }
                            list.add(state);
                        }
                        pager.pageStates = list;
                        // The reversal also shows in pager.pageStates, since it was just set to
                        // this same list object.
                        Collections.reverse(list);
                    }
                } else {
                    ArrayList list = new ArrayList<>();
                    // Built from the last spine item down, so position 0 holds the last spine
                    // item.
                    for (int i = spineItems.size() - 1; i >= 0; i--) {
                        PagingState state = new PagingState();
                        state.currentIndex = i;
                        list.add(state);
                    }
                    pager.pageStates = list;
                }
            }

            ArrayList paginationList = pager.pageStates;
            // The activity's list takes the same PagingState objects, so the bookmark marks below
            // change the controller's pages too.
            pageStates.addAll(paginationList);
            isPaginated = true;

            if (readingSettings.pageDirection == BookDirection.RTL) {
                ((SeekBar) ((BottomBarViews) viewBinding.bottomBar).seekBar).setRotation(180);
            } else {
                ((SeekBar) ((BottomBarViews) viewBinding.bottomBar).seekBar).setRotation(0);
            }

            int bookLength;
            // Layout 0 counts spine sources; all other layouts count pages, so a two-item spread
            // counts once.
            if (readerSettings2.readerValue.readerLayout() == 0) {
                bookLength =  readingSettings.spineSources.size();
            } else {
                bookLength =  pageStates.size();
            }

            if (bookLength == 0) {
                // Reported as a non-fatal exception with the counts that explain the empty book.
                FirebaseCrashlytics.getInstance().recordException(new Exception("bookLength 0, book=" + bookItem.bookId + ", spine=" +currentSpineIndex+ ", preview=" + bookItem.preview + ", bookContentList:" + readingSettings.spineSources.size() + ", paginationList:" + pageStates.size() + ", layout: "+  readerSettings2.readerValue.readerLayout()));
            }
            showChapterTitle(currentSpineIndex);

            ((SeekBar) ((BottomBarViews) viewBinding.bottomBar).seekBar).setVisibility(View.VISIBLE);
            ((SeekBar) ((BottomBarViews) viewBinding.bottomBar).seekBar).setMax(bookLength);
            ((SeekBar) ((BottomBarViews) viewBinding.bottomBar).seekBar).setProgress(currentPage);
            // Integer percent, multiplied before dividing to keep precision: page 3 of 40 gives
            // 300 / 40 = 7, and progress 0.07.
            currentProgressPercent = (currentPage * 100 / bookLength);
            readerSettings2.progress =  currentProgressPercent / 100f;

            ((SeekBar) ((BottomBarViews) viewBinding.bottomBar).seekBar).setOnSeekBarChangeListener(new ReaderSeekListener(this, bookLength));

            // Mark the pages that hold a bookmark
            for (MooBookmark eachChapterBookmark : (ArrayList<MooBookmark>) readingSettings.bookmarks) {
                String locator = eachChapterBookmark.locators.location;
                // A bookmark with no location can't be placed on a page and is skipped.
                if (locator == null) {
                    continue;
                }

                MooCFI bookmarkCfi = ReaderUtils.parseCfi(locator);
                bookmarkCfi.bookmarkId = String.valueOf(eachChapterBookmark.id);

                for (int position = 0; position < pageStates.size(); position++) {
                    PagingState pagingState = (PagingState) pageStates.get(position);

                    int spineIndex = readingSettings.spineSources.size();

                    if (readingSettings.pageDirection == BookDirection.RTL && readerSettings2.readerValue.readerLayout() == 2) {
                        // Example: 10 spine sources and a bookmark on spine 2 gives 10 - 3 = 7.
                        spineIndex -= (bookmarkCfi.spineIndex + 1);
                    } else {
                        spineIndex = bookmarkCfi.spineIndex;
                    }

                    // A page matches when any of its three slots holds the bookmark's spine index;
                    // several bookmarks on one page all go into its items.
                    if (pagingState.currentIndex == spineIndex || pagingState.startIndex == spineIndex || pagingState.endIndex == spineIndex) {
                        pagingState.hasMore = true;
                        pagingState.items.add(bookmarkCfi);
                        pageStates.set(position, pagingState);
                    }
                }
            }

            if (readerSettings2.readerValue.readerLayout() == 2) {
                // Layout 2 renders through a scrolling WebView; the other layouts go through a
                // SpineNavigator in the else branch.
                setZoomEnabled(false);
                readerWebView.getSettings().setBuiltInZoomControls(true);
                readerWebView.getSettings().setSupportZoom(true);
                readerWebView.getSettings().setDisplayZoomControls(false);
                readerWebView.getSettings().setJavaScriptEnabled(true);
                readerWebView.getSettings().setTextZoom(100);
                // The page script reaches the activity through the name Android; JavaScript is
                // turned on just above.
                readerWebView.addJavascriptInterface(new WebAppInterface(this), "Android");
                readerWebView.getSettings().setDefaultTextEncodingName("utf-8");
                readerWebView.getSettings().setDomStorageEnabled(true);
                readerWebView.setWebChromeClient(new WebConsoleLogChromeClient());
                readerWebView.setWebViewClient(new ReaderWebViewClient3(this));
                readerWebView.setOnScrollChangedCallback(new SyncMapper(this, 3));
                setScreenSize(readerWebView.getWidth(), readerWebView.getHeight());
                readerSettings2.applyOrientation(imageStore.getOrientation());
                readerWebView.setOnTouchListener(webViewTouchListener);

                // Rendering starts at the restored spine index.
                readerSettings2.renderSpine(readerWebView, currentSpineIndex, false);

                ((TextView)findViewById(R.id.onboard_tag_label)).setText("放開手指可前往完讀頁面");
            } else {
                // Zoom is turned back on once and the flag cleared, so later opens don't repeat
                // it.
                if (isAnimationEnabled) {
                    setZoomEnabled(true);
                    isAnimationEnabled = false;
                }

                WebAppInterface webAppInterface = new WebAppInterface(this);
                ReaderWebView webView = readerWebView;
                ReaderController readerController = readerSettings2;
                MooBookItem session = bookItem;
                SpineNavigator pageNavigator2 = new SpineNavigator();
                pageNavigator2.webView = webView;
                pageNavigator2.loader = readerController;
                pageNavigator2.activity = this;
                // The navigator pages over the activity's own list, not a copy.
                pageNavigator2.spineItems = pageStates;
                pageNavigator2.book = session;
                pageNavigator2.density = getApplicationContext().getResources().getDisplayMetrics().density;
                pageNavigator2.pendingLoad = true;
                pageNavigator2.scrollRatio = displayDensity;
                pageNavigator = pageNavigator2;

                ReaderWebView readerWebView2 = readerWebView;
                readerWebView2.getSettings().setBuiltInZoomControls(true);
                readerWebView2.getSettings().setSupportZoom(true);
                readerWebView2.getSettings().setDisplayZoomControls(false);
                readerWebView2.getSettings().setJavaScriptEnabled(true);
                readerWebView2.getSettings().setTextZoom(100);
                readerWebView2.addJavascriptInterface(webAppInterface, "Android");
                readerWebView2.getSettings().setDefaultTextEncodingName("utf-8");
                readerWebView2.getSettings().setDomStorageEnabled(true);
                readerWebView2.setOnTouchListener(new ReaderTouchListener(pageNavigator2, readerWebView2));
                readerWebView2.setWebViewClient(new ReaderWebViewClient2(pageNavigator2));
                readerController.renderSpine(readerWebView2, 0, false);

                setScreenSize(readerWebView.getWidth(), readerWebView.getHeight());
                readerSettings2.applyOrientation(imageStore.getOrientation());
            }


            // Not run for preview copies or while text-to-speech is speaking.
            if (!bookItem.preview && !isSpeaking) {
                controller.loadBook(bookItem, readerSettings2.currentLocation);
            }

            hasSavedPosition = false;

            // Find the most common page aspect ratio
            int currentThumbnailWidth = 0, currentThumbnailHeight = 0;

            FixedLayoutRenderer paginationHelper = this.paginationHelper;

            HashMap<Double, Integer> gcdRatioMap = new HashMap<>();

            for(int i = 0; i < ((ArrayList) paginationHelper.viewports.d).size(); i++)
            {
                // In two-page mode sizes come from b, which stored rows fill from the clipped
                // columns; otherwise from d, filled from the viewport columns.
                if(paginationHelper.helper.twoPageMode) {
                    currentThumbnailWidth = ((Point) ((ArrayList) paginationHelper.viewports.b).get(i)).x;
                    currentThumbnailHeight = ((Point) ((ArrayList) paginationHelper.viewports.b).get(i)).y;
                }else
                {
                    currentThumbnailWidth = ((Point) ((ArrayList) paginationHelper.viewports.d).get(i)).x;
                    currentThumbnailHeight = ((Point) ((ArrayList) paginationHelper.viewports.d).get(i)).y;
                }

                // Double division never throws: a zero height gives Infinity, or NaN for 0/0, and
                // each is counted under its own key.
                double gcdRatio = (double)currentThumbnailWidth / (double)currentThumbnailHeight;
                double roundValue = Math.pow(10, 2);
                // Rounded to two decimals so nearly equal pages count together: 1536x2048 and
                // 1530x2048 both give 0.75.
                gcdRatio = (Math.round(gcdRatio * roundValue) / roundValue);

                if(gcdRatioMap.get(gcdRatio) == null)
                {
                    gcdRatioMap.put(gcdRatio, 1);
                }
                else
                {
                    gcdRatioMap.put(gcdRatio, (int)gcdRatioMap.get(gcdRatio) + 1);
                }
            }

            Map.Entry<Double, Integer> maxRatioEntry = null;
            for(Map.Entry<Double, Integer> entry : gcdRatioMap.entrySet())
            {
                // Strict comparison keeps the first entry on a tie, and HashMap iteration order
                // decides which is first.
                if(maxRatioEntry == null || entry.getValue() > maxRatioEntry.getValue()) {
                    maxRatioEntry = entry;
                }
            }
            double maxRatio = maxRatioEntry.getKey();

            ArrayList coverSheetEntries = this.thumbnailEntries;

            // Thumbnails are kept per user and per book under the app's files directory.
            String currentCoverPath2 = getFilesDir().getAbsolutePath() + "/USER/" + sessionManager.getUserId() + "/thumbnail";
            String currentBookId = bookItem.bookId;
            File currentCoverFile2 = new File(currentCoverPath2, currentBookId);
            currentCoverFile2.mkdirs();
            String currentCoverDirectory = bookItem.localFilePath;

            File currentThumbnailFolder = new File(currentCoverDirectory, "moo_extra");

            if(currentThumbnailFolder.exists())
            {
                // Copy the thumbnail images out of the book, decrypting the encrypted ones
                if(currentThumbnailFolder.list().length != currentCoverFile2.list().length) {
                    String[] coverFiles = currentThumbnailFolder.list();
                    for (String thumbnailImage : coverFiles) {
                        try {
                            final File currentEncryptedFile = new File(currentThumbnailFolder, thumbnailImage);
                            final File currentImageFile = new File(currentCoverFile2, thumbnailImage);

                            // A file listed in the book's encryption data is decrypted, and
                            // inflated when marked deflated; any other file is copied byte for
                            // byte.
                            EncryptionInfo currentEncryptedEntry = readingSettings.findEncryptedData("moo_extra/" + thumbnailImage);
                            if (!currentImageFile.exists()) {
                                FileOutputStream currentDecompressedImage = new FileOutputStream(currentImageFile);

                                if(currentEncryptedEntry != null) {
                                    currentDecompressedImage.write(keyHelper.readDecrypted(currentEncryptedFile, currentEncryptedEntry.isDeflated()));
                                }
                                else
                                {
                                    currentDecompressedImage.write(FileUtils.readBytes(currentEncryptedFile));
                                }

                                currentDecompressedImage.close();
                            }
                        } catch (Exception e) {
                            // Caught per file, so one failed image doesn't stop the rest.
                            e.printStackTrace();
                        }
                    }
                }

                // Read the contact sheet that lists the page thumbnails
                try {
                    File currentIndexFile = new File(currentCoverFile2, "contact_sheet.xhtml");
                    FileReader currentIndexFileReader = new FileReader(currentIndexFile);
                    BufferedReader currentIndexFileBuffer = new BufferedReader(currentIndexFileReader);
                    InputSource currentIndexDocument = new InputSource(currentIndexFileBuffer);

                    DocumentBuilderFactory currentIndexFileFactory = DocumentBuilderFactory.newInstance();
                    // Entity references are kept as nodes instead of being expanded into their
                    // text.
                    currentIndexFileFactory.setExpandEntityReferences(false);
                    DocumentBuilder currentIndexFileBuilder = currentIndexFileFactory.newDocumentBuilder();
                    Document coverIndexDom = currentIndexFileBuilder.parse(currentIndexDocument);
                    coverIndexDom.getDocumentElement().normalize();

                    NodeList sourceSpines = coverIndexDom.getElementsByTagName("a");

                    // Cleared before filling, so a second open doesn't add the entries twice.
                    coverSheetEntries.clear();
                    for(int i = 0; i < sourceSpines.getLength(); i++) {
                        String currentChapterURL = sourceSpines.item(i).getAttributes().getNamedItem("href").getNodeValue();
                        // Each link must have a first child carrying a src attribute; if not, the
                        // exception jumps to the catch below and the adapter is never set.
                        String currentThumbnailSource = sourceSpines.item(i).getFirstChild().getAttributes().getNamedItem("src").getNodeValue();
                        // Entries are numbered from 1 in document order.
                        coverSheetEntries.add(new ChapterEntry(currentCoverFile2.getAbsolutePath(), i + 1, currentChapterURL, currentThumbnailSource));
                    }
                    if (readingSettings.pageDirection == BookDirection.RTL) {
                        // Reversed after numbering, so in RTL books the numbers run backwards
                        // through the list.
                        Collections.reverse(coverSheetEntries);
                    }
                    notesHelper = new ShelfAdapter(coverSheetEntries);
                    notesHelper.listener = new ReaderCallback(this);
                    PagingLayoutManager coverLayoutManager = new PagingLayoutManager(0,0) ;
                    ((RecyclerView) viewBinding.thumbnailList).setLayoutManager(coverLayoutManager);
                    ((RecyclerView) viewBinding.thumbnailList).setAdapter(notesHelper);
                    ((BasicIconImage) ((BottomBarViews) viewBinding.bottomBar).thumbnailButton).setVisibility(View.VISIBLE);
                }catch(Exception e) {
                    e.printStackTrace();
                }
            }

            // isHeld() is checked because the timed acquire may already have lapsed, and releasing
            // a lock that isn't held throws.
            if(wakeLock != null && wakeLock.isHeld()) wakeLock.release();

        } else {
            initWebView();
        }
    }
}
