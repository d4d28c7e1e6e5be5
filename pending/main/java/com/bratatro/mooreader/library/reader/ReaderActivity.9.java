package com.bratatro.mooreader.library.reader;

import holder.SyncMapper;

import app.oblanex.BookshelfNavigator;
import dao.BaseDao;
import bookshelf.BookAdapter;

import app.library.popup.ItemActionCallback;
import app.library.popup.LocatorListener;
import app.library.popup.ReaderPopupDialog;
import app.sync.EpubServer;
import app.sync.ReadingPinger;
import sync.SyncQueue;
import sync.SyncScheduler;
import sync.SyncService;

import app.pagination.EpubBookLoader;
import app.pagination.ReaderController;
import app.reader.ui.TtsProgressListener;
import app.reader.ui.TtsController;
import app.reader.ui.ReaderHost;
import app.reader.ui.ReaderActivityHolder;
import app.reader.ui.ReaderEventListener;
import app.reader.ui.ScribbleSyncManager;
import app.reader.ui.ReaderViewModel;
import app.reader.ui.ReaderBridge;
import app.reader.ui.ReaderHandle;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.reader.view.PageInfoView;
import com.bratatro.mooreader.ui.views.webkit.ReaderWebView;
import com.bratatro.mooservice.data.BookDirection;
import com.bratatro.mooservice.data.ReaderValue;
import com.bratatro.mooservice.data.Reading;
import com.bratatro.mooservice.epub.MooCFI;
import com.bratatro.mooservice.model.MooReading;
import com.bratatro.mooservice.model.MooReadingPing;

import binding.ReaderBinding;
import app.binding.RootRelativeBinding;
import app.binding.LibrarySyncController;
import app.binding.BottomBarViews;
import io.reactivex.disposables.CompositeDisposable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

import app.bookdetail.ActionCallback;
import analytics.AnalyticsHelper;
import annotations.AnnotationManager;
import books.BookRepository;
import collection.CollectionStore;
import app.remote.ReaderUtils;
import events.EventConsumer;
import helpers.FragmentTransactions;
import logging.Logger2;
import lookup.LookupCache;
import lookup.LookupClient;
import network.ConnectionHelper;
import app.reader.NetworkMonitor;
import server.ServerHandle;
import app.settings.ReaderSettings;
import tracking.ReaderTracker;
import util.Utils2;
import app.bookshelf.prefs.UserPreferenceStore;
import app.bookshelf.ActionReceiver;
import app.background.DismissClickListener;
import app.library.DispatchRunnable;
import epub.KeyHelper;
import reader.ui.SpeedTunerView;
import shelf.ShelfAdapter;

/**
 * Reading screen. What onResume takes (network subscription, reading ping, audio wake lock)
 * onPause gives back. onDestroy tears down the web view, book server and receiver.
 */
public class ReaderActivity extends LibraryBaseActivity implements ReaderHandle, LocatorListener, ReaderBridge, ReaderEventListener, TextToSpeech.OnInitListener, View.OnClickListener, ReaderHost, ActionCallback, ItemActionCallback {

    public ReadingPinger highlightHelper;
    public RelativeLayout controlsLayout;
    public int popupWidth;
    public int popupHeight;
    public View popupView;
    public View menuView;
    public View dimView;
    public SpineNavigator pageNavigator;
    public Button actionButton;
    public ReaderSettings readerSettings;
    public ReaderWebView webView;
    public TtsController ttsController;
    public ShelfAdapter notesHelper;
    public int currentSpineIndex;
    public int secondaryDimen;
    public ReaderViewModel tapZoneHandler;
    public SyncScheduler syncScheduler;
    public PowerManager.WakeLock wakeLock;
    public PowerManager.WakeLock audioWakeLock;
    public boolean isInitialized;
    public long audioStartTime;
    public boolean isOwned;
    public long elapsedTime;
    public ReaderBinding viewBinding;
    public BookRepository bookRepository;
    public CollectionStore collectionStore;
    public ConnectionHelper connectionHelper;
    public NetworkMonitor networkMonitor;
    public AnnotationManager annotationManager;
    public int[] tapZoneBounds;
    public ReaderTracker tracker;
    public View selectionView;
    public int[] fontColors;
    public LookupClient lookupClient;
    public LookupCache lookupCache;
    public int layoutMode;
    public ScribbleSyncManager controller;
    public MooCFI startCfi;
    public MooCFI endCfi;
    public KeyHelper fileManager;
    public SyncService syncService;
    public SyncQueue syncQueue;
    public EpubBookLoader readingSettings;
    public EpubServer bookSession;
    public ReaderController readerSettings2;
    public int popupOffset;
    public MooBookItem bookItem = new MooBookItem();
    public PointF touchPoint = new PointF();
    public int currentSpineIndex2 = 0;
    public int currentPage = 0;
    public int pageCount = 0;
    public int totalPages = 0;
    public int selectedIndex = -1;
    public String currentLocation2 = "";
    public boolean isSearching;
    public boolean isAtBookStart;
    public boolean isAtBookEnd;
    public JSONObject bookMetadata;
    public final ArrayList searchResults;
    public final ArrayList bookmarkList;
    public final ReaderValue readerValue;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public SpeedTunerView audioPopup;
    public boolean isFullscreen;
    public final ArrayList tocItems;
    public final ArrayList pageMarks;
    public int ttsIndex;
    public boolean isBookLoaded;
    public boolean canTurnPage;
    public final ArrayList annotationList;
    public int retryCount;
    public final ActionReceiver audioNoisyReceiver;

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ReaderWebView view = this.webView;
        view.onPause();
        view.destroy();
        // Any exception skips the rest of this block, including unregistering audioNoisyReceiver;
        // it is only recorded.
        try {
            EpubServer bookSession = this.bookSession;
            ServerHandle serverHandle = bookSession.handler;
            synchronized (serverHandle) {
                serverHandle.stop();
            }
            bookSession.handler.stop();
            // The handler is nulled after stopping, so any later access through
            // bookSession.handler sees null.
            bookSession.handler = null;
            this.readingSettings.reset();

            // Per-book state in shared objects is emptied here: the CFI and highlight lists and
            // the cached key.
            ReaderController readerValue = readerSettings2;
            readerValue.cfiList.clear();
            readerValue.highlightList.clear();
            KeyHelper fileManager = this.fileManager;
            fileManager.cachedKey = null;
            fileManager.useCache = false;

            stopSpeechAndTimer();
            unregisterReceiver(this.audioNoisyReceiver);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // The popup removal has its own try because WindowManager.removeView throws when the view
        // is not attached.
        WindowManager windowManager = this.windowManager;
        if (windowManager != null) {
            SpeedTunerView speedTunerView = this.audioPopup;
            if (speedTunerView != null) {
                try {
                    windowManager.removeView(speedTunerView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        System.gc();
        Runtime.getRuntime().gc();
        this.viewBinding = null;

    }

    @Override
    public final void onInit(int status) {
        // Status 0 is TextToSpeech.SUCCESS; on failure nothing else is set up.
        if (status != 0) {
            Logger2.error();
            return;
        }
        TextToSpeech textToSpeech = this.ttsController.tts;
        // Speech is fixed to the zh_TW locale. If its data is missing or unsupported, only an
        // error is logged and no progress listener is attached, so no utterance callbacks arrive.
        Locale locale = new Locale("zh", "TW");
        int language = textToSpeech.setLanguage(locale);
        if (language == TextToSpeech.LANG_MISSING_DATA || language == TextToSpeech.LANG_NOT_SUPPORTED) {
            Logger2.error();
        } else {
            this.ttsController.tts.setOnUtteranceProgressListener(new TtsProgressListener(this));
        }
    }

    // Arrow keys always turn pages; volume keys only when no menu or popup is showing.
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        int intValue2;
        // While the overlay is VISIBLE, every key is consumed, so neither page turning nor the
        // system's volume handling runs.
        if (((RootRelativeBinding) this.viewBinding.overlay).root.getVisibility() == 0) {
            return true;
        }

        // 21 and 22 are KEYCODE_DPAD_LEFT and KEYCODE_DPAD_RIGHT, 24 and 25 are KEYCODE_VOLUME_UP
        // and KEYCODE_VOLUME_DOWN, and 164 is KEYCODE_VOLUME_MUTE.
        if (keyCode != 21) {
            if (keyCode != 22) {
                switch (keyCode) {
                    case 24:
                        try {
                            if (!this.isFullscreen && ((ImageButton) this.viewBinding.closeButton).getVisibility() != 0 && ((RelativeLayout) this.viewBinding.menuLayout).getVisibility() != 0) {
                                // Layout 2 disables volume-key paging. Returning false below hands
                                // the key back, so the system adjusts the volume instead.
                                if (this.canTurnPage && this.readerSettings2.readerValue.readerLayout() != 2) {
                                    if (this.readingSettings.layout == Reading.Layout.Fixed) {
                                        updateMenuState(false);
                                        pageNavigator.navigateToSpine(this.currentPage + (this.readingSettings.pageDirection == BookDirection.RTL ? 1 : -1));
                                    } else {
                                        goToPreviousPage();
                                    }
                                    // Any page turn leaves the start and end markers, and both the
                                    // native and the web selection are cleared so none stays on
                                    // the new page.
                                    this.isAtBookStart = false;
                                    this.isAtBookEnd = false;
                                    dismissSelection();
                                    webView.loadUrl("javascript:moo.clearSelect()");

                                    return true;
                                }
                            }
                            return false;
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            return super.onKeyDown(keyCode, keyEvent);
                        }
                    case 25:
                        try {
                            if (!this.isFullscreen && ((ImageButton) this.viewBinding.closeButton).getVisibility() != 0 && ((RelativeLayout) this.viewBinding.menuLayout).getVisibility() != 0) {
                                if (this.canTurnPage && this.readerSettings2.readerValue.readerLayout() != 2) {
                                    if (this.readingSettings.layout == Reading.Layout.Fixed) {
                                        updateMenuState(false);
                                        pageNavigator.navigateToSpine(this.currentPage + (this.readingSettings.pageDirection != BookDirection.RTL ? 1 : -1));
                                    } else {
                                        goToNextPage();
                                    }
                                    this.isAtBookStart = false;
                                    this.isAtBookEnd = false;
                                    dismissSelection();
                                    webView.loadUrl("javascript:moo.clearSelect()");

                                    return true;
                                }
                            }
                            return false;
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            return super.onKeyDown(keyCode, keyEvent);
                        }
                    // Mute is always consumed, so it never reaches the system while reading.
                    case 164:
                        return true;
                    default:
                        return super.onKeyDown(keyCode, keyEvent);
                }
            } else {
                try {
                    if (this.readingSettings.layout == Reading.Layout.Fixed) {
                        // Right arrow in fixed layout moves +1 for RTL books and -1 for the
                        // others, the mirror of the left-arrow branch.
                        pageNavigator.navigateToSpine(this.currentPage + (this.readingSettings.pageDirection == BookDirection.RTL ? 1 : -1));
                    } else {
                        intValue2 = this.readerSettings2.getWritingModeValue();
                        if (intValue2 == -1) {
                            intValue2 = this.readingSettings.rtlIndex;
                        }
                        if (intValue2 == 1) {
                            goToPreviousPage();
                        } else {
                            goToNextPage();
                        }
                    }
                    return true;
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return super.onKeyDown(keyCode, keyEvent);
                }
            }
        } else {
            try {
                if (this.readingSettings.layout == Reading.Layout.Fixed) {
                    // Left arrow in fixed layout moves +1 for non-RTL books and -1 for RTL books.
                    // With currentPage 5 in an LTR book this calls navigateToSpine(6).
                    pageNavigator.navigateToSpine(this.currentPage + (this.readingSettings.pageDirection != BookDirection.RTL ? 1 : -1));
                    return true;
                }
                // Writing mode -1 means none is set, and the book's rtlIndex decides instead. A
                // value of 1 sends the left arrow to the next page; anything else sends it to the
                // previous page.
                intValue2 = this.readerSettings2.getWritingModeValue();

                if (intValue2 == -1) {
                    intValue2 = this.readingSettings.rtlIndex;
                }
                if (intValue2 == 1) {
                    goToNextPage();
                    return true;
                } else {
                    goToPreviousPage();
                    return true;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                return super.onKeyDown(keyCode, keyEvent);
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        Logger2.debug();

        try {
            float progress = readerSettings2.progress;
            // A progress of 0 is not written, so a stored value is not overwritten before the
            // reader has reported any progress.
            if (progress > 0.0f) {
                String[] readingId = {this.bookItem.illustrator};
                BaseDao store = annotationManager.bookStore;
                ContentValues cv = new ContentValues();
                cv.put("PROGRESS", Float.valueOf(progress));
                // The row is keyed by bookItem.illustrator, the same value used as readingId for
                // pings in onResume and for clearProgress in onConfirm.
                store.getDatabase().update((String) store.tableName, cv, "READING_ID = ?", readingId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
            Logger2.error();
        }


        this.bookItem.lastPosition = Utils2.getNowGmtIso();
        ScribbleSyncManager controller = this.controller;
        String currentLocation = this.readerSettings2.currentLocation;
        // Updated under the controller's lock, and only when a reading key already exists; a null
        // key stays null.
        synchronized (controller) {
            if (controller.readingKey != null) {
                controller.readingKey = currentLocation;
            }
        }
        this.controller.ready = false;
        this.controller.loading = false;

        // Both disposables are disposed here and onResume creates fresh ones. A disposed
        // CompositeDisposable disposes anything added to it later, so it cannot be reused after
        // this.
        this.controller.pending.dispose();
        this.controller.disposables.dispose();

        updateMenuState(true);
        // Leaving while the audio popup is showing tears it down fully: the player is reset, the
        // pending hide is cancelled, the owner is notified and the view is detached from the
        // window.
        if (this.isFullscreen && this.audioPopup != null) {
            this.audioPopup.player.reset();
            this.audioPopup.handler.removeCallbacks(this.audioPopup.hideRunnable);
            ReaderActivityHolder readerActivityHolder = this.audioPopup.closeCallback;
            ReaderActivity activity = readerActivityHolder.activity;
            activity.isFullscreen = false;
            activity.runOnUiThread(new DispatchRunnable(readerActivityHolder, 5));
            this.windowManager.removeView(this.audioPopup);
            this.isFullscreen = false;
        }

        PowerManager.WakeLock wakeLock = this.wakeLock;
        // Released only when held, since releasing a reference-counted wake lock that is not held
        // throws.
        if (wakeLock != null && wakeLock.isHeld()) {
            this.wakeLock.release();
        }

        PowerManager.WakeLock audioWakeLock = this.audioWakeLock;
        if (audioWakeLock != null && audioWakeLock.isHeld()) {
            this.audioWakeLock.release();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Logger2.debug();
        ScribbleSyncManager syncManager = this.controller;
        // A new CompositeDisposable is needed on every resume because onPause disposed the
        // previous one.
        syncManager.disposables = new CompositeDisposable();
        syncManager.pending = NetworkMonitor.observe(syncManager.activity).subscribe(new EventConsumer(syncManager, 7));

        long currentTimeMillis = System.currentTimeMillis();
        // Timing restarts on every resume, so elapsed time never spans a pause.
        audioStartTime = currentTimeMillis;
        this.elapsedTime = 0L;

        ReadingPinger pinger = this.highlightHelper;
        String readingId = this.bookItem.illustrator;
        String unlimitedId = bookItem.categoryName;
        MooReadingPing mooReadingPing = new MooReadingPing();
        pinger.pendingPing = mooReadingPing;
        mooReadingPing.readingId = readingId;
        mooReadingPing.unlimitedId = unlimitedId;
        // Each resume starts a fresh ping with duration 0 and dataState 1, reusing the pinger's
        // pingId.
        mooReadingPing.id = pinger.pingId;
        mooReadingPing.duration = 0;
        pinger.pendingPing.dataState = 1;
        Date date = new Date();
        // occurredAt is set one second back, so resuming at 10:00:05 records 10:00:04.
        date.setTime(date.getTime() - 1000);
        pinger.pendingPing.occurredAt = Utils2.formatIsoDate(date);

        // The ping starts from the stored reading. Its location becomes the CFI, with null mapped
        // to "", and its progress is copied.
        MooReading mooReading = pinger.userSession.bookStore.getReading(pinger.pendingPing.readingId);
        MooReadingPing mooReadingPing2 = pinger.pendingPing;
        String location = mooReading.location;
        if (location == null) {
            location = "";
        }
        mooReadingPing2.cfi = location;
        mooReadingPing2.progress = mooReading.progress;

        Window window = getWindow();
        ReaderSettings settings = this.readerSettings;
        ReaderUtils.setupWindowFlags(window, settings.statusBarStyle == 0, settings.navigationBarStyle == 0, false);

        // Tablets and phones read different integer resources for these two values.
        if (ReaderUtils.isTablet(this)) {
            currentSpineIndex = getResources().getInteger(2131361811);
            secondaryDimen = getResources().getInteger(2131361810);
        } else {
            currentSpineIndex = getResources().getInteger(2131361809);
            secondaryDimen = getResources().getInteger(2131361808);
        }

        FragmentTransactions.putBoolean((SharedPreferences) this.tapZoneHandler.preferences.prefs, "reader_opened", true);
        ReaderViewModel viewModel = this.tapZoneHandler;
        MooBookItem item = this.bookItem;
        UserPreferenceStore store = viewModel.preferences;
        // The last opened book is recorded only when continue-reading is enabled. A JSON failure
        // is logged, and no new value is stored.
        if (((SharedPreferences) store.prefs).getBoolean("is_continue_reading", false)) {
            try {
                JSONObject object = new JSONObject();
                object.put("book_id", item.bookId);
                object.put("book_type", item.productType);
                store.setContinueReadingBook(object.toString());
            } catch (JSONException unused) {
                Logger2.warn();
            }
        }

        // Acquired without a timeout, so it stays held until onPause releases it; the two must
        // stay paired.
        if (this.readerSettings.keepAwakeMode == 1 && ReaderUtils.isPb1041Device()) {
            final PowerManager.WakeLock audioWakeLock1 = this.audioWakeLock;
            if (audioWakeLock1 != null) {
                audioWakeLock1.acquire();
            }
        }

    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        // Measured sizes are 0 before the first layout pass; reading them on focus change
        // refreshes the cached popup size.
        this.popupWidth = this.popupView.getMeasuredWidth();
        this.popupHeight = this.popupView.getMeasuredHeight();
    }

    public final void updatePageInfoVisibility() {
        PageInfoView view = (PageInfoView) this.viewBinding.pageInfo;
        // Hidden page info yields -1, which falls to the all-hidden branch. Layouts 0 and 1 show
        // all three texts, and layout 2 hides only progress. INVISIBLE keeps the space reserved.
        int intValue = this.readerSettings.showPageInfo ? this.readerSettings2.readerValue.readerLayout() : -1;
        if (intValue != 0 && intValue != 1) {
            if (intValue != 2) {
                view.binding.chapterText.setVisibility(4);
                view.binding.progressText.setVisibility(4);
                view.binding.pageText.setVisibility(4);
                return;
            }
            view.binding.chapterText.setVisibility(0);
            view.binding.progressText.setVisibility(4);
            view.binding.pageText.setVisibility(0);
            return;
        }
        view.binding.chapterText.setVisibility(0);
        view.binding.progressText.setVisibility(0);
        view.binding.pageText.setVisibility(0);
    }

    @Override
    public final void onConfirm() {
        // Clears the stored progress and resets to the first spine item with no location before
        // reloading, so the book reopens from the start.
        String readingId = this.bookItem.illustrator;
        annotationManager.bookStore.clearProgress(readingId);
        this.currentSpineIndex2 = 0;
        this.currentLocation2 = "";
        loadBookInBackground();
    }

    public final void showTrialFinishedDialog() {
        MooBookItem item = this.bookItem;
        if (item == null) {
            return;
        }
        Logger2.debug();
        // Analytics failures are logged and never stop the dialog.
        if (AnalyticsHelper.client != null) {
            try {
                JSONObject properties = AnalyticsHelper.bookProperties(item);
                AnalyticsHelper.client.logEvent("trial_reading_finish", properties);
            } catch (Exception e) {
                Logger2.warn();
            }
        }
        ReaderPopupDialog dialog = new ReaderPopupDialog(this, this);
        // Signed-out users get only the signed-in flag set to false. Shelf membership is checked
        // only for signed-in users who do not own the book.
        if (!SyncMapper.isLoggedIn()) {
            dialog.setSignedIn(false);
            dialog.show();
            return;
        }
        dialog.setSignedIn(true);
        if (isOwned) {
            dialog.setPurchased(true);
        } else {
            CollectionStore store = this.collectionStore;
            String bookId = this.bookItem.bookId;
            dialog.setInShelf(store.bookIds.contains(bookId));
            dialog.setPurchased(false);
        }
        dialog.show();
    }

    public final void updateTitleVisibility() {
        // Uses alpha rather than visibility, so the title keeps its space. It shows only in
        // layouts 0 and 1 with showTitle on.
        this.viewBinding.titleText.setAlpha(this.readerSettings2.readerValue.readerLayout() != 0 && this.readerSettings2.readerValue.readerLayout() != 1 || !this.readerSettings.showTitle ? 0.0f : 1.0f);
    }

    public final String buildSvgPlaceholder(int index) {
        Point point = this.readerSettings2.getColumnPoint(index);
        // Builds an empty SVG sized to the column; a column point of (600, 800) gives width="600"
        // height="800".
        return String.format("<?xml version=\"1.0\" standalone=\"no\"?><svg version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" width=\"%d\" height=\"%d\" style=\"transform-origin: 0px 0px; position: absolute;\"></svg>", point.x, point.y);
    }

    public final void updateThemeStyle(String theme, boolean panelOpen) {
        int i = 0;
        // An open settings panel overrides the theme's window and status bar colors.
        if (panelOpen) {
            setWindowColor(2131099990);
            setLightStatusBar(LibraryBaseActivity.isDarkMode(this));
            return;
        }
        // Unknown theme names leave the status bar as it is. They get the same window color as
        // "default", because index -1 hits the default case.
        if ("default".equals(theme) || "sepia".equals(theme) || "quiet".equals(theme) || "cold".equals(theme) || "milkyGreen".equals(theme)) {
            setLightStatusBar(false);
        } else if ("night".equals(theme) || "darkGray".equals(theme) || "coffee".equals(theme) || "blackboard".equals(theme)) {
            setLightStatusBar(true);
        }
        // theme must not be null here, since a switch on a null String throws
        // NullPointerException.
        switch (theme) {
            case "milkyGreen":
                break;
            case "blackboard":
                i = 1;
                break;
            case "coffee":
                i = 2;
                break;
            case "cold":
                i = 3;
                break;
            case "night":
                i = 4;
                break;
            case "quiet":
                i = 5;
                break;
            case "sepia":
                i = 6;
                break;
            case "default":
                i = 7;
                break;
            case "darkGray":
                i = 8;
                break;
            default:
                i = -1;
                break;

        }
        switch (i) {
            case 0:
                setWindowColor(2131099885);
                return;
            case 1:
                setWindowColor(2131099702);
                return;
            case 2:
                setWindowColor(2131099732);
                return;
            case 3:
                setWindowColor(2131099734);
                return;
            case 4:
                setWindowColor(2131099975);
                return;
            case 5:
                setWindowColor(2131099995);
                return;
            case 6:
                setWindowColor(2131100011);
                return;
            case 8:
                setWindowColor(2131099770);
                return;
            default:
                setWindowColor(2131099773);
                return;
        }
    }

    public final void toggleSettingsPanel() {
        // With the sync panel open, the toggle only closes it and returns, leaving the settings
        // panel and the theme untouched.
        if (((RelativeLayout) ((LibrarySyncController) this.viewBinding.syncPanel).root).getVisibility() == 0) {
            ((RelativeLayout) ((LibrarySyncController) this.viewBinding.syncPanel).root).setVisibility(8);
            return;
        }
        if (((LinearLayout) ((BookshelfNavigator) this.viewBinding.settingsPanel).root).getVisibility() == 0) {
            ((LinearLayout) ((BookshelfNavigator) this.viewBinding.settingsPanel).root).setVisibility(8);
            ((RelativeLayout) ((BottomBarViews) this.viewBinding.bottomBar).container).setVisibility(8);
            if (this.viewBinding.imagePanel.getVisibility() == 0) {
                this.viewBinding.imagePanel.setVisibility(4);
                this.viewBinding.imagePanel.startAnimation(AnimationUtils.loadAnimation(this, 2130772002));
                if (this.readingSettings.layout == Reading.Layout.Reflowable) {
                    ShelfAdapter adapter = this.notesHelper;
                    if (adapter != null) {
                        // -1 clears the adapter's selection before the refresh.
                        adapter.selectedPosition = -1;
                        adapter.refresh();
                    }
                    ArrayList arrayList = this.annotationList;
                    // The count label changes only when there are images; an empty or null list
                    // leaves the previous text.
                    if (arrayList != null && !arrayList.isEmpty()) {
                        this.viewBinding.imageCountText.setText("\u672c\u66f8\u5171\u6709 " + arrayList.size() + " \u5f35\u5716");
                    }
                }
            }
        } else {
            ((LinearLayout) ((BookshelfNavigator) this.viewBinding.settingsPanel).root).setVisibility(0);
            ((RelativeLayout) ((BottomBarViews) this.viewBinding.bottomBar).container).setVisibility(0);
        }
        // Status bar and window color follow the settings panel's new visibility.
        updateThemeStyle(this.readerSettings2.getThemeName(), ((LinearLayout) ((BookshelfNavigator) this.viewBinding.settingsPanel).root).getVisibility() == 0);
    }

    public final void applyTheme2(String theme) {
        // "0" is ignored and changes nothing.
        if (theme.equals("0")) {
            return;
        }
        // Fixed-layout pages take setTheme, and reflowable pages take moo.setThemeFromAndroid.
        if (this.readingSettings.layout == Reading.Layout.Fixed) {
            this.webView.loadUrl("javascript:setTheme('" + theme + "');");
        } else {
            this.webView.loadUrl("javascript:moo.setThemeFromAndroid('" + theme + "');");
        }
        // tapZoneBounds holds background colors and fontColors holds text colors, both indexed by
        // Reading.Theme index, so each must have an entry for every theme.
        this.controlsLayout.setBackgroundColor(this.tapZoneBounds[Reading.Theme.fromString(theme).index()]);
        this.viewBinding.titleText.setTextColor(this.fontColors[Reading.Theme.fromString(theme).index()]);
        this.webView.setBackgroundColor(this.tapZoneBounds[Reading.Theme.fromString(theme).index()]);
        ((PageInfoView) this.viewBinding.pageInfo).setTextColor(this.fontColors[Reading.Theme.fromString(theme).index()]);
        this.viewBinding.statusText.setTextColor(this.fontColors[Reading.Theme.fromString(theme).index()]);
        this.viewBinding.statusText.setBackgroundColor(this.tapZoneBounds[Reading.Theme.fromString(theme).index()]);
        this.viewBinding.iconView.setColorFilter(this.fontColors[Reading.Theme.fromString(theme).index()]);
        updateThemeStyle(theme, ((LinearLayout) ((BookshelfNavigator) this.viewBinding.settingsPanel).root).getVisibility() == 0);
    }

    // Bookmarks that carry notes are only deleted after the user confirms.
    public final void confirmDeleteBookmarks(ArrayList list) {
        int count = 0;
        // An empty list skips the query and goes straight to deleteAnnotations with that empty
        // list.
        if (list.size() != 0) {
            StringBuilder sb = new StringBuilder();
            // Adds one placeholder per id, so three ids give "?,?,?". The ids are bound as args,
            // so every element must be a String.
            String[] args = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                sb.append("?");
                args[i] = (String) list.get(i);
                if (i != list.size() - 1) {
                    sb.append(",");
                }
            }
            // If the query throws, count stays 0 and the bookmarks are deleted without asking.
            try {
                int found;
                try (Cursor rawQuery = this.annotationManager.dbHelper.getReadableDatabase().rawQuery("select * from USER_BOOKMARKS where NOTE not null and NOTE != '' and BOOKMARK_ID in (" + sb.toString() + ")", args)) {
                    found = rawQuery.getCount();
                }
                count = found;
            } catch (Exception unused) {
            }
        }
        if (count != 0) {
            showDialogWithButtons(getString(2131820598), getString(2131820788), getString(2131820824), new BookAdapter(1, this, list), getString(2131820757), new DismissClickListener(4), true);
        } else {
            deleteAnnotations(list);
        }
    }

    public final void setScreenBrightness(float alpha) {
        // Values outside 0..1 are ignored. This sets the window's alpha, its opacity, not the
        // screen brightness field.
        if (alpha < 0.0f || alpha > 1.0f) {
            return;
        }
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = alpha;
        getWindow().setAttributes(attributes);
    }

}
