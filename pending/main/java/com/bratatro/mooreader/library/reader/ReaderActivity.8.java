package com.bratatro.mooreader.library.reader;

import app.oblanex.BookshelfNavigator;
import app.oblanex.TrailRecordBinding;
import dao.BaseDao;

import app.reader.ui.ReaderBookLoader;

import app.bookshelf4.ReadingTrialTimer;

import app.library.popup.ItemActionCallback;
import app.library.popup.LocatorListener;
import app.sync.AnnotationRepository;
import app.sync.DownloadManager;
import reading.EpubHttpServer;
import app.sync.EpubServer;
import app.sync.ImageStore;
import reading.ReaderUtils;
import app.sync.ReadingPinger;
import app.sync.ResourceCache;

import app.pagination.ReaderController;
import app.pagination.EpubBookLoader;
import app.pagination.ReaderBarController;

import annotation.AnnotationPopup;
import readerui.BackPressedCallback;
import app.reader.ui.ImageTouchListener;
import app.reader.ui.PersistentMediaController;
import app.reader.ui.ReaderBridge;
import app.reader.ui.ReaderClickAction;
import app.reader.ui.ReaderDialogClickListener;
import app.reader.ui.ReaderEventListener;
import app.reader.ui.ReaderHandle;
import app.reader.ui.ReaderHost;
import app.reader.ui.ReaderMenuClickListener;
import app.di.ReaderProvider;
import app.reader.ui.ReaderViewModel;
import app.observer.ReaderViewModelFactory;
import readerui.ReviewInfoListener;
import app.reader.ui.ScribbleSyncManager;

import epub.KeyHelper;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import androidx.lifecycle.ViewModelProvider;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.Status;
import com.google.android.play.core.review.ReviewException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.reader.view.PageInfoView;
import com.bratatro.mooreader.ui.views.webkit.ReaderWebView;
import com.bratatro.mooservice.data.ReaderValue;
import com.bratatro.mooservice.data.Reading;
import com.bratatro.mooservice.epub.MooCFI;
import com.bratatro.mooservice.model.v3.BratatroRange;

import app.binding.RootRelativeBinding;
import app.binding.BookDetailViews;
import app.binding.FilterBarBinding;
import binding.ToolPanelBinding;
import app.binding.BottomBarViews;

import text.Texts;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import org.json.JSONObject;

import callbacks.ActionCallback;
import app.account.SessionManager;
import account.AccountKeyHelper;
import app.db.BookDataStore;
import annotation.AnnotationHelper;
import app.network.NetworkStatus;
import app.reader.BookFileManager;
import app.reader.NetworkMonitor;
import loans.LoanService;
import app.sync3.SyncController;
import favorites.FavoriteStore;
import viewmodel.ViewModelFactory;
import app.di.AppComponent;
import appdi.AppContextProvider;
import app.di.AppServiceProvider;
import app.bookshelf.ActionReceiver;
import modules.ReadingPingerFactory;
import services.ServiceProvider;
import provider.ScopedProvider;
import inject.DependencyProvider;
import app.settings.ReaderSettings;
import logging.Logger2;
import helpers.FragmentTransactions;
import app.utils.AppHelper;
import device.DeviceInfo;
import fade.FadeListener;
import pagemode.TurnOverMode;
import app.views.ViewFinder;
import inappreview.ReviewRunnable;
import inappreview.ReviewService;
import playservice.PlayLogger;
import playservice.ServiceConnector;
import reviewerrors.ReviewErrors;
import taskutil.TaskResults;
import tasks.PendingTask;
import tasks.TaskSource;

public class ReaderActivity extends LibraryBaseActivity implements ReaderHandle, LocatorListener, ReaderBridge,
        ReaderEventListener, TextToSpeech.OnInitListener, View.OnClickListener, ReaderHost, ActionCallback,
        ItemActionCallback {
    public ReadingPinger highlightHelper;
    public AlphaAnimation fadeInAnimation;
    public RelativeLayout controlsLayout;
    public AlphaAnimation fadeAnimation;
    public ImageView coverImage;
    public AnimationSet animationSet;
    public View popupView;
    public View highlightPanel2;
    public View bottomView2;
    public View bottomBar2;
    public ReadingTrialTimer countdownThread;
    public View itemView3;
    public View operationPanel;
    public View bottomView;
    public Button actionButton;
    public ReaderSettings readerSettings;
    public ReaderWebView webView;
    public BratatroRange selectedRange;
    public com.google.android.play.core.review.b_2 reviewManager;
    public int fontSizeLevel;
    public ReaderViewModel tapZoneHandler;
    public Typeface iconTypeface;
    public PersistentMediaController bottomBarHelper;
    public ReaderUtils readerHelper;
    public PowerManager.WakeLock wakeLock;
    public BookshelfNavigator bookshelfNavigator;
    public PowerManager.WakeLock audioWakeLock;
    public boolean isLoadingPage;
    public boolean isActionModeActive;
    public boolean isDocument;
    public int screenWidth;
    public BookDetailViews viewBinding;
    public int screenHeight;
    public LoanService bookRepository;
    public FavoriteStore favoriteStore;
    public BookFileManager bookmarkRepository;
    public boolean isFullscreen;
    public NetworkMonitor annotationTracker;
    public BookDataStore annotationManager;
    public View loadingView;
    public int[] fontColors;
    public AnnotationHelper annotationHelper;
    public View bottomBarView;
    public int[] secondaryColors;
    public SessionManager highlightManager;
    public float displayDensity;
    public AccountKeyHelper annotationManager2;
    public ViewModelFactory bookmarkManager;
    public int currentPage;
    public ScribbleSyncManager controller;
    public MooCFI currentCfi;
    public int currentSearchIndex;
    public KeyHelper fileManager;
    public AnnotationRepository audioController;
    public ImageStore bookSpineProvider;
    public EpubBookLoader readingSettings;
    public EpubServer bookSession;
    public ReaderController readerSettings2;
    public MooBookItem bookItem = new MooBookItem();
    public Boolean hasLayoutDone;
    public Boolean isBookmarked;
    public Boolean navigationMode;
    public Boolean isActionModeActive2;
    public final ArrayList selectionList;
    public final ReaderValue readerValue;
    public WindowManager.LayoutParams windowParams;
    public boolean isSpeaking;
    public final ReaderBarController cfiBuilder;
    public int currentMode;
    public int currentFont;
    public boolean isBookmarked2;
    public final long autoHideDelay;
    public int lastIndex;
    public BookType bookType;
    public final ActionReceiver audioNoisyReceiver;
    public final ImageTouchListener selectionListener;
    public final ReaderMenuClickListener clickListener;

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
            missingId = 2131296345;
            ImageButton headerButton = (ImageButton) ViewFinder.find(view, missingId);
            if (headerButton == null) break bind;
            missingId = 2131296528;
            if ((Button) ViewFinder.find(view, missingId) == null) break bind;
            missingId = 2131296668;
            ImageButton headerButton2 = (ImageButton) ViewFinder.find(view, missingId);
            if (headerButton2 == null) break bind;
            missingId = 2131297070;
            ImageView headerImage = (ImageView) ViewFinder.find(view, missingId);
            if (headerImage == null) break bind;
            missingId = 2131297138;
            ImageView headerImage2 = (ImageView) ViewFinder.find(view, missingId);
            if (headerImage2 == null) break bind;
            missingId = 2131297018;
            if ((ImageView) ViewFinder.find(view, missingId) == null) break bind;
            missingId = 2131297057;
            if ((ImageView) ViewFinder.find(view, missingId) == null) break bind;
            missingId = 2131297229;
            if ((ImageView) ViewFinder.find(view, missingId) == null) break bind;
            missingId = 2131297260;
            if ((ImageView) ViewFinder.find(view, missingId) == null) break bind;
            missingId = 2131297261;
            BasicIconImage headerIcon = (BasicIconImage) ViewFinder.find(view, missingId);
            if (headerIcon == null) break bind;

            missingId = R.id.bottomView;
            View bottomTip = ViewFinder.find(view, missingId);
            if (bottomTip == null) break bind;
            missingParent = bottomTip;
            missingId = 2131297033;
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
            missingId = 2131297033;
            if ((TextView) ViewFinder.find(operationTip, missingId) == null) break bind;
            RelativeLayout operationTipLayout = (RelativeLayout) operationTip;

            missingParent = view;
            missingId = 2131297283;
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
            missingId = 2131297038;
            if ((ImageView) ViewFinder.find(bottomBarLayout, missingId) == null) break bind;
            missingId = 2131297041;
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
            missingId = 2131297289;
            View settingsPanel = ViewFinder.find(view, missingId);
            if (settingsPanel == null) break bind;
            missingParent = settingsPanel;
            missingId = 2131297293;
            View pageInfoRow = ViewFinder.find(settingsPanel, missingId);
            if (pageInfoRow == null) break bind;
            RelativeLayout pageInfoLayout = (RelativeLayout) pageInfoRow;
            missingParent = pageInfoRow;
            missingId = 2131298414;
            TextView pageInfoLeft = (TextView) ViewFinder.find(pageInfoRow, missingId);
            if (pageInfoLeft == null) break bind;
            missingId = 2131298415;
            TextView pageInfoRight = (TextView) ViewFinder.find(pageInfoRow, missingId);
            if (pageInfoRight == null) break bind;
            FilterBarBinding pageInfoBinding = new FilterBarBinding(pageInfoLayout, pageInfoLeft, pageInfoRight, 5);
            missingParent = settingsPanel;
            missingId = 2131297348;
            TextView panelTitle = (TextView) ViewFinder.find(settingsPanel, missingId);
            if (panelTitle == null) break bind;
            missingId = 2131298008;
            BasicIconImage panelIcon = (BasicIconImage) ViewFinder.find(settingsPanel, missingId);
            if (panelIcon == null) break bind;
            missingId = 2131298009;
            BasicIconImage panelIcon2 = (BasicIconImage) ViewFinder.find(settingsPanel, missingId);
            if (panelIcon2 == null) break bind;
            missingId = 2131298012;
            BasicIconImage panelIcon3 = (BasicIconImage) ViewFinder.find(settingsPanel, missingId);
            if (panelIcon3 == null) break bind;
            missingId = 2131298014;
            BasicIconImage panelIcon4 = (BasicIconImage) ViewFinder.find(settingsPanel, missingId);
            if (panelIcon4 == null) break bind;
            missingId = 2131298016;
            BasicIconImage panelIcon5 = (BasicIconImage) ViewFinder.find(settingsPanel, missingId);
            if (panelIcon5 == null) break bind;
            missingId = 2131298017;
            BasicIconImage panelIcon6 = (BasicIconImage) ViewFinder.find(settingsPanel, missingId);
            if (panelIcon6 == null) break bind;
            missingId = 2131298020;
            TextView panelText = (TextView) ViewFinder.find(settingsPanel, missingId);
            if (panelText == null) break bind;
            missingId = 2131298021;
            TextView panelText2 = (TextView) ViewFinder.find(settingsPanel, missingId);
            if (panelText2 == null) break bind;
            missingId = 2131298167;
            SeekBar pageSeekBar = (SeekBar) ViewFinder.find(settingsPanel, missingId);
            if (pageSeekBar == null) break bind;
            missingId = 2131298536;
            TextView panelText3 = (TextView) ViewFinder.find(settingsPanel, missingId);
            if (panelText3 == null) break bind;
            RelativeLayout settingsPanelLayout = (RelativeLayout) settingsPanel;
            BottomBarViews bottomBarBinding = new BottomBarViews(settingsPanelLayout, pageInfoBinding, panelTitle,
                    panelIcon, panelIcon2, panelIcon3, panelIcon4, panelIcon5, panelIcon6, panelText, panelText2,
                    pageSeekBar, panelText3);

            missingParent = view;
            missingId = 2131297290;
            View recordPanel = ViewFinder.find(view, missingId);
            if (recordPanel == null) break bind;
            missingParent = recordPanel;
            missingId = 2131296573;
            BasicIconImage recordIcon = (BasicIconImage) ViewFinder.find(recordPanel, missingId);
            if (recordIcon == null) break bind;
            missingId = 2131296574;
            BasicIconImage recordIcon2 = (BasicIconImage) ViewFinder.find(recordPanel, missingId);
            if (recordIcon2 == null) break bind;
            missingId = 2131298005;
            LinearLayout recordRow = (LinearLayout) ViewFinder.find(recordPanel, missingId);
            if (recordRow == null) break bind;
            missingId = 2131298006;
            TextView recordText = (TextView) ViewFinder.find(recordPanel, missingId);
            if (recordText == null) break bind;
            missingId = 2131298010;
            BasicIconImage recordIcon3 = (BasicIconImage) ViewFinder.find(recordPanel, missingId);
            if (recordIcon3 == null) break bind;
            missingId = 2131298011;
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

            missingId = 2131297296;
            View toolPanel = ViewFinder.find(view, missingId);
            if (toolPanel == null) break bind;
            missingParent = toolPanel;
            missingId = 2131296634;
            Button toolButton = (Button) ViewFinder.find(toolPanel, missingId);
            if (toolButton == null) break bind;
            missingId = 2131296635;
            Button toolButton2 = (Button) ViewFinder.find(toolPanel, missingId);
            if (toolButton2 == null) break bind;
            missingId = 2131296636;
            Button toolButton3 = (Button) ViewFinder.find(toolPanel, missingId);
            if (toolButton3 == null) break bind;
            missingId = 2131296667;
            BasicIconImage toolIcon = (BasicIconImage) ViewFinder.find(toolPanel, missingId);
            if (toolIcon == null) break bind;
            missingId = 2131296669;
            BasicIconImage toolIcon2 = (BasicIconImage) ViewFinder.find(toolPanel, missingId);
            if (toolIcon2 == null) break bind;
            missingId = 2131296671;
            BasicIconImage toolIcon3 = (BasicIconImage) ViewFinder.find(toolPanel, missingId);
            if (toolIcon3 == null) break bind;
            missingId = 2131296672;
            BasicIconImage toolIcon4 = (BasicIconImage) ViewFinder.find(toolPanel, missingId);
            if (toolIcon4 == null) break bind;
            missingId = 2131296676;
            BasicIconImage toolIcon5 = (BasicIconImage) ViewFinder.find(toolPanel, missingId);
            if (toolIcon5 == null) break bind;
            missingId = 2131296677;
            BasicIconImage toolIcon6 = (BasicIconImage) ViewFinder.find(toolPanel, missingId);
            if (toolIcon6 == null) break bind;
            missingId = 2131296999;
            if ((BasicIconImage) ViewFinder.find(toolPanel, missingId) == null) break bind;
            missingId = 2131297719;
            LinearLayout toolRow = (LinearLayout) ViewFinder.find(toolPanel, missingId);
            if (toolRow == null) break bind;
            missingId = 2131298688;
            TextView toolTitle = (TextView) ViewFinder.find(toolPanel, missingId);
            if (toolTitle == null) break bind;
            missingId = 2131298319;
            if ((TextView) ViewFinder.find(toolPanel, missingId) == null) break bind;
            missingId = 2131298322;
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
            missingId = 2131297445;
            if ((LinearLayout) ViewFinder.find(view, missingId) == null) break bind;
            missingId = 2131297524;
            RelativeLayout contentLayout = (RelativeLayout) ViewFinder.find(view, missingId);
            if (contentLayout == null) break bind;
            missingId = 2131297527;
            if ((ConstraintLayout) ViewFinder.find(view, missingId) == null) break bind;
            missingId = 2131297528;
            if ((LinearLayout) ViewFinder.find(view, missingId) == null) break bind;
            missingId = 2131297773;
            View progressView = ViewFinder.find(view, missingId);
            if (progressView == null) break bind;
            missingParent = progressView;
            missingId = 2131297920;
            if ((ProgressBar) ViewFinder.find(progressView, missingId) == null) break bind;
            RelativeLayout progressLayout = (RelativeLayout) progressView;
            RootRelativeBinding progressBinding = new RootRelativeBinding(progressLayout);

            missingParent = view;
            missingId = 2131297851;
            if (ViewFinder.find(view, missingId) == null) break bind;
            missingId = 2131297867;
            PageInfoView pageInfoView = (PageInfoView) ViewFinder.find(view, missingId);
            if (pageInfoView == null) break bind;
            missingId = 2131297879;
            if ((FrameLayout) ViewFinder.find(view, missingId) == null) break bind;
            missingId = 2131297919;
            if ((ProgressBar) ViewFinder.find(view, missingId) == null) break bind;
            missingId = 2131298007;
            if ((FrameLayout) ViewFinder.find(view, missingId) == null) break bind;
            missingId = 2131298063;
            RecyclerView recyclerView = (RecyclerView) ViewFinder.find(view, missingId);
            if (recyclerView == null) break bind;
            RelativeLayout rootLayout = (RelativeLayout) view;
            missingId = 2131298101;
            LinearLayout footerLayout = (LinearLayout) ViewFinder.find(view, missingId);
            if (footerLayout == null) break bind;
            missingId = 2131298571;
            TextView statusText = (TextView) ViewFinder.find(view, missingId);
            if (statusText == null) break bind;
            missingId = 2131298706;
            TextView labelText = (TextView) ViewFinder.find(view, missingId);
            if (labelText == null) break bind;
            missingId = 2131298355;
            if ((TextView) ViewFinder.find(view, missingId) == null) break bind;
            missingId = 2131298403;
            TextView noteText = (TextView) ViewFinder.find(view, missingId);
            if (noteText == null) break bind;
            missingId = 2131298942;
            VideoView videoView = (VideoView) ViewFinder.find(view, missingId);
            if (videoView == null) break bind;
            missingId = 2131298977;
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

        controlsLayout = (RelativeLayout) viewBinding.readerContainer;
        webView = (ReaderWebView) viewBinding.webView;

        PowerManager localPowerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        this.wakeLock = localPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "bookapp:reader-wakelock-tag");
        // Without reference counting, a single release() frees the lock no matter how many times
        // acquire() was called.
        this.wakeLock.setReferenceCounted(false);

        this.audioWakeLock = localPowerManager.newWakeLock(26, "bookapp:screen-on-wakelock-tag");
        this.audioWakeLock.setReferenceCounted(false);

        AppComponent appComponent = getAppComponent();

        ReaderProvider readerProvider = new ReaderProvider();
        readerProvider.activity = ReaderActivity.this;

        BookshelfNavigator navigator = new BookshelfNavigator();
        navigator.appComponent = appComponent;
        // The order matters here. Later factories read navigator.bookLoaderProvider and
        // navigator.readerControllerProvider, so those fields must be assigned before the
        // factories that use them are built. Otherwise the factories would receive null.
        DependencyProvider dependencyProvider0 = ScopedProvider.of(new ReaderViewModelFactory(readerProvider, appComponent.bookDataStoreProvider, appComponent.keyHelperProvider, appComponent.sessionManagerProvider, 3));
        navigator.bookLoaderProvider = dependencyProvider0;
        DependencyProvider epubServerProvider = ScopedProvider.of(new AppServiceProvider(readerProvider, dependencyProvider0, appComponent.keyHelperProvider, 2));
        navigator.epubServerProvider = epubServerProvider;
        AppContextProvider appContextProvider = appComponent.appContextProvider;
        navigator.readerControllerProvider = ScopedProvider.of(new ReaderBookLoader(readerProvider, appComponent.bookDataStoreProvider, appComponent.sessionManagerProvider, (DependencyProvider) navigator.bookLoaderProvider, appComponent.annotationRepositoryProvider, epubServerProvider, appComponent.keyHelperProvider, appContextProvider));
        // From here on, dependencyProvider0 is reused and holds the book data store provider, not
        // the loader provider that was built above.
        dependencyProvider0 = appComponent.bookDataStoreProvider;
        DependencyProvider dependencyProvider1 = appComponent.sessionManagerProvider;
        DependencyProvider dependencyProvider2 = appComponent.networkStatusProvider;
        DependencyProvider dependencyProvider3 = appComponent.syncControllerProvider;
        navigator.readingPingerProvider = ScopedProvider.of(new ReadingPingerFactory(readerProvider, dependencyProvider0, dependencyProvider1, dependencyProvider2, dependencyProvider3, 6));
        navigator.readerUtilsProvider = ScopedProvider.of(new ServiceProvider(readerProvider, (DependencyProvider) navigator.readerControllerProvider, (DependencyProvider) navigator.bookLoaderProvider, 3));

        bookshelfNavigator = navigator;
        ReaderActivity readerActivity = ReaderActivity.this;
        AppComponent injection2 = (AppComponent) bookshelfNavigator.appComponent;

        (readerActivity).bookStore = (DownloadManager) injection2.downloadManagerProvider.get();
        (readerActivity).loanManager = (LoanService) injection2.loanServiceProvider.get();
        (readerActivity).bookRepository = (LoanService) injection2.loanServiceProvider.get();

        SyncController syncController = (SyncController) injection2.syncControllerProvider.get();
        (readerActivity).bookmarkRepository = (BookFileManager) injection2.bookFileManagerProvider.get();
        (readerActivity).annotationTracker = (NetworkMonitor) injection2.networkMonitorProvider.get();
        (readerActivity).annotationManager = (BookDataStore) injection2.bookDataStoreProvider.get();
        (readerActivity).annotationHelper = (AnnotationHelper) injection2.annotationHelperProvider.get();
        NetworkStatus networkStatus = (NetworkStatus) injection2.networkStatusProvider.get();
        (readerActivity).highlightManager = (SessionManager) injection2.sessionManagerProvider.get();
        (readerActivity).annotationManager2 = (AccountKeyHelper) injection2.accountKeyHelperProvider.get();
        (readerActivity).bookmarkManager = injection2.viewModelFactory();
        (readerActivity).fileManager = (KeyHelper) injection2.keyHelperProvider.get();
        (readerActivity).audioController = (AnnotationRepository) injection2.annotationRepositoryProvider.get();
        (readerActivity).bookSpineProvider = (ImageStore) injection2.imageStoreProvider.get();
        (readerActivity).readingSettings = (EpubBookLoader) ((DependencyProvider) bookshelfNavigator.bookLoaderProvider).get();
        (readerActivity).bookSession = (EpubServer) ((DependencyProvider) bookshelfNavigator.epubServerProvider).get();
        (readerActivity).readerSettings2 = (ReaderController) ((DependencyProvider) bookshelfNavigator.readerControllerProvider).get();
        (readerActivity).highlightHelper = (ReadingPinger) ((DependencyProvider) bookshelfNavigator.readingPingerProvider).get();
        (readerActivity).readerHelper = (ReaderUtils) ((DependencyProvider) bookshelfNavigator.readerUtilsProvider).get();

        readerActivity.favoriteStore = (FavoriteStore) injection2.favoriteStoreProvider.get();
        BookDataStore dataStore = (BookDataStore) injection2.bookDataStoreProvider.get();
        AnnotationHelper helper = (AnnotationHelper) injection2.annotationHelperProvider.get();
        SyncController syncController2 = (SyncController) injection2.syncControllerProvider.get();
        SessionManager sessionManager = (SessionManager) injection2.sessionManagerProvider.get();
        // This must run after audioController and annotationTracker have been assigned above,
        // because both are passed in here.
        readerActivity.controller = new ScribbleSyncManager(ReaderActivity.this, dataStore, helper,
                ReaderActivity.this.audioController, ReaderActivity.this.annotationTracker);

        (readerActivity).tapZoneHandler = (ReaderViewModel) new ViewModelProvider(ReaderActivity.this, bookmarkManager).get(ReaderViewModel.class);

        Logger2.trace();
        setContentView(viewBinding.root);
        readerSettings = new ReaderSettings(ReaderActivity.this);
        if (readerSettings.keepScreenOn == 1) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Only mode 0 sets this flag. For other modes, isBookmarked2 keeps whatever value it
        // already had.
        if(readerSettings.bookmarkMode == 0) isBookmarked2 = false;
        lastIndex = readerSettings.lastIndex;

        Logger2.traceDone();
        ReaderUtils.highlightStyle = readerSettings.prefs.getString("highlight-style", "block");
        // An opacity level of 0 means unset. The default then depends on the style: "block" gets
        // level 4 on e-ink devices and level 2 elsewhere, and every other style gets level 5.
        int opacityLevel = readerSettings.prefs.getInt("highlight-opacity", 0);
        if (opacityLevel == 0) {
            if ("block".equals(ReaderUtils.highlightStyle)) {
                opacityLevel = DeviceInfo.isEInkDevice() ? 4 : 2;
            } else {
                opacityLevel = 5;
            }
        }
        // Levels 1 to 5 map to opacities 0.2, 0.3, 0.4, 0.6 and 1. Any other stored value leaves
        // ReaderUtils.highlightOpacity as it already was.
        switch (opacityLevel) {
            case 1:
                ReaderUtils.highlightOpacity = "0.2";
                break;
            case 2:
                ReaderUtils.highlightOpacity = "0.3";
                break;
            case 3:
                ReaderUtils.highlightOpacity = "0.4";
                break;
            case 4:
                ReaderUtils.highlightOpacity = "0.6";
                break;
            case 5:
                ReaderUtils.highlightOpacity = "1";
                break;
        }
        ReaderUtils.setHighlightColor(readerSettings.highlightColor);
        Logger2.traceDone();
        setHighlightColorIcon(readerSettings.highlightColor);

        fontColors = (getResources().getIntArray(R.array.text_and_bg_color_theme1));
        secondaryColors = (getResources().getIntArray(R.array.text_and_bg_color_theme2));
        // Chapter items are cleared before the book loads, so entries left over from a previous
        // book are not mixed in.
        readerSettings2.chapterItems.clear();

        // local book server on a random four-digit port
        EpubServer server = this.bookSession;
        String port = "";
        // The port is built from four random digits, each from nextInt(8) + 1, so every digit is 1
        // to 8 and the port lies between 1111 and 8888. For example, the digits 3, 7, 1 and 5 give
        // "3715", which parses to port 3715. A new port is drawn on every onCreate and no other
        // code here checks whether it is free.
        Random random = new Random();
        for (int i = 0; i < 4; i++) {
            port = Texts.builderOf(port).append(Integer.toString(random.nextInt(8) + 1)).toString();
        }
        server.port = Integer.parseInt(port);
        EpubHttpServer httpServer = server.server = new EpubHttpServer(server, server.port);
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

        cfiBuilder.readerListener = this;
        cfiBuilder.readerHost = this;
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

        bottomBarHelper = new PersistentMediaController(this);
        itemView3 = findViewById(2131297283);

        coverImage = findViewById(R.id.coverImage);
        coverImage.setOnTouchListener(selectionListener);

        actionButton = findViewById(R.id.actionButton);
        // The label is a glyph from the icon font, so it only renders correctly with this typeface
        // set.
        actionButton.setTypeface(iconTypeface);
        actionButton.setText("\ue60c");
        actionButton.setOnClickListener(new ReaderClickAction(this, 19));

        ImageButton backButton = findViewById(R.id.backButton);
        ImageButton nextButton = findViewById(R.id.nextButton);
        backButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);

        loadingView = findViewById(R.id.loadingView);
        bottomBarView = findViewById(R.id.bottomBar);
        ImageView info = findViewById(R.id.info);
        ImageView setting = findViewById(R.id.setting);
        ImageView annotation = findViewById(2131297041);
        ImageView highlight = findViewById(2131297038);
        TextView pageNumber = findViewById(R.id.pageNumber);
        TextView leftChapterName = findViewById(R.id.leftChapterName);
        // This moves the top bar above the screen at once. The offset is 120 dp converted to
        // pixels and rounded by adding 0.5 before truncation. At density 2.0 this gives (int)
        // 240.5 = 240, so y = -240.
        loadingView.animate().y(-(int) (120 * bookSpineProvider.context.getResources().getDisplayMetrics().density + 0.5F)).setDuration(0).start();
        // Setting y to the screen height puts the bottom bar just below the visible area. A
        // duration of 0 applies it without any animation.
        bottomBarView.animate().y(screenHeight).setDuration(0).start();

        // refresh() runs once the top bar fields are set and again after the bottom bar fields are
        // set. Each pass sees its labels and icons already hidden.
        cfiBuilder.topBar = loadingView;
        cfiBuilder.topLabel = pageNumber;
        cfiBuilder.topIcon = setting;
        pageNumber.setVisibility(View.INVISIBLE);
        cfiBuilder.topIcon.setVisibility(View.INVISIBLE);
        cfiBuilder.refresh();
        cfiBuilder.bottomBar = bottomBarView;
        cfiBuilder.bottomLabel = leftChapterName;
        cfiBuilder.bottomIcon = annotation;
        leftChapterName.setVisibility(View.INVISIBLE);
        cfiBuilder.bottomIcon.setVisibility(View.INVISIBLE);
        cfiBuilder.refresh();

        popupView  = findViewById(R.id.popupView);
        highlightPanel2  = findViewById(R.id.highlightPopupMenu);
        bottomView2 = findViewById(R.id.bottomView2);
        bottomBar2 = findViewById(R.id.bottomBar2);
        findViewById(2131297290);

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
                        JSONObject param = AppHelper.toEventJson(book);
                        AppHelper.quantumGraphClient.logEvent("read_book", param);
                    } catch (Exception ignore) {
                        Logger2.traceError();
                    }
                }

                MooBookItem current = this.bookItem;
                Logger2.trace();
                if (AppHelper.firebaseAnalytics != null){
                    try {
                        Bundle param = AppHelper.toEventBundle(current);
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
            showMessage("書檔無法開啟", "返回", new ReaderDialogClickListener(this, 3));
        }
        if (this.bookItem == null) finish();

        // The badge is shown only when the setting allows it and the book is not a trial.
        viewBinding.badgeView.setVisibility(readerSettings.showBadge && !bookItem.isTrial ? View.VISIBLE : View.GONE);

        /*
        calculate book's reading time
         */
        BaseDao pingDao = annotationManager.pingDao;
        // This adds the stored ping durations to the book's reading time. Only rows with
        // DATA_STATE = 1 for this reading id count, and the id is passed as a bound string
        // argument.
        String sumQuery = "SELECT SUM(PING_DURATION) FROM " + pingDao.tableName
                + " WHERE DATA_STATE = 1 AND READING_ID = ? ";
        // The long sum is narrowed to int before it is added.
        bookItem.readingDuration = bookItem.readingDuration + (int) DatabaseUtils.longForQuery(pingDao.getDatabase(),
                sumQuery, new String[]{String.valueOf(bookItem.readingId)});

        /*
        start tracking book's reading time
         */
        highlightHelper.sessionId = UUID.randomUUID().toString();
        setHighlightVisible(true);
        loadBookInBackground();

        // The trial countdown starts only for trial books.
        if (this.bookItem.isTrial) {
            countdownThread = new ReadingTrialTimer(this);
            countdownThread.start();
        }

        // The intro shows once. The flag is cleared in memory and also saved as 0 under
        // "show-reader-intro", so later launches skip it. introMode 0 marks a first run.
        if (readerSettings.showReaderIntro == 1) {
            boolean isFirstRun = readerSettings.introMode == 0;
            new AnnotationPopup(this, this, 0, isFirstRun).show();
            readerSettings.showReaderIntro = 0;
            FragmentTransactions.putInt(readerSettings.prefs, "show-reader-intro", 0);
        }

        // init review api
        Context applicationContext = getApplicationContext();
        // The review service falls back to the activity when there is no application context.
        Context context = applicationContext == null ? this : applicationContext;
        Object[] logArgs = new Object[1];
        ReviewService reviewService = new ReviewService(context);
        ReviewService service = (this.reviewManager = new com.google.android.play.core.review.b_2(reviewService)).a;
        PlayLogger logger = ReviewService.logger;
        logArgs[0] = service.packageName;
        logger.info("requestInAppReview (%s)", logArgs);
        PendingTask reviewTask;
        // With no connector, no request is made. A task that has already failed is created
        // instead, using status code -1 and reviewErrorCode -1. If -1 has no entry in
        // ReviewErrors.messages, the message is just "Review Error(-1): ".
        if (service.connector == null) {
            Object[] noArgs = new Object[0];
            // Levels 6 and 3 are Log.ERROR and Log.DEBUG. These lines only decide whether the log
            // call runs.
            if (Log.isLoggable("PlayCore", 6)) {
                PlayLogger.log(logger.tag, "Play Store app is either not installed or not the official version", noArgs);
            }
            Locale locale = Locale.getDefault();
            HashMap messages = ReviewErrors.messages;
            String message = String.format(locale, "Review Error(%d): %s", reviewErrorCode,
                    !messages.containsKey(reviewErrorCode) ? ""
                            : FragmentTransactions.concat4((String) messages.get(reviewErrorCode),
                            " (https://developer.android.com/reference/com/google/android/play/core/review/model/ReviewErrorCode.html#",
                            (String) ReviewErrors.anchors.get(reviewErrorCode), ")"));
            Status status = new Status(-1, message, null, null);
            reviewTask = TaskResults.failed(new ReviewException(status));
        } else {
            TaskSource source = new TaskSource();
            ServiceConnector connector = service.connector;
            ReviewRunnable request = new ReviewRunnable(service, source, source, 0);
            // The source is added to the connector's pending list before the connect runnable is
            // posted.
            synchronized (connector.lock) {
                connector.pendingSources.add(source);
                source.task.addListener(new com.google.android.gms.internal.measurement.z1_2(22, connector, source));
            }
            synchronized (connector.lock) {
                // getAndIncrement raises the count on every call. A previous value above 0 only
                // adds a log line, and the connect runnable below is posted in either case.
                if (connector.connectCount.getAndIncrement() > 0) {
                    PlayLogger connectorLogger = connector.logger;
                    Object[] noArgs = new Object[0];
                    if (Log.isLoggable("PlayCore", 3)) {
                        PlayLogger.log(connectorLogger.tag, "Already connected to the service.", noArgs);
                    }
                }
            }
            ReviewRunnable connect = new ReviewRunnable(connector, source, request, 1);
            // The connect and request run on the connector's handler. Because of that, reviewTask
            // normally completes after onCreate has returned.
            connector.handler().post(connect);
            reviewTask = source.task;
        }
        // ReviewInfoListener receives either the failed task from the branch above or the result
        // of the posted request.
        reviewTask.addListener(new ReviewInfoListener(this));

        ReaderViewModel viewModel = tapZoneHandler;
        // An unset turn-over preference is passed on as an empty string.
        String turnOverMode = viewModel.settings.prefs.getString("pref_turn_over_mode", "");
        viewModel.turnOverMode = new TurnOverMode(turnOverMode);

        ((RelativeLayout) ((BottomBarViews) viewBinding.bottomBar).root).findViewById(2131298009)
                .setVisibility(DeviceInfo.isEInkDevice() ? View.GONE : View.VISIBLE);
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
}
