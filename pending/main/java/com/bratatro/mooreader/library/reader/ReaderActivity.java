package com.bratatro.mooreader.library.reader;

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
import app.audio.AudioPlayerView;
import app.audio.AudioSeekBarListener;
import app.background.DismissClickListener;
import app.binding.ActivityReaderBinding;
import app.binding.ReaderToolbarBinding;
import app.binding.ToolbarActionsBinding;
import app.bookdetail.ActionCallback;
import app.bookmarks.BookmarkManager;
import app.bookshelf4.ActionClickListener2;
import app.bookshelf4.ReadingTrialTimer;
import app.callbacks.ReaderCallback;
import app.highlights.HighlightStore;
import app.holder.DeferredTask;
import app.library.popup.ItemActionCallback;
import app.library.popup.LocatorListener;
import logging.Logger;
import app.notes.NoteManager;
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
import app.reader.ui.TapZoneHandler;
import app.reader.ui.TtsController;
import app.search.SearchEngine;
import app.search.SearchResultAdapter;
import app.settings.ReaderSettings;
import app.sync.AnnotationRepository;
import app.sync.EpubServer;
import app.sync.HighlightDrawer;
import app.sync.ImageStore;
import app.sync.ReadingPinger;
import app.tapzone.TapZoneConfig;
import app.toc.TocProvider;
import app.ui.WindowInsetsHelper;
import app.util.AppDialog;
import app.util.ListUtils;
import com.google.android.play.core.review.ReviewInfo;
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

/**
 * Reading screen for one book. It implements many listener and callback interfaces so that it can
 * hand itself to dialogs and helpers directly, as showCreateAnnotationDialog does with
 * dialog.listener.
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
    public AnnotationRepository annotationRepository;
    public int pageWidth;
    public AlphaAnimation fadeInAnimation;
    public RelativeLayout bottomBarLayout;
    public int pageHeight;
    public AlphaAnimation fadeOutAnimation;
    public ImageView coverImage;
    public int screenWidth;
    public AnimationSet animationSet;
    public AppDialog appDialog;
    public View loadingView;
    public View controlsLayout;
    public View highlightPanel;
    public View bottomBarView;
    public ReadingTrialTimer trialTimer;
    public View popupView;
    public View imageContainer;
    public ReaderDelegate readerDelegate;
    public View footerView;
    public Button actionButton;
    public ReaderSettings readerSettings;
    public ReaderWebView webView;
    public TtsController ttsController;
    public BratatroRange selectedRange;
    public FixedLayoutRenderer fixedLayoutRenderer;
    public AnnotationPopup annotationPopup;
    public ReviewInfo reviewInfo;
    public com.google.android.play.core.review.b_2 reviewManager;
    public ReaderTouchListener2 touchListener;
    public JSONArray jsonArray;
    public int highlightPositionX;
    public int highlightPositionY;
    public int pendingDelay;
    public TapZoneHandler tapZoneHandler;
    public Bitmap coverBitmap;
    public Typeface iconTypeface;
    public PainterDialog painterDialog;
    public PersistentMediaController mediaController;
    public AlertDialog activeDialog;
    public HighlightDrawer highlightDrawer;
    public PowerManager.WakeLock wakeLock;
    public TrailRecordBinding trailRecord;
    public PowerManager.WakeLock audioWakeLock;
    public boolean isContentReady;
    public long readStartTime;
    public boolean isPaused;
    public long audioStartTime;
    public boolean isDocument;
    public boolean isUnlimited;
    public SessionManager sessionManager;
    public int displayWidth;
    public ActivityReaderBinding binding;
    public int displayHeight;
    public BookmarkManager bookmarkManager;
    public ShelfAdapter shelfAdapter;
    public BookFileManager bookFileManager;
    public boolean isAudioBound;
    public NetworkMonitor networkMonitor;
    public boolean isSpeaking;
    public HighlightStore highlightStore;
    public View bottomView;
    public int[] tapLocation;
    public TocProvider tocProvider;
    public View hiddenPanel;
    public int[] lastTapLocation;
    public SearchEngine searchEngine;
    public float displayDensity;
    public SearchResultAdapter searchAdapter;
    public NoteManager noteManager;
    public int historyIndex;
    public ScribbleSyncManager scribbleSyncManager;
    public MooCFI lastCfi;
    public int viewportWidth;
    public MooCFI currentCfi;
    public int viewportHeight;
    public KeyHelper keyHelper;
    public Object lockObject;
    public ImageStore imageStore;
    public long lastTickTime;
    public ReadingPinger readingPinger;
    public EpubBookLoader bookLoader;
    public EpubServer epubServer;
    public ReaderController controller;
    public int popupOffset;
    public boolean layoutUsed;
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
    public String currentLocation = "";
    public String currentFragment = "";
    public int highlightIndex = -1;
    public int currentProgressPercent = 0;
    public MooHighlight currentHighlight = new MooHighlight();
    public Boolean isBookmarked;
    public Boolean isBookmarkChanged;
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
    public long jumpLocation;
    public final ArrayList noteList;
    public final ArrayList bookmarkEntries;
    public final ReaderValue readerValue;
    public WindowManager windowManager;
    public WindowManager.LayoutParams windowParams;
    public AudioPlayerView audioPlayer;
    public boolean isAudioActive;
    public final PageState pageState;
    public final ArrayList cfiHistory;
    public final ArrayList cfiForwardHistory;
    public float speechRate;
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
    public final ReaderCallback readerCallback;
    public final ReaderTouchHandler touchHandler;
    public final ImageTouchListener imageTouchListener;
    public int retryCount;
    public final ReaderDelayTimer delayTimer;
    public final ReaderMenuClickListener menuClickListener;
    public final ActivityHolder activityHolder;
    public final SpeedTunerListener speedTunerListener;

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
        audioPlayer = null;
        isAudioActive = false;
        pageState = new PageState();
        cfiHistory = new ArrayList<>();
        cfiForwardHistory = new ArrayList<>();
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
        readerCallback = new ReaderCallback(this, 5);
        touchHandler = new ReaderTouchHandler(this);
        imageTouchListener = new ImageTouchListener(this);
        retryCount = 0;
        delayTimer = new ReaderDelayTimer(this);
        menuClickListener = new ReaderMenuClickListener(this, 0);
        activityHolder = new ActivityHolder(this);
        speedTunerListener = new SpeedTunerListener(this);
    }

    /**
     * Records the current reading position in cfiHistory and makes it lastCfi. It keeps the scroll
     * offset and spine index along with the CFI, so a later return to this entry can restore the
     * exact place. currentSpineIndex must be a valid index into bookLoader.spineSources, or the
     * href lookup throws.
     */
    public static void pushCfiHistory(ReaderActivity activity, String location) {
        MooCFI cfi = new MooCFI();
        // Without an explicit location, fall back to the end of the last known CFI
        cfi.cfi = location == null ? ((MooCFI) ListUtils.fromEnd(activity.controller.cfiList, 1)).endCfi : location;
        // The scroll offset is read from the web view at the time of the push, not from the CFI.
        cfi.scrollY = activity.webView.getScrollY();
        int spineIndex = cfi.spineIndex = activity.currentSpineIndex;
        cfi.href = ((MooEpubSpineSource) activity.bookLoader.spineSources.get(spineIndex)).href;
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
                    relativePath = URLDecoder.decode(url.replace(activity.epubServer.getBaseUrl(), ""),
                            StandardCharsets.UTF_8.name());
                    String path = activity.controller.bookDirectory + relativePath;
                    sourceFile = new File(path);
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
                    EncryptionInfo encryption = activity.bookLoader.getEncryption(relativePath);
                    byte[] bytes = activity.keyHelper.decrypt(sourceFile, encryption.getKey());
                    // The decrypted copy is named after the source file and placed in a temp
                    // folder under the app's files directory.
                    String path = activity.getFilesDir().getAbsolutePath() + "/temp/" + sourceFile.getName();
                    file = new File(path);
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
            AudioPlayerView player = new AudioPlayerView(activity);
            player.duration = 0.0;
            player.handler = new Handler();
            player.speedOptions = player.getResources().getIntArray(2130903077);
            player.speedIndex = 1;
            player.progressUpdater = new DeferredTask(player, 10);
            player.windowManager = (WindowManager) activity.getSystemService("window");
            try {
                (player.mediaPlayer = new MediaPlayer()).setAudioStreamType(3);
                player.mediaPlayer.setDataSource(absolutePath);
                player.mediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            // MediaPlayer reports duration in milliseconds. The seek bars below therefore use
            // milliseconds as their unit. For example, a 90 s clip gives a max of 90000.
            player.duration = player.mediaPlayer.getDuration();
            player.mediaPlayer.getCurrentPosition();
            player.mediaPlayer.start();
            View view = View.inflate(player.getContext(), 2131493285, player);
            player.expandedLayout = (RelativeLayout) view.findViewById(2131297361);
            player.durationText = (TextView) view.findViewById(2131296923);
            player.positionText = (TextView) view.findViewById(2131296863);
            player.seekBar = (SeekBar) view.findViewById(2131297359);
            player.playButton = (ImageButton) view.findViewById(2131297363);
            player.stopButton = (ImageButton) view.findViewById(2131297362);
            player.seekBar.setMax((int) player.duration);
            player.seekBar.setOnSeekBarChangeListener(new AudioSeekBarListener(player, 0));
            player.speedButton = (Button) player.findViewById(2131296640);
            player.findViewById(2131296749).setOnClickListener(player);
            player.findViewById(2131297363).setOnClickListener(player);
            player.findViewById(2131297362).setOnClickListener(player);
            player.findViewById(2131296938).setOnClickListener(player);
            player.findViewById(2131296396).setOnClickListener(player);
            player.findViewById(2131297360).setOnClickListener(player);
            player.durationText.setText(AudioPlayerView.formatTime((int) player.duration));
            player.speedButton.setOnClickListener(player);
            View miniView = View.inflate(player.getContext(), 2131493286, player);
            player.miniPlayButton = (ImageButton) miniView.findViewById(2131297906);
            player.miniCloseButton = (ImageButton) miniView.findViewById(2131297895);
            ImageButton button = (ImageButton) miniView.findViewById(2131297263);
            (player.miniLayout = (RelativeLayout) miniView.findViewById(2131297909)).setVisibility(8);
            player.findViewById(2131297906).setOnClickListener(player);
            player.findViewById(2131297895).setOnClickListener(player);
            player.findViewById(2131297262).setOnClickListener(player);
            player.findViewById(2131297263).setOnClickListener(player);
            (player.circularSeekBar = (CircularSeekBar) miniView.findViewById(2131296373)).setOnTouchListener(null);
            player.circularSeekBar.setMax((int) player.duration);
            player.setPlaying(true);
            player.mediaPlayer.setOnCompletionListener(player);
            // Progress updates begin 100 ms after playback starts.
            player.handler.postDelayed(player.progressUpdater, 100L);
            player.activityHolder = holder;
            // The player and its window parameters are stored on the activity as well as being
            // attached to the window.
            activity.audioPlayer = player;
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
            activity.audioPlayer.setWindowManagerParams(layoutParams);
            activity.windowManager.addView(activity.audioPlayer, activity.windowParams);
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
            object.put("content_center", activity.fixedLayoutRenderer.getContentCenter(position));
        } catch (JSONException ignored) {}
        activity.webView.loadUrl("javascript:appendSpine(" + object.toString() + ");Android.loadScrollFixedIFrameDone("
                + position + ");");
    }

    /**
     * Asks for confirmation before leaving for an external URL. The positive button receives the
     * URL; the negative one only dismisses.
     */
    public static void confirmExternalLink(ReaderActivity activity, String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("\u60a8\u5373\u5c07\u9023\u5230\u5916\u90e8\u7db2\u7ad9\uff0c\u7e7c\u7e8c\u524d\u5f80\uff1f");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setPositiveButton(activity.getString(2131820758), new ActionClickListener2(3, activity, url));
        builder.setNegativeButton(activity.getString(2131820757), new DismissClickListener(7));
        Dialog dialog = builder.create();
        // The window exists only after create(). The system bar styling must be applied between
        // create() and show() so it matches the reader's status and navigation bar settings (style
        // 0 maps to true).
        Window window = dialog.getWindow();
        ReaderSettings settings = activity.readerSettings;
        WindowInsetsHelper.applySystemBars(window, settings.statusBarStyle == 0, settings.navigationBarStyle == 0,
                false);
        dialog.show();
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
        dialog.setStyle(1, 2131886846);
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
        dialog.listener = activity;
        dialog.show(supportFragmentManager, simpleName);
    }

    /**
     * Maps a tap at (x, y) to showing the menu or turning a page. Zone sizes depend on the layout
     * mode.
     */
    public static void handleTap(ReaderActivity activity, float x, float y) {
        TapZoneHandler handler = activity.tapZoneHandler;
        TapZoneConfig config = handler.config;
        int mode = config.layoutMode;
        int width = activity.displayWidth;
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
        int height = activity.displayHeight;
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
        if (((ImageButton) activity.binding.menuButton).getVisibility() == 0 && !activity.ttsController.isSpeaking
                || ((ImageButton) activity.binding.menuButton).getVisibility() != 0) {
            boolean inCenter = TapZoneHandler.isCenterZone(config.layoutMode, zoneWidth, zoneHeight, x, y);
            // A center tap while the menu is hidden opens it. The early return means the menu is
            // not hidden again at the end.
            if (((ImageButton) activity.binding.menuButton).getVisibility() != 0 && inCenter) {
                activity.showMenu();
                return;
            }
            // With reader layout 2, taps never turn pages. This return also skips hiding the menu.
            if (activity.controller.readerValue.readerLayout() == 2) {
                return;
            }
            boolean inLeft = TapZoneHandler.isLeftZone(config.layoutMode, zoneWidth, zoneHeight, x, y);
            boolean inRight = TapZoneHandler.isRightZone(config.layoutMode, zoneWidth, zoneHeight, x, y);
            // Without followFlipDirection, each side uses its own configured action; 0 means
            // forward.
            int leftForward = config.leftZoneAction == 0 ? 1 : 0;
            int rightConfigured = config.rightZoneAction == 0 ? 1 : 0;
            boolean followFlip = config.followFlipDirection;
            int flipForward;
            if (activity.controller.readerValue.flipDirection() == 0) {
                flipForward = 1;
            } else {
                flipForward = 0;
            }
            int vertical;
            if (config.layoutMode == 3) {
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
                    activity.nextPage();
                } else {
                    activity.previousPage();
                }
            } else if (inRight) {
                if (rightForward != 0) {
                    activity.nextPage();
                } else {
                    activity.previousPage();
                }
            }
        }
        // Any handled tap that did not return early also hides the menu.
        activity.setMenuVisible(Boolean.FALSE);
    }

    /**
     * The active selection is cleared before currentHighlight is drawn into the page.
     */
    @Override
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
            MooHighlight highlight = highlightStore.dao.findById(highlightId);
            currentHighlight = highlight;
            highlight.color = color;
            controller.updateHighlight(highlight.id, highlight.annotation, color, new ReaderActionObserver(this, 1));
            return;
        }
        ReaderSettings settings = readerSettings;
        settings.highlightColor = color;
        // commit() writes the preference synchronously, so it is stored before the drawer and
        // palette are updated.
        settings.preferences.edit().putString("highlight-color", color).commit();
        HighlightDrawer.setColor(readerSettings.highlightColor);
        updateColorPalette(color);
        ((LinearLayout) ((ToolbarActionsBinding) ((ReaderToolbarBinding) binding.toolbar).actions).highlightAction)
                .callOnClick();
    }

    public final void showNoticeDialog() {
        showAlert(getString(2131820884), getString(2131820758), null);
    }

    /**
     * Sends one request per item. The callback is given the item so each response can be matched
     * to its request. An empty list sends nothing. Every element must be a String, or the loop
     * throws ClassCastException.
     */
    public final void requestItems(List list) {
        Logger.trace();
        for (String item : (List<String>) list) {
            controller.requestItem(item, new ReaderSearchCallback(this, item));
        }
    }
}
