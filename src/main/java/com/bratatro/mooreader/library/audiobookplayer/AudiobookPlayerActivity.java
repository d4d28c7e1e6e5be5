/*
 * Plays one downloaded or preview audiobook and records how far the user got. onCreate checks that
 * every required view exists, builds the view bindings and gets its dependencies from the app
 * component. It then builds the book either from intent extras (preview) or from a shelf database
 * row. Next it reads manifest.json from the book's folder and hands it to an AudioPlayerView
 * placed in the layout. onResume binds AudiobookLogService, onPause saves the playback position,
 * and onDestroy resets the player and unbinds and stops the service. When playback ends,
 * checkAndShowPrompt shows a wishlist dialog for previews or a finished page, whose callbacks
 * write the review locally and through a ReviewClient. The methods share the book, audioPlayer,
 * serviceBound, paused and fullCoverPath fields.
 */
package com.bratatro.mooreader.library.audiobookplayer;

import android.app.Activity;
import androidx.lifecycle.ViewModelProvider;
import app.oblanex.AuthManager;
import app.oblanex.ViewTransformer;

import app.bookshelf.db.BookshelfDao;

import app.service.ServiceConnectionImpl;

import app.observer.CaseObserver;

import app.library.popup.ItemActionCallback;
import app.library.popup.ReaderPopupDialog;

import app.sync.AnnotationRepository;
import app.sync.DownloadManager;
import app.sync.ImageStore;
import app.sync.PlaybackLogger;

import app.support.ReaderUtils;

import intro.BackPressedCallback;
import app.reader.ui.ReaderEventListener;
import app.reader.ui.ReadingFinishedFragment;
import app.reader.ui.ReadingFinishedFragment2;

import app.settings.ReaderSettings;

import app.dispatch.KindDispatcher;

import app.library2.ServiceRegistry;

import app.reader.BookFileManager;
import app.reader.NetworkMonitor;
import app.reader.ReviewClient;

import app.db.BookDataStore;

import app.data.UserDataDao;

import app.viewmodel.ViewModelFactory;

import app.account.AccountHelper;
import app.account.SessionManager;

import app.bookshelf.query.BookshelfQueries;

import app.bookshelf.prefs.UserPreferenceStore;

import app.di.AppComponent;

import inject.DependencyProvider;

import app.network.NetworkStatus;

import app.pagination.PageSource;

import app.sync3.SyncController;

import app.binding.CardViewsBinding;
import app.binding.FilterBarBinding;

import app.reader4.ReaderHelper;

import app.context.ActionDispatcher;

import app.profile.StringSet;

import app.highlights.DismissClickListener;

import logging.Logger;

import jp.wasabeef.blurry.Blurry;

import audiobook.actions.AudioPlayerListener;
import audiobook.actions.AudioPlayerView;
import audiobook.actions.BookmarkSyncObserver;
import audiobook.actions.CoverLoadTask;
import audiobook.actions.DialogConfirmListener;
import audiobook.actions.PlaybackStateListener;
import audiobook.actions.PlayerMenuClickListener;
import audiobook.actions.PlayerViewModel;
import audiobook.actions.SleepTimer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooreader.library.reader.view.PageInfoView;
import com.bratatro.mooservice.data.ReadingState;
import com.bratatro.mooservice.model.MooPlayback;
import com.bratatro.mooservice.model.MooReading;
import com.bratatro.mooservice.model.v3.BratatroAudiobookReview;
import com.bratatro.mooservice.model.v3.BratatroBook;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 有聲書播放器 Activity。
 */
public class AudiobookPlayerActivity extends LibraryBaseActivity implements ReaderEventListener, PlaybackStateListener, AudioPlayerListener, ItemActionCallback {

    public static final int INITIAL_STATE = 0;

    // ── ViewModel ───────────────────────────────────────────────────────
    public PlayerViewModel viewModel;
    // ── View Refs ──────────────────────────────────────────────────────────
    public CardViewsBinding binding;

    // ── State ──────────────────────────────────────────────────────────────
    public AudiobookLogService logService;
    /**
     * Guards every use of logService's media session in the key handlers and decides whether
     * onResume binds and onDestroy unbinds; this class only reads it and clears it in onDestroy.
     */
    public boolean serviceBound;

    /**
     * Stays null when anything in onCreate's loading block throws, because it is built only after
     * the manifest has been read and parsed; that is why onResume and onDestroy check it for null.
     */
    public AudioPlayerView audioPlayer;
    /**
     * Starts as an empty item so that lifecycle methods reading book.selected have an object even
     * when loading throws before onCreate can replace it.
     */
    public MooBookItem book = new MooBookItem();
    /**
     * Set to true by onPause and cleared only in onResume's binding branch; while it is true,
     * checkAndShowPrompt shows no finished page for a full (non-preview) book.
     */
    public boolean paused = false;
    /**
     * Built in onCreate, handed to bindService in onResume and to unbindService in onDestroy, then
     * set to null there.
     */
    public ServiceConnectionImpl serviceConnection;
    /**
     * Only cancelled here, in hidePlaybackPanel, which checks it for null first.
     */
    public SleepTimer sleepTimer;

    /**
     * Switched to UNLIMITEDS only by loadBookFromDatabase; it picks the SQL column list.
     */
    public ReaderActivity.BookType bookType = ReaderActivity.BookType.AUDIOBOOK;

    /**
     * Comes from the IS_UNLIMITED extra in both book builders; it picks the table and the
     * UNLIMITED_ID copy in loadBookFromDatabase and the layout of the preview-end dialog.
     */
    public boolean isUnlimited;
    /**
     * Set only by loadCoverImage for non-preview books, so it stays null for previews; both
     * finished fragments receive it as "fullCoverPath".
     */
    public String fullCoverPath;
    /**
     * Parsed from manifestText in onCreate and passed whole to AudioPlayerView, which reads the
     * track layout from it.
     */
    public JSONObject manifestJson;
    public String manifestText;

    public String shelfFilter = "all";

    /**
     * Holds the imgBg view that loadCoverImage makes non-focusable.
     */
    public View focusView;

    /**
     * ReaderSettings created in onCreate and given to AudioPlayerView as its settings listener.
     */
    public ReaderSettings playbackListener;
    /**
     * Its items set decides whether onItemSelected adds the book to the wishlist or removes it,
     * and which sync state the preview-end dialog shows.
     */
    public StringSet wishlist;
    /**
     * Supplies the session and readable database that loadBookFromDatabase queries.
     */
    public BookshelfDao dependencies;
    /**
     * Locates which storage holds a book folder and turns relative book and cover paths into files
     * in that storage.
     */
    public BookFileManager storageHelper;
    /**
     * Provides the shelf table names and the mediaPlaybacks rows updated on pause, on finish and
     * on review.
     */
    public BookDataStore repository;
    public ServiceRegistry apiProvider;
    /**
     * Session object used for the login checks before wishlist actions and in the preview-end
     * dialog.
     */
    public SessionManager pathHelper;
    public AccountHelper tracker;
    public ViewModelFactory viewModelFactory;
    /**
     * Bundles the database, the API registry and the annotation store. Its forwardMatrix field
     * carries the current book from showFinishedPage to onHighlightCreated, and its scratchBuffer
     * field carries the ReviewClient.
     */
    public ViewTransformer presenter;
    public AnnotationRepository settingsStore;
    public PageSource playbackManager;
    /**
     * Its createLog is called when playback is running and its flushLog when playback stops or
     * ends, from updatePlayState and checkAndShowPrompt.
     */
    public PlaybackLogger playbackTracker;
    /**
     * Scope object whose iconA and iconB fields are dependency providers for playbackManager and
     * playbackTracker.
     */
    public FilterBarBinding audiobookScope;

    /**
     * Each required child is looked up in order, and the id being checked is kept in i, logoId or
     * menuId. When a lookup returns null, control leaves the nested checks and the thrown message
     * names that resource. Setup continues only when every view is present.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View cardType = getLayoutInflater().inflate(R.layout.activity_audiobook_player, null, false);
        // i starts at the first id checked, so a missing button_next is reported by the final
        // throw; each later root-level check overwrites i before its lookup.
        int i = R.id.button_next;
        ImageView bookmark = (ImageView) ReaderUtils.findViewByIdRecursive(cardType, R.id.button_next);
        // 依序綁定必要的子 View，任一缺少即丟出錯誤
        missingView:
        {
            if (bookmark != null) {
                i = R.id.button_prev;
                ImageView btnPrev = (ImageView) ReaderUtils.findViewByIdRecursive(cardType, R.id.button_prev);
                if (btnPrev != null) {
                    i = R.id.esBook;
                    // esBook and imageView_headView must exist but are only checked, not kept; the
                    // same holds later for imgBg, tabContainer, tabHighlights, tabSettings,
                    // tabTableOfContents and txtTitle.
                    if ((ImageView) ReaderUtils.findViewByIdRecursive(cardType, R.id.esBook) != null) {
                        i = R.id.imageView_headView;
                        if ((ImageView) ReaderUtils.findViewByIdRecursive(cardType, R.id.imageView_headView) != null) {
                            i = R.id.layout_logo;
                            View logoLayout = ReaderUtils.findViewByIdRecursive(cardType, R.id.layout_logo);
                            if (logoLayout != null) {
                                // Views inside layout_logo are tracked in logoId instead of i, so
                                // their failure message is built from logoLayout's resources by
                                // the throw after the logo checks.
                                int logoId = R.id.audioTemplate;
                                TextView empty = (TextView) ReaderUtils.findViewByIdRecursive(logoLayout, R.id.audioTemplate);
                                if (empty != null) {
                                    logoId = R.id.avatarImage;
                                    BasicIconImage importanceIcon = (BasicIconImage) ReaderUtils.findViewByIdRecursive(logoLayout, R.id.avatarImage);
                                    if (importanceIcon != null) {
                                        logoId = R.id.btn_reload;
                                        BasicIconImage notImportanceIcon = (BasicIconImage) ReaderUtils.findViewByIdRecursive(logoLayout, R.id.btn_reload);
                                        if (notImportanceIcon != null) {
                                            logoId = R.id.cbAutoPlay;
                                            BasicIconImage unimportantIcon = (BasicIconImage) ReaderUtils.findViewByIdRecursive(logoLayout, R.id.cbAutoPlay);
                                            if (unimportantIcon != null) {
                                                RelativeLayout logoFrame = (RelativeLayout) logoLayout;
                                                // Groups the logo text view and its three icons;
                                                // onCreate later attaches click listeners to its
                                                // primary, secondary, tertiary and quaternary
                                                // fields.
                                                ReaderHelper unit = new ReaderHelper(empty, importanceIcon, notImportanceIcon, unimportantIcon, 24);
                                                i = R.id.layout_menu;
                                                View menuLayout = ReaderUtils.findViewByIdRecursive(cardType, R.id.layout_menu);
                                                if (menuLayout != null) {
                                                    // Views inside layout_menu are tracked in menuId, so
                                                    // a missing one is reported against menuLayout's
                                                    // resources by the throw that follows the menu
                                                    // checks.
                                                    int menuId = R.id.ic_plus_library;
                                                    BasicIconImage iconPlus = (BasicIconImage) ReaderUtils.findViewByIdRecursive(menuLayout, R.id.ic_plus_library);
                                                    if (iconPlus != null) {
                                                        menuId = R.id.imageView_plus_library;
                                                        BasicIconImage plusAvatar = (BasicIconImage) ReaderUtils.findViewByIdRecursive(menuLayout, R.id.imageView_plus_library);
                                                        if (plusAvatar != null) {
                                                            menuId = R.id.imgBg;
                                                            if (ReaderUtils.findViewByIdRecursive(menuLayout, R.id.imgBg) != null) {
                                                                menuId = R.id.leftArry;
                                                                LinearLayout textLabel = (LinearLayout) ReaderUtils.findViewByIdRecursive(menuLayout, R.id.leftArry);
                                                                if (textLabel != null) {
                                                                    menuId = R.id.tabContainer;
                                                                    if ((TextView) ReaderUtils.findViewByIdRecursive(menuLayout, R.id.tabContainer) != null) {
                                                                        RelativeLayout captionFrame = (RelativeLayout) menuLayout;
                                                                        FilterBarBinding geom = new FilterBarBinding(iconPlus, plusAvatar, textLabel, 4);
                                                                        i = R.id.layout_menu_home;
                                                                        View homeLayout = ReaderUtils.findViewByIdRecursive(cardType, R.id.layout_menu_home);
                                                                        if (homeLayout != null) {
                                                                            // The home layout is only checked and set up, not
                                                                            // stored in the binding.
                                                                            FilterBarBinding.setupFilterBar(homeLayout);
                                                                            i = R.id.rightRow;
                                                                            LinearLayout rightRow = (LinearLayout) ReaderUtils.findViewByIdRecursive(cardType, R.id.rightRow);
                                                                            if (rightRow != null) {
                                                                                i = R.id.rightRowContent;
                                                                                LinearLayout rightRowContent = (LinearLayout) ReaderUtils.findViewByIdRecursive(cardType, R.id.rightRowContent);
                                                                                if (rightRowContent != null) {
                                                                                    i = R.id.tabHighlights;
                                                                                    if ((PageInfoView) ReaderUtils.findViewByIdRecursive(cardType, R.id.tabHighlights) != null) {
                                                                                        i = R.id.tabSettings;
                                                                                        if ((ProgressBar) ReaderUtils.findViewByIdRecursive(cardType, R.id.tabSettings) != null) {
                                                                                            i = R.id.tabTableOfContents;
                                                                                            if ((FrameLayout) ReaderUtils.findViewByIdRecursive(cardType, R.id.tabTableOfContents) != null) {
                                                                                                RelativeLayout categoryRow = (RelativeLayout) cardType;
                                                                                                i = R.id.txtMore;
                                                                                                TextView leftArry = (TextView) ReaderUtils.findViewByIdRecursive(cardType, R.id.txtMore);
                                                                                                if (leftArry != null) {
                                                                                                    i = R.id.txtTitle;
                                                                                                    if ((TextView) ReaderUtils.findViewByIdRecursive(cardType, R.id.txtTitle) != null) {
                                                                                                        // The binding is created only once every lookup
                                                                                                        // above has succeeded, so later code can cast its
                                                                                                        // fields without null checks.
                                                                                                        binding = new CardViewsBinding(categoryRow, bookmark, btnPrev, unit, geom, rightRow, rightRowContent, leftArry);
                                                                                                        // ── DI ──
                                                                                                        AppComponent appComponent = getAppComponent();
                                                                                                        // The dispatcher's target is this activity, and it
                                                                                                        // reaches the scope built on the next line.
                                                                                                        ActionDispatcher dispatcher = new ActionDispatcher(5);
                                                                                                        dispatcher.target = this;
                                                                                                        // This FilterBarBinding is built from the component
                                                                                                        // and dispatcher rather than from views; its iconA
                                                                                                        // and iconB fields are read below as
                                                                                                        // DependencyProvider instances.
                                                                                                        FilterBarBinding scope = new FilterBarBinding(appComponent, dispatcher);
                                                                                                        audiobookScope = scope;
                                                                                                        bookStore = (DownloadManager) appComponent.downloadManagerProvider.get();
                                                                                                        loanManager = (BookshelfDao) appComponent.bookshelfDaoProvider.get();
                                                                                                        dependencies = (BookshelfDao) appComponent.bookshelfDaoProvider.get();
                                                                                                        SyncController syncController = (SyncController) appComponent.syncControllerProvider.get();
                                                                                                        storageHelper = (BookFileManager) appComponent.bookFileManagerProvider.get();
                                                                                                        NetworkMonitor chargeHelper = (NetworkMonitor) appComponent.networkMonitorProvider.get();
                                                                                                        repository = (BookDataStore) appComponent.dbProvider.get();
                                                                                                        apiProvider = (ServiceRegistry) appComponent.serviceRegistryProvider.get();
                                                                                                        NetworkStatus networkStatus = (NetworkStatus) appComponent.networkStatusProvider.get();
                                                                                                        pathHelper = (SessionManager) appComponent.sessionManagerProvider.get();
                                                                                                        tracker = (AccountHelper) appComponent.accountProvider.get();
                                                                                                        viewModelFactory = appComponent.createViewModelFactory();
                                                                                                        this.settingsStore = (AnnotationRepository) appComponent.annotationRepositoryProvider.get();
                                                                                                        ImageStore imageStore = (ImageStore) appComponent.imageStoreProvider.get();
                                                                                                        // Both objects come from the scope's providers, not
                                                                                                        // from the app component like the other
                                                                                                        // dependencies.
                                                                                                        playbackManager = (PageSource) ((DependencyProvider) scope.iconA).get();
                                                                                                        playbackTracker = (PlaybackLogger) ((DependencyProvider) scope.iconB).get();
                                                                                                        wishlist = (StringSet) appComponent.stringSetProvider.get();
                                                                                                        BookDataStore db = (BookDataStore) appComponent.dbProvider.get();
                                                                                                        ServiceRegistry apiProvider = (ServiceRegistry) appComponent.serviceRegistryProvider.get();
                                                                                                        SyncController syncController2 = (SyncController) appComponent.syncControllerProvider.get();
                                                                                                        SessionManager sessionManager = (SessionManager) appComponent.sessionManagerProvider.get();
                                                                                                        AnnotationRepository settingsStore = this.settingsStore;
                                                                                                        // The presenter gets the store, registry and
                                                                                                        // annotation repository; later its forwardMatrix and
                                                                                                        // scratchBuffer fields are filled by
                                                                                                        // showFinishedPage.
                                                                                                        presenter = new ViewTransformer(db, apiProvider, settingsStore);
                                                                                                        // ── ViewModel ──
                                                                                                        ViewModelFactory factory = viewModelFactory;
                                                                                                        // ViewModelProvider returns the same PlayerViewModel
                                                                                                        // for this activity across configuration changes;
                                                                                                        // onResume reads its preference store.
                                                                                                        viewModel = new ViewModelProvider(this, factory).get(PlayerViewModel.class);
                                                                                                        // The layout is shown before the book is loaded, so
                                                                                                        // the error dialog in the catch block appears over
                                                                                                        // it when loading fails.
                                                                                                        setContentView((RelativeLayout) binding.avatarImage);
                                                                                                        // ── Service ──
                                                                                                        serviceConnection = new ServiceConnectionImpl(this, 2);
                                                                                                        playbackListener = new ReaderSettings(this);
                                                                                                        // A missing extra, missing shelf row or book folder,
                                                                                                        // or an unreadable or invalid manifest throws and
                                                                                                        // ends in the catch below. In that case audioPlayer
                                                                                                        // stays null and book keeps its previous value.
                                                                                                        try {
                                                                                                            Intent intent = getIntent();
                                                                                                            // IS_PREVIEW_BOOK picks the source: previews are
                                                                                                            // built from extras alone, and other books from the
                                                                                                            // shelf database.
                                                                                                            book = intent.getBooleanExtra("IS_PREVIEW_BOOK", false)
                                                                                                                    ? buildPreviewBook(intent)
                                                                                                                    : loadBookFromDatabase(intent);
                                                                                                            // Only non-preview books request their pins from the
                                                                                                            // server, keyed by book.illustrator as the playback
                                                                                                            // id. The result is handled on the main thread by
                                                                                                            // CaseObserver together with the presenter.
                                                                                                            if (!book.selected) {
                                                                                                                // 載入此有聲書的書籤
                                                                                                                ViewTransformer transformer = presenter;
                                                                                                                String playbackId = book.illustrator;
                                                                                                                ((ServiceRegistry) transformer.inverseMatrix).getMooService().getApi()
                                                                                                                        .getAudiobookPinsByPlaybackId(playbackId)
                                                                                                                        .subscribeOn(Schedulers.io())
                                                                                                                        .observeOn(AndroidSchedulers.mainThread())
                                                                                                                        .subscribe(new CaseObserver(21, transformer, playbackId));
                                                                                                            }
                                                                                                            if (book == null) {
                                                                                                                finish();
                                                                                                            }
                                                                                                            // Example for bookId "42": a preview reads
                                                                                                            // <filesDir>/preview/book/42/manifest.json, and any
                                                                                                            // other book reads
                                                                                                            // <filesDir>/<SessionManager.booksDir>/42/manifest.json.
                                                                                                            String playbackBasePath = book.selected
                                                                                                                    ? getFilesDir() + "/preview/book/" + book.bookId + "/"
                                                                                                                    : getFilesDir() + "/" + SessionManager.booksDir + "/" + book.bookId + "/";
                                                                                                            File manifestFile = new File(playbackBasePath + "manifest.json");
                                                                                                            // The buffer is sized from available() and filled by
                                                                                                            // a single read; the bytes are then decoded as UTF-8
                                                                                                            // and parsed as a JSON object.
                                                                                                            FileInputStream fis = new FileInputStream(manifestFile);
                                                                                                            int size = fis.available();
                                                                                                            byte[] buffer = new byte[size];
                                                                                                            fis.read(buffer);
                                                                                                            fis.close();
                                                                                                            manifestText = new String(buffer, "UTF-8");
                                                                                                            manifestJson = new JSONObject(manifestText);
                                                                                                            // The player receives the base path so it can
                                                                                                            // resolve the manifest's tracks in the same folder,
                                                                                                            // and its media player's activity field points back
                                                                                                            // here for callbacks.
                                                                                                            audioPlayer = new AudioPlayerView(this, playbackBasePath, manifestJson, playbackListener);
                                                                                                            audioPlayer.getMediaPlayer().activity = this;
                                                                                                            ((LinearLayout) binding.leftRow).addView(audioPlayer);
                                                                                                            // The cover is loaded only after the player exists,
                                                                                                            // inside the same try, so a cover failure also
                                                                                                            // reaches the error dialog.
                                                                                                            loadCoverImage();
                                                                                                        } catch (Exception ex) {
                                                                                                            ex.printStackTrace();
                                                                                                            // The exception is also sent to Crashlytics as a
                                                                                                            // non-fatal report before the dialog is shown.
                                                                                                            FirebaseCrashlytics.getInstance().recordException(ex);
                                                                                                            showDialog("提示", "無法解析書擋", "返回", new DialogConfirmListener(this, 0), false);
                                                                                                        }
                                                                                                        ((LinearLayout) ((FilterBarBinding) binding.stateB).layoutFirst).setFocusable(false);
                                                                                                        ((LinearLayout) ((FilterBarBinding) binding.stateB).layoutFirst).setOnClickListener(new PlayerMenuClickListener(this, 1));
                                                                                                        ((BasicIconImage) ((ReaderHelper) binding.stateA).quaternary).setFocusable(false);
                                                                                                        ((BasicIconImage) ((ReaderHelper) binding.stateA).quaternary).setOnClickListener(new PlayerMenuClickListener(this, 2));
                                                                                                        ((BasicIconImage) ((ReaderHelper) binding.stateA).tertiary).setFocusable(false);
                                                                                                        ((BasicIconImage) ((ReaderHelper) binding.stateA).tertiary).setOnClickListener(new PlayerMenuClickListener(this, 3));
                                                                                                        ((BasicIconImage) ((ReaderHelper) binding.stateA).secondary).setFocusable(false);
                                                                                                        ((BasicIconImage) ((ReaderHelper) binding.stateA).secondary).setOnClickListener(new PlayerMenuClickListener(this, 4));
                                                                                                        ((TextView) ((ReaderHelper) binding.stateA).primary).setFocusable(false);
                                                                                                        ((TextView) ((ReaderHelper) binding.stateA).primary).setOnClickListener(new PlayerMenuClickListener(this, 5));
                                                                                                        ((BasicIconImage) ((FilterBarBinding) binding.stateB).iconA).setFocusable(false);
                                                                                                        ((BasicIconImage) ((FilterBarBinding) binding.stateB).iconA).setOnClickListener(new PlayerMenuClickListener(this, 6));
                                                                                                        ((BasicIconImage) ((FilterBarBinding) binding.stateB).iconB).setFocusable(false);
                                                                                                        ((BasicIconImage) ((FilterBarBinding) binding.stateB).iconB).setOnClickListener(new PlayerMenuClickListener(this, 0));
                                                                                                        // Registered against this activity as lifecycle
                                                                                                        // owner, so the dispatcher drops the callback when
                                                                                                        // the activity is destroyed.
                                                                                                        getOnBackPressedDispatcher().addCallback(this, new BackPressedCallback(this, 6));
                                                                                                        // This return is the only normal way out of
                                                                                                        // onCreate; leaving the labelled block means some
                                                                                                        // required view was missing.
                                                                                                        return;
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                        // Reached when home layout or a later root-level
                                                                        // view is missing; the break skips the sub-layout
                                                                        // throws so the final throw reports the id left in
                                                                        // i, for example R.id.tabSettings when that progress
                                                                        // bar is absent.
                                                                        break missingView;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // Reached when layout_menu exists but one of its
                                                    // children does not; menuId still holds that child's
                                                    // id.
                                                    String missingMenuId = "Missing required view with ID: "
                                                            .concat(menuLayout.getResources().getResourceName(menuId));
                                                    throw new NullPointerException(missingMenuId);
                                                }
                                                // Reached when layout_menu itself is missing, so i
                                                // equals R.id.layout_menu at the final throw.
                                                break missingView;
                                            }
                                        }
                                    }
                                }
                                // Reached when layout_logo exists but one of its children does
                                // not; logoId still holds that child's id.
                                String missingLogoId = "Missing required view with ID: "
                                        .concat(logoLayout.getResources().getResourceName(logoId));
                                throw new NullPointerException(missingLogoId);
                            }
                        }
                    }
                }
            }
        }
        // Root-level failures end here, including a missing layout_logo or layout_menu, with i
        // naming the view.
        String missingId = "Missing required view with ID: ".concat(cardType.getResources().getResourceName(i));
        throw new NullPointerException(missingId);
    }

    // ── Book Loading ───────────────────────────────────────────────────────

    public final MooBookItem loadBookFromDatabase(Intent intent) throws IOException {
        // Looks up the book in the user's shelf table joined with its playback row. It then checks
        // that the book folder exists in some storage and rewrites the file and cover paths to
        // absolute ones there. Any failure throws IOException, which onCreate turns into the error
        // dialog.
        String bookId = intent.getStringExtra("BOOK_ID");
        String readingId = intent.getStringExtra("READING_ID");
        boolean unlimited = intent.getBooleanExtra("IS_UNLIMITED", false);
        // The flag is stored before the extras are validated, so it is set even when this method
        // throws.
        isUnlimited = unlimited;
        if (bookId == null) {
            throw new IOException("BOOK_ID cannot be null");
        }
        // READING_ID is required here but plays no part in the query below.
        if (readingId == null) {
            throw new IOException("READING_ID cannot be null");
        }
        BookDataStore store = this.repository;
        // Regular audiobooks are read from the library items table and unlimited titles from the
        // item links table.
        String tableName = (String) store.libraryItems.tableName;
        if (unlimited) {
            tableName = (String) store.itemLinks.tableName;
        }
        if (unlimited) {
            bookType = ReaderActivity.BookType.UNLIMITEDS;
        }
        BookshelfDao dao = this.dependencies;
        ReaderActivity.BookType type = bookType;
        SessionManager session = dao.session;
        // Unlimited titles take the unlimited shelf's columns (its ITEM_CREATE_DATE), as
        // BookshelfDao.loadBookItem does; every other audiobook the book shelf's.
        String[] columns = type != ReaderActivity.BookType.UNLIMITEDS ? BookshelfQueries.BOOK_PROJECTION : BookshelfQueries.UNLIMITED_PROJECTION;
        // Example of the SQL built: SELECT <columns> FROM <table> BookshelfTable LEFT JOIN
        // USER_PLAYBACK ReadingTable ON matching USER_ID and BOOK_ID WHERE BookshelfTable.USER_ID
        // = ? AND BookshelfTable.BOOK_ID = ?. The LEFT JOIN still returns a shelf row that has no
        // playback row.
        StringBuilder builder = new StringBuilder("SELECT ");
        builder.append(TextUtils.join(", ", columns)).append(" FROM ").append(tableName)
                .append(" BookshelfTable  LEFT JOIN USER_PLAYBACK ReadingTable ON BookshelfTable.USER_ID = ReadingTable.USER_ID AND BookshelfTable.BOOK_ID = ReadingTable.BOOK_ID  WHERE BookshelfTable.USER_ID = ?");
        String sql = builder.append("      AND BookshelfTable.BOOK_ID = ?").toString();
        // The order follows the placeholders: the session's user id first, then the book id.
        String[] args = new String[] {String.valueOf(session.getUserId()), bookId};
        SQLiteDatabase readableDatabase = dao.db.dbHelper.getReadableDatabase();
        MooBookItem item = null;
        Cursor cursor = readableDatabase.rawQuery(sql, args);
        // Only the first matching row is read; item stays null when no row matches.
        if (cursor.moveToNext()) {
            item = BookshelfQueries.readBookItem(cursor);
            // Cover file names depend on login state: for bookId "42" a logged-in user gets
            // coverDir/cover_42.jpg and otherwise coverDir/42.jpg, both still relative here.
            if (session.isLoggedIn()) {
                item.localCoverPath = SessionManager.coverDir + "/cover_" + bookId + ".jpg";
            } else {
                item.localCoverPath = SessionManager.coverDir + "/" + bookId + ".jpg";
            }
            item.localFilePath = SessionManager.booksDir + "/" + bookId;
        }
        cursor.close();
        // findBookLocation returns 0 when the folder is in no storage; any other value identifies
        // the storage and is passed to getBookFile below.
        int storageType = storageHelper.findBookLocation(item.localFilePath);
        if (storageType == 0) {
            throw new IOException("Book not found");
        }
        // UNLIMITED_ID is copied only for unlimited titles; other items keep whatever the row
        // gave.
        if (isUnlimited) {
            item.unlimitedId = intent.getStringExtra("UNLIMITED_ID");
        }
        Logger.logInfo();
        // The relative book and cover paths are replaced by absolute paths in the storage that was
        // found.
        item.localFilePath = storageHelper.getBookFile(storageType, item.localFilePath).getAbsolutePath();
        item.localCoverPath = storageHelper.getBookFile(storageType, item.getCoverPath()).getAbsolutePath();
        return item;
    }

    /**
     * Builds a preview book from intent extras without touching the database; only
     * BOOK_BOOK_FILE_PATH is required. Missing strings mostly become "", but price, description
     * and product type are stored as given. selected is set to TRUE, and the rest of the class
     * checks that field to tell a preview apart. illustrator is "", so no pin request is made, and
     * the empty localCoverPath sends loadCoverImage down its CoverLoadTask branch.
     */
    public final MooBookItem buildPreviewBook(Intent intent) throws IOException {
        String bookId = intent.getStringExtra("BOOK_ID");
        String title = intent.getStringExtra("BOOK_TITLE");
        String author = intent.getStringExtra("BOOK_AUTHOR");
        String publisher = intent.getStringExtra("BOOK_PUBLISHER");
        String bookFilePath = intent.getStringExtra("BOOK_BOOK_FILE_PATH");
        intent.getStringExtra("BOOK_EPUB_FILE_PATH");
        String coverUrl = intent.getStringExtra("BOOK_COVER_URL");
        String publishedAt = intent.getStringExtra("BOOK_PUBLISHED_AT");
        String price = intent.getStringExtra("BOOK_PRICE");
        String productType = intent.getStringExtra("PRODUCT_TYPE");
        String description = intent.getStringExtra("BOOK_DESCRIPTION");
        String mainCategory = intent.getStringExtra("MAIN_CATEGORY");
        intent.getStringExtra("FULL_CATEGORIES");
        String unitType = intent.getStringExtra("UNIT_TYPE");
        // A missing UNIT_COUNT extra yields 0.
        long unitCount = intent.getLongExtra("UNIT_COUNT", 0L);
        String language = intent.getStringExtra("LANGUAGE");
        isUnlimited = intent.getBooleanExtra("IS_UNLIMITED", false);
        if (bookFilePath == null) {
            throw new IOException("BOOK_BOOK_FILE_PATH cannot be null");
        }
        MooBookItem item = new MooBookItem();
        item.bookId = bookId != null ? bookId : "";
        item.bookTitle = title != null ? title : "";
        item.author = author == null ? "" : author;
        item.publisher = publisher != null ? publisher : "";
        item.localFilePath = bookFilePath;
        item.localCoverPath = "";
        item.coverUrl = coverUrl == null ? "" : coverUrl;
        item.illustrator = "";
        item.selected = Boolean.TRUE;
        item.fileSize = 891718L;
        item.progress = 0.0F;
        item.publicationDate = publishedAt == null ? "" : publishedAt;
        item.serialNumber = price;
        item.description = description;
        item.originalTitle = mainCategory == null ? "" : mainCategory;
        item.unitType = unitType == null ? "" : unitType;
        item.unitCount = unitCount;
        item.language = language == null ? "" : language;
        item.productType = productType;
        return item;
    }

    // ── Cover Image ────────────────────────────────────────────────────────

    public final void loadCoverImage() {
        getWindowManager().getDefaultDisplay().getSize(new Point());
        (focusView = findViewById(R.id.imgBg)).setFocusable(false);
        // For previews the iconA control is hidden and CoverLoadTask loads the cover.
        // runOnUiThread runs the task at once when already on the UI thread, so the catch sees
        // only exceptions thrown during that direct run.
        if (book.selected) {
            ((BasicIconImage) ((FilterBarBinding) binding.stateB).iconA).setVisibility(View.GONE);
            try {
                runOnUiThread(new CoverLoadTask(this, 0));
                return;
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }
        }
        // Non-preview covers are read from <filesDir>/<SessionManager.coverPath(bookId)>; when
        // that file is absent, both image views are left as they are.
        String filesDir = String.valueOf(getFilesDir());
        fullCoverPath = filesDir + "/" + SessionManager.coverPath(book.bookId);
        File file = new File(fullCoverPath);
        if (file.exists()) {
            // BitmapFactory.decodeFile returns null when the file cannot be decoded, and that null
            // is then passed to Blurry and setImageBitmap.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            // Devices for which isPb1041Device returns true skip the blurred background but still
            // show the sharp cover.
            if (!app.remote.ReaderUtils.isPb1041Device()) {
                // 以模糊後的封面作為背景; the blur is sized to the bitmap, so the background keeps
                // the cover's proportions.
                Context baseContext = getBaseContext();
                ImageView background = (ImageView) binding.thumbImage;
                // Radius 25 with sampling 1, so the bitmap is blurred without first being scaled
                // down.
                Blurry.with(baseContext).radius(25).sampling(1).color(0).from(bitmap).into(background);
            }
            ((ImageView) binding.actionView).setImageBitmap(bitmap);
        }
    }

    // ── Listener Callbacks ─────────────────────────────────────────────────

    @Override
    public final void onTextSelected(String text) {}

    /**
     * Saves the title and content from the finished page into the local playback row, then
     * creates, updates or deletes the server review. The choice depends on whether that row
     * already holds a reviewId. closingRemark must be non-null because equals is called on it.
     */
    @Override
    public final void onHighlightCreated(String remarkTitle, String closingRemark) {
        ViewTransformer transformer = presenter;
        MooBookItem current = this.book;
        UserDataDao playbacks = ((BookDataStore) transformer.origin).mediaPlaybacks;
        // The local playback row for book.illustrator is the only source of the review id; a null
        // reviewId means no review has been created yet.
        String reviewId = playbacks.getPlayback(current.illustrator).reviewId;
        MooPlayback playback = new MooPlayback(current.illustrator);
        playback.remarkTitle = remarkTitle;
        playback.closingRemark = closingRemark;
        // The action code follows the branch: 1 when creating, 2 when updating or deleting, and
        // reset to 0 once a deletion has been applied below.
        playback.reviewAction = reviewId == null ? 1 : 2;
        playbacks.updatePlayback(playback);
        // After showFinishedPage this is the same object as this.book, so the final two lines of
        // this method override these assignments.
        MooBookItem presenterBook = (MooBookItem) transformer.forwardMatrix;
        presenterBook.lastReadDate = remarkTitle;
        presenterBook.note = closingRemark;
        BratatroAudiobookReview review = new BratatroAudiobookReview();
        review.setTitle(remarkTitle);
        review.setContent(closingRemark);
        // No reviewId means create, even when the content is empty. With a reviewId, empty content
        // deletes the review and anything else updates it. Example: reviewId "r1" with content ""
        // deletes r1 and rewrites the local row with empty title, empty remark and action 0.
        if (reviewId == null) {
            ((ReviewClient) transformer.scratchBuffer).createAudiobookReview(current, current.illustrator, review);
        } else {
            review.setId(reviewId);
            if (closingRemark.equals("")) {
                // 空白心得即刪除既有的評論
                ((ReviewClient) transformer.scratchBuffer).deleteAudiobookReview(reviewId);
                playback.remarkTitle = "";
                playback.closingRemark = "";
                playback.reviewAction = 0;
                playbacks.updatePlayback(playback);
            } else {
                ((ReviewClient) transformer.scratchBuffer).updateAudiobookReview(current, reviewId, review);
            }
        }
        // Empty content clears lastReadDate on the book whether or not a review was deleted;
        // otherwise it takes the title.
        this.book.lastReadDate = closingRemark.equals("") ? "" : remarkTitle;
        this.book.note = closingRemark;
    }

    @Override
    public final void onLinkClicked(String text) {}

    /**
     * Closes the player and returns RESULT_OK with set_favor set to true to the caller.
     */
    @Override
    public final void onDismissed() {
        Intent intent = new Intent();
        intent.putExtra("set_favor", true);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Toggles the book in the wishlist from the preview-end dialog. A logged-out user gets the
     * login prompt and no request is sent. The dialog's progress is shown before the network call,
     * and BookmarkSyncObserver receives mode 0 for an add and 1 for a removal. The local wishlist
     * set is not changed here.
     */
    @Override
    public final void onItemSelected(ReaderPopupDialog dialog) {
        if (!pathHelper.isLoggedIn()) {
            promptLogin(this);
            return;
        }
        dialog.setProgressVisible(true);
        StringSet wished = wishlist;
        String bookId = book.bookId;
        // Membership in the locally held wishlist set decides the direction: a book not in it is
        // posted, and a book already in it is deleted.
        if (!wished.items.contains(bookId)) {
            ArrayList<BratatroBook> list = new ArrayList<>();
            list.add(new BratatroBook(book.bookId));
            apiProvider.getMooService().getApi().postWishlistItems(list).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new BookmarkSyncObserver(this, dialog, 0));
            return;
        }
        ArrayList<BratatroBook> list = new ArrayList<>();
        list.add(new BratatroBook(book.bookId));
        apiProvider.getMooService().getApi().deleteWishlistItems(list).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BookmarkSyncObserver(this, dialog, 1));
    }

    /**
     * Marks the book finished: endedAt becomes the current GMT time in ISO form, the reading state
     * becomes Finished and the playback row state becomes "finished". Then the finished page
     * opens. An exception stops the remaining steps and is only printed, so earlier updates stay
     * applied.
     */
    @Override
    public final void onPageTurned() {
        try {
            this.book.endedAt = ReaderUtils.getNowGmtIso();
            MooBookItem current = this.book;
            current.readingState = ReadingState.Finished;
            repository.mediaPlaybacks.updateState(current.illustrator, "finished");
            showFinishedPage();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fires the same click as tapping layoutFirst, so it runs the PlayerMenuClickListener with
     * index 1 attached in onCreate.
     */
    @Override
    public final void onAction() {
        ((LinearLayout) ((FilterBarBinding) binding.stateB).layoutFirst).callOnClick();
    }

    @Override
    public final void onReadingChanged(MooReading reading) {}

    // ── Playback Panel ─────────────────────────────────────────────────────

    public final void hidePlaybackPanel() {
        // A running sleep timer is cancelled before the rightRow panel is hidden.
        if (sleepTimer != null) {
            sleepTimer.cancel();
        }
        ((LinearLayout) binding.rightRow).setVisibility(View.GONE);
    }

    /**
     * 播放結束時：試聽書顯示加入願望清單的對話框，否則顯示完讀頁面。
     */
    public final void checkAndShowPrompt() {
        // Acts only when a player exists and is not playing (a null MediaPlayer counts as not
        // playing) and getFutureTrackDuration() is at most 1. A value of 1 proceeds and 2 does
        // nothing. Previews get the preview-end dialog; other books flush the playback log and,
        // unless paused, open a finished page.
        AudioPlayerView player = this.audioPlayer;
        if (player != null) {
            MediaPlayer mediaPlayer = player.player;
            if ((mediaPlayer == null ? true : !mediaPlayer.isPlaying()) && this.audioPlayer.getFutureTrackDuration() <= 1) {
                if (this.book.selected) {
                    ReaderPopupDialog dialog = new ReaderPopupDialog(this, this);
                    ((TextView) ((AuthManager) dialog.binding).titleText).setText(R.string.readerui_audiobook_preview_end);
                    // Logged-out users see only the title, with the dialog's content hidden.
                    if (!pathHelper.isLoggedIn()) {
                        dialog.setContentVisible(false);
                        dialog.show();
                        return;
                    }
                    dialog.setContentVisible(true);
                    // Unlimited titles use the other dialog layout and skip the wishlist status;
                    // other previews show whether the book is already wished.
                    if (isUnlimited) {
                        dialog.setLayoutState(true);
                    } else {
                        StringSet wished = wishlist;
                        String bookId = this.book.bookId;
                        dialog.updateSyncStatus(wished.items.contains(bookId));
                        dialog.setLayoutState(false);
                    }
                    dialog.show();
                    return;
                }
                // The playback log is flushed even when paused is true, which then skips the
                // finished page.
                playbackTracker.flushLog();
                if (!paused) {
                    // A book still in the Reading state gets ReadingFinishedFragment2 added on top
                    // of the tabTableOfContents container and pushed on the back stack, so Back
                    // removes it. Any other state goes to showFinishedPage.
                    if (this.book.readingState == ReadingState.Reading) {
                        String simpleName = ReadingFinishedFragment2.class.getSimpleName();
                        MooBookItem current = this.book;
                        String coverPath = fullCoverPath;
                        ReadingFinishedFragment2 fragment = new ReadingFinishedFragment2();
                        fragment.host = this;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("currentBook", current);
                        bundle.putString("fullCoverPath", coverPath);
                        bundle.putBoolean("isAudiobook", true);
                        fragment.setArguments(bundle);
                        FragmentManager supportFragmentManager = getSupportFragmentManager();
                        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        transaction.add(R.id.tabTableOfContents, fragment, simpleName);
                        transaction.addToBackStack(simpleName);
                        transaction.commit();
                        return;
                    }
                    showFinishedPage();
                }
            }
        }
    }

    /**
     * Values outside 0 to 1 are ignored: 1.5 leaves the window alpha unchanged, while 0.5 is
     * applied.
     */
    public final void setWindowAlpha(float alpha) {
        if (!(alpha < 0.0F) && !(alpha > 1.0F)) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.alpha = alpha;
            getWindow().setAttributes(attributes);
        }
    }

    /**
     * Stores the current book in the presenter and makes sure a ReviewClient exists. It then
     * clears the fragment back stack and replaces the container's content with
     * ReadingFinishedFragment, which reports to this activity.
     */
    public final void showFinishedPage() {
        ViewTransformer transformer = presenter;
        MooBookItem item = (MooBookItem) (transformer.forwardMatrix = this.book);
        // The ReviewClient is built on the first call and reused afterwards; onHighlightCreated
        // sends reviews through this same client.
        if ((ReviewClient) transformer.scratchBuffer == null) {
            transformer.scratchBuffer = new ReviewClient((ServiceRegistry) transformer.inverseMatrix, (BookDataStore) transformer.origin, item, 8);
        }
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentManager backStackManager = getSupportFragmentManager();
        // 清空返回堆疊
        while (backStackManager.getBackStackEntryCount() > 0) {
            backStackManager.popBackStackImmediate();
        }
        String simpleName = ReadingFinishedFragment.class.getSimpleName();
        MooBookItem current = this.book;
        String coverPath = fullCoverPath;
        ReadingFinishedFragment fragment = new ReadingFinishedFragment();
        fragment.callback = this;
        Bundle bundle = new Bundle();
        bundle.putSerializable("currentBook", current);
        bundle.putString("fullCoverPath", coverPath);
        bundle.putBoolean("isAudiobook", true);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // replace, unlike the add in checkAndShowPrompt, removes any fragment already in the
        // container; adding to the back stack lets Back close the page.
        transaction.replace(R.id.tabTableOfContents, fragment, simpleName);
        transaction.addToBackStack(simpleName);
        transaction.commit();
    }

    /**
     * Keeps the playback log, the play and pause buttons and the notification text in step with
     * the media player. If logService is still null, the notification call throws and is caught
     * after the log and buttons have already been updated.
     */
    public final void updatePlayState() {
        try {
            if (this.audioPlayer.getMediaPlayer().isPlaying()) {
                playbackTracker.createLog();
            } else {
                playbackTracker.flushLog();
            }
            AudioPlayerView player = this.audioPlayer;
            if (player.player.isPlaying()) {
                player.pauseButton.setVisibility(View.VISIBLE);
                player.playButton.setVisibility(View.GONE);
            } else {
                player.pauseButton.setVisibility(View.GONE);
                player.playButton.setVisibility(View.VISIBLE);
            }
            logService.updateNotificationText(this.audioPlayer.getCurrentTitle());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // ── Key Handling ───────────────────────────────────────────────────────

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // D-pad left and right key-downs go to onKeyDown and are consumed when it handles them.
        // The matching key-ups are consumed only while the media session is available, so no half
        // press reaches the default handling. All other keys pass to the superclass.
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (onKeyDown(keyCode, event)) return true;
                } else if (event.getAction() == KeyEvent.ACTION_UP
                        && serviceBound && logService != null && logService.mediaSession != null) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Open fragments such as the finished pages are closed first. A preview then resets the
        // player and finishes without asking, and a full book asks for confirmation before
        // leaving.
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            getSupportFragmentManager().popBackStack();
        } else if (book.selected) {
            audioPlayer.resetPlayer();
            finish();
        } else {
            // The dialog asks whether to return to the bookshelf. The positive button goes to
            // DialogConfirmListener with index 1, and the cancelable negative button to
            // DismissClickListener.
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setTitle(getString(R.string.text_exit));
            b.setMessage("是否返回書櫃");
            b.setCancelable(true);
            b.setPositiveButton("確定"
                    , new DialogConfirmListener(this, 1));
            b.setNegativeButton("取消"
                    , new DismissClickListener(7));
            b.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the service's media session is available, D-pad left becomes a rewind press and
        // right a fast-forward press sent through the session's controller. Each is sent as a down
        // event followed by an up event, so the session sees a complete button press. Otherwise
        // the key goes to the superclass.
        Logger.logDebug();
        if (serviceBound && logService != null && logService.mediaSession != null) {
            MediaControllerCompat controller = logService.mediaSession.getController();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    Logger.logDebug();
                    controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_REWIND));
                    controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_REWIND));
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    Logger.logDebug();
                    controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD));
                    controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD));
                    return true;
                default:
                    break;
            }
        }
        Logger.logVerbose();
        return super.onKeyDown(keyCode, event);
    }

    // ── Lifecycle ──────────────────────────────────────────────────────────

    @Override
    public void onResume() {
        super.onResume();
        Logger.logVerbose();
        // Runs only for a non-preview book whose player loaded and whose service is not yet bound.
        // BIND_AUTO_CREATE creates the service if it is not running.
        if (!book.selected && audioPlayer != null && audioPlayer.getMediaPlayer() != null && !serviceBound) {
            Intent serviceIntent = new Intent(this, AudiobookLogService.class);
            bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            paused = false;
            // Any exception from the end-of-playback check is ignored here, so resuming never
            // fails because of it.
            try { checkAndShowPrompt(); } catch (Exception ignored) {}
            // 記錄有聲書續讀資料
            PlayerViewModel model = viewModel;
            MooBookItem current = book;
            UserPreferenceStore preferenceStore = model.preferenceStore;
            // When the continue-reading preference is on, the book is stored as JSON, for example
            // {"book_id":"42","book_type":"audiobook"} for bookId "42".
            if (((SharedPreferences) preferenceStore.value).getBoolean("is_continue_reading", false)) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("book_id", current.bookId);
                    object.put("book_type", "audiobook");
                    preferenceStore.setContinueReadingBook(object.toString());
                } catch (JSONException ex) {
                    Logger.logError();
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Saves the current pin and progress into the playback row keyed by book.illustrator; a
        // progress of 0 writes nothing. The time is recorded and paused is set even when saving
        // throws.
        super.onPause();
        Logger.logVerbose();
        try {
            float progress = audioPlayer.getCurrentProgress();
            String position = audioPlayer.getCurrentPinString();
            if (progress > 0f) {
                repository.mediaPlaybacks.updateReadingPosition(book.illustrator, position, progress);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // lastPosition receives the current GMT timestamp, not the pin string saved above.
        book.lastPosition = ReaderUtils.getNowGmtIso();
        paused = true;
    }

    @Override
    public void onDestroy() {
        // Resets the player, unbinds the service if it was bound for a non-preview book, stops the
        // service, and drops the connection and the binding.
        super.onDestroy();
        try {
            if (audioPlayer != null) {
                audioPlayer.resetPlayer();
            }
        } catch (Exception ignored) {}

        // unbindService throws IllegalArgumentException for a connection that is not registered;
        // that case is only logged, and the flag and connection are cleared either way.
        if (serviceBound && serviceConnection != null) {
            try {
                if (!book.selected) {
                    unbindService(serviceConnection);
                }
            } catch (IllegalArgumentException ex) {
                Logger.logWarning();
            }
            serviceConnection = null;
            serviceBound = false;
        }
        // stopService runs whether or not a bind happened, previews included.
        stopService(new Intent(this, AudiobookLogService.class));
        serviceConnection = null;

        // Both calls only ask the runtime to collect garbage; the runtime may ignore the request.
        System.gc();
        Runtime.getRuntime().gc();

        binding = null;
    }
}
