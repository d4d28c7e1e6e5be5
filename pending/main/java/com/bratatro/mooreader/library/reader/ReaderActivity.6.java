package com.bratatro.mooreader.library.reader;

import actions.ActionCallback;
import analytics.Analytics;
import binding.BarBinding;
import app.binding.BookDetailViews;
import binding.FooterBinding;
import binding.IconBinding;
import app.bookshelf.db.BookshelfDao;
import app.reader3.ReaderSettingsJson;
import app.db.BookDataStore;
import app.background.DismissClickListener;
import display.DisplayUtils;
import floating.FloatingMenu;
import holder.SyncMapper;
import logging.Logger2;
import outline.Outline;
import app.pagination.BackgroundTask;
import app.pagination.EpubBookLoader;
import app.pagination.ReaderBarController;
import app.pagination.ReaderController;
import panel.PanelBinding;
import panel.PanelController;
import app.library.popup.ItemActionCallback;
import app.library.popup.LocatorListener;
import app.library.popup.ReaderPopupDialog;
import app.profile.StringSet;
import readerui.Callback;
import app.reader.ui.HighlightObserver;
import app.reader.ui.ReaderActionObserver;
import app.reader.ui.ReaderBookLoader;
import app.reader.ui.ReaderBridge;
import app.reader.ui.ReaderDialogClickListener;
import app.reader.ui.ReaderEventListener;
import app.reader.ui.ReaderHost;
import app.reader.ui.ReaderResultConsumer;
import app.reader.ui.ReaderViewModel;
import app.reader.ui.ReaderWebViewClient;
import app.reader.ui.ResponseObserver;
import app.reader.ui.SearchInBookFragment;
import app.library2.ServiceRegistry;
import service.ReaderService;
import app.settings.ReaderSettings;
import storage.ReaderDatabase;
import app.sync.AnnotationRepository;
import app.sync.HighlightDrawer;
import app.sync.HighlightPostConsumer;
import app.sync.HighlightResultConsumer;
import util.Helpers;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.view.ActionMode;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.ui.views.webkit.ReaderWebView;
import com.bratatro.mooservice.data.ReaderValue;
import com.bratatro.mooservice.data.Reading;
import com.bratatro.mooservice.data.ReadingState;
import com.bratatro.mooservice.epub.MooCFI;
import com.bratatro.mooservice.epub.MooEpubSpineSource;
import com.bratatro.mooservice.model.MooHighlight;
import com.bratatro.mooservice.model.MooReading;
import com.bratatro.mooservice.model.v3.BaseResource;
import com.bratatro.mooservice.model.v3.BratatroBook;
import com.bratatro.mooservice.model.v3.BratatroRange;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReaderActivity
    extends LibraryBaseActivity
    implements Callback,
               LocatorListener,
               ReaderBridge,
               ReaderEventListener,
               TextToSpeech.OnInitListener,
               View.OnClickListener,
               ReaderHost,
               ActionCallback,
               ItemActionCallback {
    public AnimationSet animationSet;
    public View imageContainer;
    public ReaderSettings settings;
    public ReaderWebView webView;
    public BratatroRange selectedRange;
    public JSONArray jsonArray;
    public ReaderViewModel tapZoneHandler;
    public Bitmap coverBitmap;
    public HighlightDrawer readerHelper;
    public PowerManager.WakeLock wakeLock;
    public PanelController panelController;
    public boolean skipFinishEvent;
    public boolean isFullscreen;
    public boolean isLocalOnly;
    public boolean isSpeaking;
    public int screenWidth;
    public BookDetailViews viewBinding;
    public int screenHeight;
    public BookshelfDao bookRepository;
    public StringSet favoriteStore;
    public ReaderDatabase readerDatabase;
    public View toolbarView;
    public ServiceRegistry serviceRegistry;
    public View bottomBarView;
    public ReaderService readerService;
    public float displayDensity;
    public int currentSpineIndex;
    public int savedPosition;
    public MooCFI currentCfi;
    public EpubBookLoader readingSettings;
    public ReaderController readerSettings2;
    public int totalPages;
    public MooBookItem bookItem = new MooBookItem();
    public int currentChapter = 0;
    public final ArrayList noteList = new ArrayList<>();
    public final ArrayList bookmarkEntries = new ArrayList<>();
    public final ArrayList annotationList = new ArrayList<>();
    public int chapterIndex = 0;
    public int currentPage = 0;
    public int pageOffset = 0;
    public int selectedIndex = -1;
    public String currentFragment = "";
    public int highlightIndex = -1;
    public MooHighlight currentHighlight = new MooHighlight();
    public Boolean isPageTurning;
    public Boolean isActionModeActive;
    public boolean isAtBookStart;
    public boolean isAtBookEnd;
    public boolean isRestoring;
    public JSONObject highlightJson;
    /**
     * 0 means no jump is pending.
     */
    public long jumpLocation;
    public final ArrayList pageList;
    public final ArrayList tocList;
    public final ReaderValue readerValue;
    public WindowManager windowManager;
    public WindowManager.LayoutParams windowParams;
    public FloatingMenu floatingMenu;
    public boolean isFloatingShown;
    public final ReaderBarController barController;
    public final ArrayList cfiHistory;
    public String searchQuery;
    public int selectedColor;
    public boolean isAudioPlaying;
    public String currentSpineId;
    public BookType bookType;

    /**
     * Reuses a search fragment found by its class-name tag. A new one receives the book id and
     * keyword as arguments and reports back to this activity.
     */
    public final void showSearchFragment(String str) {
        String simpleName = SearchInBookFragment.class.getSimpleName();
        SearchInBookFragment searchInBookFragment = (SearchInBookFragment) getSupportFragmentManager().x(simpleName);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction beginTransaction = Outline.beginTransaction(supportFragmentManager, supportFragmentManager);
        beginTransaction.f = 4097;
        if (searchInBookFragment == null) {
            String bookId = this.bookItem.bookId;
            SearchInBookFragment newInstance = new SearchInBookFragment();
            Bundle bundle = new Bundle();
            bundle.putString("bookId", bookId);
            bundle.putString("selectedKeyword", str);
            newInstance.setArguments(bundle);
            newInstance.callback = this;
            beginTransaction.d(2131298007, newInstance, simpleName, 1);
            beginTransaction.g(false);
            return;
        }
        beginTransaction.n(searchInBookFragment);
        beginTransaction.h();
        // An existing fragment searches again only for a non-blank keyword; a null or blank one
        // just shows it.
        if (str != null && !str.trim().isEmpty()) {
            searchInBookFragment.performSearch(str);
        }
    }

    @Override
    public final void onAction() {
        Intent intent = new Intent();
        intent.putExtra("set_favor", true);
        setResult(-1, intent);
        finish();
    }

    public final void loadBookInBackground() {
        PowerManager.WakeLock wakeLock = this.wakeLock;
        if (wakeLock != null) {
            // Keep the device awake for up to ten minutes while the book loads.
            wakeLock.acquire(600000L);
        }
        // The loader runs on an io thread and both consumers are called on the main thread.
        Single.create(new ReaderBookLoader(this)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new ReaderResultConsumer(this, 2), new ReaderResultConsumer(this, 3));
    }

    @Override
    public final void onResult(String str, String str2) {
        Logger2.info();
        // The in-memory highlight is updated before the controller call, so it already holds the
        // new note and color when the popup is dismissed.
        MooHighlight highlight = this.currentHighlight;
        highlight.annotation = str;
        highlight.color = str2;
        this.readerSettings2.updateHighlight(highlight.id, str, str2, new ReaderActionObserver(this, 0));
        dismissAnnotationPopup();
    }

    public final void goToPreviousPage() {
        setPanelVisible(false);
        setMenuVisible(false);
        getCurrentLocation();
        // Turns within the chapter only while an earlier page exists, so page 0 falls through to
        // the previous chapter. The counter drops only after the script call has been issued.
        if (this.currentPage - 1 >= 0) {
            this.isPageTurning = Boolean.TRUE;
            this.webView.loadUrl("javascript:moo.prevPage()");
            this.currentPage--;
            return;
        }
        goToPreviousChapter();
    }

    @Override
    public final void onItemSelected(ReaderPopupDialog readerPopupDialog) {
        // Without sync the user is asked to log in, and no progress is shown.
        if (!SyncMapper.isSyncEnabled()) {
            promptLogin(this);
            return;
        }
        readerPopupDialog.setProgressVisible(true);
        StringSet favoriteStore = this.favoriteStore;
        String bookId = this.bookItem.bookId;
        // Toggles the wishlist: a book not in favoriteStore is posted, and one already in it is
        // deleted.
        if (!favoriteStore.items.contains(bookId)) {
            ArrayList<BratatroBook> arrayList = new ArrayList<>();
            arrayList.add(new BratatroBook(this.bookItem.bookId));
            this.serviceRegistry.getMooService().getApi().postWishlistItems(arrayList).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver(this, readerPopupDialog, 0));
            return;
        }
        ArrayList<BratatroBook> arrayList = new ArrayList<>();
        arrayList.add(new BratatroBook(this.bookItem.bookId));
        this.serviceRegistry.getMooService().getApi().deleteWishlistItems(arrayList).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver(this, readerPopupDialog, 1));
    }

    public final void goToPreviousChapter() {
        Logger2.debug();
        // At the start or end of the book the reader does not move at all; a different toast is
        // shown instead.
        if (!this.isAtBookStart && !this.isAtBookEnd) {
            // Walks back from the chapter before the current one and skips spine items that are
            // not linear. If none is found down to index 0, the reader stays where it is and a
            // toast is shown.
            for (int i = this.chapterIndex - 1; i >= 0; i--) {
                if (((MooEpubSpineSource) this.readingSettings.spineSources.get(i)).linear) {
                    this.chapterIndex = i;
                    if (this.readerSettings2.readerConfig.readerLayout() == 2) {
                        loadPageWithData(this.chapterIndex, "", 703);
                        return;
                    }
                    loadWebPage(this.chapterIndex, 0, 604);
                    return;
                }
            }
            Toast.makeText(this, "\u5df2\u7d93\u662f\u7b2c\u4e00\u9801\u56c9\uff01", 0).show();
            return;
        }
        Toast.makeText(this, "\u5df2\u662f\u7ae0\u7bc0\u958b\u982d", 0).show();
    }

    @Override
    public final void onBookFinished() {
        Logger2.info();
        // The outer try keeps any failure here from leaving this callback. If the database update
        // throws, setReadingFinished and analytics are skipped.
        try {
            this.bookItem.finishedAt = Helpers.currentTimestamp();
            MooBookItem bookItem = this.bookItem;
            bookItem.readingState = ReadingState.Finished;
            this.readerDatabase.readings.updateReadingState(bookItem.readingId, "finished");
            setReadingFinished(true);
            // Analytics are sent only when skipFinishEvent is false; the state change above
            // happens in either case.
            if (!this.skipFinishEvent) {
                MooBookItem finishedBook = this.bookItem;
                Logger2.debug();
                if (Analytics.client != null) {
                    // This has its own try so that a logEvent failure still lets logBookFinished
                    // run.
                    try {
                        JSONObject properties = Analytics.bookProperties(finishedBook);
                        Analytics.client.logEvent("book_reading_finish", properties);
                    } catch (Exception e) {
                        Logger2.error();
                    }
                }
                Analytics.logBookFinished(finishedBook);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showLayoutView() {
        Logger2.debug();
        this.readingSettings.updateLocation();
        // Fixed layouts go straight to speaking the current page, and other layouts refresh
        // bookmarks. The location is updated first in both cases.
        if (this.readingSettings.layout == Reading.Layout.Fixed) {
            speakCurrentPage();
            return;
        }
        refreshBookmarks();
    }

    public final void refreshHighlights(String str) {
        this.readingSettings.prepareHighlights();
        HighlightDrawer readerHelper = this.readerHelper;
        ReaderWebView view = this.webView;
        readerHelper.drawHighlights(this.chapterIndex, view, str);
    }

    public final void reloadHighlights() {
        Logger2.verbose();
        Logger2.debug();
        HighlightDrawer readerHelper = this.readerHelper;
        WebView view = this.webView;
        int chapterIndex = this.chapterIndex;
        EpubBookLoader epubLoader = readerHelper.epubLoader;
        // Removes this chapter's highlights from the page by id before they are prepared and
        // restored again, e.g. the script receives removeHighlights([{"id":"h1"}]);. If the JSON
        // build fails, the removal is skipped but the restore below still runs.
        try {
            JSONArray array = new JSONArray();
            for (int i = 0; i < epubLoader.highlights.size(); i++) {
                MooCFI cfi = (MooCFI) epubLoader.highlights.get(i);
                if (cfi.spineIndex == chapterIndex) {
                    JSONObject object = new JSONObject();
                    object.put("id", cfi.id);
                    array.put(object);
                }
            }
            view.loadUrl("javascript:removeHighlights(" + array.toString() + ");");
        } catch (JSONException e) {
            e.getMessage();
            Logger2.info();
            e.printStackTrace();
        }
        this.readingSettings.prepareHighlights();
        this.readerHelper.restoreHighlights(this.webView, this.chapterIndex);
    }

    @Override
    public final void onPageTurned() {
        removeFragment(null);
    }

    public final void removePendingCfi(String str) {
        ArrayList cfiList = this.cfiHistory;
        // The loop breaks right after the removal, so only the first CFI with this id is removed.
        // Going on iterating after changing the list inside a for-each loop would throw
        // ConcurrentModificationException.
        for (MooCFI cfi : (ArrayList<MooCFI>) cfiList) {
            if (cfi.id.equals(str)) {
                cfiList.remove(cfi);
                break;
            }
        }
        loadAnnotationList(this.currentSpineIndex);
    }

    /**
     * Hides the page and detaches the old WebView client while the options are rebuilt; the new
     * client carrying these options is attached just before loadSpine so that it handles this
     * spine's load. If a JSONException stops the build part way, the load still goes ahead with
     * whatever options were already set.
     */
    public final void loadPageWithData(int spineIndex, Object target, int loadType) {
        showProgress(true);
        this.webView.setVisibility(4);
        this.webView.setWebViewClient(null);
        JSONArray highlightArray = new JSONArray();
        JSONArray bookmarkArray = new JSONArray();
        JSONArray writingArray = new JSONArray();
        ReaderController controller = this.readerSettings2;
        // Load options handed to the page script.
        JSONObject options = new ReaderSettingsJson(DisplayUtils.isTablet(this) ? 1 : 0, controller, 2, loadType, target,
                controller.columnGaps[controller.readerConfig.columnGapLevel()]);
        try {
            // A jump location is used once. It is cleared after being copied so later loads do not
            // jump again, and 0 means no jump is pending.
            long location = this.jumpLocation;
            if (location != 0L) {
                options.put("jump_loc", location);
                this.jumpLocation = 0L;
            }
            // The same target goes out as both the CFI and the id to jump to; goToPreviousChapter
            // passes an empty string here.
            options.put("jump_cfi", target);
            options.put("jump_id", target);
            options.put("shouldShowInfoContainer", this.settings.showInfoContainer);
            // Only bookmarks, writings and highlights whose spineIndex equals the loaded spine are
            // sent, so each page gets its own chapter's marks.
            for (MooCFI cfi : (ArrayList<MooCFI>) this.readingSettings.bookmarks) {
                if (cfi.spineIndex == spineIndex) {
                    JSONObject bookmarkJson = new JSONObject();
                    bookmarkJson.put("id", cfi.id);
                    bookmarkJson.put("cfi", cfi.cfi);
                    bookmarkArray.put(bookmarkJson);
                }
            }
            options.put("bookmarks", bookmarkArray);
            for (MooCFI cfi : (ArrayList<MooCFI>) this.readingSettings.writings) {
                if (cfi.spineIndex == spineIndex) {
                    JSONObject writingJson = new JSONObject();
                    writingJson.put("id", cfi.id);
                    writingJson.put("cfi", cfi.cfi);
                    writingArray.put(writingJson);
                }
            }
            options.put("writings", writingArray);
            for (MooCFI cfi : (ArrayList<MooCFI>) this.readingSettings.highlights) {
                if (cfi.spineIndex == spineIndex) {
                    JSONObject highlightJson = new JSONObject();
                    highlightJson.put("id", cfi.id);
                    highlightJson.put("cfi", cfi.cfi);
                    highlightJson.put("parent_cfi", cfi.parentCfi);
                    highlightJson.put("start_cfi", cfi.startCfi);
                    highlightJson.put("end_cfi", cfi.endCfi);
                    highlightArray.put(highlightJson);
                }
            }
            options.put("highlights", highlightArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String optionsJson = options.toString();
        Logger2.debug();
        this.webView.setWebViewClient(new ReaderWebViewClient(this, optionsJson, spineIndex, 1));
        this.readerSettings2.loadSpine(this.webView, spineIndex);
    }

    public final void setHighlightVisible(Boolean bool) {
        runOnUiThread(new BackgroundTask(this, bool, "blue", 1));
    }

    public final void loadHighlightColor(String str) {
        if (str != null) {
            BookDataStore highlightStore = this.readerDatabase.highlightStore;
            // Rows whose DATA_STATE is 3 are left out, and only the first matching row's COLOR is
            // used.
            Cursor cursor = highlightStore.getDatabase()
                    .query((String) highlightStore.tableName, null, "BOOKMARK_ID=?  AND DATA_STATE != 3", new String[]{str},
                    null, null, null);
            String color;
            if (cursor.moveToNext()) {
                color = Helpers.getString(cursor, "COLOR");
            } else {
                color = null;
            }
            cursor.close();
            // Falls back to "blue" when no row matches or COLOR is null. A null id hides the
            // highlight instead.
            String str2 = color == null ? "blue" : color;
            Boolean visible = Boolean.TRUE;
            runOnUiThread(new BackgroundTask(this, visible, str2, 1));
            return;
        }
        setHighlightVisible(Boolean.FALSE);
    }

    public final void showChapterTitle(int i) {
        // Any failure, including an index outside spineSources, leaves the title as it was.
        try {
            ((TextView) ((BarBinding) ((FooterBinding) this.viewBinding.footer).titleBar).titleView)
                    .setText(((MooEpubSpineSource) this.readingSettings.spineSources.get(i)).title);
        } catch (Exception e) {}
    }

    public final void saveHighlight() {
        MooHighlight highlight = this.currentHighlight;
        BaseResource book = highlight.book;
        MooBookItem bookItem = this.bookItem;
        book.id = bookItem.bookId;
        highlight.reading.id = bookItem.readingId;
        highlight.highlightedAt = Helpers.currentTimestamp();
        ReaderController controller = this.readerSettings2;
        MooHighlight newHighlight = this.currentHighlight;
        HighlightObserver observer = new HighlightObserver(this);
        AnnotationRepository repository = controller.highlightRepository;
        boolean localOnly = controller.activity.isLocalOnly;
        // Local-only readers store dataState 4, others 1. The three posts below differ only in
        // their consumers: local-only, reading ids starting with "doc", and all others.
        newHighlight.dataState = localOnly ? 4 : 1;
        newHighlight.content = newHighlight.locators.mid;
        if (localOnly) {
            repository.postHighlight(newHighlight, new HighlightResultConsumer(observer, 4), new HighlightResultConsumer(observer, 5));
        } else if (newHighlight.reading.id.startsWith("doc")) {
            repository.postHighlight(newHighlight, new HighlightPostConsumer(repository, observer, newHighlight, 1),
                    new HighlightResultConsumer(observer, 1));
        } else {
            repository.postHighlight(newHighlight, new HighlightPostConsumer(repository, observer, newHighlight, 0),
                    new HighlightResultConsumer(observer, 0));
        }
        // Resets the pending highlight JSON once the post has been started, without waiting for
        // its result.
        this.highlightJson = new JSONObject();
    }

    public final void setHighlightColorIcon(String str) {
        // Builds the drawable name from the color, e.g. "blue" gives bg_circle_highlight_blue.
        // getIdentifier returns 0 when no such drawable exists, and a background resource of 0
        // clears the background.
        int identifier = getResources()
                .getIdentifier(Outline.concat("bg_circle_highlight_", str), "drawable", getPackageName());
        ((ImageView) ((IconBinding) ((BarBinding) this.viewBinding.highlightBar).iconBinding).iconView)
                .setBackgroundResource(identifier);
    }

    public final void readScreenSize() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        this.screenWidth = point.x;
        this.screenHeight = point.y;
        this.displayDensity = getApplicationContext().getResources().getDisplayMetrics().density;
        Logger2.debug();
    }

    public final void updatePageProgress(int i) {
        TextView progressView = (TextView) ((FooterBinding) this.viewBinding.footer).progressView;
        int page = i + 1;
        // Percent uses the 1-based page. For example, index 4 of 200 pages gives page 5, 5 / 200 *
        // 100 = 2.5, which Math.round turns into 3%.
        progressView.setText(Math.round((double) page / this.readingSettings.pages.size() * 100.0) + "%");
        ((TextView) ((FooterBinding) this.viewBinding.footer).pageView)
                .setText(Outline.newBuilder(page, "\u672c\u66f8\u7b2c ", " \u9801 (\u5171 ")
                .append(this.readingSettings.pages.size()).append(" \u9801)").toString());
    }

    @Override
    public final void onReadingChanged(MooReading mooReading) {
        // Hands the book item for the changed reading back to the caller with result code 69211
        // before closing.
        MooBookItem loadBookItem = this.bookRepository.loadBookItem(((BaseResource) mooReading.book).id, this.bookType);
        Intent intent = new Intent();
        intent.putExtra("book", loadBookItem);
        setResult(69211, intent);
        finishReading();
        finishActivity();
        this.tapZoneHandler.preferences.removeFragment("");
    }

    public final void hideNavigationBars() {
        ((LinearLayout) ((PanelBinding) this.viewBinding.bottomPanel).root).setVisibility(8);
        ((RelativeLayout) ((FooterBinding) this.viewBinding.footer).container).setVisibility(8);
    }

    @Override
    public final void onActionModeFinished(ActionMode actionMode) {
        super.onActionModeFinished(actionMode);
        clearSelectionState();
        this.isActionModeActive = Boolean.FALSE;
        Logger2.debug();
    }

    @Override
    public final void onActionModeStarted(ActionMode actionMode) {
        super.onActionModeStarted(actionMode);
        // Empties the menu the system supplies for the selection; the reader's own popup is placed
        // instead.
        actionMode.getMenu().clear();
        positionPopup();
        this.isActionModeActive = Boolean.TRUE;
        Logger2.debug();
    }

    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Passes these two result codes from this request on to this activity's own caller, then
        // closes.
        if (i == 5929 && (i2 == 69210 || i2 == 69211)) {
            setResult(i2);
            finish();
        }
    }

    @Override
    public final void onBackPressed() {
        // Each press closes one layer, in this order: that view, the image viewer, the popup, a
        // visible search fragment, then the back stack. Only after all of these does it leave the
        // reader.
        if (findViewById(2131297527).getVisibility() == 0) {
            findViewById(2131297527).setVisibility(8);
            return;
        }
        if (this.imageContainer.getVisibility() == 0) {
            // The cover bitmap is recycled when its viewer closes, so it cannot be drawn again
            // after this.
            this.coverBitmap.recycle();
            this.imageContainer.setVisibility(8);
            return;
        }
        if (((RelativeLayout) this.viewBinding.popupLayout).getVisibility() == 0) {
            ((ImageView) this.viewBinding.popupCloseButton).callOnClick();
            return;
        }
        int backStackEntryCount = getSupportFragmentManager().z();
        Fragment findFragmentByTag = getSupportFragmentManager().x(SearchInBookFragment.class.getSimpleName());
        if (findFragmentByTag != null && findFragmentByTag.isVisible()) {
            closeSearchFragment();
            return;
        }
        if (backStackEntryCount != 0) {
            getSupportFragmentManager().J();
            return;
        }
        // A selected book closes at once, and any other book asks for confirmation first.
        if (this.bookItem.selected) {
            finishReading();
            finishActivity();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(2131820598));
        builder.setMessage(getString(2131821122));
        builder.setCancelable(true);
        builder.setPositiveButton("\u78ba\u5b9a", new ReaderDialogClickListener(this, 2));
        builder.setNegativeButton("\u53d6\u6d88", new DismissClickListener(6));
        Dialog dialog = builder.create();
        Window window = dialog.getWindow();
        ReaderSettings readerSettings = this.settings;
        // The dialog window follows the reader's status and navigation bar styles, where style 0
        // is passed as true.
        DisplayUtils.setupWindowFlags(window, readerSettings.statusBarStyle == 0, readerSettings.navigationBarStyle == 0, false);
        dialog.show();
    }
}
