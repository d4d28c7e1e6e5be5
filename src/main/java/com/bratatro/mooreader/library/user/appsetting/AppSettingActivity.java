/*
 * Builds the app settings screen: onCreate pulls services from the application component, inflates
 * the layout and checks each required view, wraps the rows in an AppSettingBinding, then fills
 * labels from the preference stores and wires listeners. The color mode and private bookshelf
 * labels are produced by updateColorModeText and updatePrivateBookshelfText, and onActivityResult
 * reruns the private bookshelf one when that screen returns. The storage choice is checked against
 * the removable volume actually present, and a media-unmount receiver gets the same status text
 * and switch so it can update them later. The binding is dropped in onDestroy, so the label
 * methods must not run after that.
 */
package com.bratatro.mooreader.library.user.appsetting;

import app.account.SessionManager;
import app.bookshelf.db.BookshelfDao;
import app.bookshelf.prefs.BookshelfSettingStore;
import app.bookshelf.prefs.UserPreferenceStore;
import app.db.BookDataStore;
import app.di.AppComponent;
import app.library2.ServiceRegistry;
import app.reader.BookFileManager;
import app.reader.ui.SettingSwitchListener;
import app.settings.ui.AppSettingClickListener;
import app.settings.ui.AppSettingViewModel;
import app.settings.ui.StorageStateReceiver;
import app.support.ReaderUtils;
import app.sync.DownloadManager;
import app.viewmodel.ViewModelFactory;
import app.views.ViewFinder;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StatFs;
import androidx.lifecycle.ViewModelProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.StorageSwitchListener;

import java.io.File;

public class AppSettingActivity extends LibraryBaseActivity {
    public static final int DEFAULT_VALUE = 0;
    public BookDataStore bookDataStore;
    public BookFileManager bookFileManager;

    public AppSettingBinding binding;
    /**
     * Label arrays loaded in onCreate: optionsOne holds the trail-record-limit names, optionsTwo
     * and optionsThree the color mode names and values.
     */
    public String[] optionsOne;
    public String[] optionsThree;
    public String[] optionsTwo;
    public SessionManager sessionManager;
    public BookshelfSettingStore bookshelfSettingStore;
    public UserPreferenceStore userPreferenceStore;
    public ViewModelFactory viewModelFactory;
    public AppSettingViewModel viewModel;
    public long elapsed = 0;
    public int retryCount = 0;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The component is fetched once; each provider result is cast to its concrete type and
        // kept in a field, with bookStore and loanManager being fields inherited from
        // LibraryBaseActivity.
        AppComponent component = getAppComponent();
        bookStore = (DownloadManager) component.downloadManagerProvider.get();
        loanManager = (BookshelfDao) component.bookshelfDaoProvider.get();
        viewModelFactory = component.createViewModelFactory();
        ServiceRegistry serviceRegistry = (ServiceRegistry) component.serviceRegistryProvider.get();
        sessionManager = (SessionManager) component.sessionManagerProvider.get();
        bookDataStore = (BookDataStore) component.dbProvider.get();
        bookFileManager = (BookFileManager) component.bookFileManagerProvider.get();

        // Setting Views
        LayoutInflater layoutInflater = getLayoutInflater();
        // Inflated with a null parent and attach set to false so the whole tree can be handed to
        // setContentView below; its root must be a RelativeLayout for the later cast to succeed.
        View mLibrarySyncView = layoutInflater.inflate(R.layout.activity_app_setting, null, false);
        // Every requireView call throws if its ID is absent, so the calls whose result is
        // discarded still act as layout checks that fail at startup instead of later.
        BasicIconImage serviceIcon = requireView(mLibrarySyncView, R.id.readerui_text_input_dialog_190_icon_image, BasicIconImage.class);
        requireView(mLibrarySyncView, R.id.ll_setting_continue_reading, LinearLayout.class);
        LinearLayout remoteSourceLayout = requireView(mLibrarySyncView, R.id.ll_setting_repair, LinearLayout.class);
        requireView(mLibrarySyncView, R.id.ll_setting_eink, LinearLayout.class);
        LinearLayout localSourceLayout = requireView(mLibrarySyncView, R.id.ll_setting_version, LinearLayout.class);
        LinearLayout databaseLayout = requireView(mLibrarySyncView, R.id.ll_setting_cover_status, LinearLayout.class);
        requireView(mLibrarySyncView, R.id.ll_private_lock_b, LinearLayout.class);
        LinearLayout rootViewLayout = requireView(mLibrarySyncView, R.id.ll_setting_private_shelf, LinearLayout.class);
        LinearLayout headerLayout = requireView(mLibrarySyncView, R.id.ll_setting_color_mode, LinearLayout.class);
        LinearLayout footerLayout = requireView(mLibrarySyncView, R.id.ll_setting_trail_limit, LinearLayout.class);
        Switch continueReadingSwitch = requireView(mLibrarySyncView, R.id.sw_setting_continue_reading, Switch.class);
        requireView(mLibrarySyncView, R.id.sw_setting_storage, Switch.class);
        TextView versionText = requireView(mLibrarySyncView, R.id.tv_setting_version, TextView.class);
        requireView(mLibrarySyncView, R.id.tv_setting_a, TextView.class);
        TextView privateBookshelfText = requireView(mLibrarySyncView, R.id.tv_setting_private_shelf, TextView.class);
        requireView(mLibrarySyncView, R.id.tv_setting_storage_status, TextView.class);
        TextView colorModeText = requireView(mLibrarySyncView, R.id.tv_setting_color_mode, TextView.class);
        TextView trailRecordText = requireView(mLibrarySyncView, R.id.tv_setting_trail_limit, TextView.class);
        requireView(mLibrarySyncView, R.id.tv_private_hint_b, TextView.class);
        requireView(mLibrarySyncView, R.id.tv_setting_c, TextView.class);
        requireView(mLibrarySyncView, R.id.review_header, TextView.class);
        RelativeLayout rootLayout = (RelativeLayout) mLibrarySyncView;
        // The binding reuses generic slot names: headerBinding is the color mode row,
        // footerBinding the trail limit row, rootView the private shelf row, database the cover
        // status row, remoteSource the repair row, localSource the version row, and recyclerView
        // the continue-reading switch; the AppSettingClickListener indexes 0 to 6 at the end of
        // onCreate go to the icon and then these rows in that order.
        AppSettingBinding syncController = new AppSettingBinding();
        syncController.service = serviceIcon;
        syncController.remoteSource = remoteSourceLayout;
        syncController.localSource = localSourceLayout;
        syncController.database = databaseLayout;
        syncController.rootView = rootViewLayout;
        syncController.headerBinding = headerLayout;
        syncController.footerBinding = footerLayout;
        syncController.recyclerView = continueReadingSwitch;
        syncController.titleView = versionText;
        syncController.subtitleView = privateBookshelfText;
        syncController.countView = colorModeText;
        syncController.emptyView = trailRecordText;
        binding = syncController;
        setContentView(rootLayout);

        // Scoped to this activity through the component's factory; it must exist before the
        // continue-reading check below reads its repository.
        viewModel = new ViewModelProvider(this, viewModelFactory).get(AppSettingViewModel.class);

        ((BasicIconImage) binding.service).setOnClickListener(new AppSettingClickListener(this, 0));

        // Each getter returns its second argument when the key is absent, so on a fresh install
        // volume-key-function reads as 1 and highlight-color as "yellow".
        SharedPreferences readerPreferences = getSharedPreferences("bratatro_reader", MODE_PRIVATE);
        int disableSleep = readerPreferences.getInt("disable-sleep", DEFAULT_VALUE);

        int volumeKeyFunction = readerPreferences.getInt("volume-key-function", 1);
        String newBookCustomLayout = readerPreferences.getString("new-book-custom-layout",
                "publisher");
        int newBookCustomPagination = readerPreferences.getInt("new-book-custom-pagination",
                0);
        String newBookCustomFont = readerPreferences.getString("new-book-custom-font",
                "Publisher");
        int newBookFixedPagination = readerPreferences.getInt("new-book-custom-pagination-fixed",
                -1);
        int showReaderTutorial = readerPreferences.getInt("show-reader-intro", 1);
        int showReaderTips = readerPreferences.getInt("show-notification", 1);
        int showReaderNavigation = readerPreferences.getInt("show-navigation", 1);
        String highlightDefaultColor = readerPreferences.getString("highlight-color",
                "yellow");
        String inAppReviewReminder = readerPreferences.getString("in-app-review-reminder", "0:0");
        boolean showHighlightTutorial = readerPreferences.getBoolean("show-highlight-tutorial",
                true);
        boolean showReaderBookmarkIcon = readerPreferences.getBoolean("show-reader-bookmark-icon",
                true);
        String highlightListColor = readerPreferences.getString("highlight-list-filter-color",
                "all");
        String bookmarkListTag = readerPreferences.getString("bookmark-list-filter-color",
                "all");

        int bookmarkSorting = readerPreferences.getInt("bookmark-sorting", 0);
        int highlightSorting = readerPreferences.getInt("highlight-sorting", 0);

        int paintingSorting = readerPreferences.getInt("painting-sorting", 0);

        boolean showPainterEntranceTutorial = readerPreferences.getBoolean("show-painter-entrance-tutorial", true);
        boolean showPainterFunctionTutorial = readerPreferences.getBoolean("show-painter-function-tutorial", true);

        int markerColorIndex = readerPreferences.getInt("marker-color-index", 0);
        int markerAlphaIndex = readerPreferences.getInt("marker-alpha-index", 2);
        int markerStrokeIndex = readerPreferences.getInt("marker-stroke-index", 3);

        int pencilColorIndex = readerPreferences.getInt("pencil-color-index", 0);
        int pencilAlphaIndex = readerPreferences.getInt("pencil-alpha-index", 4);
        int pencilStrokeIndex = readerPreferences.getInt("pencil-stroke-index", 1);

        int customColorIndex = readerPreferences.getInt("custom-color-index", -1);
        int customAlphaIndex = readerPreferences.getInt("custom-alpha-index", 2);
        int customStrokeIndex = readerPreferences.getInt("custom-stroke-index", 2);

        int selectedBrush = readerPreferences.getInt("selected-brush", 0);
        boolean usingPaletteColor = readerPreferences.getBoolean("using-palette-color", false);
        int paletteColorIndex = readerPreferences.getInt("palette-color-index", -1);
        boolean askBatteryOptimization = readerPreferences.getBoolean("ask-app-battery-optimization",
                true);

        boolean shouldShowInfoContainer = readerPreferences.getBoolean("should-show-info-container", true);
        boolean shouldShowTitleContainer = readerPreferences.getBoolean("should-show-title-container", true);

        int columnGapLevel = readerPreferences.getInt("column-gap-level", 0);
        int topDownColumnGapLevel = readerPreferences.getInt("top-down-column-gap-level", 0);
        int justifyTextType = readerPreferences.getInt("justify-text-type", 0);
        // The fallback depends on the device check: 6 when ReaderUtils.isPb1041Device() is true, 0
        // otherwise.
        int refreshPages = readerPreferences.getInt("refresh-pages", app.remote.ReaderUtils.isPb1041Device() ? 6 : 0);
        int audioFastForwardInterval = readerPreferences.getInt("mediaplayer-ff-interval", 30);
        int audioRWDINTerval = readerPreferences.getInt("mediaplayer-rwd-interval", 15);

        // Both stores are built here rather than taken from the component, and they must exist
        // before the label updates and the storage check that read their value field.
        bookshelfSettingStore = new BookshelfSettingStore(this, "bookshelf");
        userPreferenceStore = new UserPreferenceStore(this);

        // The trail-limit label that follows wraps the stored trail-record-limit in fixed text,
        // using 10 when the key is unset.
        optionsOne = getResources().getStringArray(R.array.trail_record_limit_names);
        optionsTwo = getResources().getStringArray(R.array.color_mode_names);
        optionsThree = getResources().getStringArray(R.array.color_mode_values);

        ((TextView) binding.emptyView).setText("顯示"
                + ((SharedPreferences) bookshelfSettingStore.value).getInt("trail-record-limit", 10) + "本");
        updateColorModeText();

        //version name control
        ((TextView) binding.titleView).setText(app.remote.ReaderUtils.getAppVersionName(this));

        // Private bookshelf control
        updatePrivateBookshelfText();

        // Continue reading switch
        ((Switch) binding.recyclerView).setOnCheckedChangeListener(new SettingSwitchListener(this, 2));
        // The switch mirrors is_continue_reading from the view model's repository and is off when
        // the key is unset.
        if (((SharedPreferences) viewModel.settingsRepository.value).getBoolean("is_continue_reading", false)) {
            ((Switch) binding.recyclerView).setChecked(true);
        } else {
            ((Switch) binding.recyclerView).setChecked(false);
        }

        // This switch's state is set before its listener is attached further down, so these
        // initial setChecked calls do not reach StorageSwitchListener.
        Switch storageSwitch = findViewById(R.id.sw_setting_storage);
        TextView storageStatus = findViewById(R.id.tv_setting_storage_status);
        // A stored type of 2 selects the removable card; any other value, including the default 1
        // for an unset key, is written back as 1 and shown as unavailable.
        int storageType = ((SharedPreferences) userPreferenceStore.value).getInt("defaultStorageType", 1);
        if (storageType == 2) {
            // getExternalFilesDirs returns one entry per volume with the primary one at index 0,
            // and an entry is null when its volume cannot be used, so both the length and index 1
            // are checked before the card path is read.
            File[] appCacheDirs = getExternalFilesDirs(null);
            boolean externalStorageAvailable = appCacheDirs.length > 1 && appCacheDirs[0] != null && appCacheDirs[1] != null;
            if (externalStorageAvailable) {
                storageSwitch.setChecked(true);
                String path = appCacheDirs[1].getPath();
                StatFs statFs = new StatFs(path);
                long blockSize = statFs.getBlockSizeLong();
                long availableBlocks = statFs.getAvailableBlocksLong();
                // Free space is blocks times block size, then integer-divided by 1024 * 1024; for
                // example 1,000,000 blocks of 4096 bytes give 4,096,000,000 bytes, shown as 3906
                // MB with the fraction dropped.
                long availableSizeBytes = availableBlocks * blockSize;
                long availableSizeMB = availableSizeBytes / (1024 * 1024);
                storageStatus.setText("剩餘空間 " + availableSizeMB + " MB");
            } else {
                // The card was chosen but is gone: the user is told, the switch is cleared and the
                // stored type falls back to 1, so the next launch starts on internal storage.
                showDialog(this.getString(R.string.storage_sd_removed_title),
                    this.getString(R.string.storage_sd_removed_message),
                    this.getString(R.string.dialog_ok),
                    null,
                    true);
                storageSwitch.setChecked(false);
                userPreferenceStore.setDefaultStorageType(1);
                storageStatus.setText(getString(R.string.storage_sd_not_available));
            }
        } else {
            storageSwitch.setChecked(false);
            userPreferenceStore.setDefaultStorageType(1);
            storageStatus.setText(getString(R.string.storage_sd_not_available));
        }

        // 監聽存儲讀取卡狀態開關
        storageSwitch.setOnCheckedChangeListener(new StorageSwitchListener(this, storageStatus, storageSwitch, 1));

        // 注册广播接收器
        StorageStateReceiver receiver = new StorageStateReceiver(this, storageStatus, storageSwitch);
        // Media broadcasts carry a file: URI as their data, so the filter needs the file scheme or
        // the unmount action would never match.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addDataScheme("file");
        // Android still delivers system broadcasts such as media unmount to a receiver registered
        // as not exported.
        registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);

        // The e-ink row is made visible only when this device check passes; on other devices it
        // keeps the visibility set in the layout.
        if (app.remote.ReaderUtils.isPb1041Device()) {
            View layout = findViewById(R.id.ll_setting_eink);
            layout.setVisibility(View.VISIBLE);
        }

        ((LinearLayout) binding.headerBinding).setOnClickListener(new AppSettingClickListener(this, 1));
        ((LinearLayout) binding.footerBinding).setOnClickListener(new AppSettingClickListener(this, 2));
        ((LinearLayout) binding.rootView).setOnClickListener(new AppSettingClickListener(this, 3));
        ((LinearLayout) binding.database).setOnClickListener(new AppSettingClickListener(this, 4));
        ((LinearLayout) binding.remoteSource).setOnClickListener(new AppSettingClickListener(this, 5));
        ((LinearLayout) binding.localSource).setOnClickListener(new AppSettingClickListener(this, 6));
    }

    /**
     * Missing color_mode counts as "light"; a stored value other than system, light or dark
     * matches no case and leaves the label's current text in place.
     */
    public final void updateColorModeText() {
        String modeValue = ((SharedPreferences) userPreferenceStore.value).getString("color_mode", "light");
        switch (modeValue) {
            case "system":
                ((TextView) binding.countView).setText(getString(R.string.app_setting_color_mode_system));
                break;
            case "light":
                ((TextView) binding.countView).setText(getString(R.string.app_setting_color_mode_light));
                break;
            case "dark":
                ((TextView) binding.countView).setText(getString(R.string.app_setting_color_mode_dark));
                break;
        }
    }

    /**
     * The lock state is read again from bookshelfSettingStore on every call, which is why it is
     * rerun after the private bookshelf screen returns.
     */
    public final void updatePrivateBookshelfText() {
        ((TextView)binding.subtitleView).setText(bookshelfSettingStore.isPrivateBookshelfLocked()
                ? getResources().getString(R.string.private_bookshelf_locked)
                : getResources().getString(R.string.private_bookshelf_unlocked));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes are matched as plain numbers and must equal those used when the
        // corresponding screens were started.
        switch (requestCode) {
            case 59225: {
                // This result is passed on to this activity's own caller and the screen closes;
                // any other result refreshes the private bookshelf label and sends the bookshelf
                // update broadcast.
                if (resultCode == 70214) {
                    setResult(70214);
                    finish();
                } else {
                    updatePrivateBookshelfText();
                    app.remote.ReaderUtils.sendBookshelfUpdateBroadcast(this);
                }
                break;
            }
            case 59229:
                if (resultCode == RESULT_OK) {
                    // Reads the device count with -1 as the fallback when the extra is missing.
                    data.getIntExtra("device_count", -1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clearing the binding lets its views be released with the activity; updateColorModeText
        // and updatePrivateBookshelfText would throw if called after this.
        binding = null;
    }

    // Looks up a child view and fails with its resource name when the layout lacks it.
    private static <T extends View> T requireView(View root, int id, Class<T> type) {
        // Class.cast passes null through, so a missing view reaches the null check below, while a
        // view of the wrong type throws ClassCastException here.
        T child = type.cast(ViewFinder.findChildViewById(root, id));
        if (child == null) {
            // getResourceName gives the full package:type/name of the ID, so the message names the
            // exact layout entry that is missing.
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return child;
    }
}
