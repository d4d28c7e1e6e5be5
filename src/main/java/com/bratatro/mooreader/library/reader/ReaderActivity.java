package com.bratatro.mooreader.library.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import app.account.SessionManager;
import annotation.AnnotationPopup;
import app.oblanex.TrailRecordBinding;
import app.audio.AudioSeekBarListener;
import app.background.DismissClickListener;
import app.binding.ActivityReaderBinding;
import app.binding.ReaderToolbarBinding;
import app.binding.ToolbarActionsBinding;
import app.bookdetail.ActionCallback;
import app.bookshelf4.ActionClickListener2;
import app.bookshelf4.ReadingTrialTimer;
import app.reader.ui.ReaderCallback;
import app.holder.DeferredTask;
import app.library.popup.ItemActionCallback;
import app.binding.ContentBinding;
import app.library.popup.LocatorListener;
import logging.Logger;
import app.board.BoardSlot;
import app.pagination.EpubBookLoader;
import app.pagination.FixedLayoutRenderer;
import app.pagination.PageState;
import app.pagination.ReaderController;
import app.reader.BookFileManager;
import app.reader.NetworkMonitor;
import app.reader.ui.ActivityHolder;
import app.reader.ui.AnnotationDialog;
import app.reader.ui.ImageTouchListener;
import app.reader.ui.PainterDialog;
import app.reader.ui.PersistentMediaController;
import app.reader.ui.ReaderActionObserver;
import app.reader.ui.ReaderActivityHolder;
import app.reader.ui.ReaderBridge;
import app.reader.ui.ReaderDelayTimer;
import app.reader.ui.ReaderEventListener;
import app.reader.ui.ReaderHandle;
import app.reader.ui.ReaderHost;
import app.reader.ui.ReaderMenuClickListener;
import app.reader.ui.ReaderSearchCallback;
import app.reader.ui.ReaderTouchHandler;
import app.reader.ui.ReaderTouchListener2;
import app.reader.ui.ScribbleSyncManager;
import reader.ui.SpeedTunerListener;
import app.reader.ui.TtsController;
import app.settings.ReaderSettings;
import app.sync.AnnotationRepository;
import app.sync.EpubServer;
import app.sync.HighlightDrawer;
import app.sync.ImageStore;
import app.sync.ReadingPinger;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.ui.views.webkit.ReaderWebView;
import com.bratatro.mooreader.utils.CircularSeekBar;
import com.bratatro.mooservice.data.ReaderValue;
import com.bratatro.mooservice.epub.MooCFI;
import com.bratatro.mooservice.epub.MooEpubSpineSource;
import com.bratatro.mooservice.model.MooHighlight;
import com.bratatro.mooservice.model.v3.BratatroRange;
import epub.EncryptionInfo;
import epub.KeyHelper;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import shelf.ShelfAdapter;
import app.bookshelf.db.BookshelfDao;
import android.util.Range;
import app.holder.SyncMapper;
import logging.Logger2;
import app.reader3.PagingState;
import app.pagination.SentenceScrollRunnable;
import app.reader.ui.ReaderActionRunnable;
import app.reader.ui.ReaderViewSwitcher;
import tasks.DelayedTask;
import files.FileUtils;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.webkit.WebView;
import com.bratatro.mooreader.R;
import com.bratatro.mooservice.data.BookDirection;
import java.io.IOException;
import app.reader.ui.ChapterEntry;
import app.reader.ui.ReaderTouchListener;
import app.reader.ui.ReaderWebViewClient2;
import app.reader.ui.WebConsoleLogChromeClient;
import app.reader.ui.ReaderWebViewClient3;
import app.reader.ui.ReaderSeekListener;
import app.reader.ui.PagingLayoutManager;
import epub.MetaEntry;
import app.db.BookDataStore;
import app.viewmodel.ViewModelFactory;
import app.binding.BookDetailViews;
import app.binding.BottomBarViews;
import app.bookshelf3.MultiDispatch;
import app.remote.ReaderUtils;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.pagination.PageViewports;
import androidx.recyclerview.widget.RecyclerView;
import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooservice.data.Reading;
import com.bratatro.mooservice.model.MooBookmark;
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import app.reader.ui.ReaderPainterListener;
import app.reader.ui.UiStateRunnable;
import app.reader.ui.ReaderLongClickAction;
import app.reader.ui.ReadingFinishedFragment2;
import app.reader.ui.PageScaleLayout;
import reader.ui.SpeedTunerView;
import android.content.Context;
import android.webkit.WebChromeClient;
import com.bratatro.mooservice.data.ReadingState;
import com.bratatro.mooservice.model.MooPainting;
import app.binding.LibrarySyncController;
import errors.ErrorReporter;
import java.util.Iterator;
import app.library2.ServiceRegistry;
import kotlin.Pair;
import app.binding.RootRelativeBinding;
import dao.BaseDao;
import app.data.UserDataDao;
import app.reader3.ReaderSettingsJson;
import app.reader.ui.ReaderResultConsumer;
import app.reader.ui.ReaderViewModel;
import app.reader.ui.ReaderWebViewClient;
import app.reader.ui.SearchInBookFragment;
import app.reader.ui.TaskRunnable;
import epub.BookmarkInfo;
import app.sync.DeferredAction;
import app.bookdetails.ErrorConsumer;
import app.bookshelf.BookshelfQueryTask;
import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.bratatro.mooservice.model.MooReading;
import com.bratatro.mooservice.model.v3.BratatroReview;
import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.text.DecimalFormat;
import binding.BarBinding;
import binding.FooterBinding;
import binding.IconBinding;
import app.pagination.BackgroundTask;
import app.pagination.ReaderBarController;
import panel.PanelBinding;
import app.library.popup.ReaderPopupDialog;
import app.profile.StringSet;
import app.reader.ui.HighlightObserver;
import app.reader.ui.ReaderBookLoader;
import app.reader.ui.ReaderDialogClickListener;
import app.reader.ui.ResponseObserver;
import app.sync.HighlightPostConsumer;
import app.sync.HighlightResultConsumer;
import android.view.ActionMode;
import com.bratatro.mooservice.model.v3.BaseResource;
import com.bratatro.mooservice.model.v3.BratatroBook;
import io.reactivex.Single;
import app.binding.TtsPanelBinding;
import app.bookdetail.BookDetailFragment;
import app.bookdetail.BookManagementFragment;
import app.library.TaskResultConsumer;
import app.reader.ui.IntroDialog;
import app.utils.AppHelper;
import android.content.res.Configuration;
import androidx.fragment.app.FragmentTransaction;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.library.user.FeedbackActivity;
import java.util.Locale;
import app.oblanex.BookshelfNavigator;
import app.sync.DownloadManager;
import app.sync.EpubResourceHandler;
import app.sync.ResourceCache;
import intro.BackPressedCallback;
import app.reader.ui.ReaderClickAction;
import app.di.ReaderProvider;
import app.observer.ReaderViewModelFactory;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.media.AudioManager;
import androidx.lifecycle.ViewModelProvider;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.gms.common.api.Status;
import com.google.android.play.core.review.ReviewException;
import com.bratatro.mooreader.library.reader.view.PageInfoView;
import app.binding.FilterBarBinding;
import binding.ToolPanelBinding;
import java.util.Random;
import java.util.UUID;
import app.network.NetworkStatus;
import app.sync3.SyncController;
import app.di.AppComponent;
import app.di.AppServiceProvider;
import app.bookshelf.ActionReceiver;
import app.reader.ui.ServiceProvider;
import provider.SingletonProvider;
import inject.DependencyProvider;
import helpers.FragmentTransactions;
import fade.FadeListener;
import turnover.TurnOverMode;
import app.views.ViewFinder;
import app.reader.ui.TtsProgressListener;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.animation.AnimationUtils;
import com.bratatro.mooservice.model.MooReadingPing;
import io.reactivex.disposables.CompositeDisposable;
import java.util.Date;
import events.EventConsumer;
import app.bookshelf.prefs.UserPreferenceStore;
import app.library.DispatchRunnable;
import app.sync.ActionConsumer;
import app.reader.ui.WebAppNoArgTask;
import app.reader.ui.WebAppFloatPairTask;
import app.reader.ui.ContentBottomSheetFragment;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import com.bratatro.mooservice.model.MooLocator;
import app.bookshelf2.BookshelfCallback;
import app.background.MultiTaskCallable;
import app.reader.ReadingProgress;
import io.reactivex.Observable;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import app.binding.ProgressBarBinding;
import app.dialog.DismissHandler;
import app.reader.ui.WebAppStringTask;
import android.content.DialogInterface;
import android.webkit.JavascriptInterface;
import java.io.OutputStream;
import app.sync.ReadingUploadFunction;
import app.sync.TtsHighlightRunnable;
import app.pagination.SpinePaintingTask;
import app.pagination.PaginationTask;
import app.pagination.SpineTextTask;
import app.pagination.SpineViewState;
import ui.SearchResultTask;
import app.reader.ui.WebAppResultConsumer;
import app.reader.ui.WebAppIntArgsTask;
import app.reader.ui.WebAppStringPairTask;
import app.reader.ui.WebAppIntStringTask;
import app.reader.ui.WebAppIntPairTask;
import app.reader.ui.SwitchRunnable;
import app.reader.ui.HighlightSheet;
import model.info.TextInfo;
import app.background.TaskCallable;
import android.os.AsyncTask;
import android.util.TypedValue;
import java.net.URI;
import java.util.concurrent.Executor;

/**
 * Reading screen for one book. It implements many listener and callback interfaces so that it can
 * hand itself to dialogs and helpers directly, as showCreateAnnotationDialog does with
 * dialog.listener.
 * <p>
 * Reader screen for one book; it takes the role of many reader callbacks, so most listeners built
 * in openBook() get this activity passed in.
 * <p>
 * Reader screen. Handles clicks from the reader menu and the text-to-speech panel, and reloads the
 * page content itself when the configuration changes.
 * <p>
 * Reading screen. What onResume takes (network subscription, reading ping, audio wake lock)
 * onPause gives back. onDestroy tears down the web view, book server and receiver.
 * <p>
 * Epub Reader to read Epub books.
 */
public class ReaderActivity extends LibraryBaseActivity implements ReaderHandle, LocatorListener, ReaderBridge,
        ReaderEventListener, TextToSpeech.OnInitListener, View.OnClickListener, ReaderHost, ActionCallback,
        ItemActionCallback {


    /**
     * Kind of content being read. Every new instance starts as BOOK until the field is reassigned.
     */
    public enum BookType {
        BOOK,
        AUDIOBOOK,
        UNLIMITEDS,
        DOCUMENT,
        LOCAL_EPUB
    }

    public static final int UNSET_STATE;

    /**
     * 註解資料存取 | Annotation Data Access
     */
    public AnnotationRepository annotationRepository;
    public int pageWidth;
    public AlphaAnimation fadeInAnimation;
    public RelativeLayout bottomBarLayout;
    public int pageHeight;
    public AlphaAnimation fadeOutAnimation;
    public ImageView coverImage;
    // Display metrics
    public int screenWidth;
    public AnimationSet animationSet;
    public View loadingView;

    public RelativeLayout controlsLayout;
    public View highlightPanel;
    public View bottomBarView;
    public ReadingTrialTimer trialTimer;
    public View popupView;
    // The selection popup's two menus: the actions for the selected text and the highlight colours.
    public View selectionMenu;
    public View colorMenu;
    public View imageContainer;
    public ReaderDelegate readerDelegate;
    public View footerView;
    public Button actionButton;
    public ReaderSettings readerSettings;
    public ReaderWebView webView;

    /**
     * 語音朗讀控制 | Text-to-speech controller
     */
    public TtsController ttsController;
    public BratatroRange selectedRange;
    public FixedLayoutRenderer paginationHelper;
    public AnnotationPopup tocHelper;
    public ReviewInfo reviewInfo;
    public ReviewManager reviewManager;
    public ReaderTouchListener2 touchListener;
    public JSONArray jsonArray;
    public int highlightPositionX;
    public int highlightPositionY;
    public int pendingDelay;
    public ReaderViewModel tapZoneHandler;
    public Bitmap coverBitmap;
    public Typeface iconTypeface;
    public PainterDialog themeController;
    public PersistentMediaController mediaController;
    public AlertDialog activeDialog;
    public HighlightDrawer highlightDrawer;
    public PowerManager.WakeLock wakeLock;
    public TrailRecordBinding configValues;
    public PowerManager.WakeLock audioWakeLock;
    public boolean isContentReady;
    public long readStartTime;
    public boolean isPaused;
    public long audioStartTime;

    /**
     * 是否為文件書櫃的書 | book belongs to the document shelf
     */
    public boolean isDocument;

    /**
     * 是否為暢讀書櫃的書 | book belongs to the unlimited shelf
     */
    public boolean isUnlimited;

    /**
     * 用戶 Session 管理 | User Session Manager
     */
    public SessionManager sessionManager;
    public int displayWidth;
    public ActivityReaderBinding binding;
    public int displayHeight;
    public ShelfAdapter notesHelper;
    public BookFileManager bookFileManager;
    public boolean isAudioBound;
    public NetworkMonitor annotationTracker;
    public boolean isSpeaking;
    public View bottomView;
    public int[] tapLocation;
    public View hiddenPanel;
    public int[] lastTapLocation;
    public float displayDensity;
    public int historyIndex;
    public ScribbleSyncManager scribbleSyncManager;
    public MooCFI lastCfi;
    public int viewportWidth;
    public MooCFI currentCfi;
    public int viewportHeight;
    public KeyHelper fileManager;
    public Object lockObject;
    public ImageStore bookSpineProvider;
    public long lastTickTime;
    public ReadingPinger readingPinger;
    public EpubBookLoader readingSettings;
    public EpubServer bookSession;
    // Preferences
    public ReaderController readerSettings2;
    public int popupOffset;
    public boolean layoutUsed;

    /**
     * 目前閱讀的書 | Current reading book
     */
    public MooBookItem bookItem = new MooBookItem();
    /**
     * Zoom state starts at the identity matrix and a scale of 1.0, so nothing is zoomed until a
     * gesture changes it.
     */
    public Matrix zoomMatrix = new Matrix();
    public Matrix savedMatrix = new Matrix();
    public int touchMode = 0;
    public PointF startPoint = new PointF();
    public PointF lastPoint = new PointF();
    public float currentScale = 1.0F;
    public float dragDistance = 0.0F;
    public float[] matrixValues = null;
    public int currentChapter = 0;
    public final ArrayList bookmarkList = new ArrayList<>();
    public final ArrayList highlightList = new ArrayList<>();
    public final ArrayList chapterList = new ArrayList<>();
    public final ArrayList searchResults = new ArrayList<>();
    public final ArrayList tocList = new ArrayList<>();
    public int currentSpineIndex = 0;
    public int currentPage = 0;
    public int pageCount = 0;
    public int fontSize = 0;
    public int scrollOffset = 0;
    /**
     * Index fields here start at -1, which lies outside any valid list position.
     */
    public int selectedIndex = -1;
    public int currentLocation = 0;
    public String currentFragment = "";
    public int highlightIndex = -1;
    public int currentProgressPercent = 0;
    public MooHighlight currentHighlight = new MooHighlight();
    public Boolean isBookmarked;
    public Boolean isBookmarkChanged;

    /**
     * Boxed type, so it is null until first assigned. Unboxing it while null throws.
     */
    public Boolean hasSavedPosition;
    public Boolean footnoteNavigated;
    public Boolean isMenuVisible;
    public Boolean isActionModeActive;
    public Boolean hasLayoutDone;
    public Boolean isLoading;
    public boolean isPaging;
    public boolean hasSelection;
    public boolean isAtBookStart;
    public boolean isAtBookEnd;
    public boolean isActive;
    public JSONObject highlightJson;
    public JSONObject bookmarkJson;
    public boolean isTextSelected;
    public boolean isFirstLaunch;
    /**
     * 0 means no jump is pending.
     */
    public long jumpLocation;
    public final ArrayList noteList;
    public final ArrayList bookmarkEntries;
    public final ReaderValue readerValue;
    public WindowManager windowManager;
    public WindowManager.LayoutParams windowParams;
    public boolean isAudioActive;
    public final PageState pageState;
    public final ArrayList cfiHistory;
    public final ArrayList cfiRedoStack;
    public float speechRate;

    /**
     * Spine index to reopen after a reload. Copied from currentSpineIndex2 on a configuration
     * change.
     */
    public int pendingRestorePage;
    public boolean isAudioPlaying;
    public int currentCut;
    public String searchQuery;
    public int currentSearchIndex;
    public boolean isFirstLoad;
    public boolean isLoadingPage;
    public boolean canTurnPage;
    public boolean isRestored;
    public boolean hasLocalContent;
    public String highlightColorHex;
    public String fontFamily;
    public String editingHighlightId;
    public final ArrayList annotationList;
    public final long autoHideDelay;
    public int lastIndex;
    public BookType bookType;
    public final ReaderTouchHandler touchHandler;
    public final ImageTouchListener imageTouchListener;
    public int retryCount;
    public final ReaderDelayTimer delayTimer;
    public final ReaderMenuClickListener menuClickListener;
    public final ActivityHolder activityHolder;
    public final SpeedTunerListener speedTunerListener;


    public int popupWidth;
    public AlphaAnimation fadeAnimation;
    public int popupHeight;
    public View headerView;
    public View menuPanel;
    public SpineNavigator pageNavigator;
    public long elapsedTime;
    public int screenHeight;
    public BookshelfDao bookRepository;
    public int toolbarHeight;
    public int currentSpineIndex2 = 0; // current spine index
    public int percent = 0;
    public Boolean isChapterLoading;
    public boolean isFullscreen;
    public JSONObject selectionStartRect;
    public JSONObject selectionEndRect;
    public boolean isTtsActive;
    public int countdownSeconds;
    public boolean isAnimationEnabled;
    public String pendingAnchor;
    public PowerManager.WakeLock screenWakeLock;
    public long lastActionTime;
    public int pageIndex;
    public BookDetailViews viewBinding;
    public ViewModelFactory viewModelFactory;
    public BookDataStore annotationManager;
    public View overlayView;
    public int lastProgress;
    public int stateCode;
    public MooCFI currentCfi2;
    public int spineCount;
    public boolean isClosing;
    public Matrix matrix = new Matrix();
    /**
     * Pages in display order, rebuilt on every fixed-layout open; the SpineNavigator built in
     * openBook() reads this same list.
     */
    public final ArrayList pageStates = new ArrayList<>();
    public final ArrayList annotationList2 = new ArrayList<>();
    public Boolean isPaginated;
    public Boolean isOpening;
    public Boolean hasRestoredState;
    public final ArrayList annotationItems = new ArrayList<>();
    public boolean overlayAdded;
    public final ArrayList thumbnailEntries = new ArrayList<>();
    public int modeIndex;
    public ReaderDelayTimer chapterLoadThread;
    public boolean forceFinishPage;
    public ServiceRegistry serviceRegistry;
    public Matrix pageMatrix = new Matrix();
    public final ArrayList annotationList3 = new ArrayList<>();
    public int currentChapterIndex = 0;
    public String currentLocation2 = "";
    public int currentPage3 = 0;
    public Boolean isBookmarked2;
    public SpeedTunerView audioPopup;
    /** The read-aloud speed sheet; a speed row's click sets the speed and closes it. */
    public com.google.android.material.bottomsheet.BottomSheetDialog bottomSheet;
    public String pendingText;
    public int pendingIndex;
    public String pendingAction;
    public int fontSizeLevel;
    public int chapterIndex = 0;
    public int loadReason;
    public Object jumpTarget;
    public boolean skipFinishEvent;
    public boolean isLocalOnly;
    public StringSet favoriteStore;
    public View toolbarView;
    public int savedPosition;
    public int totalPages = 0;
    public int pageOffset = 0;
    public Boolean isPageTurning;
    public boolean isRestoring;
    public final ArrayList pageList = new ArrayList<>();
    public boolean isFloatingShown;
    public final ReaderBarController cfiBuilder = new ReaderBarController();
    public int selectedColor;
    public String currentSpineId;

    /**
     * Set to true in onConfigurationChanged, before the page content is cleared and reloaded.
     */
    public boolean isOrientationChanging;

    public Boolean isChapterLoaded;

    public boolean isReaderReady;

    public boolean isOverlayShown;

    public int overlayOffset;
    public View highlightPanel2;
    public View bottomView2;
    public View bottomBar2;
    public View itemView3;
    public View operationPanel;
    public ReaderUtils readerHelper;
    public ReaderComponent bookshelfNavigator;
    public int[] fontColors;
    public int[] secondaryColors;
    public Boolean navigationMode;
    public Boolean isActionModeActive2;
    public final ArrayList selectionList = new ArrayList<>();
    public int currentMode;
    public int currentFont;
    public final ActionReceiver audioNoisyReceiver;
    public View menuView;
    public View dimView;
    public int primaryDimen;
    public int secondaryDimen;
    public boolean isInitialized;
    public boolean isOwned;
    public int[] tapZoneBounds;
    public View selectionView;
    public int layoutMode;
    public MooCFI startCfi;
    public MooCFI endCfi;
    public PointF touchPoint = new PointF();
    public boolean isSearching;
    public JSONObject bookMetadata;
    public final ArrayList tocItems = new ArrayList<>();
    public final ArrayList pageMarks = new ArrayList<>();
    public int ttsIndex;
    public boolean isBookLoaded;


    public boolean pageLoaded;
    public boolean pageRestored;
    public long lastClickTime;
    public int pendingSpineIndex;
    public int pendingLoadType;
    public Object pendingTarget;
    public boolean navigationShown;
    public boolean contentLoaded;
    public boolean reloadPending;
    public String lastHref;
    public int lastOrientation;
    public SyncMapper syncMapper;
    public long openTime;
    public MooCFI savedCfi;
    public int screenOrientation;
    public PointF midPoint = new PointF();
    public float[] lastEvent = null;
    public int chapterTotalPage = 0;
    public Boolean isPageLoading;
    public Boolean isToolbarShown;
    public Boolean ignoreNextPageLoad;
    public boolean pendingFlipView;
    public final ArrayList bookmarkIds = new ArrayList<>();
    public final ArrayList noteIds = new ArrayList<>();
    public boolean audioPopupShown;
    public float brightness2;
    public String highlightHex;
    public String searchKeyword;
    public int themeIndex;

    public int currentPage2;

    static {
        UNSET_STATE = 0;
    }

    /**
     * The boxed Boolean flags all start as Boolean.FALSE, so they are non-null right after
     * construction. Code that unboxes them relies on that until something reassigns them.
     */
    public ReaderActivity() {
        Boolean falseValue = Boolean.FALSE;
        isBookmarked = falseValue;
        ignoreNextPageLoad = falseValue;
        isBookmarkChanged = falseValue;
        hasSavedPosition = falseValue;
        footnoteNavigated = falseValue;
        isMenuVisible = falseValue;
        isActionModeActive = falseValue;
        hasLayoutDone = falseValue;
        isLoading = falseValue;
        isPaging = false;
        hasSelection = false;
        isAtBookStart = false;
        isAtBookEnd = false;
        isActive = true;
        highlightJson = new JSONObject();
        bookmarkJson = new JSONObject();
        isTextSelected = false;
        isFirstLaunch = true;
        jumpLocation = 0L;
        noteList = new ArrayList<>();
        bookmarkEntries = new ArrayList<>();
        this.readerValue = new ReaderValue();
        windowManager = null;
        windowParams = null;
        audioPopup = null;
        isAudioActive = false;
        pageState = new PageState();
        cfiHistory = new ArrayList<>();
        cfiRedoStack = new ArrayList<>();
        speechRate = 1.0F;
        // Starts at -1, outside any valid page number.
        pendingRestorePage = -1;
        isAudioPlaying = false;
        currentCut = 0;
        searchQuery = "";
        // Starts at -1, outside any valid position in searchResults.
        currentSearchIndex = -1;
        isFirstLoad = false;
        isLoadingPage = false;
        canTurnPage = true;
        isRestored = false;
        hasLocalContent = true;
        highlightColorHex = "";
        fontFamily = "";
        editingHighlightId = null;
        annotationList = new ArrayList<>();
        // Fixed value of 300000, set only here.
        autoHideDelay = 300000L;
        lastIndex = 1;
        bookType = BookType.BOOK;
        audioNoisyReceiver = new ActionReceiver(this, 5);
        touchHandler = new ReaderTouchHandler(this);
        imageTouchListener = new ImageTouchListener(this);
        retryCount = 0;
        delayTimer = new ReaderDelayTimer(this, 0);
        menuClickListener = new ReaderMenuClickListener(this, 0);
        activityHolder = new ActivityHolder(this);
        speedTunerListener = new ReaderPainterListener(this);
    }

    /**
     * Records the current reading position in cfiHistory and makes it lastCfi. It keeps the scroll
     * offset and spine index along with the CFI, so a later return to this entry can restore the
     * exact place. currentSpineIndex must be a valid index into bookLoader.spineSources, or the
     * href lookup throws.
     */
    public static void saveCfiPosition(ReaderActivity activity, String location) {
        MooCFI cfi = new MooCFI();
        // Without an explicit location, fall back to the end of the last known CFI
        cfi.cfi = location == null ? ((MooCFI) ErrorReporter.fromEnd(activity.readerSettings2.cfiList, 1)).location : location;
        // The scroll offset is read from the web view at the time of the push, not from the CFI.
        cfi.scrollY = activity.webView.getScrollY();
        int spineIndex = cfi.spineIndex = activity.currentSpineIndex;
        cfi.href = ((MooEpubSpineSource) activity.readingSettings.spineSources.get(spineIndex)).href;
        activity.cfiHistory.add(cfi);
        activity.lastCfi = cfi;
        activity.refreshNavigation(activity.historyIndex);
    }

    /**
     * Plays an audio resource from the book in a floating player window. The URL is mapped to a
     * file under the book directory. If decryption or writing the copy fails, playback falls back
     * to the file as stored. If the path itself cannot be built, sourceFile stays null and nothing
     * is played.
     */
    public static void playAudio(ReaderActivity activity, String url) {
        File file = null;
        resolved: {
            File sourceFile;
            Throwable error;
            failed: {
                String relativePath;
                try {
                    // Stripping the server base URL leaves a path relative to the book. It is
                    // URL-decoded as UTF-8 so escaped characters match the name on disk.
                    relativePath = URLDecoder.decode(url.replace(activity.bookSession.getBaseUrl(), ""),
                            StandardCharsets.UTF_8.name());
                    String path = activity.readerSettings2.pageContent + relativePath;
                    // The book's folder (SessionManager.booksDir) stands under the app's files.
                    sourceFile = new File(activity.getFilesDir(), path);
                    file = null;
                } catch (Exception e) {
                    error = e;
                    sourceFile = null;
                    // Leaving the inner block skips decryption. The code below sees sourceFile as
                    // null, and file stays null.
                    break failed;
                }
                // The audio resource is decrypted into a temporary copy before playback
                try {
                    // The encryption entry is looked up by the same relative path used to build
                    // the file path.
                    EncryptionInfo encryption = activity.readingSettings.findEncryptedData(relativePath);
                    byte[] bytes = activity.fileManager.readFile(sourceFile, encryption.isDeflated());
                    // The decrypted copy is named after the source file and placed in a temp
                    // folder under the app's files directory.
                    String path = activity.getFilesDir().getAbsolutePath() + "/temp/" + sourceFile.getName();
                    file = new File(path);
                    file.getParentFile().mkdirs();
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(bytes);
                    }
                    // Success skips the fallback below, so the decrypted copy is what gets played.
                    break resolved;
                } catch (Exception e) {
                    error = e;
                }
            }
            error.printStackTrace();
            if (sourceFile != null) {
                // Fallback: this path is reached only when an exception was caught, and it plays
                // the stored file directly.
                file = sourceFile;
            }
        }
        if (file != null) {
            String absolutePath = file.getAbsolutePath();
            file.getName();
            ReaderActivityHolder holder = new ReaderActivityHolder();
            holder.activity = activity;
            SpeedTunerView player = new SpeedTunerView(activity);
            player.durationMs = 0.0;
            player.handler = new Handler();
            player.speeds = player.getResources().getIntArray(R.array.audio_player_speeds);
            player.speedIndex = 1;
            player.hideRunnable = new DeferredTask(player, 10);
            player.windowManager = (WindowManager) activity.getSystemService("window");
            try {
                (player.player = new MediaPlayer()).setAudioStreamType(3);
                player.player.setDataSource(absolutePath);
                player.player.prepare();
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
                player.player.release();
                return;
            }
            // MediaPlayer reports duration in milliseconds. The seek bars below therefore use
            // milliseconds as their unit. For example, a 90 s clip gives a max of 90000.
            player.durationMs = player.player.getDuration();
            player.player.getCurrentPosition();
            player.player.start();
            View view = View.inflate(player.getContext(), R.layout.view_speed_tuner_main, player);
            player.mainLayout = (RelativeLayout) view.findViewById(R.id.speed_tuner_main);
            player.remainingText = (TextView) view.findViewById(R.id.audio_player_current_time);
            player.currentTimeText = (TextView) view.findViewById(R.id.audio_player_duration);
            player.progressBar = (SeekBar) view.findViewById(R.id.audio_player_seek_bar);
            player.playButton = (ImageButton) view.findViewById(R.id.audio_player_play);
            player.pauseButton = (ImageButton) view.findViewById(R.id.audio_player_pause);
            player.progressBar.setMax((int) player.durationMs);
            player.progressBar.setOnSeekBarChangeListener(new AudioSeekBarListener(player, 0));
            player.speedButton = (Button) player.findViewById(R.id.speed_tuner_speed);
            player.findViewById(R.id.speed_tuner_show_main).setOnClickListener(player);
            player.findViewById(R.id.audio_player_play).setOnClickListener(player);
            player.findViewById(R.id.audio_player_pause).setOnClickListener(player);
            player.findViewById(R.id.audio_player_forward).setOnClickListener(player);
            player.findViewById(R.id.audio_player_back).setOnClickListener(player);
            player.findViewById(R.id.speed_tuner_close).setOnClickListener(player);
            player.remainingText.setText(SpeedTunerView.formatTime((int) player.durationMs));
            player.speedButton.setOnClickListener(player);
            View miniView = View.inflate(player.getContext(), R.layout.view_speed_tuner_mini, player);
            player.playAltButton = (ImageButton) miniView.findViewById(R.id.speed_tuner_panel_play);
            player.pauseAltButton = (ImageButton) miniView.findViewById(R.id.speed_tuner_panel_pause);
            ImageButton button = (ImageButton) miniView.findViewById(R.id.speed_tuner_show_tuner);
            (player.tunerLayout = (RelativeLayout) miniView.findViewById(R.id.speed_tuner_panel)).setVisibility(View.GONE);
            player.findViewById(R.id.speed_tuner_panel_play).setOnClickListener(player);
            player.findViewById(R.id.speed_tuner_panel_pause).setOnClickListener(player);
            player.findViewById(R.id.speed_tuner_panel_close).setOnClickListener(player);
            player.findViewById(R.id.speed_tuner_show_tuner).setOnClickListener(player);
            (player.progressRing = (CircularSeekBar) miniView.findViewById(R.id.speed_tuner_progress_ring)).setOnTouchListener(null);
            player.progressRing.setMax((int) player.durationMs);
            player.setPlayingState(true);
            player.player.setOnCompletionListener(player);
            // Progress updates begin 100 ms after playback starts.
            player.handler.postDelayed(player.hideRunnable, 100L);
            player.closeCallback = holder;
            // The player and its window parameters are stored on the activity as well as being
            // attached to the window.
            activity.audioPopup = player;
            player.setOpenSpeedTunerListener(activity.speedTunerListener);
            activity.windowManager = activity.getWindowManager();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            activity.windowParams = params;
            params.type = 2;
            params.format = 1;
            params.flags = 40;
            params.gravity = 51;
            Display defaultDisplay = activity.windowManager.getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            WindowManager.LayoutParams layoutParams = activity.windowParams;
            // Position is derived from the display size. On a 1080x1920 display this gives x =
            // 1080/2 - 100 = 440 and y = 1920 - 450 = 1470.
            layoutParams.x = point.x / 2 - 100;
            layoutParams.y = point.y - 450;
            // -2 is WRAP_CONTENT, so the window takes the player view's own size.
            layoutParams.width = -2;
            layoutParams.height = -2;
            activity.audioPopup.layoutParams = layoutParams;
            activity.windowManager.addView(activity.audioPopup, activity.windowParams);
        }
    }

    /**
     * Appends a reflowable spine item in the page script. content_center is sent empty because
     * only fixed-layout items compute one.
     */
    public static void appendSpine(ReaderActivity activity, int position) {
        JSONObject object = new JSONObject();
        try {
            object.put("position", position);
            object.put("content_center", "");
        } catch (JSONException ignored) {}
        activity.webView.loadUrl("javascript:appendSpine(" + object.toString() + ")");
    }

    /**
     * Fixed-layout variant. It sends the renderer's content center for the position. In the same
     * script call it then reports back through Android.loadScrollFixedIFrameDone with the same
     * position, so the callback runs only after appendSpine has been invoked.
     */
    public static void appendFixedLayoutSpine(ReaderActivity activity, int position) {
        JSONObject object = new JSONObject();
        try {
            object.put("position", position);
            object.put("content_center", activity.paginationHelper.buildSinglePage(position));
        } catch (JSONException ignored) {}
        activity.webView.loadUrl("javascript:appendSpine(" + object.toString() + ");Android.loadScrollFixedIFrameDone("
                + position + ");");
    }

    /**
     * Asks for confirmation before leaving for an external URL. The positive button receives the
     * URL; the negative one only dismisses.
     */
    public static void showExternalLinkDialog(ReaderActivity activity, String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("\u60a8\u5373\u5c07\u9023\u5230\u5916\u90e8\u7db2\u7ad9\uff0c\u7e7c\u7e8c\u524d\u5f80\uff1f");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setPositiveButton(activity.getString(R.string.dialog_ok), new ActionClickListener2(3, activity, url));
        builder.setNegativeButton(activity.getString(R.string.dialog_cancel), new DismissClickListener(7));
        Dialog dialog = builder.create();
        // The window exists only after create(). The system bar styling must be applied between
        // create() and show() so it matches the reader's status and navigation bar settings (style
        // 0 maps to true).
        Window window = dialog.getWindow();
        ReaderSettings settings = activity.readerSettings;
        ReaderUtils.setupWindowFlags(window, settings.showNotification == 0, settings.showNavigation == 0,
                false);
        dialog.show();
    }

    /**
     * The in-app browser: ExternalLinkActivity, given the address in the "url" extra.
     */
    public static void openInAppBrowser(ReaderActivity activity, String url) {
        Intent intent = new Intent(activity, ExternalLinkActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Opens the annotation dialog in create mode for the given highlight, using the current
     * default highlight color.
     */
    public static void showCreateAnnotationDialog(ReaderActivity activity, String highlight) {
        String simpleName = AnnotationDialog.class.getSimpleName();
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        String color = activity.readerSettings.highlightColor;
        AnnotationDialog dialog = new AnnotationDialog();
        Bundle bundle;
        // Each argument is added to the dialog's existing bundle when there is one, so keys set
        // earlier are kept rather than replaced by a fresh bundle.
        if (dialog.getArguments() == null) {
            bundle = new Bundle();
        } else {
            bundle = dialog.getArguments();
        }
        bundle.putSerializable("highlight", highlight);
        dialog.setArguments(bundle);
        Bundle bundle1;
        if (dialog.getArguments() == null) {
            bundle1 = new Bundle();
        } else {
            bundle1 = dialog.getArguments();
        }
        // A null annotation together with isCreate = true is what marks this as a new note rather
        // than an edit.
        bundle1.putSerializable("annotation", null);
        dialog.setArguments(bundle1);
        dialog.setStyle(1, R.style.ReaderuiNoteDialog);
        Bundle bundle2;
        if (dialog.getArguments() == null) {
            bundle2 = new Bundle();
        } else {
            bundle2 = dialog.getArguments();
        }
        bundle2.putSerializable("color", color);
        dialog.setArguments(bundle2);
        Bundle bundle3;
        if (dialog.getArguments() == null) {
            bundle3 = new Bundle();
        } else {
            bundle3 = dialog.getArguments();
        }
        bundle3.putBoolean("isCreate", true);
        dialog.setArguments(bundle3);
        // The activity receives the dialog's results. The class simple name is used as the
        // fragment tag.
        dialog.callback = activity;
        dialog.show(supportFragmentManager, simpleName);
    }

    /**
     * Maps a tap at (x, y) to showing the menu or turning a page. Zone sizes depend on the layout
     * mode.
     */
    public static void handleTap(ReaderActivity activity, float x, float y) {
        ReaderViewModel handler = activity.tapZoneHandler;
        TurnOverMode config = handler.turnOverMode;
        int mode = config.index;
        int width = activity.screenWidth;
        int rightForward = 0;
        // Size of the tap zones depends on the configured layout mode
        int zoneWidth;
        // Modes 1 and 2 split the width into quarters and the height into fifths. Mode 3 uses only
        // height thirds. Any other mode uses only width thirds. On a 1080x1920 display: mode 1
        // gives 270 and 384, mode 3 gives 0 and 640, and other modes give 360 and 0.
        if (mode != 1 && mode != 2) {
            if (mode != 3) {
                zoneWidth = width / 3;
            } else {
                zoneWidth = 0;
            }
        } else {
            zoneWidth = width / 4;
        }
        int height = activity.screenHeight;
        int zoneHeight;
        if (mode != 1 && mode != 2) {
            if (mode != 3) {
                zoneHeight = 0;
            } else {
                zoneHeight = height / 3;
            }
        } else {
            zoneHeight = height / 5;
        }
        // Visibility 0 is View.VISIBLE. Taps are handled when the menu button is hidden, or when
        // it is visible and text-to-speech is not speaking. When the menu is visible during
        // speech, the tap only hides the menu.
        if (((ImageButton) activity.binding.menuButton).getVisibility() == 0 && !activity.ttsController.ttsActive
                || ((ImageButton) activity.binding.menuButton).getVisibility() != 0) {
            boolean inCenter = ReaderViewModel.isInBounds(config.index, zoneWidth, zoneHeight, x, y);
            // A center tap while the menu is hidden opens it. The early return means the menu is
            // not hidden again at the end.
            if (((ImageButton) activity.binding.menuButton).getVisibility() != 0 && inCenter) {
                activity.showMenu();
                return;
            }
            // With reader layout 2, taps never turn pages. This return also skips hiding the menu.
            if (activity.readerSettings2.readerValue.readerLayout() == 2) {
                return;
            }
            boolean inLeft = ReaderViewModel.isInLeftBounds(config.index, zoneWidth, zoneHeight, x, y);
            boolean inRight = ReaderViewModel.isInRightBounds(config.index, zoneWidth, zoneHeight, x, y);
            // Without followFlipDirection, each side uses its own configured action; 0 means
            // forward.
            int leftForward = config.firstMode == 0 ? 1 : 0;
            int rightConfigured = config.secondMode == 0 ? 1 : 0;
            boolean followFlip = config.enabled;
            int flipForward;
            if (activity.readerSettings2.readerValue.flipDirection() == 0) {
                flipForward = 1;
            } else {
                flipForward = 0;
            }
            int vertical;
            if (config.index == 3) {
                vertical = 1;
            } else {
                vertical = 0;
            }
            // With followFlipDirection, the two sides always move in opposite directions. In mode
            // 3 the left zone goes forward and the right goes back, since rightForward stays 0.
            // Otherwise the left zone goes forward when the flip direction is 0 and the right zone
            // does the reverse.
            if (vertical != 0) {
                if (followFlip) {
                    leftForward = 1;
                }
            } else if (followFlip) {
                leftForward = flipForward;
            }
            if (vertical != 0) {
                if (!followFlip) {
                    rightForward = rightConfigured;
                }
            } else if (followFlip) {
                rightForward = flipForward ^ 1;
            } else {
                rightForward = rightConfigured;
            }
            // If a point counts as both left and right, the left zone wins. A tap in neither zone
            // turns no page.
            if (inLeft) {
                if (leftForward != 0) {
                    activity.goToNextPage();
                } else {
                    activity.goToPreviousPage();
                }
            } else if (inRight) {
                if (rightForward != 0) {
                    activity.goToNextPage();
                } else {
                    activity.goToPreviousPage();
                }
            }
        }
        // Any handled tap that did not return early also hides the menu.
        activity.setMenuVisible(Boolean.FALSE);
    }

    /**
     * The active selection is cleared before currentHighlight is drawn into the page.
     */
    public final void onHighlightApplied() {
        dismissSelection();
        HighlightDrawer.draw(webView, currentHighlight);
        isActionModeActive = Boolean.TRUE;
    }

    /**
     * Changes the highlight color. When editingHighlightId is set, only that stored highlight is
     * updated: the record must exist, and the default color preference is left untouched.
     * Otherwise the color becomes the new default.
     */
    public final void applyHighlightColor(String color) {
        String highlightId = editingHighlightId;
        if (highlightId != null) {
            MooHighlight highlight = annotationManager.highlights.getHighlightById(highlightId);
            currentHighlight = highlight;
            highlight.color = color;
            readerSettings2.updateHighlight(highlight.id, highlight.annotation, color, new ReaderActionObserver(this, 1));
            return;
        }
        ReaderSettings settings = readerSettings;
        settings.highlightColor = color;
        // commit() writes the preference synchronously, so it is stored before the drawer and
        // palette are updated.
        settings.preferences.edit().putString("highlight-color", color).commit();
        HighlightDrawer.setHighlightColor(readerSettings.highlightColor);
        setHighlightColorIcon(color);
        binding.toolbar.actions.highlightAction
                .callOnClick();
    }

    public final void showNoticeDialog() {
        showConfirmDialog(getString(R.string.reading_position_time_unreadable), getString(R.string.dialog_ok), null);
    }

    /**
     * Sends one request per item. The callback is given the item so each response can be matched
     * to its request. An empty list sends nothing. Every element must be a String, or the loop
     * throws ClassCastException.
     */
    public final void deleteAnnotations(List list) {
        Logger.trace();
        for (String item : (List<String>) list) {
            readerSettings2.removeBookmark(item, new ReaderSearchCallback(this, item));
        }
    }

    /**
     * flipDirection 0 shows the footer and 1 shows hiddenPanel. Other values show nothing, while
     * hiding always hides both.
     */
    public final void showFlipView(Boolean visible) {
        if (visible) {
            if (readerSettings2.readerValue.flipDirection() == 0) {
                footerView.setVisibility(View.VISIBLE);
                footerView.setAnimation(animationSet);
            } else if (readerSettings2.readerValue.flipDirection() == 1) {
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
        editingHighlightId = null;
        try {
            // Selection rects are scaled by displayDensity before comparing with screen sizes. At
            // density 2 a left of 100 gives 200, and j becomes 250.
            // The selection's first and last rects, as the page reports them (updateIndicatorPosition).
            float f = (bookmarkJson.getInt("left")) * this.displayDensity;
            float bottom = (bookmarkJson.getInt("bottom")) * this.displayDensity;
            float top = ((highlightJson.getInt("top")) * this.displayDensity);

            // Calculate Y position: bottom + 20px if bottom < top
            int i = Math.round(bottom) + (bottom < top ? 20 : 0);

            // Calculate X position: left + 50px
            int j = Math.round(f) + 50;

            // Check if popup fits below cursor, otherwise go above
            if (i + (this.popupHeight * 3) > this.screenHeight) {
                // Flips above the selection start when three popup heights would overflow the
                // bottom.
                i = Math.round(top) - this.popupHeight;

                // If still outside screen top, center it
                if (i < 0) {
                    // screenHeight / 2 is integer division, so an odd height rounds down.
                    i = Math.round(this.screenHeight / 2);
                }
            }

            // Check if popup would block cursor, move it above if needed and its top stays on screen
            if (Math.abs(i - top) < this.popupHeight && Math.round(bottom) >= this.popupHeight * 2) {
                // Runs after the bottom check, so it can move a popup just placed above or centred.
                i = Math.round(bottom) - (this.popupHeight * 2);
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
        if (this.readerSettings2.readerValue.readerLayout() != 0
                && this.readerSettings2.readerValue.readerLayout() != 2) {
            if (this.readerSettings2.readerValue.readerLayout() == 1) {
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
            if (this.readingSettings.pageDirection == BookDirection.RTL) {
                this.currentPage = (this.bookmarkList.size() -
                        1 - this.currentSpineIndex2);

            } else {
                this.currentPage = this.currentSpineIndex2;
            }
        }

        this.pageNavigator.navigateToSpine(this.currentPage);
        this.showProgress(false);
    }

    public final void showPageImage(String imageName) {
        Drawable d = Drawable
                .createFromPath(FileUtils.getCoverDir(this).getPath() + "/" +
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
            CountDownTimer timer = this.trialTimer;
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    @Override
    public final void onEvent(String annotation, String color) {
        // A null or empty annotation is stored as "".
        currentHighlight.annotation = annotation != null && !annotation.equals("") ? annotation : "";
        currentHighlight.color = color;
        // Saves before the JavaScript clears the selection and the highlights are redrawn.
        this.saveHighlight();
        webView.loadUrl("javascript:moo.clearSelect()");
        this.hideSelectionMenu();
        this.reloadHighlights();
        // The dialog closes, as onResult closes it after an edit.
        dismissAnnotationPopup();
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
            ReaderController controller = this.readerSettings2;
            // The new window is built around currentSpineIndex2. With 10 spines: spine 0 gives
            // 0..2, spine 9 gives 7..9, spine 5 gives 4..6. A single-spine book takes the first
            // branch and gets 0..0.
            int spineIndex = this.currentSpineIndex2;
            int size = controller.bookData.spineRefs.size();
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

            FixedLayoutRenderer renderer = new FixedLayoutRenderer(controller.bookItem, controller,
                    controller.annotationStore, controller.bookData, controller.locationStore, null);
            JSONArray array = new JSONArray();
            try {
                for (int index = ReaderController.rangeStart; index <= ReaderController.rangeEnd; index++) {
                    JSONObject object = new JSONObject();
                    object.put("content", renderer.buildSinglePage(index));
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
        int width = ReaderController.contentWidth;
        int offset = 0;
        // Bounded by the single-page list even in two-page mode, so clippedSizes must have at least as
        // many entries. Each page is scaled to contentWidth: width 1080 with a 540x800 page adds
        // 1600. The sum is truncated to int at every step.
        for (int index = 0; index < Math.min(currentPage,
                ((ArrayList) helper.session.viewportSizes).size()); index++) {
            Point pageSize;
            if (helper.helper.twoPageMode) {
                pageSize = (Point) ((ArrayList) helper.session.clippedSizes).get(index);
            } else {
                pageSize = (Point) ((ArrayList) helper.session.viewportSizes).get(index);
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
            ReaderController.postToView(this.webView,
                    ttsController.chapterIndex, 1);
        } else if (ttsController.autoPlay) {
            Range<Integer> range = ttsController.sentenceRanges[ttsController.sentenceIndex];
            this.webView.post(new SentenceScrollRunnable(this.webView,
                    ttsController.chapterIndex, range.getLower(), range.getUpper(), 2));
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
            downloadedFilePath = this.getFilesDir() + "/USER/" + sessionManager.getUserId() + "/Books/" +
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
                bookItem.illustrator = bookItem.readingId = bookId;
            }
        } else {
            int locationType = this.bookFileManager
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

            bookItem.localFilePath = this.bookFileManager
                    .getBookFile(locationType,
                            bookItem.localFilePath)
                    .getAbsolutePath();
            // The cover is resolved in the same location as the book file.
            bookItem.localCoverPath = this.bookFileManager
                    .getBookFile(locationType,
                            bookItem.getCoverPath())
                    .getAbsolutePath();
        }

        return bookItem;
    }

    // Opens the book: fixed layout books are paginated and shown here, all others go through initWebView()
    public final void openBook() {
        if (wakeLock != null) {
            // The timeout lets the lock lapse by itself if the release at the end of the
            // fixed-layout branch is never reached.
            wakeLock.acquire(10*60*1000L /*10 minutes*/);
        }

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        if (readingSettings.layout == Reading.Layout.Fixed) {

            Logger2.trace();

            FixedLayoutRenderer renderer = new FixedLayoutRenderer(
                    bookItem,
                    readerSettings2,
                    bookSession,
                    readingSettings,
                    fileManager,
                    annotationManager
                    );
            paginationHelper = renderer;

            // Load the stored viewport, clipped size and margins of each spine item
            String bookId = bookItem.bookId;
            SQLiteDatabase readableDatabase = annotationManager.dbHelper.getReadableDatabase();
            PageViewports viewports = new PageViewports();
            // Rows with any clipped or margin value of -1 are left out, and ordering by spine
            // keeps list index equal to spine position, so a book with incomplete rows ends up
            // short and is recomputed below.
            Cursor cursor = readableDatabase.rawQuery(" select * from BOOK_VIEWPORTS where BOOK_ID=?"
                    + " and CLIPPED_WIDTH !=-1 and CLIPPED_HEIGHT !=-1 and MARGIN_LEFT !=-1 and MARGIN_TOP !=-1  order by spine ",
                    new String[]{String.valueOf(bookId)});
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        Point viewport = new Point(app.support.ReaderUtils.getIntColumn(cursor, "VIEWPORT_WIDTH"), app.support.ReaderUtils.getIntColumn(cursor, "VIEWPORT_HEIGHT"));
                        ((ArrayList) viewports.viewportSizes).add(viewport);
                        Point clipped = new Point(app.support.ReaderUtils.getIntColumn(cursor, "CLIPPED_WIDTH"), app.support.ReaderUtils.getIntColumn(cursor, "CLIPPED_HEIGHT"));
                        ((ArrayList) viewports.clippedSizes).add(clipped);
                        Point margin = new Point(app.support.ReaderUtils.getIntColumn(cursor, "MARGIN_LEFT"), app.support.ReaderUtils.getIntColumn(cursor, "MARGIN_TOP"));
                        ((ArrayList) viewports.margins).add(margin);
                    }
                } finally {
                    // Closed in finally so an exception while reading a row doesn't leak the
                    // cursor.
                    cursor.close();
                }
            }
            renderer.session = viewports;

            // Stored viewports don't match the spine: compute them again and store them
            if (((ArrayList) viewports.viewportSizes).size() != readingSettings.spineSources.size()) {
                annotationManager.deleteViewports(bookItem.bookId);
                ((ArrayList) renderer.session.viewportSizes).clear();
                ((ArrayList) renderer.session.clippedSizes).clear();
                ((ArrayList) renderer.session.margins).clear();
                // This swaps in a new object; the local viewports still points at the cleared
                // lists, so later code reads paginationHelper.session instead.
                PageViewports computedViewports = renderer.session = readingSettings.parseViewports();
                annotationManager.saveViewports(bookItem.bookId, computedViewports);
            }

            // The controller must hold the renderer before any page is rendered further down.
            readerSettings2.pageLayout = paginationHelper;
            readScreenSize();

            initPageState();
            showProgress(true);

            viewBinding.bottomBar.seekBar.setVisibility(View.INVISIBLE);
            viewBinding.bottomBar.seekBar.setProgress(0);

            setHighlightVisible(false);

            // Cleared so reopening doesn't keep pages, highlights or bookmarks from an earlier
            // load.
            bookmarkList.clear();
            highlightList.clear();
            noteList.clear();
            bookmarkEntries.clear();
            annotationList2.clear();
            isOpening = true;
            // Stays false until the page list is built below.
            isPaginated = false;

            currentSpineIndex = 0;
            currentPage=0;
            viewBinding.bottomBar.markerIcon.setVisibility(View.GONE);

            if(readerSettings2.hasSavedLocation()) {
                // Only the spine index and location are taken from the saved position.
                MooCFI cfi = readerSettings2.currentCfi;
                currentSpineIndex = cfi.spineIndex;
                currentLocation2 = cfi.cfi;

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
            pager.highlightList.clear();
            new ArrayList<>();
            new ArrayList<>();
            EpubBookLoader loader = pager.bookData;
            BookDirection direction = loader.pageDirection;
            ArrayList spineItems = loader.spineRefs;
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
                                PagingState last = (PagingState) ErrorReporter.fromEnd(list, 1);
                                // A -1 slot counts as empty here. The last page is open when only
                                // its left slot is filled, so the next item may complete it on the
                                // right.
                                if (last.currentIndex == -1 && last.endIndex == -1 && last.startIndex != -1) {
                                    // A rendition item marked page-spread-center or spread-none
                                    // always gets a page of its own.
                                    if (spineItem.value.contains("rendition:")
                                            && (spineItem.value.contains("page-spread-center") || spineItem.value.contains("spread-none"))) {
                                        state.currentIndex = i;
                                    } else {
                                        if (!spineItem.value.contains("page-spread-left")) {
                                            if (spineItem.value.contains("page-spread-right")) {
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
                                } else if (spineItem.value.contains("rendition:")
                                        && (spineItem.value.contains("page-spread-center") || spineItem.value.contains("spread-none"))) {
                                    state.currentIndex = i;
                                } else if (spineItem.value.contains("page-spread-left")) {
                                    state.startIndex = i;
                                } else if (spineItem.value.contains("page-spread-right")) {
                                    state.endIndex = i;
                                } else {
                                    state.startIndex = i;
                                }
                            } else if (spineItem.value.contains("rendition:")
                                    && (spineItem.value.contains("page-spread-center") || spineItem.value.contains("spread-none"))) {
                                state.currentIndex = i;
                            } else if (spineItem.value.contains("page-spread-left")) {
                                state.startIndex = i;
                            } else if (spineItem.value.contains("page-spread-right")) {
                                state.endIndex = i;
                            } else {
                                // A first item with no spread property goes on the right alone.
                                // Example with no properties at all: items 0,1,2 give pages {right
                                // 0} and {left 1, right 2}.
                                state.endIndex = i;
                            }
                            list.add(state);
                        }
                        pager.highlightList = list;
                    }
                } else {
                    ArrayList list = new ArrayList<>();
                    for (int i = 0; i < spineItems.size(); i++) {
                        PagingState state = new PagingState();
                        state.currentIndex = i;
                        list.add(state);
                    }
                    pager.highlightList = list;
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
                                PagingState last = (PagingState) ErrorReporter.fromEnd(list, 1);
                                // Mirror of the LTR rule: the last page is open when only its
                                // right slot is filled, and the next item completes it on the
                                // left.
                                if (last.currentIndex == -1 && last.startIndex == -1 && last.endIndex != -1) {
                                    if (spineItem.value.contains("rendition:")
                                            && (spineItem.value.contains("page-spread-center") || spineItem.value.contains("spread-none"))) {
                                        state.currentIndex = i;
                                    } else {
                                        if (spineItem.value.contains("page-spread-left")) {
                                            last.startIndex = i;
                                            list.set(list.size() - 1, last);
                                            continue;
                                        }
                                        if (!spineItem.value.contains("page-spread-right")) {
                                            last.startIndex = i;
                                            list.set(list.size() - 1, last);
                                            continue;
                                        }
                                        // An item asking for the right side opens a new page,
                                        // since the open page's right is taken.
                                        state.endIndex = i;
                                    }
                                } else if (spineItem.value.contains("rendition:")
                                        && (spineItem.value.contains("page-spread-center") || spineItem.value.contains("spread-none"))) {
                                    state.currentIndex = i;
                                } else if (spineItem.value.contains("page-spread-left")) {
                                    state.startIndex = i;
                                } else if (spineItem.value.contains("page-spread-right")) {
                                    state.endIndex = i;
                                } else {
                                    state.endIndex = i;
                                }
                            } else if (spineItem.value.contains("rendition:")
                                    && (spineItem.value.contains("page-spread-center") || spineItem.value.contains("spread-none"))) {
                                state.currentIndex = i;
                            } else if (spineItem.value.contains("page-spread-left")) {
                                state.startIndex = i;
                            } else if (spineItem.value.contains("page-spread-right")) {
                                state.endIndex = i;
                            } else {
                                // In RTL a first item with no spread property sits alone on the
                                // left.
                                state.startIndex = i;
                            }
                            list.add(state);
                        }
                        pager.highlightList = list;
                        // The reversal also shows in pager.highlightList, since it was just set to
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
                    pager.highlightList = list;
                }
            }

            ArrayList paginationList = pager.highlightList;
            // The activity's list takes the same PagingState objects, so the bookmark marks below
            // change the controller's pages too.
            bookmarkList.addAll(paginationList);
            isPaginated = true;

            if (readingSettings.pageDirection == BookDirection.RTL) {
                viewBinding.bottomBar.seekBar.setRotation(180);
            } else {
                viewBinding.bottomBar.seekBar.setRotation(0);
            }

            int bookLength;
            // Layout 0 counts spine sources; all other layouts count pages, so a two-item spread
            // counts once.
            if (readerSettings2.readerValue.readerLayout() == 0) {
                bookLength =  readingSettings.spineSources.size();
            } else {
                bookLength =  bookmarkList.size();
            }

            if (bookLength == 0) {
                // Reported as a non-fatal exception with the counts that explain the empty book.
                FirebaseCrashlytics.getInstance().recordException(new Exception("bookLength 0, book=" + bookItem.bookId + ", spine=" +currentSpineIndex+ ", preview=" + bookItem.sample + ", bookContentList:" + readingSettings.spineSources.size() + ", paginationList:" + bookmarkList.size() + ", layout: "+  readerSettings2.readerValue.readerLayout()));
            }
            showChapterTitle(currentSpineIndex);

            viewBinding.bottomBar.seekBar.setVisibility(View.VISIBLE);
            viewBinding.bottomBar.seekBar.setMax(bookLength);
            viewBinding.bottomBar.seekBar.setProgress(currentPage);
            // Integer percent, multiplied before dividing to keep precision: page 3 of 40 gives
            // 300 / 40 = 7, and progress 0.07.
            currentProgressPercent = (currentPage * 100 / bookLength);
            readerSettings2.progress =  currentProgressPercent / 100f;

            viewBinding.bottomBar.seekBar.setOnSeekBarChangeListener(new ReaderSeekListener(this, bookLength));

            // Mark the pages that hold a bookmark
            for (MooBookmark eachChapterBookmark : (ArrayList<MooBookmark>) readingSettings.bookmarks) {
                String locator = eachChapterBookmark.locators.location;
                // A bookmark with no location can't be placed on a page and is skipped.
                if (locator == null) {
                    continue;
                }

                MooCFI bookmarkCfi = ReaderUtils.parseCfi(locator);
                bookmarkCfi.annotationId = String.valueOf(eachChapterBookmark.id);

                for (int position = 0; position < bookmarkList.size(); position++) {
                    PagingState pagingState = (PagingState) bookmarkList.get(position);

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
                        bookmarkList.set(position, pagingState);
                    }
                }
            }

            if (readerSettings2.readerValue.readerLayout() == 2) {
                // Layout 2 renders through a scrolling WebView; the other layouts go through a
                // SpineNavigator in the else branch.
                setZoomEnabled(false);
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setSupportZoom(true);
                webView.getSettings().setDisplayZoomControls(false);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setTextZoom(100);
                // The page script reaches the activity through the name Android; JavaScript is
                // turned on just above.
                webView.addJavascriptInterface(new WebAppInterface(), "Android");
                webView.getSettings().setDefaultTextEncodingName("utf-8");
                webView.getSettings().setDomStorageEnabled(true);
                webView.setWebChromeClient(new WebConsoleLogChromeClient());
                webView.setWebViewClient(new ReaderWebViewClient3(this));
                webView.setOnScrollChangedCallback(new SyncMapper(this, 3));
                setScreenSize(webView.getWidth(), webView.getHeight());
                readerSettings2.applyOrientation(bookSpineProvider.getOrientation() == Configuration.ORIENTATION_LANDSCAPE ? Reading.Orientation.Landscape : Reading.Orientation.Portrait);
                webView.setOnTouchListener(touchListener);

                // Rendering starts at the restored spine index.
                readerSettings2.renderSpine(webView, currentSpineIndex, false);

                ((TextView)findViewById(R.id.onboard_tag_label)).setText("放開手指可前往完讀頁面");
            } else {
                // Zoom is turned back on once and the flag cleared, so later opens don't repeat
                // it.
                if (isAnimationEnabled) {
                    setZoomEnabled(true);
                    isAnimationEnabled = false;
                }

                WebAppInterface webAppInterface = new WebAppInterface();
                ReaderWebView webView = ReaderActivity.this.webView;
                ReaderController readerController = readerSettings2;
                MooBookItem session = bookItem;
                SpineNavigator pageNavigator2 = new SpineNavigator();
                pageNavigator2.webView = webView;
                pageNavigator2.loader = readerController;
                pageNavigator2.activity = this;
                // The navigator pages over the activity's own list, not a copy.
                pageNavigator2.spineItems = bookmarkList;
                pageNavigator2.book = session;
                pageNavigator2.progress = getApplicationContext().getResources().getDisplayMetrics().density;
                pageNavigator2.pendingLoad = true;
                pageNavigator2.scrollRatio = displayDensity;
                pageNavigator = pageNavigator2;

                ReaderWebView readerWebView2 = webView;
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

                setScreenSize(webView.getWidth(), webView.getHeight());
                readerSettings2.applyOrientation(bookSpineProvider.getOrientation() == Configuration.ORIENTATION_LANDSCAPE ? Reading.Orientation.Landscape : Reading.Orientation.Portrait);
            }


            // Not run for preview copies or while text-to-speech is speaking.
            if (!bookItem.sample && !isSpeaking) {
                scribbleSyncManager.loadBook(bookItem, readerSettings2.currentLocation);
                // The painter draws on these pages (their viewports and page list), so only a fixed
                // layout offers 塗鴉, and only where loadBook gives its save (createRemote) the book.
                findViewById(R.id.reader_menu_painter).setVisibility(View.VISIBLE);
            }

            hasSavedPosition = false;

            // Find the most common page aspect ratio
            int currentThumbnailWidth = 0, currentThumbnailHeight = 0;

            FixedLayoutRenderer paginationHelper = this.paginationHelper;

            HashMap<Double, Integer> gcdRatioMap = new HashMap<>();

            for(int i = 0; i < ((ArrayList) paginationHelper.session.viewportSizes).size(); i++)
            {
                // In two-page mode sizes come from the clipped sizes, otherwise from the viewport
                // sizes.
                if(paginationHelper.helper.twoPageMode) {
                    currentThumbnailWidth = ((Point) ((ArrayList) paginationHelper.session.clippedSizes).get(i)).x;
                    currentThumbnailHeight = ((Point) ((ArrayList) paginationHelper.session.clippedSizes).get(i)).y;
                }else
                {
                    currentThumbnailWidth = ((Point) ((ArrayList) paginationHelper.session.viewportSizes).get(i)).x;
                    currentThumbnailHeight = ((Point) ((ArrayList) paginationHelper.session.viewportSizes).get(i)).y;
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

                                try {
                                    if(currentEncryptedEntry != null) {
                                        currentDecompressedImage.write(fileManager.readFile(currentEncryptedFile, currentEncryptedEntry.isDeflated()));
                                    }
                                    else
                                    {
                                        currentDecompressedImage.write(FileUtils.readBytes(currentEncryptedFile));
                                    }
                                } catch (Exception copyError) {
                                    currentDecompressedImage.close();
                                    currentImageFile.delete();
                                    throw copyError;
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
                    viewBinding.thumbnailList.setLayoutManager(coverLayoutManager);
                    viewBinding.thumbnailList.setAdapter(notesHelper);
                    viewBinding.bottomBar.thumbnailButton.setVisibility(View.VISIBLE);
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
        item.localCoverPath = "";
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
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            // 4097 is FragmentTransaction.TRANSIT_FRAGMENT_OPEN.
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(R.id.reader_view_7f0906d7, bookInfoFragment, TAG);
            transaction.addToBackStack(TAG);
            // A plain commit(), so this throws if the activity state has already been saved.
            transaction.commit();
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
            MooPainting painting = annotationManager.tableO.loadPainting(bookItem.illustrator, String.valueOf(pageIndex));
            // When no painting or SVG is stored for the page, a placeholder SVG is encoded with
            // Base64 instead, so a slot is always returned.
            if (painting == null || (svg = painting.base64SVG) == null) {
                svg = new String(android.util.Base64.encode(buildSvgPlaceholder(pageIndex).getBytes(), android.util.Base64.NO_WRAP));
            }
            return new BoardSlot[]{new BoardSlot(svg, new PageScaleLayout(pageIndex, 1, isActive, readerSettings2, true, false))};
        }

        if (startIdx == -1 || endIdx == -1) {
            int idx = startIdx != -1 ? startIdx : endIdx;
            MooPainting painting = annotationManager.tableO.loadPainting(bookItem.illustrator, String.valueOf(idx));
            if (painting == null || (svg = painting.base64SVG) == null) {
                svg = new String(android.util.Base64.encode(buildSvgPlaceholder(idx).getBytes(), android.util.Base64.NO_WRAP));
            }
            return new BoardSlot[]{new BoardSlot(svg, new PageScaleLayout(idx, 1, isActive, readerSettings2))};
        }

        MooPainting painting1 = annotationManager.tableO.loadPainting(bookItem.illustrator, String.valueOf(startIdx));
        MooPainting painting2 = annotationManager.tableO.loadPainting(bookItem.illustrator, String.valueOf(endIdx));
        String svg1 = (painting1 != null && painting1.base64SVG != null) ? painting1.base64SVG : new String(android.util.Base64.encode(buildSvgPlaceholder(startIdx).getBytes(), android.util.Base64.NO_WRAP));
        String svg2 = (painting2 != null && painting2.base64SVG != null) ? painting2.base64SVG : new String(android.util.Base64.encode(buildSvgPlaceholder(endIdx).getBytes(), android.util.Base64.NO_WRAP));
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
        webView.addJavascriptInterface(new WebAppInterface(), "Android");
        webView.setLongClickable(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setOnLongClickListener(new ReaderLongClickAction(this, 2));
        webView.setHorizontalScrollBarEnabled(true);
        webView.setOnTouchListener(touchHandler);
        webView.setOnScrollChangedCallback(new ReaderPainterListener(this));
        // Cache mode 2 is LOAD_NO_CACHE, and overscroll mode 2 below is OVER_SCROLL_NEVER.
        webView.getSettings().setCacheMode(2);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.setOverScrollMode(2);
        setScreenSize(this.webView.getWidth(), this.webView.getHeight());
        updatePageInfoVisibility();
        updateFooterAlpha();
        viewBinding.bottomBar.pageLabel.setVisibility(readerSettings2.readerValue.readerLayout() == 2 ? View.GONE : View.VISIBLE);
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
            ttsHelper.ttsParams = new HashMap<>();
            ttsHelper.ttsParams.put("utteranceId", "TTSId");
            ttsHelper.speechRate = 1.0F;
            ttsHelper.autoPlay = true;
            ttsHelper.powerManager = (PowerManager) applicationContext.getSystemService("power");
            ttsHelper.book = book;
            ttsController = ttsHelper;
            ttsHelper.reader = this;
        }
        if (sessionManager.shouldApplyDefaultTheme()) {
            int fontSizeIndex = getResources().getInteger(R.integer.default_reader_font_size);
            int themeIndex = getResources().getInteger(R.integer.default_reader_line_height);
            applyTheme2(annotationManager.userStatus.getUserOption(fontSizeIndex, themeIndex).theme());
        }
        Logger2.logEntry();
        readingSettings.loadBookmarks();
        readingSettings.loadHighlights();
        readingSettings.loadWritings();
        readScreenSize();
        updatePageInfoVisibility();
        showProgress(true);

        int writingModeValue;
        // A writing mode of -1 means the book's own rtlIndex is used. Any non-zero mode rotates
        // the seek bar 180 degrees so progress runs right to left.
        if (readerSettings2.getWritingModeValue() == -1) {
            writingModeValue = readingSettings.rtlIndex;
        } else {
            writingModeValue = readerSettings2.getWritingModeValue();
        }
        viewBinding.bottomBar.progressSeekBar.setRotation((writingModeValue == 0) ? 0 : 180);

        viewBinding.bottomBar.bottomLayout.setVisibility(View.VISIBLE);
        // When isMenuVisible is set, the seek bar keeps its previous progress, range and listener.
        if (!isMenuVisible) {
            viewBinding.bottomBar.progressSeekBar.setProgress(0);
            viewBinding.bottomBar.progressSeekBar.setVisibility(View.VISIBLE);
            // The seek bar has one step per spine entry: 0 to count - 1. It is hidden when there
            // are no entries.
            int count = readingSettings.spineInfo.progressPoints.size();
            viewBinding.bottomBar.progressSeekBar.setVisibility(count != 0 ? View.VISIBLE : View.GONE);
            viewBinding.bottomBar.progressSeekBar.setMax(count - 1);
            viewBinding.bottomBar.progressSeekBar.setOnSeekBarChangeListener(new reader.ui.ReaderSeekListener(this, 1));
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
                    String fVal = moocfi.fullCfi;
                    readerSettings2.saveLocation(fVal);
                }
                if (readerSettings2.hasSavedLocation()) {
                    MooCFI readingLocation = readerSettings2.currentCfi;
                    this.currentSpineIndex2 = readingLocation.spineIndex;
                    currentLocation2 = readingLocation.cfi;
                    Logger2.logEntry();
                }
            }else {
                Logger2.logEntry();
                if (readerSettings2.hasSavedLocation()) {
                    MooCFI readingLocation = readerSettings2.currentCfi;
                    this.currentSpineIndex2 = readingLocation.spineIndex;
                    currentLocation2 = readingLocation.cfi;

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
            for (int spineIndex = currentSpineIndex2; spineIndex < readingSettings.spineSources.size(); spineIndex++) {
                if (((MooEpubSpineSource) readingSettings.spineSources.get(spineIndex)).linear) {
                    this.currentSpineIndex2 = spineIndex;
                    break;
                }
            }
        }

        int layout;
        ReaderController readerSettings3 = this.readerSettings2;
        if (readerSettings3.getWritingModeValue() == -1) {
            writingModeValue = readerSettings3.bookData.rtlIndex;
        } else {
            writingModeValue = readerSettings3.getWritingModeValue();
        }

        layout = readerSettings3.settings.verticalColumnGapLevel;

        // Writing mode 0 takes the start position from pageOffsetsY and pageOrigins. Other modes
        // use pageHeights and pageOffsetsX. All of them (the top and bottom margins) are indexed
        // by the top-down gap level; the horizontal one (columnGapLevel) picks pageWidths.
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

    /** Nothing to refresh when the book management page closes. */
    @Override
    public final void onCancel() {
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
                if (((MooEpubSpineSource) ttsController2.book.spineSources.get(i)).linear) {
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
                        // Every item whose annotationId (its bookmark's id) matches oldImageName
                        // is replaced, not just the first.
                        if (bookmarkData.annotationId.equals(oldImageName)) {
                            bookmarkData.annotationId = base64Svg;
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
        viewBinding.bottomBar.progressSeekBar.setProgress(currentPage);
    }

    public final void speakCurrentPage() {
        // For an entry with items, the first item's color is loaded. If that fails for any reason,
        // e.g. an empty item list, highlighting is shown instead.
        if (((PagingState) bookmarkList.get(currentPage)).hasMore) {
            try {
                PagingState bookmarkData = (PagingState) bookmarkList.get(currentPage);
                loadHighlightColor(((MooCFI) bookmarkData.items.get(0)).annotationId);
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
                    for (int entryIndex = 0; entryIndex < bookmarkList.size(); entryIndex++) {
                        if (((PagingState) bookmarkList.get(entryIndex)).startIndex == spineIndex) {
                            pageIndex = entryIndex;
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

    // Builds the script that restores the drawing board(s) of the displayed page(s).
    public final String buildBoardScript(BoardSlot[] boardSlots) {
        // The caller must pass one or two slots. One slot builds a single board, or a left board
        // plus a placeholder right board in layout 1. Any other length reads slots 0 and 1. An
        // empty array fails on the first index.
        if (boardSlots.length == 1) {
            if (readerSettings2.readerValue.readerLayout() == 1) {
                StringBuilder builder = new StringBuilder("javascript:var leftBoardId=MooGraffitoTool.drawBoardInfo.left.id;var leftBoardTop=")
                        .append(((PageScaleLayout) boardSlots[0].layout).offsetY).append(";var leftBoardLeft=").append(((PageScaleLayout) boardSlots[0].layout).offsetX)
                        .append(";var leftBoardRatio=").append(((PageScaleLayout) boardSlots[0].layout).scale)
                        .append(";var rightBoardId=MooGraffitoTool.drawBoardInfo.right.id;var rightBoardTop=")
                        .append(((PageScaleLayout) boardSlots[0].layout).offsetY).append(";var rightBoardLeft=");
                PageScaleLayout firstLayout = (PageScaleLayout) boardSlots[0].layout;
                // With a single slot in layout 1, the right board is placed directly after the
                // left page: its left edge is offsetX + scaledWidth. For example, offsetX 20 and
                // scaledWidth 400 put it at 420. Its vertical offset and ratio are copied from the
                // same slot.
                return ErrorReporter.wrapSvgScript(builder.append(firstLayout.offsetX + firstLayout.scaledWidth).append(";var rightBoardRatio=").append(((PageScaleLayout) boardSlots[0].layout).scale)
                        .append(";MooGraffitoTool.drawBoardInfo.left=MooGraffitoHelper.createBoardInfoByBase64String('")
                        .append((String) boardSlots[0].painterData)
                        .append("');MooGraffitoTool.drawBoardInfo.left.id=leftBoardId;MooGraffitoTool.drawBoardInfo.right=MooGraffitoHelper.createBoardInfoByBase64String('"),
                        new String(android.util.Base64.encode(buildSvgPlaceholder(((PageScaleLayout) boardSlots[0].layout).index).getBytes(), android.util.Base64.NO_WRAP)),
                        "');MooGraffitoTool.drawBoardInfo.right.id=rightBoardId;MooGraffitoTool.resetTwoColumnsDrawer(leftBoardLeft,leftBoardTop,leftBoardRatio,rightBoardLeft,rightBoardTop,rightBoardRatio);MooGraffitoTool.updateAll();");
            }
            return ErrorReporter.wrapScript(new StringBuilder("javascript:var boardId=MooGraffitoTool.drawBoardInfo.id;var boardTop=")
                    .append(((PageScaleLayout) boardSlots[0].layout).offsetY).append(";var boardLeft=").append(((PageScaleLayout) boardSlots[0].layout).offsetX)
                    .append(";var boardRatio=").append(((PageScaleLayout) boardSlots[0].layout).scale - 0.001)
                    .append(";MooGraffitoTool.drawBoardInfo=MooGraffitoHelper.createBoardInfoByBase64String('")
                    .append((String) boardSlots[0].painterData)
                    .append("');MooGraffitoTool.drawBoardInfo.id=boardId;MooGraffitoTool.resetOneColumnDrawer(boardLeft,boardTop,boardRatio);MooGraffitoTool.updateAll();document.getElementById('drawBoard').style.width='")
                    .append(((PageScaleLayout) boardSlots[0].layout).width - 1).append("';document.getElementById('drawBoard').style.height='")
                    .append(((PageScaleLayout) boardSlots[0].layout).height - 1)
                    .append("';document.getElementById('drawBoard').setAttribute('viewBox', '")
                    .append(((PageScaleLayout) boardSlots[0].layout).marginWidth).append(" ").append(((PageScaleLayout) boardSlots[0].layout).marginHeight).append(" ")
                    .append(((PageScaleLayout) boardSlots[0].layout).width).append(" "), ((PageScaleLayout) boardSlots[0].layout).height, "');");
        }
        // With two slots, each board takes its own offsets, ratio, data and size. Only the right
        // board's left edge is derived from slot 0's offsetX + scaledWidth.
        StringBuilder builder = new StringBuilder("javascript:var leftBoardId=MooGraffitoTool.drawBoardInfo.left.id;var leftBoardTop=")
                .append(((PageScaleLayout) boardSlots[0].layout).offsetY).append(";var leftBoardLeft=").append(((PageScaleLayout) boardSlots[0].layout).offsetX)
                .append(";var leftBoardRatio=").append(((PageScaleLayout) boardSlots[0].layout).scale)
                .append(";var rightBoardId=MooGraffitoTool.drawBoardInfo.right.id;var rightBoardTop=")
                .append(((PageScaleLayout) boardSlots[1].layout).offsetY).append(";var rightBoardLeft=");
        PageScaleLayout firstLayout = (PageScaleLayout) boardSlots[0].layout;
        return ErrorReporter.wrapScript(builder.append(firstLayout.offsetX + firstLayout.scaledWidth).append(";var rightBoardRatio=").append(((PageScaleLayout) boardSlots[1].layout).scale)
                .append(";MooGraffitoTool.drawBoardInfo.left=MooGraffitoHelper.createBoardInfoByBase64String('")
                .append((String) boardSlots[0].painterData)
                .append("');MooGraffitoTool.drawBoardInfo.left.id=leftBoardId;MooGraffitoTool.drawBoardInfo.right=MooGraffitoHelper.createBoardInfoByBase64String('")
                .append((String) boardSlots[1].painterData)
                .append("');MooGraffitoTool.drawBoardInfo.right.id=rightBoardId;MooGraffitoTool.resetTwoColumnsDrawer(leftBoardLeft,leftBoardTop,leftBoardRatio,rightBoardLeft,rightBoardTop,rightBoardRatio);MooGraffitoTool.updateAll();document.getElementById('leftBoard').style.width='")
                .append(((PageScaleLayout) boardSlots[0].layout).width).append("';document.getElementById('leftBoard').style.height='")
                .append(((PageScaleLayout) boardSlots[0].layout).height)
                .append("';document.getElementById('leftBoard').setAttribute('viewBox', '")
                .append(((PageScaleLayout) boardSlots[0].layout).marginWidth).append(" ").append(((PageScaleLayout) boardSlots[0].layout).marginHeight).append(" ")
                .append(((PageScaleLayout) boardSlots[0].layout).width).append(" ").append(((PageScaleLayout) boardSlots[0].layout).height)
                .append("');document.getElementById('rightBoard').style.width='").append(((PageScaleLayout) boardSlots[1].layout).width)
                .append("';document.getElementById('rightBoard').style.height='").append(((PageScaleLayout) boardSlots[1].layout).height)
                .append("';document.getElementById('rightBoard').setAttribute('viewBox', '")
                .append(((PageScaleLayout) boardSlots[1].layout).marginWidth).append(" ").append(((PageScaleLayout) boardSlots[1].layout).marginHeight).append(" ")
                .append(((PageScaleLayout) boardSlots[1].layout).width).append(" "), ((PageScaleLayout) boardSlots[1].layout).height, "');");
    }

    public final void refreshBookmarks() {
        BaseDao bookmarkDao = this.annotationManager.bookmarks;
        // Bookmarks are read for the book's reading id, excluding rows with DATA_STATE 3, newest
        // first.
        String[] selectionArgs = {this.bookItem.illustrator};
        int i = this.currentSpineIndex2;
        ArrayList arrayList = new ArrayList<>();
        Cursor cursor = bookmarkDao.getDatabase()
                .query((String) bookmarkDao.tableName, null, "READING_ID=? AND DATA_STATE != 3", selectionArgs, null, null, "BOOKMARKED_AT DESC");
        ArrayList<MooCFI> bookmarkCfis = new ArrayList<>();
        while (cursor.moveToNext()) {
            MooCFI cfi = ReaderUtils.parseCfi(app.support.ReaderUtils.getStringColumn(cursor, "LOCATOR_CFI"));
            // Rows whose LOCATOR_CFI does not parse are skipped rather than sent.
            if (cfi == null) {
                continue;
            }
            cfi.annotationId = app.support.ReaderUtils.getStringColumn(cursor, "BOOKMARK_ID");
            bookmarkCfis.add(cfi);
        }
        // The cursor is closed before filtering, so only the parsed list is used afterwards.
        cursor.close();
        // Only bookmarks in the current spine are pushed to the page script.
        for (MooCFI cfi : bookmarkCfis) {
            if (cfi.spineIndex == i) {
                arrayList.add(cfi);
            }
        }
        arrayList.size();
        Logger2.logInfo();
        ReaderWebView rootBinding = this.webView;
        String strToJsonArray = ReaderWebView.toJsonArray(arrayList).toString();
        rootBinding.callJavascript("moo.updateBookmarks", strToJsonArray);
    }

    @Override
    public final void onHighlightCreated(String remarkTitle, String closingRemark) {
        ScribbleSyncManager scribbleSyncManager = this.scribbleSyncManager;
        UserDataDao userDataDao = scribbleSyncManager.store.bookStore;
        String reviewId = userDataDao.getReading(scribbleSyncManager.book.illustrator).reviewId;
        MooReading updateReading = new MooReading(scribbleSyncManager.book.illustrator);
        updateReading.remarkTitle = remarkTitle;
        updateReading.closingRemark = closingRemark;
        // reviewAction is 1 when the reading has no review id yet and 2 when one exists.
        updateReading.reviewAction = reviewId == null ? 1 : 2;
        userDataDao.updateReading(updateReading);
        MooBookItem book = scribbleSyncManager.book;
        book.lastReadDate = remarkTitle;
        book.note = closingRemark;
        BratatroReview updateReview = new BratatroReview();
        updateReview.setTitle(remarkTitle);
        updateReview.setContent(closingRemark);

        if (reviewId == null) {
            scribbleSyncManager.session.createReview(scribbleSyncManager.book.illustrator, updateReview);
        } else {
            updateReview.setId(reviewId);
            // An empty closing remark on an existing review deletes the review and resets the
            // stored reading to empty strings and action 0.
            if (!closingRemark.equals("")) {
                scribbleSyncManager.session.updateReview(reviewId, updateReview);
            } else {
                scribbleSyncManager.session.deleteReview(reviewId);
                updateReading.remarkTitle = "";
                updateReading.closingRemark = "";
                updateReading.reviewAction = 0;
                userDataDao.updateReading(updateReading);
            }
        }

        // The activity's copy keeps the title only while the closing remark is non-empty.
        String emptyCheck = closingRemark.equals("") ? "" : remarkTitle;
        this.bookItem.lastReadDate = emptyCheck;
        MooBookItem book2 = this.bookItem;
        book2.note = closingRemark;

        BaseDao bookDao = annotationManager.bookStore;
        String readingId = book2.illustrator;
        try {
            ContentValues values = new ContentValues();
            if (remarkTitle != null) {
                values.put("REMARK_TITLE", remarkTitle);
            }
            values.put("CLOSING_REMARK", closingRemark);
            values.put("UPLOAD_ACTION", Integer.valueOf(2));

            if (bookDao.readableDatabase()
                    .update((String) bookDao.tableName, values, "READING_ID =? ",
                            new String[]{readingId}) > 0) {
                Logger2.logInfo();
            }
        } catch (SQLiteConstraintException e) {
        }
    }

    public final void prepareLocalBook() {
        if (this.bookItem != null && this.bookItem.localFilePath != null) {
            // Only runs when a local file path is set. The work runs on the io scheduler and
            // results are handled on the main thread.
            Maybe.fromCallable(
                    new BookshelfQueryTask(this, 4))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new ReaderResultConsumer(this, 1),
                            new ErrorConsumer(24),
                            new DeferredAction(this, 1));
        }
    }

    public final void loadPageSvg(int pageIndex) {
        MooPainting painting = annotationManager.tableO.loadPainting(bookItem.illustrator, String.valueOf(pageIndex));
        String svgData;
        // A stored painting is looked up by the page index as a string. A missing painting or
        // missing SVG data falls back to an encoded placeholder for that page.
        if (painting == null || (svgData = painting.base64SVG) == null) {
            svgData = new String(android.util.Base64.encode(buildSvgPlaceholder(pageIndex).getBytes(), android.util.Base64.NO_WRAP));
        }
        PageScaleLayout layout = new PageScaleLayout(pageIndex, 1, false, this.readerSettings2, false, true);
        // Posted to the web view so the script runs on its thread after pending work.
        this.webView.post(new TaskRunnable(this, svgData, layout, pageIndex));
    }

    public final void loadWebPage(int cfi, Object loc, int i) {
        this.chapterIndex = cfi;
        this.loadReason = i;
        this.jumpTarget = loc;
        this.readStartTime = this.jumpLocation;
        this.webView.setVisibility(View.INVISIBLE);
        showProgress(true);
        this.isAtBookStart = false;
        this.isAtBookEnd = false;
        clearPendingState();
        // The old client is detached before the settings JSON is built. The new client, which
        // carries this JSON and chapter index, is only installed at the end, just before
        // loadSpine.
        this.webView.setWebViewClient(null);
        JSONObject jSONObjectJ = new ReaderSettingsJson(ReaderUtils.isTablet(this) ? 1 : 0, this.readerSettings2, this.readerSettings2.readerValue.readerLayout(), i, loc, this.readerSettings2.pageWidths[this.readerSettings2.readerValue.columnGapLevel()]);
        try {
            // jumpLocation is used only once. It is copied into readStartTime above, sent as
            // jump_loc, then reset to 0 so a later load does not jump again.
            if (this.jumpLocation != 0L) {
                jSONObjectJ.put("jump_loc", this.jumpLocation);
                this.jumpLocation = 0L;
            }
            jSONObjectJ.put("jump_cfi", loc);
            jSONObjectJ.put("jump_id", loc);
            jSONObjectJ.put("shouldShowInfoContainer", this.readerSettings.showInfoContainer);
            JSONArray jSONArray = new JSONArray();
            Iterator it = this.readingSettings.bookmarkCfis.iterator();
            while (it.hasNext()) {
                MooCFI helper = (MooCFI) it.next();
                // Only annotations whose spineIndex equals the chapter being loaded are sent. The
                // same filter is applied to bookmarks, writings and highlights.
                if (helper.spineIndex == cfi) {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("id", helper.annotationId);
                    jSONObject.put("cfi", helper.cfi);
                    jSONArray.put(jSONObject);
                }
            }
            jSONObjectJ.put("bookmarks", jSONArray);
            JSONArray jSONArray2 = new JSONArray();
            Iterator it2 = this.readingSettings.writingCfis.iterator();
            while (it2.hasNext()) {
                MooCFI helper2 = (MooCFI) it2.next();
                if (helper2.spineIndex == cfi) {
                    JSONObject jSONObject2 = new JSONObject();
                    jSONObject2.put("id", helper2.annotationId);
                    jSONObject2.put("cfi", helper2.cfi);
                    jSONArray2.put(jSONObject2);
                }
            }
            jSONObjectJ.put("writings", jSONArray2);
            JSONArray jSONArray3 = new JSONArray();
            Iterator it3 = this.readingSettings.highlightCfis.iterator();
            while (it3.hasNext()) {
                MooCFI helper3 = (MooCFI) it3.next();
                if (helper3.spineIndex == cfi) {
                    JSONObject jSONObject3 = new JSONObject();
                    jSONObject3.put("id", helper3.annotationId);
                    jSONObject3.put("cfi", helper3.cfi);
                    jSONObject3.put("parent_cfi", helper3.basePath);
                    jSONObject3.put("start_cfi", helper3.startCfi);
                    jSONObject3.put("end_cfi", helper3.endPath);
                    jSONArray3.put(jSONObject3);
                }
            }
            jSONObjectJ.put("highlights", jSONArray3);
            jSONObjectJ.put("reader_padding_top", this.readerSettings2.currentPage);
            jSONObjectJ.put("reader_padding_bottom", this.readerSettings2.lastIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String string = jSONObjectJ.toString();
        Logger2.logInfo();
        // The client must be in place before loadSpine, so that it handles the page that loadSpine
        // loads.
        this.webView.setWebViewClient(new ReaderWebViewClient(this, string, cfi, 0));
        this.readerSettings2.loadSpine(this.webView, cfi);
    }

    public final void goToNextPage() {
        showProgress(false);
        setMenuVisible(false);
        resetNavigationState();
        // Stays in the chapter while currentPage + 1 is still a valid index into bookmarkList. For
        // example, with size 5, page 3 moves to 4, and page 4 moves on to the next chapter.
        if (this.currentPage + 1 <= this.bookmarkList.size() - 1) {
            this.footnoteNavigated = Boolean.TRUE;
            this.webView.loadUrl("javascript:moo.nextPage()");
            this.currentPage++;
            return;
        }
        goToNextChapter();
    }

    public final void goToNextChapter() {
        Logger2.logInfo();
        // When either edge flag is set, no chapter change is attempted and a toast is shown.
        if (this.isAtBookStart || this.isAtBookEnd) {
            Toast.makeText(this, "\u5df2\u662f\u7ae0\u7bc0\u672b\u5c3e", Toast.LENGTH_SHORT).show();
            return;
        }
        // Non-linear spine items are skipped. If no linear item follows, books with selected set
        // finish the trial, and other books show the book info fragment.
        for (int i = this.currentSpineIndex2 + 1; i < this.readingSettings.spineSources.size(); i++) {
            if (((MooEpubSpineSource) this.readingSettings.spineSources.get(i)).linear) {
                this.currentSpineIndex2 = i;
                if (this.readerSettings2.readerValue.readerLayout() == 2) {
                    loadPageWithData(this.currentSpineIndex2, "", 603);
                    return;
                } else {
                    loadWebPage(this.currentSpineIndex2, 0, 603);
                    return;
                }
            }
        }
        if (this.bookItem.selected) {
            finishTrialReading();
        } else {
            showBookInfoFragment();
        }
    }

    @Override
    public final void showProgress(boolean z) {
        BookDetailViews rootbinding = this.viewBinding;
        // Before the binding exists there is nothing to show or hide. 0 is VISIBLE and 8 is GONE.
        if (rootbinding == null) {
            return;
        }
        rootbinding.overlay.rootLayout.setVisibility(z ? View.VISIBLE : View.GONE);
    }

    public final void finishReading(String str) {
        Intent intent = null;
        // The installment id is returned only when it is given and the activity is not paused.
        if (str != null && !this.isPaused) {
            intent = new Intent();
            intent.putExtra("installmentId", str);
        }
        // Books with selected set leave the result unset.
        if (!this.bookItem.selected) {
            setResult(69211, intent);
        }
        stopSpeechAndTimer();
        resetFragmentState();
        this.tapZoneHandler.preferences.setContinueReadingBook("");
    }

    @Override
    public final void onTextSelected(String bookId) {
        Intent intent = new Intent();
        intent.putExtra("bookId", bookId);
        setResult(69212, intent);
        stopSpeechAndTimer();
        resetFragmentState();
        this.tapZoneHandler.preferences.setContinueReadingBook("");
    }

    /**
     * j is a 1-based page number. In RTL books the index is mirrored as size - k - 1. For example,
     * with 10 pages and j = 1, k is 0 and the navigator gets index 9.
     */
    public final void jumpToLocation(long j) {
        if (this.readingSettings.layout == Reading.Layout.Fixed) {
            try {
                showProgress(true);
                int iReaderLayout = this.readerSettings2.readerValue.readerLayout();
                // Layout 1 maps the page number through getPageIndexForHighlightCount before
                // navigating. Layout 2 treats j - 1 as the spine index and reloads.
                if (iReaderLayout == 1) {
                    try {
                        if (this.readingSettings.pageDirection == BookDirection.RTL) {
                            this.pageNavigator.navigateToSpine((this.bookmarkList.size() - getPageIndexForHighlightCount(((int) j) - 1)) - 1);
                        } else {
                            this.pageNavigator.navigateToSpine(getPageIndexForHighlightCount((int) (j - 1L)));
                        }
                        return;
                    } catch (Exception unused) {
                        showMessage("無法跳至指定的位置");
                        return;
                    }
                } else if (iReaderLayout != 2) {
                    if (this.readingSettings.pageDirection == BookDirection.RTL) {
                        this.pageNavigator.navigateToSpine(this.bookmarkList.size() - (((int) j) - 1) - 1);
                    } else {
                        this.pageNavigator.navigateToSpine((int) (j - 1L));
                    }
                } else {
                    this.currentSpineIndex2 = ((int) j) - 1;
                    reloadCurrentPage();
                }
            } catch (Exception unused2) {
                showMessage("無法跳至指定的位置");
                return;
            }
        } else {
            // Reflowable books look up j in spineInfo. The entry's level becomes the spine and its
            // offset becomes jumpLocation, which the next load consumes.
            BookmarkInfo bookmarkInfoFindInfoAt = this.readingSettings.spineInfo.findPointAt(j);
            if (bookmarkInfoFindInfoAt == null) {
                showMessage("無法跳至指定的位置");
                return;
            }
            showProgress(true);
            this.currentSpineIndex2 = bookmarkInfoFindInfoAt.level;
            Boolean bool = Boolean.TRUE;
            this.isMenuVisible = bool;
            this.jumpLocation = bookmarkInfoFindInfoAt.offset;
            this.hasLayoutDone = bool;
            this.currentLocation2 = "";
            openBook();
        }
    }

    @Override
    public final void onLoad() {
        dismissAnnotationPopup();
    }

    public final void updateHighlight(MooHighlight highlight) {
        String str = highlight.locators.location;
        Logger2.logInfo();
        String[] parts = str.split(",");
        // Precondition: the location must contain at least one comma. The CFI is rebuilt from the
        // first two comma-separated parts joined together, and a result that fails to parse fails
        // at the spineIndex read.
        MooCFI cfiParseCfi = ReaderUtils.parseCfi(parts[0] + parts[1]);
        // The highlight is removed from the web view only when it belongs to the displayed spine.
        // The in-memory highlight list is reloaded either way.
        if (cfiParseCfi.spineIndex == this.currentSpineIndex2) {
            HighlightDrawer.removeHighlight(this.webView, highlight);
        }
        this.readingSettings.loadHighlights();
    }

    public final void jumpToCfi(MooCFI helper) {
        setMenuVisible(false);
        showProgress(true);
        if (this.readingSettings.layout == Reading.Layout.Fixed) {
            // In fixed layout, a target on the already displayed spine returns without reloading.
            if (this.currentSpineIndex2 == helper.spineIndex) {
                return;
            }
            this.currentSpineIndex2 = helper.spineIndex;
            if (this.readerSettings2.readerValue.readerLayout() == 2) {
                reloadCurrentPage();
                return;
            } else {
                syncPageIndex();
                return;
            }
        }
        // Reflowable books reopen at the target CFI through currentLocation2.
        this.currentSpineIndex2 = helper.spineIndex;
        Boolean bool = Boolean.TRUE;
        this.isMenuVisible = bool;
        this.hasLayoutDone = bool;
        this.currentLocation2 = helper.cfi;
        Logger2.logDebug();
        openBook();
    }

    public final void updateSpeedLabel() {
        LibrarySyncController librarycontroller = (LibrarySyncController) this.viewBinding.syncBinding;
        ((TextView) librarycontroller.titleView).setText(new DecimalFormat("0.0").format(this.ttsController.speechRate) + "x");
    }

    public final void removeFragment() {
        // The search fragment is found by the simple class name used as its tag.
        Fragment fragmentFindFragmentByTag = getSupportFragmentManager().findFragmentByTag(SearchInBookFragment.class.getSimpleName());
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.remove(fragmentFindFragmentByTag);
        fragmentTransaction.commit();
        toggleSettingsPanel();
    }

    /**
     * Reuses a search fragment found by its class-name tag. A new one receives the book id and
     * keyword as arguments and reports back to this activity.
     */
    public final void showSearchFragment(String str) {
        String simpleName = SearchInBookFragment.class.getSimpleName();
        SearchInBookFragment searchInBookFragment = (SearchInBookFragment) getSupportFragmentManager().findFragmentByTag(simpleName);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction beginTransaction = FragmentTransactions.beginTransaction(supportFragmentManager, supportFragmentManager);
        beginTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        if (searchInBookFragment == null) {
            String bookId = this.bookItem.bookId;
            SearchInBookFragment newInstance = new SearchInBookFragment();
            Bundle bundle = new Bundle();
            bundle.putString("bookId", bookId);
            bundle.putString("selectedKeyword", str);
            newInstance.setArguments(bundle);
            newInstance.host = this;
            beginTransaction.add(R.id.reader_view_7f0906d7, newInstance, simpleName);
            beginTransaction.commit();
            return;
        }
        beginTransaction.show(searchInBookFragment);
        beginTransaction.commit();
        // An existing fragment searches again only for a non-blank keyword; a null or blank one
        // just shows it.
        if (str != null && !str.trim().isEmpty()) {
            searchInBookFragment.onSearch(str);
        }
    }

    @Override
    public final void onAction() {
        Intent intent = new Intent();
        intent.putExtra("set_favor", true);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Leaving from the finished-reading page returns RESULT_OK with set_favor=true and closes, as
     * the popup's action does.
     */
    @Override
    public final void onDismissed() {
        onAction();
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
    public final void onResult(String note, String color) {
        Logger2.info();
        // The in-memory highlight is updated before the controller call, so it already holds the
        // new note and color when the popup is dismissed.
        MooHighlight highlight = this.currentHighlight;
        highlight.annotation = note;
        highlight.color = color;
        this.readerSettings2.updateHighlight(highlight.id, note, color, new ReaderActionObserver(this, 0));
        dismissAnnotationPopup();
    }

    // The annotation dialog's back key closes it, as onResult does after saving.
    @Override
    public final void goBack() {
        dismissAnnotationPopup();
    }

    // The annotation dialog is found by the tag showCreateAnnotationDialog gives it.
    public final void dismissAnnotationPopup() {
        ((AnnotationDialog) getSupportFragmentManager().findFragmentByTag(AnnotationDialog.class.getSimpleName())).dismiss();
    }

    public final void goToPreviousPage() {
        showProgress(false);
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
        if (!sessionManager.isLoggedIn()) {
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
                    this.currentSpineIndex2 = i;
                    if (this.readerSettings2.readerValue.readerLayout() == 2) {
                        loadPageWithData(this.chapterIndex, "", 703);
                        return;
                    }
                    loadWebPage(this.chapterIndex, 0, 604);
                    return;
                }
            }
            Toast.makeText(this, "\u5df2\u7d93\u662f\u7b2c\u4e00\u9801\u56c9\uff01", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, "\u5df2\u662f\u7ae0\u7bc0\u958b\u982d", Toast.LENGTH_SHORT).show();
    }

    public final void onBookFinished() {
        Logger2.info();
        // The outer try keeps any failure here from leaving this callback. If the database update
        // throws, setReadingFinished and analytics are skipped.
        try {
            this.bookItem.endedAt = app.support.ReaderUtils.getNowGmtIso();
            MooBookItem bookItem = this.bookItem;
            bookItem.readingState = ReadingState.Finished;
            this.annotationManager.bookStore.updateState(bookItem.readingId, "finished");
            setReadingFinished(true);
            // Analytics are sent only when skipFinishEvent is false; the state change above
            // happens in either case.
            if (!this.skipFinishEvent) {
                MooBookItem finishedBook = this.bookItem;
                Logger2.debug();
                if (AppHelper.quantumGraphClient != null) {
                    // This has its own try so that a logEvent failure still lets logBookFinished
                    // run.
                    try {
                        JSONObject properties = AppHelper.toBookItemJson(finishedBook);
                        AppHelper.quantumGraphClient.logEvent("book_reading_finish", properties);
                    } catch (Exception e) {
                        Logger2.error();
                    }
                }
                AppHelper.logBookFinished(finishedBook);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showLayoutView() {
        Logger2.debug();
        this.readingSettings.loadBookmarks();
        // Fixed layouts go straight to speaking the current page, and other layouts refresh
        // bookmarks. The bookmarks are reloaded first in both cases.
        if (this.readingSettings.layout == Reading.Layout.Fixed) {
            speakCurrentPage();
            return;
        }
        refreshBookmarks();
    }

    public final void refreshHighlights(String str) {
        this.readingSettings.loadHighlights();
        HighlightDrawer readerHelper = this.highlightDrawer;
        ReaderWebView view = this.webView;
        readerHelper.drawHighlight(this.chapterIndex, view, str);
    }

    public final void reloadHighlights() {
        Logger2.verbose();
        Logger2.debug();
        HighlightDrawer readerHelper = this.highlightDrawer;
        WebView view = this.webView;
        int chapterIndex = this.chapterIndex;
        EpubBookLoader epubLoader = readerHelper.bookContent;
        // Removes this chapter's highlights from the page by id before they are prepared and
        // restored again, e.g. the script receives removeHighlights([{"id":"h1"}]);. If the JSON
        // build fails, the removal is skipped but the restore below still runs.
        try {
            JSONArray array = new JSONArray();
            for (int i = 0; i < epubLoader.highlightCfis.size(); i++) {
                MooCFI cfi = (MooCFI) epubLoader.highlightCfis.get(i);
                if (cfi.spineIndex == chapterIndex) {
                    JSONObject object = new JSONObject();
                    object.put("id", cfi.annotationId);
                    array.put(object);
                }
            }
            view.loadUrl("javascript:removeHighlights(" + array.toString() + ");");
        } catch (JSONException e) {
            e.getMessage();
            Logger2.info();
            e.printStackTrace();
        }
        this.readingSettings.loadHighlights();
        this.highlightDrawer.drawHighlights2(this.webView, this.chapterIndex);
    }

    /**
     * The finished page's action: the book is marked finished and its detailed finished page
     * (review, next volume) opens, as the audiobook player does.
     */
    @Override
    public final void onPageTurned() {
        onBookFinished();
        // The review the page writes goes through a client made on first use, as the audiobook player's.
        if (scribbleSyncManager.session == null) {
            scribbleSyncManager.session = new app.reader.ReviewClient(scribbleSyncManager.client, scribbleSyncManager.store, bookItem, 8);
        }
        new app.background.DispatchRunnable(11, this, getSupportFragmentManager()).run();
    }

    public final void removeHighlightById(String str) {
        ArrayList cfiList = this.readingSettings.highlightCfis;
        // The loop breaks right after the removal, so only the first CFI with this id is removed.
        // Going on iterating after changing the list inside a for-each loop would throw
        // ConcurrentModificationException.
        for (MooCFI cfi : (ArrayList<MooCFI>) cfiList) {
            if (cfi.annotationId.equals(str)) {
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
        this.webView.setVisibility(View.INVISIBLE);
        this.webView.setWebViewClient(null);
        JSONArray highlightArray = new JSONArray();
        JSONArray bookmarkArray = new JSONArray();
        JSONArray writingArray = new JSONArray();
        ReaderController controller = this.readerSettings2;
        // Load options handed to the page script.
        JSONObject options = new ReaderSettingsJson(ReaderUtils.isTablet(this) ? 1 : 0, controller, 2, loadType, target,
                controller.pageWidths[controller.readerValue.columnGapLevel()]);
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
            options.put("shouldShowInfoContainer", this.readerSettings.showInfoContainer);
            // Only bookmarks, writings and highlights whose spineIndex equals the loaded spine are
            // sent, so each page gets its own chapter's marks.
            for (MooCFI cfi : (ArrayList<MooCFI>) this.readingSettings.bookmarkCfis) {
                if (cfi.spineIndex == spineIndex) {
                    JSONObject bookmarkJson = new JSONObject();
                    bookmarkJson.put("id", cfi.annotationId);
                    bookmarkJson.put("cfi", cfi.cfi);
                    bookmarkArray.put(bookmarkJson);
                }
            }
            options.put("bookmarks", bookmarkArray);
            for (MooCFI cfi : (ArrayList<MooCFI>) this.readingSettings.writingCfis) {
                if (cfi.spineIndex == spineIndex) {
                    JSONObject writingJson = new JSONObject();
                    writingJson.put("id", cfi.annotationId);
                    writingJson.put("cfi", cfi.cfi);
                    writingArray.put(writingJson);
                }
            }
            options.put("writings", writingArray);
            for (MooCFI cfi : (ArrayList<MooCFI>) this.readingSettings.highlightCfis) {
                if (cfi.spineIndex == spineIndex) {
                    JSONObject highlightJson = new JSONObject();
                    highlightJson.put("id", cfi.annotationId);
                    highlightJson.put("cfi", cfi.cfi);
                    highlightJson.put("parent_cfi", cfi.basePath);
                    highlightJson.put("start_cfi", cfi.startCfi);
                    highlightJson.put("end_cfi", cfi.endPath);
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
            BaseDao highlightStore = this.annotationManager.bookmarks;
            // Rows whose DATA_STATE is 3 are left out, and only the first matching row's COLOR is
            // used.
            Cursor cursor = highlightStore.getDatabase()
                    .query((String) highlightStore.tableName, null, "BOOKMARK_ID=?  AND DATA_STATE != 3", new String[]{str},
                    null, null, null);
            String color;
            if (cursor.moveToNext()) {
                color = app.support.ReaderUtils.getStringColumn(cursor, "COLOR");
            } else {
                color = null;
            }
            cursor.close();
            // Falls back to "blue" when no row matches or COLOR is null. A null id hides the
            // highlight instead.
            String shownColor = color == null ? "blue" : color;
            Boolean visible = Boolean.TRUE;
            runOnUiThread(new BackgroundTask(this, visible, shownColor, 1));
            return;
        }
        setHighlightVisible(Boolean.FALSE);
    }

    public final void showChapterTitle(int i) {
        // Any failure, including an index outside spineSources, leaves the title as it was.
        try {
            ((FooterBinding) this.viewBinding.footer).titleBar.titleView
                    .setText(((MooEpubSpineSource) this.readingSettings.spineSources.get(i)).title);
        } catch (Exception e) {}
    }

    public final void saveHighlight() {
        MooHighlight highlight = this.currentHighlight;
        BaseResource book = highlight.book;
        MooBookItem bookItem = this.bookItem;
        book.id = bookItem.bookId;
        highlight.reading.id = bookItem.readingId;
        highlight.highlightedAt = app.support.ReaderUtils.getNowGmtIso();
        ReaderController controller = this.readerSettings2;
        MooHighlight newHighlight = this.currentHighlight;
        HighlightObserver observer = new HighlightObserver(this);
        AnnotationRepository repository = controller.bookmarkStore;
        boolean localOnly = controller.readerActivity.isSpeaking;
        // Local books (isSpeaking, the IS_LOCAL_EPUB flag, as saveBookmark reads it) store
        // dataState 4, others 1. The three posts below differ only in their consumers:
        // local-only, reading ids starting with "doc", and all others.
        newHighlight.dataState = localOnly ? 4 : 1;
        newHighlight.content = newHighlight.locators.mid;
        if (localOnly) {
            repository.syncHighlight(newHighlight, new HighlightResultConsumer(observer, 4), new HighlightResultConsumer(observer, 5));
        } else if (newHighlight.reading.id.startsWith("doc")) {
            repository.syncHighlight(newHighlight, new HighlightPostConsumer(repository, observer, newHighlight, 1),
                    new HighlightResultConsumer(observer, 1));
        } else {
            repository.syncHighlight(newHighlight, new HighlightPostConsumer(repository, observer, newHighlight, 0),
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
                .getIdentifier(ErrorReporter.concat("bg_circle_highlight_", str), "drawable", getPackageName());
        ((BarBinding) this.viewBinding.highlightBar).iconBinding.iconView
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
        TextView progressView = ((FooterBinding) this.viewBinding.footer).progressView;
        int page = i + 1;
        // Percent uses the 1-based page. For example, index 4 of 200 pages gives page 5, 5 / 200 *
        // 100 = 2.5, which Math.round turns into 3%.
        progressView.setText(Math.round((double) page / this.readingSettings.spineSources.size() * 100.0) + "%");
        ((FooterBinding) this.viewBinding.footer).pageView
                .setText(ErrorReporter.newBuilder("\u672c\u66f8\u7b2c ", String.valueOf(page), " \u9801 (\u5171 ")
                .append(this.readingSettings.spineSources.size()).append(" \u9801)").toString());
    }

    @Override
    public final void onReadingChanged(MooReading mooReading) {
        // Hands the book item for the changed reading back to the caller with result code 69211
        // before closing.
        MooBookItem loadBookItem = this.bookRepository.loadBookItem(((BaseResource) mooReading.book).id, this.bookType);
        Intent intent = new Intent();
        intent.putExtra("book", loadBookItem);
        setResult(69211, intent);
        stopSpeechAndTimer();
        resetFragmentState();
        finish();
        this.tapZoneHandler.preferences.setContinueReadingBook("");
    }

    public final void hideNavigationBars() {
        ((PanelBinding) this.viewBinding.bottomPanel).root.setVisibility(View.GONE);
        ((FooterBinding) this.viewBinding.footer).container.setVisibility(View.GONE);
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
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Passes these two result codes from this request on to this activity's own caller, then
        // closes.
        if (requestCode == 5929 && (resultCode == 69210 || resultCode == 69211)) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public final void onBackPressed() {
        // Each press closes one layer, in this order: that view, the image viewer, the popup, a
        // visible search fragment, then the back stack. Only after all of these does it leave the
        // reader.
        if (findViewById(R.id.reader_view_7f0904f7).getVisibility() == 0) {
            findViewById(R.id.reader_view_7f0904f7).setVisibility(View.GONE);
            return;
        }
        if (this.imageContainer.getVisibility() == 0) {
            // The cover bitmap is recycled when its viewer closes, so it cannot be drawn again
            // after this.
            this.coverBitmap.recycle();
            this.imageContainer.setVisibility(View.GONE);
            return;
        }
        if (this.popupView.getVisibility() == 0) {
            this.viewBinding.popupCloseButton.callOnClick();
            return;
        }
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        Fragment findFragmentByTag = getSupportFragmentManager().findFragmentByTag(SearchInBookFragment.class.getSimpleName());
        if (findFragmentByTag != null && findFragmentByTag.isVisible()) {
            removeFragment();
            return;
        }
        if (backStackEntryCount != 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        // A selected book closes at once, and any other book asks for confirmation first.
        if (this.bookItem.selected) {
            finishReading(null);
            finish();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.common_prompt_title));
        builder.setMessage(getString(R.string.readerui_leave_reader_message));
        builder.setCancelable(true);
        builder.setPositiveButton("\u78ba\u5b9a", new ReaderDialogClickListener(this, 2));
        builder.setNegativeButton("\u53d6\u6d88", new DismissClickListener(6));
        Dialog dialog = builder.create();
        Window window = dialog.getWindow();
        ReaderSettings readerSettings = this.readerSettings;
        // The dialog window follows the reader's status and navigation bar styles, where style 0
        // is passed as true.
        ReaderUtils.setupWindowFlags(window, readerSettings.showNotification == 0, readerSettings.showNavigation == 0, false);
        dialog.show();
    }

    /**
     * Dispatches on the clicked view's id. The two highlight-share buttons must carry a
     * MooHighlight as their tag, or the cast throws ClassCastException.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popup_share_btn: {
                // share a highlight
                if (!isNetworkAvailable()) {
                    showNoNetworkToast();
                    return;
                }
                MooHighlight highlight = (MooHighlight) v.getTag();

                // 取得分享資訊
                showProgress(true);
                // The request runs on the io scheduler, and its result is delivered on the main
                // thread. A success goes to TaskResultConsumer together with the tapped highlight;
                // an error goes to ReaderResultConsumer.
                serviceRegistry.getMooService().getApi().getHighlightShareData().
                        subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new TaskResultConsumer(3, this, highlight), new ReaderResultConsumer(this, 0));
                return;
            }
            case R.id.popup_copy_btn: {
                // share the highlighted text
                MooHighlight highlight = (MooHighlight) v.getTag();
                AppHelper.shareHighlightText(this, readerSettings2.bookItem.bookTitle, highlight.content);
                return;
            }
            case R.id.readerui_highlight_sheet_115_first_text2:
                // start automatic text-to-speech reading
                ((TtsPanelBinding) viewBinding.ttsPanel).modeButton.setText("\u81ea\u52d5\u7ffb\u9801");
                ttsController.autoPlay = true;

                // When the speech position is in another spine item, move the reader there first.
                // If that item has no text loaded yet, load its page and stop here instead of
                // posting to the view.
                if (currentSpineIndex2 != ttsController.offset) {
                    currentSpineIndex2 = ttsController.offset;

                    if (ttsController.texts.length == 0) {
                        loadWebPage(ttsController.offset, 0, 603);
                        return;
                    }
                    readerSettings2.postToView(webView, ttsController.chapterIndex, 1);
                } else {
                    readerSettings2.postToView(webView, ttsController.chapterIndex, 2);
                }
                return;
            case R.id.readerui_highlight_sheet_115_second_text2:
                // manual page turning
                ((TtsPanelBinding) viewBinding.ttsPanel).modeButton.setText("\u624b\u52d5\u7ffb\u9801");
                ttsController.autoPlay = false;
                return;
            case R.id.readerui_highlight_sheet_115_first_text3:
                // English voice
                ttsController.tts.setLanguage(Locale.US);
                ((TtsPanelBinding) viewBinding.ttsPanel).languageButton.setText("\u82f1\u8a9e");
                if (isSpeaking()) {
                    ttsController.stop();
                    ttsController.speakSentence(ttsController.sentenceIndex);
                }
                break;
            case R.id.readerui_highlight_sheet_115_second_text3:
                // Cantonese voice
                ttsController.tts.setLanguage(new Locale("yue", "HK"));
                ((TtsPanelBinding) viewBinding.ttsPanel).languageButton.setText("\u7cb5\u8a9e");
                if (isSpeaking()) {
                    ttsController.stop();
                    ttsController.speakSentence(ttsController.sentenceIndex);
                    return;
                }
                break;
            case R.id.readerui_highlight_sheet_115_third_text:
                // Mandarin voice
                ttsController.tts.setLanguage(new Locale("zh", "TW"));
                ((TtsPanelBinding) viewBinding.ttsPanel).languageButton.setText("\u570b\u8a9e");
                if (isSpeaking()) {
                    ttsController.stop();
                    ttsController.speakSentence(ttsController.sentenceIndex);
                    return;
                }
                break;
            case R.id.readerui_highlight_sheet_115_title_view:
                // sleep timer: 15 minutes
                ttsController.setupTimer(900000L);
                return;
            case R.id.readerui_highlight_sheet_115_subtitle_view:
                // sleep timer: 30 minutes
                ttsController.setupTimer(1800000L);
                return;
            case R.id.readerui_highlight_sheet_115_detail_view:
                // sleep timer: 60 minutes
                ttsController.setupTimer(3600000L);
                return;
            case R.id.readerui_highlight_sheet_115_footer_text: {
                // cancel the sleep timer
                CountDownTimer sleepTimer = ttsController.countDownTimer;
                if (sleepTimer != null) {
                    sleepTimer.cancel();
                }
                ttsController.remainingMillis = 0L;
                ((TtsPanelBinding) viewBinding.ttsPanel).timerButton.setText("\u7121");
                return;
            }
            case R.id.ll_feedback: {
                // feedback
                String reportMessage = readingSettings.layout == Reading.Layout.Fixed ?
                        bookItem.bookTitle + " #" + (currentSpineIndex2 + 1) + "\n" :
                        bookItem.bookTitle + " #" + currentLocation + "\n";

                Intent intent = new Intent(this, FeedbackActivity.class);
                Bundle bundle = new Bundle();
                // Sends an empty email when no user is logged in.
                bundle.putString("email" , (sessionManager.isLoggedIn() ? sessionManager.user.email : ""));
                bundle.putString("initMessage" , reportMessage);
                intent.putExtras(bundle);
                startActivity(intent);
                return;
            }
            case R.id.ll_go_detail: {
                // book detail
                BookshelfType type;
                // A document flag takes precedence over the unlimited flag. A book with neither
                // flag is treated as a BRATATRO shelf book.
                if(isDocument){
                    type = BookshelfType.DOCUMENT;
                }else if(isUnlimited){
                    type = BookshelfType.UNLIMITEDS;
                }else{
                    type = BookshelfType.BRATATRO;
                }
                type.toString();
                Logger2.log();
                // A selected item is passed whole as a serialized argument. Otherwise the fragment
                // gets only the book id. Both paths use the same container and the same tag and
                // back-stack name, so Back removes either one.
                if (bookItem.selected) {
                    String author = bookItem.author;
                    Logger2.log();
                    String publicationDate = bookItem.publicationDate;
                    Logger2.log();
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    MooBookItem item = this.bookItem;
                    Fragment bfrag = new BookDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bookItem", item);
                    bundle.putSerializable("bookshelfType", type);
                    bfrag.setArguments(bundle);
                    ft.add(R.id.reader_fragment_container, bfrag, "local_book_detail");
                    ft.addToBackStack("local_book_detail");
                    ft.commit();
                    return;
                }
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.add(R.id.reader_fragment_container, BookDetailFragment.newInstance(this.bookItem.bookId, type, true), "local_book_detail");
                ft.addToBackStack("local_book_detail");
                ft.commit();
                return;
            }
            case R.id.ll_intro: {
                // app introduction
                Logger2.log();
                final IntroDialog introDialog = new IntroDialog(this, this, 0, false);
                introDialog.show();
                AppHelper.logScreenView("AppIntroDialog", "AppIntroDialog");
                return;
            }
            case R.id.ll_manage: {
                // book management
                MooBookItem item = bookItem;
                // The last argument is true only when the item's series equals "borrowed".
                BookManagementFragment bf = BookManagementFragment.newInstance(item, true, "borrowed".equals(item.series));
                // Actions in the management fragment are reported back to this activity through
                // ActionCallback.
                bf.presenter = this;
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.add(R.id.reader_fragment_container, bf, "book_management");
                ft.addToBackStack("book_management");
                ft.commit();
                return;
            }
            case R.id.ll_restart:
                // read from the beginning
                showDialogWithButtons("\u60a8\u78ba\u5b9a\u8981\u5f9e\u982d\u958b\u59cb\u95b1\u8b80\u55ce\uff1f",
                        "\u5f9e\u982d\u958b\u59cb\u95b1\u8b80\u5c07\u6703\u56de\u5230\u66f8\u672c\u7684\u7b2c\u4e00\u9801\u3002",
                        "\u78ba\u5b9a", new ReaderDialogClickListener(this, 1),
                        "\u53d6\u6d88", null, true);
                return;
            default:
                break;
        }
    }

    /**
     * Runs when the activity handles the configuration change itself instead of being recreated.
     * The current content is therefore cleared and reloaded by hand.
     */
    @Override
    public final void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // mark that the orientation is currently changing
        isOrientationChanging = true;
        readerValue.setOrientation(bookSpineProvider.getOrientation() == Configuration.ORIENTATION_LANDSCAPE ? Reading.Orientation.Landscape : Reading.Orientation.Portrait);

        // reopen the currently viewed spine item once the content is reloaded
        pendingRestorePage = currentSpineIndex2;
        hasSavedPosition = true;

        showProgress(true);

        // A Handler created without a looper argument binds to the current thread's looper, which
        // is the main thread here. The runnable therefore runs on the UI thread.
        Handler hander = new Handler();

        // The page content is cleared first. The follow-up action is posted to run 1000 ms later,
        // after the clear has been issued.
        webView.loadUrl("javascript:clearContent();");
        hander.postDelayed(new ReaderActionRunnable(this, 10), 1000);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Integer reviewErrorCode = -1;
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_reader_2, null, false);

        // bind the layout's views; the first required view that is missing ends the binding
        View missingParent = view;
        int missingId = 0;
        // This labeled block checks the required views in a fixed order and leaves at the first
        // one that is missing. missingId is reset to 0 only after viewBinding has been built, so
        // any nonzero value afterwards names the lookup that failed.
        bind: {
            missingId = R.id.reader_header_button;
            ImageButton headerButton = (ImageButton) ViewFinder.find(view, missingId);
            if (headerButton == null) break bind;
            missingId = R.id.reader_view_7f090110;
            if ((Button) ViewFinder.find(view, missingId) == null) break bind;
            missingId = R.id.reader_header_button2;
            ImageButton headerButton2 = (ImageButton) ViewFinder.find(view, missingId);
            if (headerButton2 == null) break bind;
            missingId = R.id.reader_header_image;
            ImageView headerImage = (ImageView) ViewFinder.find(view, missingId);
            if (headerImage == null) break bind;
            missingId = R.id.reader_header_image2;
            ImageView headerImage2 = (ImageView) ViewFinder.find(view, missingId);
            if (headerImage2 == null) break bind;
            missingId = R.id.reader_view_7f0902fa;
            if ((ImageView) ViewFinder.find(view, missingId) == null) break bind;
            missingId = R.id.reader_view_7f090321;
            if ((ImageView) ViewFinder.find(view, missingId) == null) break bind;
            missingId = R.id.reader_view_7f0903cd;
            if ((ImageView) ViewFinder.find(view, missingId) == null) break bind;
            missingId = R.id.reader_view_7f0903ec;
            if ((ImageView) ViewFinder.find(view, missingId) == null) break bind;
            missingId = R.id.reader_header_icon;
            BasicIconImage headerIcon = (BasicIconImage) ViewFinder.find(view, missingId);
            if (headerIcon == null) break bind;

            missingId = R.id.bottomView;
            View bottomTip = ViewFinder.find(view, missingId);
            if (bottomTip == null) break bind;
            missingParent = bottomTip;
            missingId = R.id.reader_view_7f090309;
            if ((TextView) ViewFinder.find(bottomTip, missingId) == null) break bind;
            // The found container is cast without a type check. If the layout gives this view a
            // different class, the result is a ClassCastException rather than the missing-view
            // exception.
            RelativeLayout bottomTipLayout = (RelativeLayout) bottomTip;

            missingParent = view;
            missingId = R.id.reader_operation_panel;
            View operationTip = ViewFinder.find(view, missingId);
            if (operationTip == null) break bind;
            missingParent = operationTip;
            missingId = R.id.reader_view_7f090309;
            if ((TextView) ViewFinder.find(operationTip, missingId) == null) break bind;
            RelativeLayout operationTipLayout = (RelativeLayout) operationTip;

            missingParent = view;
            missingId = R.id.reader_toolbar;
            View toolbar = ViewFinder.find(view, missingId);
            if (toolbar == null) break bind;
            missingParent = toolbar;
            missingId = R.id.actionButton;
            if ((Button) ViewFinder.find(toolbar, missingId) == null) break bind;
            missingId = R.id.backButton;
            if ((ImageButton) ViewFinder.find(toolbar, missingId) == null) break bind;
            missingId = R.id.nextButton;
            if ((ImageButton) ViewFinder.find(toolbar, missingId) == null) break bind;
            missingId = R.id.coverImage;
            if ((ImageView) ViewFinder.find(toolbar, missingId) == null) break bind;
            RelativeLayout toolbarLayout = (RelativeLayout) toolbar;

            missingParent = view;
            missingId = R.id.bottomBar;
            View bottomBarLayout = ViewFinder.find(view, missingId);
            if (bottomBarLayout == null) break bind;
            missingParent = bottomBarLayout;
            missingId = R.id.reader_highlight_icon;
            if ((ImageView) ViewFinder.find(bottomBarLayout, missingId) == null) break bind;
            missingId = R.id.reader_annotation_icon;
            if ((ImageView) ViewFinder.find(bottomBarLayout, missingId) == null) break bind;
            missingId = R.id.leftChapterName;
            if ((TextView) ViewFinder.find(bottomBarLayout, missingId) == null) break bind;
            RelativeLayout bottomBarRelative = (RelativeLayout) bottomBarLayout;

            missingParent = view;
            missingId = R.id.loadingView;
            View topBarLayout = ViewFinder.find(view, missingId);
            if (topBarLayout == null) break bind;
            missingParent = topBarLayout;
            missingId = R.id.info;
            if ((ImageView) ViewFinder.find(topBarLayout, missingId) == null) break bind;
            missingId = R.id.setting;
            if ((ImageView) ViewFinder.find(topBarLayout, missingId) == null) break bind;
            missingId = R.id.pageNumber;
            if ((TextView) ViewFinder.find(topBarLayout, missingId) == null) break bind;
            RelativeLayout topBarRelative = (RelativeLayout) topBarLayout;

            missingParent = view;
            missingId = R.id.reader_settings_panel;
            View settingsPanel = ViewFinder.find(view, missingId);
            if (settingsPanel == null) break bind;
            missingParent = settingsPanel;
            missingId = R.id.reader_page_info_row;
            View pageInfoRow = ViewFinder.find(settingsPanel, missingId);
            if (pageInfoRow == null) break bind;
            RelativeLayout pageInfoLayout = (RelativeLayout) pageInfoRow;
            missingParent = pageInfoRow;
            missingId = R.id.reader_page_info_left;
            TextView pageInfoLeft = (TextView) ViewFinder.find(pageInfoRow, missingId);
            if (pageInfoLeft == null) break bind;
            missingId = R.id.reader_page_info_right;
            TextView pageInfoRight = (TextView) ViewFinder.find(pageInfoRow, missingId);
            if (pageInfoRight == null) break bind;
            FilterBarBinding pageInfoBinding = new FilterBarBinding(pageInfoLayout, pageInfoLeft, pageInfoRight, 5);
            missingParent = settingsPanel;
            missingId = R.id.reader_panel_title;
            TextView panelTitle = (TextView) ViewFinder.find(settingsPanel, missingId);
            if (panelTitle == null) break bind;
            missingId = R.id.reader_panel_icon;
            BasicIconImage panelIcon = (BasicIconImage) ViewFinder.find(settingsPanel, missingId);
            if (panelIcon == null) break bind;
            missingId = R.id.reader_panel_icon2;
            BasicIconImage panelIcon2 = (BasicIconImage) ViewFinder.find(settingsPanel, missingId);
            if (panelIcon2 == null) break bind;
            missingId = R.id.reader_panel_icon3;
            BasicIconImage panelIcon3 = (BasicIconImage) ViewFinder.find(settingsPanel, missingId);
            if (panelIcon3 == null) break bind;
            missingId = R.id.reader_panel_icon4;
            BasicIconImage panelIcon4 = (BasicIconImage) ViewFinder.find(settingsPanel, missingId);
            if (panelIcon4 == null) break bind;
            missingId = R.id.reader_panel_icon5;
            BasicIconImage panelIcon5 = (BasicIconImage) ViewFinder.find(settingsPanel, missingId);
            if (panelIcon5 == null) break bind;
            missingId = R.id.reader_panel_icon6;
            BasicIconImage panelIcon6 = (BasicIconImage) ViewFinder.find(settingsPanel, missingId);
            if (panelIcon6 == null) break bind;
            missingId = R.id.reader_panel_text;
            TextView panelText = (TextView) ViewFinder.find(settingsPanel, missingId);
            if (panelText == null) break bind;
            missingId = R.id.reader_panel_text2;
            TextView panelText2 = (TextView) ViewFinder.find(settingsPanel, missingId);
            if (panelText2 == null) break bind;
            missingId = R.id.reader_page_seek_bar;
            SeekBar pageSeekBar = (SeekBar) ViewFinder.find(settingsPanel, missingId);
            if (pageSeekBar == null) break bind;
            missingId = R.id.reader_panel_text3;
            TextView panelText3 = (TextView) ViewFinder.find(settingsPanel, missingId);
            if (panelText3 == null) break bind;
            RelativeLayout settingsPanelLayout = (RelativeLayout) settingsPanel;
            BottomBarViews bottomBarBinding = new BottomBarViews(settingsPanelLayout, pageInfoBinding, panelTitle,
                    panelIcon, panelIcon2, panelIcon3, panelIcon4, panelIcon5, panelIcon6, panelText, panelText2,
                    pageSeekBar, panelText3);

            missingParent = view;
            missingId = R.id.reader_record_panel;
            View recordPanel = ViewFinder.find(view, missingId);
            if (recordPanel == null) break bind;
            missingParent = recordPanel;
            missingId = R.id.reader_record_icon;
            BasicIconImage recordIcon = (BasicIconImage) ViewFinder.find(recordPanel, missingId);
            if (recordIcon == null) break bind;
            missingId = R.id.reader_record_icon2;
            BasicIconImage recordIcon2 = (BasicIconImage) ViewFinder.find(recordPanel, missingId);
            if (recordIcon2 == null) break bind;
            missingId = R.id.reader_record_row;
            LinearLayout recordRow = (LinearLayout) ViewFinder.find(recordPanel, missingId);
            if (recordRow == null) break bind;
            missingId = R.id.reader_record_text;
            TextView recordText = (TextView) ViewFinder.find(recordPanel, missingId);
            if (recordText == null) break bind;
            missingId = R.id.reader_record_icon3;
            BasicIconImage recordIcon3 = (BasicIconImage) ViewFinder.find(recordPanel, missingId);
            if (recordIcon3 == null) break bind;
            missingId = R.id.reader_record_icon4;
            BasicIconImage recordIcon4 = (BasicIconImage) ViewFinder.find(recordPanel, missingId);
            if (recordIcon4 == null) break bind;
            LinearLayout recordLayout = (LinearLayout) recordPanel;
            TrailRecordBinding recordBinding = new TrailRecordBinding(recordLayout, recordIcon, recordIcon2,
                    recordRow, recordText, recordIcon3, recordIcon4);

            missingParent = view;
            missingId = R.id.popupView;
            View popupLayout = ViewFinder.find(view, missingId);
            if (popupLayout == null) break bind;
            FilterBarBinding popupBinding = FilterBarBinding.bind(popupLayout);

            missingId = R.id.reader_tool_panel;
            View toolPanel = ViewFinder.find(view, missingId);
            if (toolPanel == null) break bind;
            missingParent = toolPanel;
            missingId = R.id.reader_tool_button;
            Button toolButton = (Button) ViewFinder.find(toolPanel, missingId);
            if (toolButton == null) break bind;
            missingId = R.id.reader_tool_button2;
            Button toolButton2 = (Button) ViewFinder.find(toolPanel, missingId);
            if (toolButton2 == null) break bind;
            missingId = R.id.reader_tool_button3;
            Button toolButton3 = (Button) ViewFinder.find(toolPanel, missingId);
            if (toolButton3 == null) break bind;
            missingId = R.id.reader_tool_icon;
            BasicIconImage toolIcon = (BasicIconImage) ViewFinder.find(toolPanel, missingId);
            if (toolIcon == null) break bind;
            missingId = R.id.reader_tool_icon2;
            BasicIconImage toolIcon2 = (BasicIconImage) ViewFinder.find(toolPanel, missingId);
            if (toolIcon2 == null) break bind;
            missingId = R.id.reader_tool_icon3;
            BasicIconImage toolIcon3 = (BasicIconImage) ViewFinder.find(toolPanel, missingId);
            if (toolIcon3 == null) break bind;
            missingId = R.id.reader_tool_icon4;
            BasicIconImage toolIcon4 = (BasicIconImage) ViewFinder.find(toolPanel, missingId);
            if (toolIcon4 == null) break bind;
            missingId = R.id.reader_tool_icon5;
            BasicIconImage toolIcon5 = (BasicIconImage) ViewFinder.find(toolPanel, missingId);
            if (toolIcon5 == null) break bind;
            missingId = R.id.reader_tool_icon6;
            BasicIconImage toolIcon6 = (BasicIconImage) ViewFinder.find(toolPanel, missingId);
            if (toolIcon6 == null) break bind;
            missingId = R.id.reader_view_7f0902e7;
            if ((BasicIconImage) ViewFinder.find(toolPanel, missingId) == null) break bind;
            missingId = R.id.reader_tool_row;
            LinearLayout toolRow = (LinearLayout) ViewFinder.find(toolPanel, missingId);
            if (toolRow == null) break bind;
            missingId = R.id.reader_tool_title;
            TextView toolTitle = (TextView) ViewFinder.find(toolPanel, missingId);
            if (toolTitle == null) break bind;
            missingId = R.id.reader_view_7f09080f;
            if ((TextView) ViewFinder.find(toolPanel, missingId) == null) break bind;
            missingId = R.id.reader_view_7f090812;
            if ((TextView) ViewFinder.find(toolPanel, missingId) == null) break bind;
            RelativeLayout toolPanelLayout = (RelativeLayout) toolPanel;
            ToolPanelBinding toolPanelBinding = new ToolPanelBinding(0);
            toolPanelBinding.root = toolPanelLayout;
            toolPanelBinding.firstButton = toolButton;
            toolPanelBinding.secondButton = toolButton2;
            toolPanelBinding.thirdButton = toolButton3;
            toolPanelBinding.firstIcon = toolIcon;
            toolPanelBinding.secondIcon = toolIcon2;
            toolPanelBinding.thirdIcon = toolIcon3;
            toolPanelBinding.fourthIcon = toolIcon4;
            toolPanelBinding.fifthIcon = toolIcon5;
            toolPanelBinding.sixthIcon = toolIcon6;
            toolPanelBinding.iconRow = toolRow;
            toolPanelBinding.titleText = toolTitle;

            missingParent = view;
            missingId = R.id.reader_view_7f0904a5;
            if ((LinearLayout) ViewFinder.find(view, missingId) == null) break bind;
            missingId = R.id.reader_content_layout;
            RelativeLayout contentLayout = (RelativeLayout) ViewFinder.find(view, missingId);
            if (contentLayout == null) break bind;
            missingId = R.id.reader_view_7f0904f7;
            if ((ConstraintLayout) ViewFinder.find(view, missingId) == null) break bind;
            missingId = R.id.reader_view_7f0904f8;
            if ((LinearLayout) ViewFinder.find(view, missingId) == null) break bind;
            missingId = R.id.sync_progress;
            View progressView = ViewFinder.find(view, missingId);
            if (progressView == null) break bind;
            missingParent = progressView;
            missingId = R.id.progress_bar;
            if ((ProgressBar) ViewFinder.find(progressView, missingId) == null) break bind;
            RelativeLayout progressLayout = (RelativeLayout) progressView;
            RootRelativeBinding progressBinding = new RootRelativeBinding(progressLayout);

            missingParent = view;
            missingId = R.id.reader_view_7f09063b;
            if (ViewFinder.find(view, missingId) == null) break bind;
            missingId = R.id.reader_page_info_view;
            PageInfoView pageInfoView = (PageInfoView) ViewFinder.find(view, missingId);
            if (pageInfoView == null) break bind;
            missingId = R.id.reader_view_7f090657;
            if ((FrameLayout) ViewFinder.find(view, missingId) == null) break bind;
            missingId = R.id.reader_view_7f09067f;
            if ((ProgressBar) ViewFinder.find(view, missingId) == null) break bind;
            missingId = R.id.reader_view_7f0906d7;
            if ((FrameLayout) ViewFinder.find(view, missingId) == null) break bind;
            missingId = R.id.reader_recycler_view;
            RecyclerView recyclerView = (RecyclerView) ViewFinder.find(view, missingId);
            if (recyclerView == null) break bind;
            RelativeLayout rootLayout = (RelativeLayout) view;
            missingId = R.id.reader_footer_layout;
            LinearLayout footerLayout = (LinearLayout) ViewFinder.find(view, missingId);
            if (footerLayout == null) break bind;
            missingId = R.id.reader_status_text;
            TextView statusText = (TextView) ViewFinder.find(view, missingId);
            if (statusText == null) break bind;
            missingId = R.id.reader_label_text;
            TextView labelText = (TextView) ViewFinder.find(view, missingId);
            if (labelText == null) break bind;
            missingId = R.id.reader_view_7f090833;
            if ((TextView) ViewFinder.find(view, missingId) == null) break bind;
            missingId = R.id.reader_note_text;
            TextView noteText = (TextView) ViewFinder.find(view, missingId);
            if (noteText == null) break bind;
            missingId = R.id.reader_video_view;
            VideoView videoView = (VideoView) ViewFinder.find(view, missingId);
            if (videoView == null) break bind;
            missingId = R.id.reader_reader_web_view;
            ReaderWebView readerWebView = (ReaderWebView) ViewFinder.find(view, missingId);
            if (readerWebView == null) break bind;

            viewBinding = new BookDetailViews(rootLayout, headerButton, headerButton2, headerImage, headerImage2,
                    headerIcon, bottomBarBinding, recordBinding, popupBinding, toolPanelBinding, contentLayout,
                    progressBinding, pageInfoView, recyclerView, rootLayout, footerLayout, statusText, labelText,
                    noteText, videoView, readerWebView);
            missingId = 0;
        }
        // missingParent only supplies the Resources used to turn missingId into a readable name
        // for the exception message. Each nested lookup first moves it to the container being
        // searched.
        if (missingId != 0) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(missingParent.getResources().getResourceName(missingId)));
        }

        controlsLayout = viewBinding.readerContainer;
        webView = (ReaderWebView) viewBinding.webView;
        binding = viewBinding.activityBinding;

        PowerManager localPowerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        this.wakeLock = localPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "bookapp:reader-wakelock-tag");
        // Without reference counting, a single release() frees the lock no matter how many times
        // acquire() was called.
        this.wakeLock.setReferenceCounted(false);

        this.audioWakeLock = localPowerManager.newWakeLock(26, "bookapp:screen-on-wakelock-tag");
        this.audioWakeLock.setReferenceCounted(false);

        AppComponent appComponent = getAppComponent();

        ReaderActivityHolder readerProvider = new ReaderActivityHolder();
        readerProvider.activity = ReaderActivity.this;

        ReaderComponent navigator = new ReaderComponent();
        navigator.appComponent = appComponent;
        // The order matters here. Later factories read navigator.bookLoaderProvider and
        // navigator.readerControllerProvider, so those fields must be assigned before the
        // factories that use them are built. Otherwise the factories would receive null.
        DependencyProvider dependencyProvider0 = SingletonProvider.of(new ServiceProvider(readerProvider, appComponent.bookDataStoreProvider, appComponent.keyHelperProvider, appComponent.sessionManagerProvider, 3));
        navigator.bookLoaderProvider = dependencyProvider0;
        DependencyProvider epubServerProvider = SingletonProvider.of(new ReaderProvider(readerProvider, dependencyProvider0, appComponent.keyHelperProvider, 2));
        navigator.epubServerProvider = epubServerProvider;
        AppServiceProvider appContextProvider = appComponent.readerProvider;
        navigator.readerControllerProvider = SingletonProvider.of(new ReaderViewModelFactory(readerProvider, appComponent.bookDataStoreProvider, appComponent.sessionManagerProvider, navigator.bookLoaderProvider, appComponent.annotationRepositoryProvider, epubServerProvider, appComponent.keyHelperProvider, appContextProvider));
        // From here on, dependencyProvider0 is reused and holds the book data store provider, not
        // the loader provider that was built above.
        dependencyProvider0 = appComponent.bookDataStoreProvider;
        DependencyProvider dependencyProvider1 = appComponent.sessionManagerProvider;
        DependencyProvider dependencyProvider2 = appComponent.networkStatusProvider;
        DependencyProvider dependencyProvider3 = appComponent.syncControllerProvider;
        navigator.readingPingerProvider = SingletonProvider.of(new app.bookshelf.ViewModelFactory(readerProvider, dependencyProvider0, dependencyProvider1, dependencyProvider2, dependencyProvider3, 6));
        navigator.readerUtilsProvider = SingletonProvider.of(new app.bookdetails.ServiceProvider(readerProvider, navigator.readerControllerProvider, navigator.bookLoaderProvider, 3));

        bookshelfNavigator = navigator;
        ReaderActivity readerActivity = ReaderActivity.this;
        AppComponent injection2 = bookshelfNavigator.appComponent;

        (readerActivity).bookStore = (DownloadManager) injection2.downloadManagerProvider.get();
        (readerActivity).bookRepository = (BookshelfDao) injection2.bookshelfDaoProvider.get();

        SyncController syncController = (SyncController) injection2.syncControllerProvider.get();
        (readerActivity).bookFileManager = (BookFileManager) injection2.bookFileManagerProvider.get();
        (readerActivity).annotationTracker = (NetworkMonitor) injection2.networkMonitorProvider.get();
        (readerActivity).annotationManager = (BookDataStore) injection2.bookDataStoreProvider.get();
        (readerActivity).serviceRegistry = (ServiceRegistry) injection2.serviceRegistryProvider.get();
        NetworkStatus networkStatus = (NetworkStatus) injection2.networkStatusProvider.get();
        (readerActivity).sessionManager = (SessionManager) injection2.sessionManagerProvider.get();
        (readerActivity).viewModelFactory = injection2.viewModelFactory();
        (readerActivity).fileManager = (KeyHelper) injection2.keyHelperProvider.get();
        (readerActivity).annotationRepository = (AnnotationRepository) injection2.annotationRepositoryProvider.get();
        (readerActivity).bookSpineProvider = (ImageStore) injection2.imageStoreProvider.get();
        (readerActivity).readingSettings = (EpubBookLoader) bookshelfNavigator.bookLoaderProvider.get();
        (readerActivity).bookSession = (EpubServer) bookshelfNavigator.epubServerProvider.get();
        (readerActivity).readerSettings2 = (ReaderController) bookshelfNavigator.readerControllerProvider.get();
        (readerActivity).readingPinger = (ReadingPinger) bookshelfNavigator.readingPingerProvider.get();
        (readerActivity).highlightDrawer = (HighlightDrawer) bookshelfNavigator.readerUtilsProvider.get();

        readerActivity.favoriteStore = (StringSet) injection2.stringSetProvider.get();
        BookDataStore dataStore = (BookDataStore) injection2.bookDataStoreProvider.get();
        ServiceRegistry helper = (ServiceRegistry) injection2.serviceRegistryProvider.get();
        SyncController syncController2 = (SyncController) injection2.syncControllerProvider.get();
        SessionManager sessionManager = (SessionManager) injection2.sessionManagerProvider.get();
        // This must run after audioController and annotationTracker have been assigned above,
        // because both are passed in here.
        readerActivity.scribbleSyncManager = new ScribbleSyncManager(ReaderActivity.this, dataStore, helper,
                ReaderActivity.this.annotationRepository, ReaderActivity.this.annotationTracker);

        (readerActivity).tapZoneHandler = new ViewModelProvider(ReaderActivity.this, viewModelFactory).get(ReaderViewModel.class);

        Logger2.trace();
        setContentView(viewBinding.root);
        readerSettings = new ReaderSettings(ReaderActivity.this);
        if (readerSettings.disableSleep == 1) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Only mode 0 sets this flag. For other modes, isBookmarked2 keeps whatever value it
        // already had.
        if(readerSettings.bookmarkMode == 0) isBookmarked2 = false;
        lastIndex = readerSettings.lastIndex;

        Logger2.traceDone();
        HighlightDrawer.highlightStyle = readerSettings.prefs.getString("highlight-style", "block");
        // An opacity level of 0 means unset. The default then depends on the style: "block" gets
        // level 4 on e-ink devices and level 2 elsewhere, and every other style gets level 5.
        int opacityLevel = readerSettings.prefs.getInt("highlight-opacity", 0);
        if (opacityLevel == 0) {
            if ("block".equals(HighlightDrawer.highlightStyle)) {
                opacityLevel = ReaderUtils.isEInkDevice() ? 4 : 2;
            } else {
                opacityLevel = 5;
            }
        }
        // Levels 1 to 5 map to opacities 0.2, 0.3, 0.4, 0.6 and 1. Any other stored value leaves
        // HighlightDrawer.highlightOpacity as it already was.
        switch (opacityLevel) {
            case 1:
                HighlightDrawer.highlightOpacity = "0.2";
                break;
            case 2:
                HighlightDrawer.highlightOpacity = "0.3";
                break;
            case 3:
                HighlightDrawer.highlightOpacity = "0.4";
                break;
            case 4:
                HighlightDrawer.highlightOpacity = "0.6";
                break;
            case 5:
                HighlightDrawer.highlightOpacity = "1";
                break;
        }
        HighlightDrawer.setHighlightColor(readerSettings.highlightColor);
        Logger2.traceDone();
        setHighlightColorIcon(readerSettings.highlightColor);

        fontColors = (getResources().getIntArray(R.array.text_and_bg_color_theme1));
        secondaryColors = (getResources().getIntArray(R.array.text_and_bg_color_theme2));
        // The received locations are cleared before the book loads, so entries left over from a
        // previous book are not mixed in.
        readerSettings2.cfiList.clear();

        // local book server on a random four-digit port
        EpubServer server = this.bookSession;
        String port = "";
        // The port is built from four random digits, each from nextInt(8) + 1, so every digit is 1
        // to 8 and the port lies between 1111 and 8888. For example, the digits 3, 7, 1 and 5 give
        // "3715", which parses to port 3715. A new port is drawn on every onCreate and no other
        // code here checks whether it is free.
        Random random = new Random();
        for (int i = 0; i < 4; i++) {
            port = new StringBuilder(port).append(Integer.toString(random.nextInt(8) + 1)).toString();
        }
        server.port = Integer.parseInt(port);
        EpubResourceHandler httpServer = server.handler = new EpubResourceHandler(server, server.port);
        // If the local book server fails to start, the exception is only traced and onCreate
        // carries on. The resource cache below is still attached to the server.
        try {
            httpServer.start();
            Logger2.traceDone();
        } catch (Exception ex) {
            Logger2.traceDone();
        }
        // The cache gets one eighth of the heap limit, in kilobytes. The division by 1024 happens
        // on the long before the int cast. For a 256 MB limit, 268435456 / 1024 = 262144 KB, and
        // 262144 / 8 = 32768 KB.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024L) / 8;
        new ResourceCache(server, cacheSize);

        cfiBuilder.readerActivity = this;
        cfiBuilder.hostActivity = this;
        iconTypeface = Typeface.createFromAsset(getAssets(), "fonts/bratatro.ttf");
        displayDensity = getApplicationContext().getResources().getDisplayMetrics().density;

        // The theme name selects an index into fontColors. If lookup or indexing throws, the error
        // is only printed and both views keep their current background.
        try {
            controlsLayout.setBackgroundColor(fontColors[Reading.Theme.fromString(readerSettings2.getThemeName()).index()]);
            webView.setBackgroundColor(fontColors[Reading.Theme.fromString(readerSettings2.getThemeName()).index()]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        Logger2.trace();

        operationPanel = findViewById(R.id.reader_operation_panel);
        bottomView = findViewById(R.id.bottomView);
        // The fade-in lasts 300 ms. The fade-out waits 3000 ms and then also lasts 300 ms, so a
        // view animated with the set is fully visible from about 300 ms to 3000 ms and gone at
        // 3300 ms.
        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setInterpolator(new AccelerateInterpolator());
        fadeInAnimation.setDuration(300);

        fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setInterpolator(new AccelerateInterpolator());
        fadeAnimation.setStartOffset(3000);
        fadeAnimation.setDuration(300);
        fadeAnimation.setAnimationListener(new FadeListener(this, 2));

        // Passing false to AnimationSet lets each child animation keep its own interpolator
        // instead of sharing one.
        animationSet = new AnimationSet(false);
        animationSet.addAnimation(fadeInAnimation);
        animationSet.addAnimation(fadeAnimation);

        mediaController = new PersistentMediaController(this);
        itemView3 = findViewById(R.id.reader_toolbar);

        coverImage = findViewById(R.id.coverImage);
        coverImage.setOnTouchListener(imageTouchListener);

        actionButton = findViewById(R.id.actionButton);
        // The label is a glyph from the icon font, so it only renders correctly with this typeface
        // set.
        actionButton.setTypeface(iconTypeface);
        actionButton.setText("\ue60c");
        actionButton.setOnClickListener(new ReaderClickAction(this, 19));

        ImageButton backButton = findViewById(R.id.backButton);
        ImageButton nextButton = findViewById(R.id.nextButton);
        backButton.setOnClickListener(menuClickListener);
        nextButton.setOnClickListener(menuClickListener);

        loadingView = findViewById(R.id.loadingView);
        bottomBarView = findViewById(R.id.bottomBar);
        ImageView info = findViewById(R.id.info);
        ImageView setting = findViewById(R.id.setting);
        ImageView annotation = findViewById(R.id.reader_annotation_icon);
        ImageView highlight = findViewById(R.id.reader_highlight_icon);
        TextView pageNumber = findViewById(R.id.pageNumber);
        TextView leftChapterName = findViewById(R.id.leftChapterName);
        // This moves the top bar above the screen at once. The offset is 120 dp converted to
        // pixels and rounded by adding 0.5 before truncation. At density 2.0 this gives (int)
        // 240.5 = 240, so y = -240.
        loadingView.animate().y(-(int) (120 * bookSpineProvider.application.getResources().getDisplayMetrics().density + 0.5F)).setDuration(0).start();
        // Setting y to the screen height puts the bottom bar just below the visible area. A
        // duration of 0 applies it without any animation.
        bottomBarView.animate().y(screenHeight).setDuration(0).start();

        // refresh() runs once the top bar fields are set and again after the bottom bar fields are
        // set. Each pass sees its labels and icons already hidden.
        cfiBuilder.topBar = loadingView;
        cfiBuilder.topLabel = pageNumber;
        cfiBuilder.topIconOverlay = setting;
        pageNumber.setVisibility(View.INVISIBLE);
        cfiBuilder.topIconOverlay.setVisibility(View.INVISIBLE);
        cfiBuilder.resetState();
        cfiBuilder.bottomBar = bottomBarView;
        cfiBuilder.bottomLabel = leftChapterName;
        cfiBuilder.bottomIconOverlay = annotation;
        leftChapterName.setVisibility(View.INVISIBLE);
        cfiBuilder.bottomIconOverlay.setVisibility(View.INVISIBLE);
        cfiBuilder.resetState();

        popupView  = findViewById(R.id.popupView);
        selectionMenu = popupView.findViewById(R.id.ll_system_controls);
        colorMenu = popupView.findViewById(R.id.lv_toc);
        // The popup's buttons run the menu action their tag names.
        for (ViewGroup menu : new ViewGroup[]{(ViewGroup) selectionMenu, (ViewGroup) colorMenu}) {
            for (int i = 0; i < menu.getChildCount(); i++) {
                if (menu.getChildAt(i).getTag() == null) continue; // the search button, joined below
                menu.getChildAt(i).setOnClickListener(new ReaderMenuClickListener(this, Integer.parseInt((String) menu.getChildAt(i).getTag())));
            }
        }
        // The top bar's settings icon opens the reading settings; the bottom bar's annotation icon
        // the contents, bookmark and highlight lists.
        setting.setOnClickListener(new ReaderMenuClickListener(this, 6));
        annotation.setOnClickListener(new ReaderMenuClickListener(this, 5));
        // The menu's bars: the top row (reader_settings_menu) and the bottom panel. Each button
        // runs the kind its case reads: in-book search, bookmark, read aloud, scribbles and book
        // info on top; contents (shown at tocIcon), reading settings, brightness and the page
        // jump below; the footer's title and progress toggle their containers; the video panel
        // closes. A colour picked in the popup marks the selection (applyHighlightColor clicks
        // highlightAction); the popup's search runs the in-book search on the selection. The
        // ReaderClickAction buttons stand at the index of their kind.
        BottomBarViews panel = viewBinding.bottomBar;
        View[] actionButtons = {findViewById(R.id.reader_popup_search), null, null, null, findViewById(R.id.reader_menu_search),
                null, null, null, null, null, null, null, null, viewBinding.titleView, findViewById(R.id.reader_menu_bookmark),
                null, findViewById(R.id.reader_menu_painter), panel.settingIcon, findViewById(R.id.reader_menu_speech)};
        int[] menuKinds = {5, 6, 7, 8, 9, 10, 12};
        View[] menuButtons = {panel.tocIcon, panel.fontIcon, findViewById(R.id.reader_menu_info), panel.pageLabel,
                findViewById(R.id.reader_footer_progress), binding.toolbar.actions.highlightAction,
                findViewById(R.id.reader_video_close)};
        // The text-to-speech panel: its timer, mode and language buttons open their sheets (kinds
        // 1-3), then play, previous, next, pause, slower and faster (5-10); its stop row (which the
        // sleep timer clicks when it runs out) stops speech and the floating speech button opens
        // and closes the panel.
        LibrarySyncController tts = (LibrarySyncController) viewBinding.syncBinding;
        Object[] ttsButtons = {null, tts.headerBinding, tts.rootView, tts.database, null, tts.subtitleView, tts.footerBinding,
                tts.service, tts.recyclerView, tts.countView, tts.emptyView};
        for (int i = 0; i < actionButtons.length; i++) {
            View button = i < ttsButtons.length && ttsButtons[i] != null ? (View) ttsButtons[i] : null;
            if (button != null) button.setOnClickListener(new ReaderClickAction(this, i));
            if (actionButtons[i] != null) actionButtons[i].setOnClickListener(new ReaderClickAction(this, i));
        }
        for (int i = 0; i < menuKinds.length; i++) {
            menuButtons[i].setOnClickListener(new ReaderMenuClickListener(this, menuKinds[i]));
        }
        ((View) tts.remoteSource).setOnClickListener(new ReaderMenuClickListener(this, 4));
        viewBinding.speechButton.setOnClickListener(new ReaderMenuClickListener(this, 3));
        // The selection pop-up's close (back clicks it) drops the selection, as a page turn does.
        viewBinding.popupCloseButton.setOnClickListener(v -> { dismissSelection(); webView.loadUrl("javascript:moo.clearSelect()"); });
        highlightPanel2  = findViewById(R.id.highlightPopupMenu);
        bottomView2 = findViewById(R.id.bottomView2);
        bottomBar2 = findViewById(R.id.bottomBar2);
        // The page-image view that back (onBackPressed) and the image taps close and open.
        imageContainer = findViewById(R.id.imageContainer);
        // The page-turn hint views that showFlipView shows for each flip direction.
        footerView = bottomView2;
        hiddenPanel = bottomBar2;
        findViewById(R.id.reader_record_panel);

        // read status bar height from the system
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Despite its name, fontSizeLevel holds the system status bar height in pixels.
        fontSizeLevel = getResources().getDimensionPixelSize(resourceId);
        setHighlightVisible(false);
        /*
        set up the mobile or preview books to be read
         */
        try {
            Intent intent = getIntent();
            //handle intent
            boolean isPreview = intent.getBooleanExtra("IS_PREVIEW_BOOK", false);

            // The IS_PREVIEW_BOOK extra decides which parser reads the book from the intent. If
            // the extra is absent, it counts as not a preview.
            MooBookItem book = isPreview ? parseBookFromIntent(intent) :  parseBookIntent(intent);
            this.bookItem = book;

            // Only non-preview books are logged. Each analytics target has its own try, so a
            // failure in one does not skip the other.
            if (!isPreview) {
                Logger2.trace();
                if (AppHelper.quantumGraphClient != null) {
                    try {
                        JSONObject param = AppHelper.toBookItemJson(book);
                        AppHelper.quantumGraphClient.logEvent("read_book", param);
                    } catch (Exception ignore) {
                        Logger2.traceError();
                    }
                }

                MooBookItem current = this.bookItem;
                Logger2.trace();
                if (AppHelper.firebaseAnalytics != null){
                    try {
                        Bundle param = AppHelper.toItemBundle(current);
                        AppHelper.firebaseAnalytics.logEvent("read_book", param);
                    } catch (Exception ignore) {
                        Logger2.traceError();
                    }
                }
            }

            if (intent.getStringExtra("highlightCFI") != null) {
                selectedRange = new BratatroRange();
                selectedRange.setCfi(intent.getStringExtra("highlightCFI"));
                // If the highlightSpine extra is missing, the default -1 becomes chapter -2.
                selectedRange.setChapter(intent.getIntExtra("highlightSpine", -1)-1); //convert to spine index
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            showConfirmDialog("書檔無法開啟", "返回", new ReaderDialogClickListener(this, 3));
        }
        if (this.bookItem == null) finish();

        // The badge is shown only when the setting allows it and the book is not a trial.
        viewBinding.badgeView.setVisibility(readerSettings.showBookmarkIcon && !bookItem.sample ? View.VISIBLE : View.GONE);

        /*
        calculate book's reading time
         */
        BaseDao pingDao = annotationManager.pageRecords;
        // This adds the stored ping durations to the book's reading time. Only rows with
        // DATA_STATE = 1 for this reading id count, and the id is passed as a bound string
        // argument.
        String sumQuery = "SELECT SUM(PING_DURATION) FROM " + pingDao.tableName
                + " WHERE DATA_STATE = 1 AND READING_ID = ? ";
        // The long sum is narrowed to int before it is added.
        bookItem.duration = bookItem.duration + (int) DatabaseUtils.longForQuery(pingDao.getDatabase(),
                sumQuery, new String[]{String.valueOf(bookItem.readingId)});

        /*
        start tracking book's reading time
         */
        readingPinger.pingId = UUID.randomUUID().toString();
        setHighlightVisible(true);
        loadBookInBackground();

        // The trial countdown starts only for trial books.
        if (this.bookItem.sample) {
            trialTimer = new ReadingTrialTimer(this);
            trialTimer.start();
        }

        // The intro shows once. The flag is cleared in memory and also saved as 0 under
        // "show-reader-intro", so later launches skip it. It hides the status bar as the reader's
        // other dialogs do when show-notification is 0.
        if (readerSettings.showReaderIntro == 1) {
            boolean hideStatusBar = readerSettings.showNotification == 0;
            new IntroDialog(this, this, 0, hideStatusBar).show();
            readerSettings.showReaderIntro = 0;
            FragmentTransactions.putInt(readerSettings.prefs, "show-reader-intro", 0);
        }

        // init review api
        Context applicationContext = getApplicationContext();
        // The review service falls back to the activity when there is no application context.
        Context context = applicationContext == null ? this : applicationContext;
        // The request runs on Play's review service; ReaderBookLoader keeps the ReviewInfo when it
        // succeeds and only logs any other outcome.
        this.reviewManager = ReviewManagerFactory.create(context);
        Task<ReviewInfo> reviewTask = this.reviewManager.requestReviewFlow();
        reviewTask.addOnCompleteListener(new ReaderBookLoader(this));

        ReaderViewModel viewModel = tapZoneHandler;
        // An unset turn-over preference is passed on as an empty string.
        String turnOverMode = viewModel.settings.prefs.getString("pref_turn_over_mode", "");
        viewModel.turnOverMode = new TurnOverMode(turnOverMode);

        viewBinding.bottomBar.root.findViewById(R.id.reader_panel_icon2)
                .setVisibility(ReaderUtils.isEInkDevice() ? View.GONE : View.VISIBLE);
        restorePage();

        try {
            // ACTION_AUDIO_BECOMING_NOISY is broadcast when audio output is about to move to the
            // device speaker. A registration failure is only reported, and onCreate carries on.
            registerReceiver(audioNoisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        // The callback is tied to this activity's lifecycle, so it stops receiving back presses
        // once the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new BackPressedCallback(this, 0));

    }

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
            EpubResourceHandler serverHandle = bookSession.handler;
            synchronized (serverHandle) {
                serverHandle.stop();
            }
            bookSession.handler.stop();
            // The handler is nulled after stopping, so any later access through
            // bookSession.handler sees null.
            bookSession.handler = null;
            this.readingSettings.resetState();

            // Per-book state in shared objects is emptied here: the CFI and page lists and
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
        if (this.viewBinding.overlay.rootLayout.getVisibility() == 0) {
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


        // The time read since onResume becomes a reading ping (at most five minutes; onResume
        // starts the next span afresh), stored and synced.
        long now = System.currentTimeMillis();
        elapsedTime = readingPinger.sendReadingPing(new MultiDispatch(readerSettings2, 0), readerSettings2.readerValue,
                audioStartTime, elapsedTime + now - audioStartTime);
        readingPinger.savePing();

        this.bookItem.lastPosition = app.support.ReaderUtils.getNowGmtIso();
        ScribbleSyncManager controller = this.scribbleSyncManager;
        String currentLocation = this.readerSettings2.currentLocation;
        // Updated under the controller's lock, and only when a reading key already exists; a null
        // key stays null.
        synchronized (controller) {
            if (controller.readingKey != null) {
                controller.readingKey = currentLocation;
            }
        }
        this.scribbleSyncManager.ready = false;
        this.scribbleSyncManager.loading = false;

        // Both disposables are disposed here and onResume creates fresh ones. A disposed
        // CompositeDisposable disposes anything added to it later, so it cannot be reused after
        // this.
        this.scribbleSyncManager.pending.dispose();
        this.scribbleSyncManager.disposables.dispose();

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
        ScribbleSyncManager syncManager = this.scribbleSyncManager;
        // A new CompositeDisposable is needed on every resume because onPause disposed the
        // previous one.
        syncManager.disposables = new CompositeDisposable();
        syncManager.pending = NetworkMonitor.observeConnectivity(syncManager.activity).subscribe(new EventConsumer(syncManager, 7));

        long currentTimeMillis = System.currentTimeMillis();
        // Timing restarts on every resume, so elapsed time never spans a pause.
        audioStartTime = currentTimeMillis;
        this.elapsedTime = 0L;

        ReadingPinger pinger = this.readingPinger;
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
        pinger.pendingPing.occurredAt = app.support.ReaderUtils.formatIsoDate(date);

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
        ReaderUtils.setupWindowFlags(window, settings.showNotification == 0, settings.showNavigation == 0, false);

        // Tablets and phones read different integer resources for these two values.
        if (ReaderUtils.isTablet(this)) {
            primaryDimen = getResources().getInteger(R.integer.mtrl_btn_anim_duration_ms);
            secondaryDimen = getResources().getInteger(R.integer.mtrl_btn_anim_delay_ms);
        } else {
            primaryDimen = getResources().getInteger(R.integer.mtrl_badge_max_character_count);
            secondaryDimen = getResources().getInteger(R.integer.material_motion_path);
        }

        FragmentTransactions.putBoolean((SharedPreferences) this.tapZoneHandler.preferences.value, "reader_opened", true);
        ReaderViewModel viewModel = this.tapZoneHandler;
        MooBookItem item = this.bookItem;
        UserPreferenceStore store = viewModel.preferences;
        // The last opened book is recorded only when continue-reading is enabled. A JSON failure
        // is logged, and no new value is stored.
        if (((SharedPreferences) store.value).getBoolean("is_continue_reading", false)) {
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
        if (this.readerSettings.disableSleep == 1 && ReaderUtils.isPb1041Device()) {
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
        PageInfoView view = (PageInfoView) this.viewBinding.pageInfoView;
        // Hidden page info yields -1, which falls to the all-hidden branch. Layouts 0 and 1 show
        // all three texts, and layout 2 hides only progress. INVISIBLE keeps the space reserved.
        int intValue = this.readerSettings.showInfoContainer ? this.readerSettings2.readerValue.readerLayout() : -1;
        if (intValue != 0 && intValue != 1) {
            if (intValue != 2) {
                view.binding.chapterText.setVisibility(View.INVISIBLE);
                view.binding.progressText.setVisibility(View.INVISIBLE);
                view.binding.pageText.setVisibility(View.INVISIBLE);
                return;
            }
            view.binding.chapterText.setVisibility(View.VISIBLE);
            view.binding.progressText.setVisibility(View.INVISIBLE);
            view.binding.pageText.setVisibility(View.VISIBLE);
            return;
        }
        view.binding.chapterText.setVisibility(View.VISIBLE);
        view.binding.progressText.setVisibility(View.VISIBLE);
        view.binding.pageText.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onConfirm() {
        // Clears the stored progress and resets to the first spine item with no location before
        // reloading, so the book reopens from the start.
        String readingId = this.bookItem.illustrator;
        annotationManager.bookStore.resetProgress(readingId);
        this.currentSpineIndex2 = 0;
        this.currentLocation2 = "";
        loadBookInBackground();
    }

    public final void finishTrialReading() {
        MooBookItem item = this.bookItem;
        if (item == null) {
            return;
        }
        Logger2.debug();
        // Analytics failures are logged and never stop the dialog.
        if (AppHelper.quantumGraphClient != null) {
            try {
                JSONObject properties = AppHelper.toBookItemJson(item);
                AppHelper.quantumGraphClient.logEvent("trial_reading_finish", properties);
            } catch (Exception e) {
                Logger2.warn();
            }
        }
        ReaderPopupDialog dialog = new ReaderPopupDialog(this, (ItemActionCallback) this);
        // Signed-out users get the dialog without its content. Wishlist membership is checked
        // only for signed-in users who do not own the book.
        if (!sessionManager.isLoggedIn()) {
            dialog.setContentVisible(false);
            dialog.show();
            return;
        }
        dialog.setContentVisible(true);
        if (isOwned) {
            dialog.setLayoutState(true);
        } else {
            StringSet store = this.favoriteStore;
            String bookId = this.bookItem.bookId;
            dialog.updateSyncStatus(store.items.contains(bookId));
            dialog.setLayoutState(false);
        }
        dialog.show();
    }

    public final void updateFooterAlpha() {
        // Uses alpha rather than visibility, so the title keeps its space. It shows only in
        // layouts 0 and 1 with showTitle on.
        this.viewBinding.titleText.setAlpha(this.readerSettings2.readerValue.readerLayout() != 0 && this.readerSettings2.readerValue.readerLayout() != 1 || !this.readerSettings.showTitleContainer ? 0.0f : 1.0f);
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
            setWindowColor(R.color.reader_window_menu);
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
                setWindowColor(R.color.reader_window_milky_green);
                return;
            case 1:
                setWindowColor(R.color.reader_window_blackboard);
                return;
            case 2:
                setWindowColor(R.color.reader_window_coffee);
                return;
            case 3:
                setWindowColor(R.color.reader_window_cold);
                return;
            case 4:
                setWindowColor(R.color.reader_window_night);
                return;
            case 5:
                setWindowColor(R.color.reader_window_quiet);
                return;
            case 6:
                setWindowColor(R.color.reader_window_sepia);
                return;
            case 8:
                setWindowColor(R.color.reader_window_dark_gray);
                return;
            default:
                setWindowColor(R.color.reader_window_default);
                return;
        }
    }

    public final void toggleSettingsPanel() {
        // With the sync panel open, the toggle only closes it and returns, leaving the settings
        // panel and the theme untouched.
        if (((RelativeLayout) ((LibrarySyncController) this.viewBinding.syncPanel).root).getVisibility() == 0) {
            ((RelativeLayout) ((LibrarySyncController) this.viewBinding.syncPanel).root).setVisibility(View.GONE);
            return;
        }
        if (((LinearLayout) ((BookshelfNavigator) this.viewBinding.settingsPanel).root).getVisibility() == 0) {
            ((LinearLayout) ((BookshelfNavigator) this.viewBinding.settingsPanel).root).setVisibility(View.GONE);
            this.viewBinding.bottomBar.container.setVisibility(View.GONE);
            if (this.viewBinding.imagePanel.getVisibility() == 0) {
                this.viewBinding.imagePanel.setVisibility(View.INVISIBLE);
                this.viewBinding.imagePanel.startAnimation(AnimationUtils.loadAnimation(this, R.attr.elevationOverlayEnabled));
                if (this.readingSettings.layout == Reading.Layout.Reflowable) {
                    ShelfAdapter adapter = this.notesHelper;
                    if (adapter != null) {
                        // -1 clears the adapter's selection before the refresh.
                        adapter.selectedPosition = -1;
                        adapter.notifyDataSetChanged();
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
            ((LinearLayout) ((BookshelfNavigator) this.viewBinding.settingsPanel).root).setVisibility(View.VISIBLE);
            this.viewBinding.bottomBar.container.setVisibility(View.VISIBLE);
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
        // fontColors holds background colors and secondaryColors holds text colors, both indexed by
        // Reading.Theme index, so each must have an entry for every theme.
        this.controlsLayout.setBackgroundColor(this.fontColors[Reading.Theme.fromString(theme).index()]);
        this.viewBinding.titleText.setTextColor(this.secondaryColors[Reading.Theme.fromString(theme).index()]);
        this.webView.setBackgroundColor(this.fontColors[Reading.Theme.fromString(theme).index()]);
        ((PageInfoView) this.viewBinding.pageInfoView).setTextColor(this.secondaryColors[Reading.Theme.fromString(theme).index()]);
        this.viewBinding.statusText.setTextColor(this.secondaryColors[Reading.Theme.fromString(theme).index()]);
        this.viewBinding.statusText.setBackgroundColor(this.fontColors[Reading.Theme.fromString(theme).index()]);
        this.viewBinding.iconView.setColorFilter(this.secondaryColors[Reading.Theme.fromString(theme).index()]);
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
            showDialogWithButtons(getString(R.string.common_prompt_title), getString(R.string.readerui_delete_bookmark_with_note_message), getString(R.string.readerui_delete_button), new ActionClickListener2(1, this, list), getString(R.string.dialog_cancel), new DismissClickListener(4), true);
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

    /**
     * The menu is the settings panel with the bottom bar, as toggleSettingsPanel shows them. Nothing
     * changes when the panel already is as asked; otherwise both are shown or hidden and the status
     * bar follows.
     */
    public final void setMenuVisible(boolean visible) {
        LinearLayout panel = (LinearLayout) ((BookshelfNavigator) this.viewBinding.settingsPanel).root;
        if ((panel.getVisibility() == View.VISIBLE) == visible) {
            return;
        }
        panel.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.viewBinding.bottomBar.container.setVisibility(visible ? View.VISIBLE : View.GONE);
        updateThemeStyle(this.readerSettings2.getThemeName(), visible);
    }

    /** A centre tap while the menu is hidden opens it. */
    public final void showMenu() {
        setMenuVisible(true);
    }

    /**
     * Page turns from the volume keys in fixed layout pass false, which closes the menu; onPause
     * passes true and leaves the menu as it is.
     */
    public final void updateMenuState(boolean keepMenu) {
        if (!keepMenu) {
            setMenuVisible(false);
        }
    }

    /**
     * Drops the activity's side of a text selection and hides the selection popup. Callers clear
     * the page's own selection with moo.clearSelect() themselves.
     */
    public final void dismissSelection() {
        clearSelectionState();
        this.popupView.setVisibility(View.GONE);
    }

    /** Forgets that text is selected. */
    public final void clearSelectionState() {
        this.hasSelection = false;
        this.isTextSelected = false;
    }

    /** Hides the selection popup with its two menus once the selection has been used. */
    public final void hideSelectionMenu() {
        this.selectionMenu.setVisibility(View.GONE);
        this.colorMenu.setVisibility(View.GONE);
        this.popupView.setVisibility(View.GONE);
    }

    /** The reader is left: the pending page fragment (an anchor in the chapter) is forgotten and it closes. */
    public final void resetFragmentState() {
        this.currentFragment = "";
        finish();
    }

    /** Turns the web view's pinch zoom on or off. */
    public final void setZoomEnabled(boolean enabled) {
        this.webView.getSettings().setSupportZoom(enabled);
        this.webView.getSettings().setBuiltInZoomControls(enabled);
    }

    /** Set while a footnote jump is loading and cleared after a fixed-layout tap navigates. */
    public final void setNavigating(boolean navigating) {
        this.navigationMode = navigating;
    }

    /** Page turning is allowed again once the seek bar is let go. */
    public final void setTrackingEnabled(boolean enabled) {
        this.canTurnPage = enabled;
    }

    /** Keeps the history position the back navigation goes to. */
    public final void refreshNavigation(int index) {
        this.historyIndex = index;
    }

    /** Keeps the position (page, or scroll offset in layout 2) the bookmark labels are matched against. */
    public final void updatePosition(int position) {
        this.currentPage2 = position;
    }

    /** Enables or disables the text-to-speech controls on the UI thread. */
    public final void setPlaybackEnabled(boolean enabled) {
        runOnUiThread(new UiStateRunnable(this, enabled, 0));
    }

    /** Once a sentence has been handed over to speech (not paused), the text-to-speech controls act. */
    public final void updatePlaybackState(boolean paused) {
        runOnUiThread(new UiStateRunnable(this, !paused, 0));
    }

    /** A new book opens at its first page with no pages counted yet. */
    public final void initPageState() {
        this.currentPage = 0;
        this.pageCount = 0;
    }

    /** Shows the page again, with the loading overlay shown or hidden as asked. */
    public final void showMainView(boolean loading) {
        this.webView.setVisibility(View.VISIBLE);
        showProgress(loading);
    }

    /**
     * Reloads the book item from the bookshelf, keeping the current one if it is not stored there.
     * An imported book (isSpeaking) keeps the item parseBookIntent built, with its reading id.
     */
    public final void loadBookInfo() {
        MooBookItem item = this.bookRepository.loadBookItem(this.bookItem.bookId, this.bookType);
        if (item != null && !isSpeaking) {
            this.bookItem = item;
        }
    }

    /** Forgets the spine, target and kind of a load that was waiting, before a new page load. */
    public final void clearPendingState() {
        this.pendingSpineIndex = 0;
        this.pendingTarget = null;
        this.pendingLoadType = 0;
    }

    /** Going forward ends a backward page turn. */
    public final void resetNavigationState() {
        this.isPageTurning = Boolean.FALSE;
    }

    /** The location the reader is at, as the controller last recorded it. */
    public final String getCurrentLocation() {
        return this.readerSettings2.currentLocation;
    }

    /**
     * A finished book has left the Reading state, so showBookInfoFragment needs forceFinishPage to
     * still show the finished page.
     */
    public final void setReadingFinished(boolean finished) {
        this.forceFinishPage = finished;
    }

    /** Reloads the highlights and draws those of the given spine again. */
    public final void loadAnnotationList(int spineIndex) {
        this.readingSettings.loadHighlights();
        this.highlightDrawer.drawHighlights2(this.webView, spineIndex);
    }

    /** On opening, the reader goes back to the chapter it was showing before it was recreated. */
    public final void restorePage() {
        if (this.pendingRestorePage != -1) {
            this.currentSpineIndex2 = this.pendingRestorePage;
        }
    }

    /** The location is read back from the controller before a fixed-layout page change. */
    public final void updateCurrentLocation() {
        this.currentLocation2 = getCurrentLocation();
    }

    /** Set while a search result is being opened. */
    public final void setSearching(boolean searching) {
        this.isSearching = searching;
    }

    /**
     * Page JavaScript calls these methods on a WebView background thread, not the UI thread. That
     * is why view work is sent through runOnUiThread or webView.post.
     */
    public class WebAppInterface
    {
        public final ReaderActivity activity = ReaderActivity.this;


        /**
         * Reset the bookmark state after a bookmark was added.
         */
        private void addBookmarkResetState()
        {
            Boolean bookmarked = Boolean.FALSE;
            ReaderActivity.this.setHighlightVisible(bookmarked);
        }

        /**
         * Refresh the bookmark state after a bookmark was added.
         */
        private void addBookmarkRefresh()
        {
            ReaderActivity.this.speakCurrentPage();
        }

        /**
         * Navigate to the link touched in a fixed layout page.
         */
        private void checkFixedLayoutTouchedOpenLink(final String remoteUrl)
        {
            ReaderActivity.this.navigateToHref(remoteUrl);
        }

        /**
         * Turn the page or toggle the settings panel depending on the tap zone
         * touched in a fixed layout page.
         */
        private void checkFixedLayoutTouchedTurnPage(final float x, final float y)
        {
            ReaderActivity activity = ReaderActivity.this;
            SpineNavigator navigator = activity.pageNavigator;
            double imageScale = navigator.scrollRatio;
            double zoomScale = navigator.progress;
            // Since scaleRatio times zoomScale equals imageScale, this maps page coordinates by
            // imageScale and then subtracts the scroll offset. For example, x = 100 with
            // imageScale 1.5 and scrollX 30 gives 120.
            double scaleRatio = imageScale / zoomScale;
            View container = navigator.webView;

            // Map the touched point to the screen with the view's scroll position.
            int transX = (int) (x * scaleRatio * zoomScale - container.getScrollX());
            int transY = (int) (y * scaleRatio * zoomScale - container.getScrollY());

            final Point mPTouch = new Point(transX, transY);
            final float pX = mPTouch.x;
            final float pY = mPTouch.y;

            TurnOverMode layoutInfo = activity.tapZoneHandler.turnOverMode;
            int layoutMode = layoutInfo.index;
            int screenW = activity.screenWidth;

            // Tap zone width and height depend on the layout mode.
            int zoneWidth;
            // Zones by mode: modes 1 and 2 use a quarter of the width and a fifth of the height,
            // mode 3 uses width 0 and a third of the height, and any other mode uses a third of
            // the width and height 0. For example, a 1080-wide screen gives 270 in modes 1 and 2
            // and 360 in the default mode.
            if (layoutMode != 1 && layoutMode != 2)
            {
                if (layoutMode != 3)
                {
                    zoneWidth = screenW / 3;
                } else
                {
                    zoneWidth = 0;
                }
            } else
            {
                zoneWidth = screenW / 4;
            }

            int screenH = activity.screenHeight;
            int zoneHeight;
            if (layoutMode != 1 && layoutMode != 2)
            {
                if (layoutMode != 3)
                {
                    zoneHeight = 0;
                } else
                {
                    zoneHeight = screenH / 3;
                }
            } else
            {
                zoneHeight = screenH / 5;
            }

            // The centre zone takes priority and returns early, so setNavigating(false) is not
            // reached on this path.
            if (ReaderViewModel.isInBounds(layoutInfo.index, zoneWidth, zoneHeight, pX, pY))
            {
                activity.toggleSettingsPanel();
                return;
            }

            boolean inLeft = ReaderViewModel.isInLeftBounds(layoutInfo.index, zoneWidth, zoneHeight, pX, pY);
            boolean inRight = ReaderViewModel.isInRightBounds(layoutInfo.index, zoneWidth, zoneHeight, pX, pY);
            boolean leftGoesBack = layoutInfo.firstMode == 0;
            boolean rightGoesBack = layoutInfo.secondMode == 0;
            boolean reversedBook = layoutInfo.enabled;
            boolean hzRead = activity.readingSettings.pageDirection == BookDirection.LTR;
            boolean isComicMode = layoutInfo.index == 3;

            // In comic mode a reversed book always sends the left zone back and the right zone
            // forward. Otherwise a reversed book ties the direction to the reading direction. A
            // book that is not reversed keeps the layoutInfo directions, where 0 means back.
            if (isComicMode)
            {
                if (reversedBook)
                {
                    leftGoesBack = true;
                }
            } else if (reversedBook)
            {
                leftGoesBack = hzRead;
            }

            if (isComicMode)
            {
                if (reversedBook)
                {
                    rightGoesBack = false;
                }
            } else if (reversedBook)
            {
                rightGoesBack = !hzRead;
            }

            // Whether "back" is -1 or +1 depends on hzRead: in LTR books back is currentPage - 1,
            // otherwise currentPage + 1. A tap outside both side zones turns no page but still
            // clears the navigating flag below.
            if (inLeft)
            {
                if (leftGoesBack)
                {
                    int nextPos = hzRead ? activity.currentPage - 1 : activity.currentPage + 1;
                    activity.pageNavigator.navigateToSpine(nextPos);
                } else
                {
                    int nextPos = hzRead ? activity.currentPage + 1 : activity.currentPage - 1;
                    activity.pageNavigator.navigateToSpine(nextPos);
                }
            } else if (inRight)
            {
                if (rightGoesBack)
                {
                    int nextPos = hzRead ? activity.currentPage - 1 : activity.currentPage + 1;
                    activity.pageNavigator.navigateToSpine(nextPos);
                } else
                {
                    int nextPos = hzRead ? activity.currentPage + 1 : activity.currentPage - 1;
                    activity.pageNavigator.navigateToSpine(nextPos);
                }
            }

            activity.setNavigating(false);
        }

        /**
         * Toggle the settings panel from a fixed layout page.
         */
        private void checkFixedLayoutTouchedToggleMenu()
        {
            ReaderActivity.this.toggleSettingsPanel();
        }

        /**
         * Reload the pending page.
         */
        private void checkNeedReloadPage()
        {
            // Reuses the spine, target and load type stored in the pending fields when the reload
            // was requested.
            ReaderActivity activity = ReaderActivity.this;
            int spineIndex = activity.pendingSpineIndex;
            int loadType = activity.pendingLoadType;
            activity.loadWebPage(spineIndex, activity.pendingTarget, loadType);
        }

        /**
         * Navigate to the touched link.
         */
        private void checkTouchedElementOpenLink(final String remoteUrl)
        {
            ReaderActivity.this.navigateToHref(remoteUrl);
        }

        /**
         * Handle a tap unless audio is active or playing.
         */
        private void checkTouchedElementTap(final float x, final float y)
        {
            ReaderActivity activity = ReaderActivity.this;
            // A tap while audio is active or playing never reaches the tap zones. It only clears
            // the playing flag.
            if (!activity.isAudioActive && !activity.isAudioPlaying)
            {
                handleTap(activity, x, y);
                return;
            }
            activity.isAudioPlaying = false;
        }

        /**
         * Change the position of the touched point according to the webView density.
         */
        private void checkTouchedElementAt(final float x, final float y, final boolean fromImageReg)
        {
            ReaderActivity activity = ReaderActivity.this;
            float density = activity.displayDensity;
            // Scales the incoming coordinates by displayDensity. For example, 100 at density 2.75
            // becomes 275.
            final float nX = x * density;
            final float nY = y * density;

            // When audio is active, an image tap asks the page for the image source instead of
            // handling tap zones. No new request is sent while the image container is already
            // visible.
            if (fromImageReg && activity.isAudioActive)
            {
                if (activity.imageContainer.getVisibility() != View.VISIBLE)
                    activity.webView.loadUrl("javascript:moo.getImageSource("
                            + activity.currentChapterIndex + "," + activity.highlightPositionY + ")");

                return;
            }

            if (fromImageReg)
            {
                // Image taps are handled 300 ms later with the already scaled coordinates.
                new Handler().postDelayed(new WebAppFloatPairTask(this, nX, nY, 1), 300L);
                return;
            }
            handleTap(activity, nX, nY);
        }

        /**
         * Load the page at the location found for the speech index.
         */
        private void getCfiBySpeechIndexLoad(final String location)
        {
            ReaderActivity activity = ReaderActivity.this;
            activity.loadWebPage(activity.currentSpineIndex2, location, 600);
        }

        /**
         * Save the current location and update the progress UI.
         */
        private void getCurrentLocUpdate(final int location)
        {
            ReaderActivity activity = ReaderActivity.this;
            activity.currentLocation = location;
            activity.readerSettings2.chapterIndex = location;
            ReadingProgress spineInfo = activity.readingSettings.spineInfo;
            long position = location;
            int percent = spineInfo.getProgressPercent(position);

            // A percent of -1 means no progress is known, and every UI update is skipped.
            // Otherwise it is stored as a fraction, for example 42 becomes 0.42.
            if (percent != -1)
            {
                activity.readerSettings2.progress = percent / 100.0F;

                // Update UI
                activity.viewBinding.bottomBar.seekBar.setProgress(percent);
                PageInfoView pageInfo = (PageInfoView) activity.viewBinding.pageInfoView;
                pageInfo.position = activity.currentLocation;
                String percentText = percent + "%";
                pageInfo.binding.percentText.setText(percentText);
                String positionText = FragmentTransactions.appendNumber(pageInfo.position, "\u4f4d\u7f6e\uff1a#");
                pageInfo.binding.positionText.setText(positionText);
                Logger2.exit();
                Logger2.exit();
                Logger2.exit();

                BookmarkInfo info = activity.readingSettings.spineInfo.findPointAt(position);
                // The title and percent label change only when a point is found at this position.
                if (info != null)
                {
                    activity.viewBinding.titleView.setText(info.label);
                    activity.viewBinding.bottomBar.percentLabel.setText(percent + "%");
                }
            }
        }

        /**
         * Save the basic information of the selected highlight.
         */
        private void getHighlightBasicInfoParse(final String jsonResponse)
        {
            ReaderActivity activity = ReaderActivity.this;
            Logger2.enter();
            try
            {
                // A missing key stops parsing silently, and fields assigned before it stay
                // changed.
                JSONObject selection = new JSONObject(jsonResponse);
                activity.currentHighlight.id = selection.getString("id");
                activity.currentHighlight.locators.mid = selection.getString("text");
                // currentChapterIndex receives the density-scaled position_x here.
                // checkTouchedElementAt later passes it to moo.getImageSource together with
                // highlightPositionY.
                activity.currentChapterIndex = (int) (selection.getInt("position_x") * activity.displayDensity);
                activity.highlightPositionY = (int) (selection.getInt("position_y") * activity.displayDensity);
            } catch (JSONException ignored)
            {
            }
        }

        /**
         * Jump to the entry of the current spine when the anchor was found.
         */
        private void getIdInfoJump(final int position)
        {
            if (position != -1)
            {
                // The position is 1-based and -1 means not found. Only position 0 or 1 ends with
                // highlightIndex 0, so only those jump. For example, position 3 gives
                // highlightIndex 2, which matches no entry. The jump goes to the first entry whose
                // startIndex is the current spine.
                int index = position - 1;
                ReaderActivity activity = ReaderActivity.this;
                activity.highlightIndex = index;
                int i = 0;
                if (index == -1)
                {
                    activity.highlightIndex = 0;
                }

                Logger2.enter();

                for (; i < activity.bookmarkList.size(); i++)
                {
                    if (((PagingState) activity.bookmarkList.get(i)).startIndex == activity.currentSpineIndex2
                            && activity.highlightIndex == 0)
                    {
                        activity.goToPageEntry(i);
                        return;
                    }
                }
            }
        }

        /**
         * Load the touched image from the book and show it fitted to the screen.
         */
        private void getImageSourceShow(final String source)
        {
            ReaderActivity activity = ReaderActivity.this;
            // Stripping the server base URL leaves the book-relative path. Percent escapes are
            // then decoded, and a decode failure keeps the raw path.
            String filePath = source.replace(activity.bookSession.getBaseUrl(), "");

            try
            {
                filePath = URLDecoder.decode(filePath, "UTF-8");
            } catch (Exception ignored)
            {
            }

            // The book's folder (pageContent, under SessionManager.booksDir) stands under the app's files.
            File file = new File(new File(activity.getFilesDir(), activity.readerSettings2.pageContent), filePath);
            file.getAbsolutePath();

            Logger2.exit();

            // Drops any path that resolves outside pageContent, for example through "..", before
            // any file is opened.
            if (!isInsideFolder(new File(new File(activity.getFilesDir(), activity.readerSettings2.pageContent), "."), file))
            {
                return;
            }

            if (file.exists())
            {
                // Resets every zoom and drag field before the new image is shown, so a pan or zoom
                // from a previous image does not carry over.
                Matrix matrix = activity.zoomMatrix = new Matrix();
                activity.coverImage.setImageMatrix(matrix);
                activity.savedMatrix = new Matrix();
                activity.touchMode = 0;
                activity.startPoint = new PointF();
                activity.lastPoint = new PointF();
                activity.currentScale = 1.0F;
                float offsetX = 0.0F;
                activity.dragDistance = 0.0F;
                activity.matrixValues = null;

                try
                {
                    EncryptionInfo info = activity.readingSettings.findEncryptedData(filePath);
                    EpubServer session = activity.bookSession;
                    String absPath = file.getCanonicalPath();

                    KeyHelper server = session.bookData;
                    File readFile = new File(absPath);
                    InputStream is;

                    if (info != null)
                    {
                        // The stream receives a copy of the cached key rather than the cached
                        // array itself. The stream gets a null key when none is cached.
                        final byte[] key = server.cachedKey;
                        is = app.support.ReaderUtils.openEncryptedStream(readFile,
                                key != null ? Arrays.copyOf(key, key.length) : null, !server.useCache,
                                info.isDeflated());
                    } else
                    {
                        is = new BufferedInputStream(new FileInputStream(readFile));
                    }

                    activity.coverBitmap = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (Exception e)
                {
                    e.getMessage();

                    Logger2.exit();
                    return;
                }

                activity.coverImage.setImageBitmap(activity.coverBitmap);
                float drawableWidth = activity.coverImage.getDrawable().getIntrinsicWidth();
                float drawableHeight = activity.coverImage.getDrawable().getIntrinsicHeight();
                float dValue = drawableWidth / drawableHeight;
                float aValue = drawableHeight / drawableWidth;
                int screenH = activity.screenHeight;
                float maxHeight = screenH - 300;
                float offsetY = 150.0F;

                // Tall images are scaled uniformly to screenHeight - 300 and centred horizontally,
                // with 150 px left at the top. For example, a 1000x2000 image on a 1080x2000
                // screen scales by 0.85 to 850 px wide, which gives offsetX 115.
                if (drawableHeight >= maxHeight)
                {
                    activity.zoomMatrix.postScale(maxHeight * dValue / drawableWidth, maxHeight / drawableHeight);
                    activity.coverImage.setImageMatrix(activity.zoomMatrix);

                    int dWidth = (int) ((activity.screenHeight - 300) * dValue);
                    offsetX = (activity.screenWidth - dWidth) / 2;
                } else
                {
                    int screenW = activity.screenWidth;
                    float maxWidth = screenW - 100;
                    // Wide images are scaled uniformly to screenWidth - 100, which leaves 50 px on
                    // each side, and are centred vertically.
                    if (drawableWidth >= maxWidth)
                    {
                        activity.zoomMatrix.postScale(maxWidth / drawableWidth, maxWidth * aValue / drawableHeight);
                        activity.coverImage.setImageMatrix(activity.zoomMatrix);

                        int dHeight = (int) ((activity.screenWidth - 100) * aValue);
                        offsetY = (activity.screenHeight - dHeight) / 2;
                        offsetX = 50.0F;
                    } else
                    {
                        // Smaller images keep their size and are centred. offsetY stays at 150
                        // unless the height is below screenHeight - 150.
                        float screenWidthF = screenW;
                        if (drawableWidth < screenWidthF)
                        {
                            offsetX = (screenWidthF - drawableWidth) / 2.0F;
                        }

                        if (drawableHeight < screenH - 150)
                        {
                            offsetY = (screenH - drawableHeight) / 2.0F;
                        }
                    }
                }
                // The translation is applied after the scale, so the offsets are in screen pixels
                // and are not scaled.
                activity.zoomMatrix.postTranslate(offsetX, offsetY);
                activity.coverImage.setImageMatrix(activity.zoomMatrix);

                activity.imageContainer.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Whether the target file lies inside the given folder.
         */
        private boolean isInsideFolder(final File base, final File target)
        {
            try
            {
                String basePath = base.getCanonicalPath();
                String targetPath = target.getCanonicalPath();
                String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
                return targetPath.equals(basePath) || targetPath.startsWith(prefix);
            } catch (IOException e)
            {
                return false;
            }
        }

        /**
         * Handle the selected text: search in book, local dictionary or a web dictionary.
         */
        private void getSelectionCBHandle(final String action, final String word)
        {
            // The action is either a keyword or a format pattern into which the selected word is
            // placed. Patterns containing "moedict" open through an external VIEW intent, and all
            // others open in the in-app browser.
            boolean inBookSearch = action.equals("IN_BOOK_SEARCH");
            ReaderActivity activity = ReaderActivity.this;
            if (inBookSearch)
            {
                activity.showSearchFragment(word);
                return;
            }

            if (action.equals("LOCAL_DICTIONARY"))
            {
                LayoutInflater inflater = LayoutInflater.from(activity);
                View view = inflater.inflate(R.layout.sheet_local_dictionary, null);
                LinearLayout layout = (LinearLayout) view.findViewById(R.id.dictionary_entries);
                ContentBottomSheetFragment sheet = new ContentBottomSheetFragment();
                sheet.contentView = view;
                sheet.show(activity.getSupportFragmentManager(), "");
                // Look up the word in background and fill the sheet on the main thread.
                Observable.fromCallable(new MultiTaskCallable(activity, view, word, 2)).subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ActionConsumer(activity, view, word, inflater, layout, 1), new BookshelfCallback(view, 6));
                return;
            }

            if (action.contains("moedict"))
            {
                String url = String.format(action, Uri.encode(word));
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                return;
            }

            ReaderActivity.openInAppBrowser(activity, String.format(action, Uri.encode(word)));
        }

        /**
         * Show web view and hide progress bar
         */
        private void initAppHelperShowWebView()
        {
            ReaderActivity activity = ReaderActivity.this;
            activity.webView.setVisibility(View.VISIBLE);
            activity.showProgress(false);
        }

        /**
         * Apply some actions after WebView has been fully loaded.
         */
        private void initAppHelperApplyOptions()
        {
            ReaderActivity activity = ReaderActivity.this;

            // Prepare a JSON object and pass container settings to it.
            JSONObject optionsObj = new JSONObject();

            try
            {
                // Writing mode 0 is horizontal and pages in scroll mode when the reader layout is
                // 2, otherwise in one column. Vertical writing always scrolls.
                if (activity.readerSettings2.getWritingModeValue() == 0)
                {
                    optionsObj.put("modeWriting", "horizontal");
                    if (activity.readerSettings2.readerValue.readerLayout() == 2)
                    {
                        optionsObj.put("modePaging", "scroll");
                    } else
                    {
                        optionsObj.put("modePaging", "1column");
                    }
                } else
                {
                    optionsObj.put("modePaging", "scroll");
                    optionsObj.put("modeWriting", "vertical");
                }
                optionsObj.put("gap", ReaderController.columnGap);

                String options = optionsObj.toString();

                // Now apply container settings to WebView's JS.
                activity.webView.loadUrl("javascript:setOptions(" + options + ");");
            } catch (JSONException e)
            {
                e.printStackTrace();
            }

            // Load highlights on single page.
            activity.highlightDrawer.drawHighlights2(activity.webView, activity.currentSpineIndex2);

            // If TextToSpeech is waiting for text collection,
            // collect text array for building content ready-to-speech.
            if (activity.ttsController.ttsReady)
            {
                activity.webView.loadUrl("javascript:tts.getTextArrayByChapter(new XMLSerializer().serializeToString(document), '"
                        + activity.readerSettings2.getLatestCfi().innerCfi + "', " + activity.ttsController.highlightPosition + ");");

                TtsController tts = activity.ttsController;
                tts.ttsReady = false;
                tts.highlightPosition = -1;
            }

            ((PageInfoView) activity.viewBinding.pageInfoView).setFocusedByDefault(true);
            new Handler().postDelayed(new WebAppNoArgTask(this, 2), 300L);

            // Load settings of a book.
            activity.readerSettings2.loadBookSettings();

            // Decide the reading layout.
            if (activity.readingSettings.layout == Reading.Layout.Fixed && activity.readerSettings2.readerValue.isWithAutoColumn())
            {
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                {
                    activity.readerSettings2.setLayout(1);
                } else
                {
                    activity.readerSettings2.setLayout(0);
                }

                activity.readerValue.setReaderLayout(-1);
            } else
            {
                activity.readerValue.setReaderLayout(activity.readerSettings2.readerValue.readerLayout());
            }
        }

        /**
         * Load the page of the footnote target.
         */
        private void jumpToFootnoteIdLoad(final String data)
        {
            ReaderActivity activity = ReaderActivity.this;
            activity.setNavigating(true);

            Logger2.enter();

            // Scroll mode
            if (activity.readerSettings2.readerValue.readerLayout() == 2)
            {
                activity.footnoteNavigated = Boolean.TRUE;
                activity.currentFragment = data;
                // Only the part after "#" is used as the target. For example, "ch2.xhtml#note3"
                // gives "note3", and data without "#" is used whole.
                activity.loadPageWithData(activity.currentSpineIndex2,
                        data.contains("#") ? activity.currentFragment.split("#")[1] : activity.currentFragment, 701);
                return;
            }

            Boolean navigated = activity.footnoteNavigated = Boolean.TRUE;
            activity.currentFragment = data;
            activity.isBookmarked2 = navigated;

            new Handler().postDelayed(new ReaderActionRunnable(activity, 7), 1000L);

            activity.loadWebPage(activity.currentSpineIndex2,
                    activity.currentFragment.contains("#") ? activity.currentFragment.split("#")[1] : activity.currentFragment, 601);
        }

        /**
         * Jump to position by offset, declared in js function "jumpByScroll".
         */
        private void jumpToOffsetScroll(final int offset)
        {
            Logger2.enter();

            ReaderActivity activity = ReaderActivity.this;
            // The script ends with the flip direction and ");". The offset is kept as currentPage,
            // and the highlight index is reset.
            StringBuilder sb = FragmentTransactions.buildScrollScript(offset, "javascript:moo.jumpByScroll(", ",");

            sb.append(activity.readerSettings2.readerValue.flipDirection());
            sb.append(");");
            activity.webView.loadUrl(sb.toString());

            Logger2.exit();

            activity.currentPage = offset;
            activity.highlightIndex = -1;
        }

        /**
         * Used for loading board flow of SVG files.
         */
        private void loadFixedIFrameDoneLoad(final int index)
        {
            ReaderActivity activity = ReaderActivity.this;
            // Builds the board script from the SVGs of the page at this index.
            activity.webView.loadUrl(activity.buildBoardScript(activity.buildPageSvgs(index, false)));
        }

        /**
         * Set highlight word id and location from the json string, then run the pending action.
         */
        private void makeHighLightCallBackApply(final String str)
        {
            ReaderActivity activity = ReaderActivity.this;
            try
            {
                JSONObject resObj = new JSONObject(str);
                resObj.toString();

                Logger2.enter();

                activity.currentHighlight.locators.location = resObj.getString("cfi");
                activity.currentHighlight.id = resObj.getString("id");
                activity.currentHighlight.locators.mid = resObj.getString("mid");
                activity.currentHighlight.color = resObj.getString("color");

                // Builds the spine step of the CFI as "/" + epubVersion + "/" + (spine index + 1)
                // * 2 + "!", because CFI steps to elements are even numbers. For example,
                // epubVersion 6 and currentSpineIndex2 2 give "/6/6!", which is then put in front
                // of the CFI the script returned.
                String cfiPrefix = "/" + Integer.toString(activity.readingSettings.epubVersion) +
                        "/" + Integer.toString((activity.currentSpineIndex2 + 1) * 2) + "!";
                activity.currentHighlight.locators.location = cfiPrefix + activity.currentHighlight.locators.location;

                MooLocator locators = activity.currentHighlight.locators;
                int spineIndex = activity.currentSpineIndex2;
                locators.spineItemIndex = spineIndex;
                locators.title = ((MooEpubSpineSource) activity.readingSettings.spineSources.get(spineIndex)).title;

                // currentChapter selects what follows: 1 saves the highlight with an empty
                // annotation, 2 opens the annotation dialog, and 3 shows the text in a popup. Any
                // other value only updates the fields.
                switch (activity.currentChapter)
                {
                    case 1:
                        activity.currentHighlight.annotation = "";
                        activity.saveHighlight();
                        break;

                    case 2:
                        showCreateAnnotationDialog(activity, activity.currentHighlight.locators.mid);
                        break;

                    case 3:
                        activity.hideNavigationBars();
                        ReaderPopupDialog popupDialog =
                                new ReaderPopupDialog((LibraryBaseActivity) activity,
                                        (LocatorListener) activity);
                        String text = activity.currentHighlight.locators.mid;
                        ((TextView) ((ContentBinding) popupDialog.binding).titleText).setText(text);
                        popupDialog.show();
                        break;
                }
            } catch (JSONException e)
            {
                activity.showConfirmDialog(activity.getString(R.string.highlight_reply_unreadable), activity.getString(R.string.dialog_ok), null);
                Log.getStackTraceString(e);

                Logger2.exit();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }


        @JavascriptInterface
        public void TTSParserCallback(String[] TTSTextArray, int spineIndex, int targetPage) {
            int count = TTSTextArray.length;

            Logger2.beginTrace();

            ttsController.texts = TTSTextArray;
            ttsController.loadChapter(spineIndex, targetPage, false);

            runOnUiThread(new UiStateRunnable(ReaderActivity.this, true, 0));
            runOnUiThread(new WebAppNoArgTask(WebAppInterface.this, 8));
        }

        @JavascriptInterface
        public void audioClickEventCallBack(final String src, String title) {
            isAudioPlaying = true;
            if (audioPopupShown && audioPopup != null) {
                return;
            }
            playAudio(ReaderActivity.this, src);
            audioPopupShown = true;
            Logger2.beginTrace();
        }

        @JavascriptInterface
        public void bookmarkPositionForScroll(String addBookmarkData) {
            final String bookmarkPosition = addBookmarkData;
            runOnUiThread(new LabelsParseTask(WebAppInterface.this, bookmarkPosition));
        }

        @JavascriptInterface
        public void addBookmark(String data, int newBookmarkId, int manageBookmarkId, boolean isNote) {
            Logger2.endTrace();
            if (data == null || data.equals("undefine")) {
                runOnUiThread(new WebAppNoArgTask(WebAppInterface.this, 3));
            }else {
                ReaderController pageFetcher = readerSettings2;

                String href = ((MooEpubSpineSource) readingSettings.spineSources.get(manageBookmarkId)).href;

                MooCFI result = new MooCFI();
                if (data == null || data.equals("undefine")) {
                    data = "{}";
                }
                try {
                    JSONObject json = new JSONObject(data);

                    String cfi = json.optString("cfi", "/4");
                    String text = json.optString("text");
                    String cfi2 = json.optString("parentcfi", "/4");

                    result.cfi = cfi;
                    result.text = text;
                    result.spineIndex = manageBookmarkId;
                    result.href = href;
                    result.fullCfi = pageFetcher.buildCfiForSpine(result.cfi);
                    result.location = result.fullCfi;
                    result.startCfi = pageFetcher.buildCfiForSpine(result.cfi);
                    // The page's items carry the bookmark's id (buildBookmark gives it fullCfi).
                    result.annotationId = result.bookmarkCfi = result.fullCfi;

                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

                MooBookmark bookmark = pageFetcher
                        .buildBookmark(result, null, null, readerSettings2.pageIndex);

                readerSettings2.saveBookmark(bookmark, new BookmarkCallback(WebAppInterface.this, result));

                Logger2.endTrace();
                readingSettings.loadBookmarks();
                if (isNote) {
                    PagingState bookmarkDTO = (PagingState) bookmarkList.get(currentPage);
                    bookmarkDTO.hasMore = true;
                    result.pageIndex = 0;
                    bookmarkDTO.items.add(result);
                    bookmarkList.set(currentPage, bookmarkDTO);
                    if (isBookmarked) {
                        for (int j=0; j<bookmarkList.size(); j++) {
                            PagingState bookmarkDTO2 = (PagingState) bookmarkList.get(j);
                            if (bookmarkDTO2.currentIndex == result.spineIndex && result.pageIndex == 0) {
                                bookmarkDTO2.hasMore = true;
                                bookmarkDTO2.items.add(result);
                                bookmarkList.set(j, bookmarkDTO2);
                                break;
                            }
                        }
                    } else {
                        Boolean exsitNote = false;
                        MooCFI exsitCFI = null;
                        for (MooCFI entry : (ArrayList<MooCFI>) bookmarkEntries) {
                            if (entry.bookmarkCfi.equals(result.bookmarkCfi)) {
                                exsitNote = true;
                                exsitCFI = entry;
                                break;
                            }
                        }
                        if (exsitNote) {
                            bookmarkEntries.remove(exsitCFI);
                        } else {
                            noteList.add(result);
                        }
                    }
                } else {
                    PagingState bookmarkDTO = (PagingState) bookmarkList.get(newBookmarkId);
                    bookmarkDTO.hasMore = true;
                    bookmarkDTO.items.add(result);
                    bookmarkList.set(newBookmarkId, bookmarkDTO);
                }

                runOnUiThread(new WebAppNoArgTask(WebAppInterface.this, 4));
            }
        }

        @JavascriptInterface
        public void checkNeedReload(int writingMode, String reloadStringJson) {
            ReaderController pageFetcher = readerSettings2;
            pageFetcher.writingMode = writingMode;
            pageFetcher.readerValue.setWritingMode(Reading.WritingMode.fromValue(writingMode));
            readerValue.setWritingMode(Reading.WritingMode.fromValue(writingMode));
            jumpLocation = readStartTime;

            runOnUiThread(new WebAppNoArgTask(WebAppInterface.this, 0));
        }

        @JavascriptInterface
        public void checkFixedLayoutTouchedCallBack(boolean isLink, float currentWidth, float clientX, String href, String src) {
            if (isLink) {
                if (href.contains(bookSession.getBaseUrl())) {
                    href = href.replace(bookSession.getBaseUrl(), "");
                }

                if (href.contains("http") || href.contains("mailto")) {
                    final String link = href;
                    runOnUiThread(() -> showExternalLinkDialog(ReaderActivity.this, link));
                } else if (href.contains(".xhtml") || href.contains(".html") || href.contains(".xml") || href.contains(".htm")) {
                    runOnUiThread(new WebAppStringTask(WebAppInterface.this, href, 0));
                }
            }else {
                if (src != null) {
                    if (src.endsWith(".mp4") || src.endsWith(".mpeg") || src.endsWith(".webm")) {
                        videoClickEventCallBack(src ,"");
                    } else if (audioPopupShown && audioPopup != null) {

                    } else {
                        playAudio(ReaderActivity.this, src);
                        audioPopupShown = true;
                        Logger2.beginTrace();
                    }
                } else {
                    if (readerSettings2.readerValue.readerLayout() != 2) {
                        runOnUiThread(new WebAppFloatPairTask(WebAppInterface.this, currentWidth, clientX, 0));
                    } else {
                        runOnUiThread(new WebAppNoArgTask(WebAppInterface.this, 1));
                    }
                }
            }
        }

        private void applyImageCfi(int spineIndex, String location) {
            MooCFI currentLocation = readerSettings2.currentCfi;
            currentLocation.spineIndex = spineIndex;
            currentLocation.cfi = location;
            currentSpineIndex2 = spineIndex;
            currentLocation2 = location;

            loadWebPage(spineIndex, location, 600);
        }

        private void loadSpineFromImage(String src, int spineIndex) {
            ReaderController pageFetcher = readerSettings2;

            int index = spineIndex + 1;
            pageFetcher.loadSpineAt(index, webView, src);
        }

        private static void dismissFootnote(DialogInterface dialog, int which) {
            dialog.dismiss();
        }

        private void onFootnoteDismissed(DialogInterface dialog) {
            activeDialog = null;
        }

        // Shows a footnote in its own web view; the injected script reports audio and video playback back to the app.
        private void showFootnoteDialog(String fontColor, String bgColor, final String content) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ReaderActivity.this);

            String data = FragmentTransactions.concat("<script type='text/javascript'>function test(){console.log('test');}test();function getAduioSrc(){console.log('getAudioSrc()');var baseuri =document.baseURI.replace('Text/','');console.log('baseuri',baseuri);this.pause();var title = this.innerHTML;console.log('this.currentSrc='+this.currentSrc);var src = this.currentSrc.replace(baseuri,'');Android.audioClickEventCallBack(src,title);};function getVideoSrc(){console.log('getVideoSrc()');var baseuri =document.baseURI.replace('Text/','');console.log('baseuri',baseuri);this.pause();var title = this.innerHTML;console.log('this.currentSrc='+this.currentSrc);var src = this.currentSrc.replace(baseuri,'');Android.videoClickEventCallBack(src,title);};var audioTag = document.getElementsByTagName(\"audio\");for (var i = 0; i <=audioTag.length-1; i++) {var audio = audioTag[i];audio.addEventListener(\"play\",getAduioSrc, false);};var videoTag = document.getElementsByTagName(\"video\");console.log('videoTag.length='+videoTag.length);for (var i = 0; i <=videoTag.length-1; i++) {console.log('i='+i);var video = videoTag[i];video.addEventListener(\"play\",getVideoSrc, false);};</script><style>body{color:",
                    fontColor, ";background-color:", bgColor, ";}</style>");

            WebView view = new WebView(ReaderActivity.this);

            view.getSettings().setJavaScriptEnabled(true);

            view.addJavascriptInterface(new WebAppInterface(), "Android");
            view.loadDataWithBaseURL(bookSession.getBaseUrl(),
                    content + data,
                    "text/html", "utf-8", null);

            builder.setView(view);
            builder.setPositiveButton(getString(R.string.confirm), new DismissClickListener(9));
            builder.setOnDismissListener(new DismissHandler(WebAppInterface.this, 7));

            activeDialog = builder.create();

            Window window = activeDialog.getWindow();

            ReaderSettings settings = readerSettings;
            ReaderUtils.setupWindowFlags(window, settings.showNotification == 0, settings.showNavigation == 0, false);

            activeDialog.show();
        }

        private void applyScreenRotation(int width, int height) {
            setScreenSize(width, height);
        }

        private void applyBookmarkInfo(String bookmarkJson, String noteJson) {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(bookmarkJson);
            }catch (JSONException e) {
                jsonArray = new JSONArray();
            }

            Logger2.beginTrace();
            bookmarkIds.clear();
            for (int i=0; i<jsonArray.length(); i++) {
                try {
                    String id = jsonArray.optJSONObject(i).getString("id");
                    bookmarkIds.add(id);
                }catch (JSONException e) {}
            }
            bookmarkIds.size();
            Logger2.endTrace();
            if (bookmarkIds.size() > 0) {
                loadHighlightColor((String) bookmarkIds.get(0));
            }else {
                setHighlightVisible(false);
            }

            jsonArray = null;
            try {
                jsonArray = new JSONArray(noteJson);
            }catch (JSONException e) {
                jsonArray = new JSONArray();
            }
            Logger2.beginTrace();
            noteIds.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    String id = jsonArray.optJSONObject(i).getString("id");
                    noteIds.add(id);
                } catch (JSONException e) {}
            }
            noteIds.size();
            Logger2.endTrace();

            if (noteIds.size() > 0) {
                String fullCFI = (String) noteIds.get(0);
                loadHighlightColor(fullCFI);
            }else {
                loadHighlightColor(null);
            }
        }

        private void applyPageInfo(int page, int pageCount) {
            currentPage3 = page;
            chapterTotalPage = pageCount;

            PageInfoView pageInfoView = (PageInfoView) viewBinding.pageInfoView;
            String message = "本章第 " + page + " 頁 / 共 " + pageCount + " 頁";
            pageInfoView.binding.messageText.setText(message);

            String taskName = "本章第 " + currentPage3 + " 頁 / 共 " + chapterTotalPage + " 頁";
            viewBinding.bottomBar.pageText.setText(taskName);
        }

        private void applySearchResult(SearchInBookFragment searchInBookFragment, int chapterIndex) {
            searchInBookFragment.updateResultCount();

            if (chapterIndex == readingSettings.spineSources.size() - 1) {
                ((ProgressBarBinding) searchInBookFragment.binding.footerBinding).rootLayout.setVisibility(View.GONE);
                Toast.makeText(searchInBookFragment.getContext(), "搜尋完畢", Toast.LENGTH_SHORT).show();
            }
        }

        private void showVideoLoading() {
            showProgress(true);
        }

        // Decrypts the book's video into a temp file so the video view can play it.
        private File extractVideoFile(String videoSrc) throws Exception {
            String src;
            File tempVideoFile;
            try {
                src = URLDecoder.decode(videoSrc.replace(bookSession.getBaseUrl(), ""), StandardCharsets.UTF_8.name());
                // The book's folder (pageContent) stands under the app's files, as playAudio's (2db46ec96).
                tempVideoFile = new File(getFilesDir(), readerSettings2.pageContent + src);
                if (!isInsideFolder(new File(getFilesDir(), readerSettings2.pageContent).getPath(), tempVideoFile)) {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            try {
                EncryptionInfo videoEncryption = readingSettings.findEncryptedData(src);

                File videoFile = new File(getFilesDir().getAbsolutePath() + "/temp/" + tempVideoFile.getName());

                KeyHelper keyHelper = ReaderActivity.this.fileManager;
                boolean deflated = videoEncryption.isDeflated();
                try (InputStream in = app.support.ReaderUtils.openInputStream(tempVideoFile, keyHelper.cachedKey, !keyHelper.useCache, deflated);
                     OutputStream out = new FileOutputStream(videoFile)) {
                    byte[] buffer = new byte[8192];
                    int length;
                    while ((length = in.read(buffer)) != -1) {
                        out.write(buffer, 0 , length);
                    }

                    return videoFile;
                } catch (Exception e) {
                    e.printStackTrace();
                    e.getMessage();
                    Logger2.beginTrace();
                }
                return null;
            }catch (Exception e) {
                e.printStackTrace();
                return tempVideoFile;
            }
        }

        private boolean isInsideFolder(String base, File file) throws IOException {
            String basePath = new File(base).getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.equals(basePath) || filePath.startsWith(prefix);
        }

        private void playVideo(File file) throws Exception {
            showProgress(false);
            ((RelativeLayout) viewBinding.videoLayout).setVisibility(View.VISIBLE);
            viewBinding.videoView.setVideoPath(file.getAbsolutePath());
            viewBinding.videoView.setMediaController(mediaController);
            viewBinding.videoView.start();
            Dialog dialog = activeDialog;
            if (dialog != null) {
                dialog.hide();
            }
        }

        private void onVideoError(Throwable error) throws Exception {
            showProgress(false);
        }

        private void startReader() {
            openBook();
        }

        private void onPageLoaded() {
            if (ignoreNextPageLoad) {
                ignoreNextPageLoad = Boolean.FALSE;
                return;
            }
            isPageLoading = Boolean.FALSE;
            // The load (or the jump to a fragment) initWebView and loadWebPage flagged is done:
            // the page may be bookmarked again and no progress is shown for it.
            isBookmarked2 = Boolean.FALSE;
            JSONObject object = new JSONObject();
            try {
                object.put("os", "Android");
                object.put("hlBottom", 0.0);
                String helperOptions = object.toString();
                webView.loadUrl("javascript:initAppHelper(" + helperOptions + ",function(){Android.initAppHelperCallBack();});");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            showFlipView(pendingFlipView);
            pendingFlipView = false;
            if (!bookItem.selected && !isSpeaking) {
                scribbleSyncManager.loadBook(bookItem, readerSettings2.currentLocation);
            }
            currentFragment = "";
        }

        private void highlightKeyword() {
            webView.loadUrl("javascript:mooCFI.supportFn._highlightKeyword(" + JSONObject.quote(searchKeyword) + ",'" + highlightHex + "');");
            highlightHex = "";
            searchKeyword = "";
        }

        public static void runVideoClickCallBack(WebAppInterface webAppInterface) {
            webAppInterface.showVideoLoading();
        }

        public static void runHighlightBasicInfo(WebAppInterface webAppInterface, String info) {
            webAppInterface.getHighlightBasicInfoParse(info);
        }

        public static void runFixedLayoutTouchedCallBack(WebAppInterface webAppInterface) {
            webAppInterface.checkFixedLayoutTouchedToggleMenu();
        }

        public static void runRotateScreen(WebAppInterface webAppInterface, int width, int height) {
            webAppInterface.applyScreenRotation(width, height);
        }

        public static void runSelectionCallBack(WebAppInterface webAppInterface, String first, String second) {
            webAppInterface.getSelectionCBHandle(first, second);
        }

        public static void runWebView1Done(WebAppInterface webAppInterface) {
            webAppInterface.onPageLoaded();
        }

        public static void runTTSParserCallback(WebAppInterface webAppInterface) {
            webAppInterface.activity.advanceSpeech();
        }

        public static void runWebStartReader(WebAppInterface webAppInterface) {
            webAppInterface.startReader();
        }

        public static void runJumpToOffset(WebAppInterface webAppInterface, int offset) {
            webAppInterface.jumpToOffsetScroll(offset);
        }

        public static void runCheckFixedLayoutTouched(WebAppInterface webAppInterface, String href) {
            webAppInterface.checkFixedLayoutTouchedOpenLink(href);
        }

        public static void runImageSource(WebAppInterface webAppInterface, String src) {
            webAppInterface.getImageSourceShow(src);
        }

        public static void runCheckTouchedElement(WebAppInterface webAppInterface, String element) {
            webAppInterface.checkTouchedElementOpenLink(element);
        }

        public static void runJumpToFootnoteId(WebAppInterface webAppInterface, String footnoteId) {
            webAppInterface.jumpToFootnoteIdLoad(footnoteId);
        }

        public static void runSpineLoaded(WebAppInterface webAppInterface) {
            webAppInterface.checkNeedReloadPage();
        }

        public static void runMenuToggle(WebAppInterface webAppInterface) {
            webAppInterface.initAppHelperShowWebView();
        }

        public static void runPageSettled(WebAppInterface webAppInterface) {
            webAppInterface.addBookmarkResetState();
        }

        public static void runBookmarkToggle(WebAppInterface webAppInterface) {
            webAppInterface.addBookmarkRefresh();
        }

        public static void runPageChanged(WebAppInterface webAppInterface) {
            webAppInterface.highlightKeyword();
        }

        public static void runAnnotationsReady(WebAppInterface webAppInterface) {
            webAppInterface.initAppHelperApplyOptions();
        }

        public static void runFontSize(WebAppInterface webAppInterface, int position) {
            webAppInterface.getIdInfoJump(position);
        }

        public static void runScrollTo(WebAppInterface webAppInterface, int index) {
            webAppInterface.loadFixedIFrameDoneLoad(index);
        }

        public static void runColumnChange(WebAppInterface webAppInterface, int location) {
            webAppInterface.getCurrentLocUpdate(location);
        }

        public static void runSearchQuery(WebAppInterface webAppInterface, String location) {
            webAppInterface.getCfiBySpeechIndexLoad(location);
        }

        public static void runSearchResult(WebAppInterface webAppInterface, String rects) {
            webAppInterface.makeHighLightCallBackApply(rects);
        }

        public static void runTouchDown(WebAppInterface webAppInterface, float x, float y) {
            webAppInterface.checkFixedLayoutTouchedTurnPage(x, y);
        }

        public static void runTouchUp(WebAppInterface webAppInterface, float x, float y) {
            webAppInterface.checkTouchedElementTap(x, y);
        }

        public static void onErrorDialogClick(DialogInterface dialog, int which) {
            dismissFootnote(dialog, which);
        }

        public static File runCallback(WebAppInterface webAppInterface, String videoSrc) throws Exception {
            return webAppInterface.extractVideoFile(videoSrc);
        }

        public static void runApplySearchResult(WebAppInterface webAppInterface, SearchInBookFragment fragment, int chapterIndex) {
            webAppInterface.applySearchResult(fragment, chapterIndex);
        }

        public static void runPageCfi(WebAppInterface webAppInterface, int spineIndex, String location) {
            webAppInterface.applyImageCfi(spineIndex, location);
        }

        public static void runCfiPageOffset(WebAppInterface webAppInterface, int spineIndex, String src) {
            webAppInterface.loadSpineFromImage(src, spineIndex);
        }

        public static void runAnnotationCreate(WebAppInterface webAppInterface, String bookmarkJson, String noteJson) {
            webAppInterface.applyBookmarkInfo(bookmarkJson, noteJson);
        }

        public static void runFileResult(WebAppInterface webAppInterface, File file) throws Exception {
            webAppInterface.playVideo(file);
        }

        public static void runErrorResult(WebAppInterface webAppInterface, Throwable error) throws Exception {
            webAppInterface.onVideoError(error);
        }

        public static void runTtsSpeechIndex(WebAppInterface webAppInterface, int page, int pageCount) {
            webAppInterface.applyPageInfo(page, pageCount);
        }

        public static void runHighlightCallback(WebAppInterface webAppInterface, String fontColor, String bgColor, String content) {
            webAppInterface.showFootnoteDialog(fontColor, bgColor, content);
        }

        public static void handleDismiss(WebAppInterface webAppInterface, DialogInterface dialog) {
            webAppInterface.onFootnoteDismissed(dialog);
        }



        @JavascriptInterface
        public void checkTouchedElementCallBack(boolean isTapped, boolean isLink, String anchorHref, float x, float y, String anchorId, String epubcfi) {

            if (isLink) {

                String href = anchorHref;
                if (href.contains(bookSession.getBaseUrl())){
                    // Removing the book's base URL makes links into the book relative, so the
                    // document test below sees the plain path.
                    href = href.replace(bookSession.getBaseUrl(), "");
                }

                // links to documents inside the book are opened in the reader
                if (!href.contains("http") && !href.contains("mailto")
                        && (href.contains(".xhtml") || href.contains(".html") || href.contains(".xml") || href.contains(".htm"))) {
                    runOnUiThread(new WebAppStringTask(this, href, 1));
                }
            } else {
                // A non-null anchorId takes neither branch, so nothing happens for it.
                if (anchorId == null) {
                    if (epubcfi == null) {
                        runOnUiThread(
                                () -> {
                                    checkTouchedElementAt(x,y, isTapped);
                                });
                    } else {
                        // Touch coordinates are scaled by displayDensity and then offset. With
                        // x=100, y=100 and density 2.0, anchorLeft is 220 and anchorTop is 250.
                        float factor = displayDensity;
                        pendingAnchor = epubcfi;
                        // The popup's colours recolour this stored highlight (applyHighlightColor).
                        editingHighlightId = epubcfi;

                        int anchorTop = ((int) (y * factor)) + 50;
                        int anchorLeft = ((int) (x * factor)) + 20;

                        try {

                            int ypos = anchorTop;
                            int xpos = anchorLeft;

                            // move the popup up when three popup heights below the anchor do not fit
                            if (popupHeight*3 + anchorTop > screenHeight) {
                                // Example: with screenHeight 1920, popupHeight 400 and anchorTop
                                // 900, 1200+900 exceeds 1920, so ypos is 1520. If the popup is
                                // taller than the screen, ypos would be negative, so it falls back
                                // to half the screen height.
                                ypos = screenHeight - popupHeight;
                                if (ypos < 0) {
                                    ypos = Math.round(screenHeight / 2);
                                }
                            }

                            // 防止右邊超出螢幕
                            if (popupWidth + anchorLeft > screenWidth ) {
                                // Example: with screenWidth 1080, popupWidth 600 and anchorLeft
                                // 620, xpos becomes 480.
                                xpos = screenWidth - popupWidth;
                            }

                            // The cast requires popupView to sit in a RelativeLayout. If the cast
                            // or layout fails, the catch below drops it and the popup is not
                            // moved.
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) popupView.getLayoutParams();
                            lp.setMargins( xpos, ypos, 0, 0);
                            runOnUiThread(new ReaderViewSwitcher(ReaderActivity.this, lp, 1));

                        } catch (Exception ex) {

                        }

                    }
                }

            }
        }

        @JavascriptInterface
        public void getCFIBySpeechIndexCallback(int callbackType, String jsonCfi) {

            /*
             * Receives the CFI for the current speech position
             */

            ttsController.lastText = jsonCfi;
            ttsController.currentSpokenText = readerSettings2.buildCfiForSpine(jsonCfi);

            // callbackType picks the action. Cases 3 and 4 differ only in the mode passed to
            // WebViewScriptTask, 0 or 1. Both text fields are set before any case runs.
            switch (callbackType) {
                case 1:
                    runOnUiThread(new WebAppStringTask(this, jsonCfi, 2));

                    break;
                case 2:
                    webView.post(new BackgroundTask(readerSettings2, webView, jsonCfi, 0));

                    break;
                case 3:
                    // marks the spoken range in the page
                    if(ttsController.powerManager.isInteractive()) {
                        JSONArray highlights = new JSONArray();
                        try {
                            JSONObject highlight = new JSONObject();
                            highlight.put("id", -1);
                            highlight.put("cfi", jsonCfi);
                            highlight.put("color", "rgba(255, 255, 0, 0.2)");
                            highlight.put("style", "block");
                            highlights.put(highlight);
                            String highlightsJson = highlights.toString();
                            webView.post(new TtsHighlightRunnable(0, webView, highlightsJson));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                case 4:
                    // marks the spoken range in the page
                    if (ttsController.powerManager.isInteractive()) {
                        JSONArray highlights = new JSONArray();
                        try {
                            JSONObject highlight = new JSONObject();
                            highlight.put("id", -1);
                            highlight.put("cfi", jsonCfi);
                            highlight.put("color", "rgba(255, 255, 0, 0.2)");
                            highlight.put("style", "block");
                            highlights.put(highlight);
                            String highlightsJson = highlights.toString();
                            webView.post(new TtsHighlightRunnable(1, webView, highlightsJson));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                default:
                    break;
            }

        }

        @JavascriptInterface
        public void getCurrentCFI(String jsonCfi) {
            // the current spine index may lie outside the loaded content
            if (readingSettings.spineSources.size() <= currentSpineIndex2) {
                FirebaseCrashlytics.getInstance().recordException(new Exception("bookContentList.size() < currentSpine, book=" + bookItem.bookId + ", size=" + readingSettings.spineSources.size() + ", spine=" + currentSpineIndex2 + ", jsonCFI=" + jsonCfi));
                // Returning here keeps onCfiReceived from getting an index that would make
                // spineSources.get throw.
                return;
            }

            readerSettings2.onCfiReceived(currentSpineIndex2, jsonCfi, ((MooEpubSpineSource) readingSettings.spineSources.get(currentSpineIndex2)).href);
        }

        @JavascriptInterface
        public void getCurrentLoc(int loc) {
            runOnUiThread(new WebAppIntPairTask(this, loc, 3));

        }


        @JavascriptInterface
        public void getHighlightBasicInfo(String highlightBasicInfo) {
            runOnUiThread(new WebAppStringTask(this, highlightBasicInfo, 4));

        }

        @JavascriptInterface
        public void getIdInfo(int tagIndex) {
            runOnUiThread(new WebAppIntPairTask(this, tagIndex, 0));

        }

        @JavascriptInterface
        public void getImageSource(String jsonData) {
            runOnUiThread(new WebAppStringTask(this, jsonData, 6));

        }

        @JavascriptInterface
        public void getLocBySpeechIndexCallback(String jsonData) {
            // A result of -1 leaves the value unchanged. Otherwise it is stored as a fraction, so
            // 45 becomes 0.45. jsonData must be a decimal number, or Long.parseLong throws
            // NumberFormatException.
            int progressPercent = readingSettings.spineInfo.getProgressPercent(Long.parseLong(jsonData));

            if (progressPercent == -1) {
                return;
            } else {
                float progress = (float) progressPercent / 100.0f;
                ttsController.volume = progress;
            }

        }

        /**
         * The built path follows one rule. If parentcfi is "/4" and cfi has a ":", take the third
         * "/" segment before the colon; when it is odd, subtract one. For cfi "/4/5/2:10", split
         * gives ["", "4", "5", "2"], 5 is odd, and the path becomes "/4/4". Any other parentcfi is
         * used as is. If parsing fails, cfi stays empty and the path stays empty.
         */
        @JavascriptInterface
        public void getNextCFI(String cfiJson) {
            Logger2.logEntry();

            ArrayList<MooCFI> bookList = readerSettings2.cfiList;

            String systemNextCfi2 = "";

            Logger2.logEntry();
            String systemCfi = "";
            String systemParentCfi = "";


            try {
                JSONObject cfiObject = new JSONObject(cfiJson);

                systemCfi = cfiObject.getString("cfi");
                systemParentCfi = cfiObject.getString("parentcfi");

            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            if (!systemCfi.equals("")) {

                if (systemParentCfi.equals("/4")) {

                    String currentURLParentCFI;

                    if (systemCfi.contains(":")) {
                        String theUrl = systemCfi.substring(0, systemCfi.indexOf(":"));

                        String[] parentCFIarray = theUrl.split("/");

                        int currentParent = Integer.parseInt(parentCFIarray[2]);
                        if(currentParent%2!=0) {
                            currentURLParentCFI =  systemParentCfi + "/" + Integer.toString(currentParent - 1);

                            systemNextCfi2 = currentURLParentCFI;

                        }
                    }

                } else {
                    systemNextCfi2 = systemParentCfi;
                }

            }

            // the built CFI is not passed on
            MooCFI returnedCfi = new MooCFI();

            if (bookList.size() > 0) {

                returnedCfi.elementPath = systemNextCfi2;
                returnedCfi.spineIndex = bookList.get(bookList.size() - 1).spineIndex;

            }

            Logger2.logEntry();

        }
        /**
         * The result is a JSON string built by concatenation, for example
         * {"width":600,"height":800,"scale":1.5}.
         */
        @JavascriptInterface
        public String getPainterInfo() {
            /**
             * This function is called by the js code to pass the painter the column width and
             * height dimensions as well as the canvas scale value
             */
            Point columnPoint = readerSettings2.getColumnPoint(
                    currentSpineIndex2
            );

            int columnPointX = columnPoint.x;
            int columnPointY = columnPoint.y;

            return "{\"width\":" + columnPointX + ",\"height\":" + columnPointY + ",\"scale\":" +
                    new PageScaleLayout(
                            currentSpineIndex2, 1, false, readerSettings2.pageLayout.helper
                    ).scale
                    + "}";
        }

        @JavascriptInterface
        public void getSelectionCB(String jsonData) {
            /**
             * handles the json array from JavaScript bridge to Java
             *
             * @param jsonData
             */

            try {
                JSONArray arr = new JSONArray(jsonData);
                // Index 0 is the color and index 1 is the content. They are passed on in reverse
                // order, content first.
                String clickHighlightColor = arr.getString(0);
                String content = arr.getString(1);



                runOnUiThread(new WebAppStringPairTask(this, content, clickHighlightColor, 1));



            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public void hasSelection(boolean value) {

            hasSelection = value;

        }

        @JavascriptInterface
        public void initAppHelperCallBack() {
            runOnUiThread(new WebAppNoArgTask(this, 9));

            // Checking isHeld first matters because releasing a wake lock that is not held throws.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }

        }

        @JavascriptInterface
        public void isSelecting(boolean value) {
            isFirstLaunch = value;

        }

        /**
         * The part before '#' is matched against each spine href by normalized URI path. One path
         * must end with the other, and the match must start at a '/' boundary. "Text/ch2.xhtml"
         * matches "OEBPS/Text/ch2.xhtml", but "xch2.xhtml" does not match "ch2.xhtml". The first
         * match wins. With no match, or with data starting with '#', currentSpineIndex2 is
         * unchanged. The task is dispatched with the full data either way.
         */
        @JavascriptInterface
        public void jumpToFootnoteId(String data) {
            if (data.contains("#")) {
                String[] split = data.split("#");
                String href = split[0];
                if (!href.equals("")) {
                    // find target
                    for (int i = 0; i < readingSettings.spineSources.size(); ++i) {

                        String spineHref = ((MooEpubSpineSource) readingSettings.spineSources.get(i)).href;

                        if (spineHref == null) {
                            // no spine href defined
                            continue;
                        }

                        URI uriHref = URI.create(href).normalize();
                        URI uriSpineHref = URI.create(spineHref).normalize();
                        String strHref = uriHref.getPath();
                        String strSpineHref = uriSpineHref.getPath();

                        if (strHref.endsWith(strSpineHref)) {
                            int targetIndex = strHref.length() - strSpineHref.length();
                            if (targetIndex != 0 && strHref.charAt(targetIndex - 1) != '/') {
                                continue;
                            }
                        } else if (strSpineHref.endsWith(strHref)) {
                            int targetIndex = strSpineHref.length() - strHref.length();
                            if (targetIndex != 0 && strSpineHref.charAt(targetIndex - 1) != '/') {
                                continue;
                            }
                        } else {
                            continue;
                        }

                        currentSpineIndex2 = i;
                        break;
                    }
                }

            }
            runOnUiThread(new WebAppStringTask(this, data, 3));

        }

        @JavascriptInterface
        public void jumpToOffset(int highlightLocationInSpine) {
            // A negative offset only resets highlightIndex to -1, and nothing is dispatched.
            if (highlightLocationInSpine < 0) {
                highlightIndex = -1;
                return;
            }
            runOnUiThread(new WebAppIntPairTask(this, highlightLocationInSpine, 1));
        }

        @JavascriptInterface
        public void loadBufferCenterIframe(int index, int callbackCount) {
            // The params are read in the order bookmarkList, index, count. THREAD_POOL_EXECUTOR
            // lets loads run in parallel instead of waiting on AsyncTask's default serial
            // executor.
            Object[] params = new Object[3];
            params[0] = bookmarkList;
            AsyncTask task = new SpinePaintingTask(readerSettings2, new SpineViewState(webView, index, callbackCount));
            Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
            params[1] = index;
            params[2] = callbackCount;
            task.executeOnExecutor(executor, params);

        }

        @JavascriptInterface
        public void loadBufferLRIframe(int index, int callCount) {
            Object[] params = new Object[3];
            params[0] = bookmarkList;
            AsyncTask task = new SpineTextTask(readerSettings2, new SpineViewState(webView, index, callCount));
            Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
            params[1] = index;
            params[2] = callCount;
            task.executeOnExecutor(executor, params);

        }

        @JavascriptInterface
        public void loadFixedIFrameDone(int jsCount) {
            Logger2.trace();
            // The shown page is the position until a page turn records one.
            readerSettings2.onCfiReceived(currentSpineIndex2, "{}", ((MooEpubSpineSource) readingSettings.spineSources.get(currentSpineIndex2)).href);
            webView.post(new WebAppIntPairTask(this, jsCount, 2));
        }

        @JavascriptInterface
        public void loadScrollFixedIFrameDone(int jsCallCount) {
            loadPageSvg(jsCallCount);
        }

        @JavascriptInterface
        public void makeHighLightCallBack(String jsonRects) {
            runOnUiThread(new WebAppStringTask(this, jsonRects, 5));

        }

        @JavascriptInterface
        public void onImageCfiFound(String cfi, int key, String fallbackCfi) {
            // With cfi null, fallbackCfi is used. The two WebAppIntStringTask constructors take
            // their arguments in opposite order.
            if(cfi != null) {
                Logger2.trace();
                runOnUiThread(new WebAppIntStringTask(this, key, cfi));
            }else{
                Logger2.trace();
                runOnUiThread(new WebAppIntStringTask(this, fallbackCfi , key));
            }
        }

        @JavascriptInterface
        public void overScrollSwitch(boolean can) {
            runOnUiThread(new SetReaderFlagTask(this, can));
        }

        @JavascriptInterface
        public void popupFootnote(String jsonData) {
            // theme colors as "#RRGGBB"
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.colorSurface, typedValue, true);
            // Masking with 0xffffff drops the alpha byte, so 0xFF1A2B3C becomes "#1A2B3C". Note
            // that secondColor is passed before firstColor.
            String firstColor = String.format("#%06X", typedValue.data & 0xffffff);
            getTheme().resolveAttribute(R.attr.colorOnSurface, typedValue, true);
            String secondColor = String.format("#%06X", typedValue.data & 0xffffff);
            runOnUiThread(new SwitchRunnable((Object) this, (Object) secondColor, (Object) firstColor, (Object) jsonData, 0));


        }

        @JavascriptInterface
        public void rotateScreen(int eventIndex, int actionMode) {
            runOnUiThread(new WebAppIntArgsTask(this, eventIndex, actionMode, 0));

        }

        @JavascriptInterface
        public void scrollToPosition(int position, int jsCallCount) {
            runOnUiThread(new ScrollToOffsetTask(this, position, jsCallCount));

        }

        @JavascriptInterface
        public void setShowInfoContainer(boolean show) {
            readerSettings.showInfoContainer = show;

            // commit() writes synchronously. Here it runs on the bridge thread, not the UI thread.
            readerSettings.prefs.edit().putBoolean("should-show-info-container", show).commit();
        }

        @JavascriptInterface
        public void shareSelection(String text) {
            Logger2.trace();
            MooHighlight sharable = new MooHighlight();
            sharable.content = text;
            // The sheet follows the reader's status and navigation bar settings; 0 is passed as true.
            HighlightSheet highlightSheet = new HighlightSheet(sharable,
                    readerSettings.showNotification == 0,
                    readerSettings.showNavigation == 0);
            highlightSheet.listener = ReaderActivity.this;
            highlightSheet.show(getSupportFragmentManager(), "Dialog");

        }

        @JavascriptInterface
        public void updateBookmarkInfo(String locator, String chapterName) {
            runOnUiThread(new WebAppStringPairTask(this, locator, chapterName, 0));
        }

        @JavascriptInterface
        public void updateBookmarkInfoForScroll() {
            updateBookmarkForPage(currentPage2);
        }

        // Called from the bridge thread, so the position is handed over on the UI thread.
        public void updateBookmarkForPage(int page) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updatePosition(page);
                }
            });
        }


        @JavascriptInterface
        public void updateIndicatorPosition(String mKeys, String bKeys) {
            // If mKeys parses but bKeys fails, highlightJson is updated and bookmarkJson keeps its
            // previous value. If mKeys fails, both keep their previous values.
            try {
                highlightJson = new JSONObject(mKeys);
                bookmarkJson = new JSONObject(bKeys);
            } catch (JSONException e) {
            }
        }

        @JavascriptInterface
        public void updatePageInfo(int callCount, int pageCount) {
            runOnUiThread(new WebAppIntArgsTask(this, callCount, pageCount, 1));
        }

        /**
         * html and cfi are parallel arrays, so cfi must hold at least html.length entries. index
         * is the spine that was searched, and every result is labelled with that spine's src.
         */
        @JavascriptInterface
        public void updateSearchResult(String[] html, String[] cfi, int index, String keys) {
            ArrayList<TextInfo> results = new ArrayList<>();
            String src, text, epubcfi;
            src = ((MooEpubSpineSource) readingSettings.spineSources.get(index)).href;
            for (int i = 0; i < html.length; ++i) {

                text = html[i];
                epubcfi = cfi[i];

                TextInfo search = new TextInfo();
                search.label = src;
                search.subtitle = text;
                search.value = epubcfi;
                search.count = index;

                results.add(search);
            }

            String tagText = SearchInBookFragment.class.getSimpleName();
            SearchInBookFragment searchInBookFragment = (SearchInBookFragment) getSupportFragmentManager().findFragmentByTag(tagText);

            if (getSupportFragmentManager().findFragmentByTag(tagText) != null) {
                try {
                    searchInBookFragment.results.addAll(results);
                } catch (Exception ex) {

                }

                // continue the search in the next spine
                if (index < readingSettings.spineSources.size() - 1) {
                    int nextIndex = index + 1;
                    PaginationTask searchTask = new PaginationTask(readerSettings2, nextIndex, readerSettings2.bookData.spineInfo);
                    searchTask.callback = new ReadingUploadFunction(keys, webView, nextIndex, 3);
                    searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

                runOnUiThread(new SearchResultTask(this, searchInBookFragment, index));
            }


        }

        @JavascriptInterface
        public void updateSpineInfo(int callbackIndex) {
            Logger2.trace();

            // The list is rebuilt with callbackIndex entries, each starting at the current spine.
            // Zero or a negative count leaves it empty.
            runOnUiThread(() -> {
                bookmarkList.clear();

                for (int i = 0; i < callbackIndex; ++i) {
                    PagingState state = new PagingState();
                    state.startIndex = currentSpineIndex2;
                    bookmarkList.add(state);
                }
            });

        }

        @JavascriptInterface
        public void videoClickEventCallBack(String src, String videoCfi) {
            runOnUiThread(new WebAppNoArgTask(this, 10));

            // The callable runs on an io thread and the result comes back on the main thread.
            // Consumer 0 handles success and consumer 1 handles errors.
            Single.fromCallable(new TaskCallable(7, this, src))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new WebAppResultConsumer(this, 0), new WebAppResultConsumer(this, 1));
        }

        @JavascriptInterface
        public void webShowTooltip(String cfi) {
            int constant = ReaderActivity.UNSET_STATE;
            positionPopup();
        }

        @JavascriptInterface
        public void webStartReader() {
            runOnUiThread(new WebAppNoArgTask(this, 5));

        }

        @JavascriptInterface
        public void webView1Done() {
            runOnUiThread(new WebAppNoArgTask(this, 6));

            // highlightColorHex must be non-null here. An empty string skips task 7.
            if (!highlightColorHex.equals("")) {
                runOnUiThread(new WebAppNoArgTask(this, 7));
            }

        }

        @JavascriptInterface
        public void writingPositionForScroll(String json) {
            runOnUiThread(new BookmarksParseTask(this, json));
        }
    }
}
