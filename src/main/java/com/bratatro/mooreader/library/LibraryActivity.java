/*
 * Runs the main library screen. It inflates the layout, checks that each required view exists,
 * takes its services from the app component, and wires a navigation bar to two fragment switchers:
 * one on base_container for store pages and one on background for the bookshelf tabs. Activity
 * results, deep links and launch intents are routed from here into the bookshelf, store, reader,
 * upload and login flows. Login and full sync set the shared syncing flag, which blocks menus and
 * tag edits, and they hold a partial wake lock for up to ten minutes, as device removal also does.
 * Network work runs on the io scheduler, and results come back on the main thread.
 * clearAllUserData resets storage and preferences on logout, importLocalBook unpacks a picked EPUB
 * into per-user storage and database rows, and refreshAllFragments asks each bookshelf fragment
 * that is present to reload.
 */
package com.bratatro.mooreader.library;

import android.app.Activity;
import app.oblanex.BookshelfNavigator;
import app.oblanex.TrailRecordBinding;

import container.BookInfo;
import container.FragmentSwitcher;

import app.bookshelf4.ActionClickListener2;
import app.bookshelf4.DashboardFragment;
import app.bookshelf4.MarathonBookshelfFragment;

import app.sync.ActionConsumer;
import app.sync.AnnotationRepository;
import app.sync.DownloadManager;
import app.sync.ImageStore;
import app.sync.ResponseMapper;

import intro.BackPressedCallback;
import app.reader.ui.IntroDialog;

import app.profile.OnItemToggledListener;
import app.profile.StringSet;
import app.profile.UserFragment;

import app.bookshelf3.BookshelfViewModel;
import app.bookshelf3.TagFragment;

import app.bookshelf.prefs.BookshelfSettingStore;
import app.bookshelf.prefs.SearchHistoryStore;
import app.bookshelf.prefs.UserPreferenceStore;

import injection.ActivityComponent;
import app.account.SessionManager;
import app.sync3.SyncController;
import app.library2.ServiceRegistry;
import app.db.BookDataStore;
import app.viewmodel.ViewModelFactory;
import app.background.DismissClickListener;
import app.background.TaskCallable;
import app.observer.CaseObserver;
import logging.Logger2;
import helpers.FragmentTransactions;
import app.remote.ReaderUtils;
import app.library.TagManageFragment;
import app.library.popup.CallbackDispatcher;
import app.library.popup.LibraryCallbacks;
import app.views.ViewFinder;
import files.FileHelper;
import unzip.BookUnzipper;
import app.utils.AppHelper;
import app.reader4.ReaderHelper;
import codec.ByteCodec;
import app.book.model.BookItemViewModel;
import app.unlimited.UnlimitedsBookshelfFragment;
import app.bookshelf6.BatchMenuListener;
import app.bookshelf5.StoreDetailFragment;
import app.sync.DeferredAction;
import app.bookshelf.BratatroBooksFragment;
import app.bookshelf2.BratatroGroupsFragment;
import app.audiobook.ui.AudiobookFragment;
import app.di.AppComponent;
import app.bookshelf.db.BookshelfDao;
import media.loader.Registry;
import app.reader.BookFileManager;
import app.reader.NetworkMonitor;
import epub.KeyHelper;
import dao.BaseDao;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import app.firebase.MultiTypeDispatcher;
import app.melvazo.ErrorLogConsumer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.work.ExistingPeriodicWorkPolicy;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.quantumgraph.sdk.QG;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.Classes.MooBookV2;
import com.bratatro.mooreader.Classes.Store.StorePage;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.appwidget.dailypromotion.DailyPromotionPeriodicTask;
import com.bratatro.mooreader.library.bookshelf.online.document.DocumentFragment;
import com.bratatro.mooreader.library.bookshelf.online.groupcontent.GroupContentFragment;
import com.bratatro.mooreader.library.bookshelf.online.taggedbooks.TaggedBooksFragment;
import com.bratatro.mooreader.library.bookshelf.search.AllBookshelfSearchFragment;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;
import com.bratatro.mooreader.library.internal.utils.BookshelfTypesUtils;
import com.bratatro.mooreader.library.store.bookdetails.BookDetailsActivity;
import com.bratatro.mooreader.library.store.customview.NavigationBarView;
import com.bratatro.mooreader.library.user.moobiz.MooBizUserCurrentBorrowActivity;
import com.bratatro.mooreader.model.sync.SynchronizingType;
import com.bratatro.mooreader.ui.popup.SystemMenuPopupWindow;
import com.bratatro.mooreader.widget.BatchBar;
import com.bratatro.mooservice.control.util.FileUtils$DigestType;
import com.bratatro.mooservice.model.MooUnlimitedType;
import com.bratatro.mooservice.model.MooUser;
import com.bratatro.mooservice.model.v3.BratatroDoc;
import com.bratatro.mooservice.model.v3.json.BratatroFile;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the LibraryCallbacks popup interface through onRename, onTagEdited, onMenuShown,
 * onDismissMenu and onCancelMenu. Every field below is filled in onCreate or at construction, so
 * no method may run before onCreate.
 */
public class LibraryActivity extends LibraryBaseActivity implements LibraryCallbacks {
    public static final int DEFAULT_INDEX;
    public QG quantumGraph;
    public BookshelfViewModel bookshelfViewModel;
    public LibraryReceiver avatarReceiver;
    public UserPreferenceStore userPrefs;
    public PowerManager.WakeLock wakeLock;
    public int retryCount;
    public int tabCount;
    public LibraryReceiver oauthLoginReceiver;
    /**
     * Holds a short link that arrived while nobody was logged in. onResume sets it and selects tab
     * 11 instead of resolving the link. The logged-in branch clears it after passing the link to
     * fetchBookInfo.
     */
    public String pendingUrl;
    public TrailRecordBinding binding;
    public ActivityComponent activityComponent;
    public SessionManager userSession;
    /**
     * Shared download state: activeDownloads maps file paths to running downloads, and
     * completedIds and pendingIds list the book ids found on the two storage locations. onCreate
     * refills both lists, and clearAllUserData empties them.
     */
    public DownloadManager bookshelfRepository;
    public SyncController syncManager;
    public ServiceRegistry apiClient;
    public BookshelfSettingStore settingsPrefs;
    public BookDataStore database;
    public StringSet pendingItems;
    public ViewModelFactory viewModelScope;
    public NavigationBarView navigationBar;
    public BookshelfNavigator navigator;
    public FragmentSwitcher fragmentContainer;
    /**
     * A view model obtained through the factory in onCreate. It serves the token check,
     * findBookItem lookups for recently read and continue-reading books, and the preference store
     * that holds the continue-reading entry.
     */
    public BookshelfBookLoader tokenManager;
    /**
     * Set from the "BookshelfType" preference in onCreate. Any stored value not in
     * BookshelfTypesUtils.bookshelfTypes falls back to 0. setBookshelfType changes it and persists
     * it in the same step.
     */
    public int bookshelfType = 0;
    public boolean backPressedOnce = false;
    /**
     * Set to true by startSync and loginUser. While it is true, onMenuShown shows a syncing
     * notice, onRename and onTagEdited do nothing, and a second startSync returns at once.
     */
    public boolean syncing = false;
    /**
     * Maps a link's host or path segment to a store page type. onCreate fills it, and onResume
     * reads it. A name with no entry gives a null page type.
     */
    public final HashMap contentTypeMap = new HashMap<>();
    /**
     * Set on the exiting second back press and again in onDestroy.
     */
    public boolean finishing = false;
    public boolean pendingFlag = false;
    public boolean unusedFlag = false;
    /**
     * The integer passed to each LibraryReceiver selects its behaviour: 3 for media mount events
     * and 0 for bookshelf updates. The avatar receiver uses 2 and the login receiver uses 1.
     */
    public final LibraryReceiver mediaReceiver = new LibraryReceiver(this, 3);
    public final LibraryReceiver bookshelfUpdateReceiver = new LibraryReceiver(this, 0);
    /**
     * Fixed at 2 by the constructor. onResume passes it as the task id when it resolves a short
     * link through fetchBookInfo.
     */
    public final int requestType;

    static {
        DEFAULT_INDEX = 0;
    }

    public LibraryActivity() {
        requestType = 2;
    }

    // Resets downloads, the session, bookshelf settings and reader preferences.
    public static void clearAllUserData(LibraryActivity libraryActivity) {
        // Cancels every active download, keyed by file path, and then empties both id lists that
        // onCreate fills from storage.
        DownloadManager fileManager = libraryActivity.bookshelfRepository;
        for (String filePath : (Set<String>) fileManager.activeDownloads.keySet()) {
            fileManager.cancelDownload(filePath);
        }
        fileManager.completedIds.clear();
        fileManager.pendingIds.clear();
        libraryActivity.userSession.clearUserData();
        // The bookshelf host's switcher is cleared and reset, so the shelf fragments it holds are
        // rebuilt on the next tab selection.
        FragmentSwitcher fragmentContainer = (FragmentSwitcher) libraryActivity.navigator.libraryHost;
        fragmentContainer.clear();
        fragmentContainer.reset();
        libraryActivity.bookshelfType = 0;
        // The shelf type is reset both in the field and under "BookshelfType". This write goes to
        // userPrefs, while setBookshelfType and onCreate use userSession.preferenceStore.
        FragmentTransactions.saveInt((SharedPreferences) libraryActivity.userPrefs.value, "BookshelfType", 0);
        // Each shelf with a save method gets a fresh default BookshelfSetting. The unlimited shelf
        // has no such call here, so its default is written key by key below.
        libraryActivity.settingsPrefs.saveBratatroSetting(new BookshelfSetting());
        libraryActivity.settingsPrefs.saveMagazineSetting(new BookshelfSetting());
        libraryActivity.settingsPrefs.saveAudiobookSetting(new BookshelfSetting());
        BookshelfSettingStore unlimitedStore = libraryActivity.settingsPrefs;
        BookshelfSetting defaultSetting = new BookshelfSetting();
        // Every key for the unlimited shelf takes the "unlimited-" prefix. The sorting order comes
        // from the setting's offset field, and each other enum is stored by its code.
        SharedPreferences.Editor editor = ((SharedPreferences) unlimitedStore.value).edit()
                .putInt("unlimited-filter", defaultSetting.progressFilter.code)
                .putInt("unlimited-layout-filter", defaultSetting.layoutFilter.code)
                .putInt("unlimited-installment-filter", defaultSetting.installmentFilter.code)
                .putInt("unlimited-sorting", defaultSetting.sorting.code)
                .putInt("unlimited-sorting-order", defaultSetting.offset)
                .putInt("unlimited-privacy", defaultSetting.privacyFilter.code)
                .putInt("unlimited-review", defaultSetting.reviewFilter.code);
        // Index order of progressFilterSelection: all, new, reading, finished, abandoned.
        boolean[] progressFilters = defaultSetting.progressFilterSelection;
        editor.putBoolean("unlimited-progress-filter-all", progressFilters[0])
                .putBoolean("unlimited-progress-filter-new", progressFilters[1])
                .putBoolean("unlimited-progress-filter-reading", progressFilters[2])
                .putBoolean("unlimited-progress-filter-finished", progressFilters[3])
                .putBoolean("unlimited-progress-filter-abandoned", progressFilters[4])
                .putString("unlimited-keyword-filter", defaultSetting.keyword)
                .putInt("unlimited-style", defaultSetting.style.code)
                .putInt("unlimited-display-option", defaultSetting.displayOption.code).apply();
        // putString with a null value removes the key from SharedPreferences. The library item
        // etag and every category filter below therefore disappear instead of being stored as
        // text.
        libraryActivity.settingsPrefs.saveDocumentSetting(new BookshelfSetting());
        ((SharedPreferences) libraryActivity.settingsPrefs.value).edit().putString("libraryitem-etag", null).apply();
        SharedPreferences prefs = (SharedPreferences) libraryActivity.settingsPrefs.value;
        // Fifteen keys are removed, in three families (TYPE, ID and plain) across five shelves:
        // BOOK, MARATHON, AUDIOBOOK, MAGAZINE and UNLIMITED_BOOK. Each removal uses its own apply.
        prefs.edit().putString("CATEGORY_FILTER_TYPE_BOOK", null).apply();
        prefs.edit().putString("CATEGORY_FILTER_TYPE_MARATHON", null).apply();
        prefs.edit().putString("CATEGORY_FILTER_TYPE_AUDIOBOOK", null).apply();
        prefs.edit().putString("CATEGORY_FILTER_TYPE_MAGAZINE", null).apply();
        prefs.edit().putString("CATEGORY_FILTER_TYPE_UNLIMITED_BOOK", null).apply();
        prefs.edit().putString("CATEGORY_FILTER_ID_BOOK", null).apply();
        prefs.edit().putString("CATEGORY_FILTER_ID_MARATHON", null).apply();
        prefs.edit().putString("CATEGORY_FILTER_ID_AUDIOBOOK", null).apply();
        prefs.edit().putString("CATEGORY_FILTER_ID_MAGAZINE", null).apply();
        prefs.edit().putString("CATEGORY_FILTER_ID_UNLIMITED_BOOK", null).apply();
        prefs.edit().putString("CATEGORY_FILTER_BOOK", null).apply();
        prefs.edit().putString("CATEGORY_FILTER_MARATHON", null).apply();
        prefs.edit().putString("CATEGORY_FILTER_AUDIOBOOK", null).apply();
        prefs.edit().putString("CATEGORY_FILTER_MAGAZINE", null).apply();
        prefs.edit().putString("CATEGORY_FILTER_UNLIMITED_BOOK", null).apply();
        // Clears the review and unlimited-visit markers and restores the cover badge, folding and
        // initialization flags to their first-run values.
        FragmentTransactions.putString((SharedPreferences) libraryActivity.settingsPrefs.value, "hidden-reviews", "");
        FragmentTransactions.putString((SharedPreferences) libraryActivity.settingsPrefs.value, "last-enter-unlimiteds", "");
        FragmentTransactions.putBoolean((SharedPreferences) libraryActivity.settingsPrefs.value, "show_cover_status_finished", true);
        FragmentTransactions.putBoolean((SharedPreferences) libraryActivity.settingsPrefs.value, "show_cover_status_book_type", true);
        FragmentTransactions.putBoolean((SharedPreferences) libraryActivity.settingsPrefs.value, "fold_installment", false);
        FragmentTransactions.putBoolean((SharedPreferences) libraryActivity.settingsPrefs.value, "unlimiteds_library_initialized", false);
        // Empties the shared string set taken from the app component in onCreate.
        libraryActivity.pendingItems.items.clear();
        // Turns off the private bookshelf's biometric lock and its locked state, and blanks its
        // password, so the next account starts with an unlocked private shelf.
        FragmentTransactions.putBoolean((SharedPreferences) libraryActivity.settingsPrefs.value, "private-bookshelf-biometric-lock", false);
        libraryActivity.settingsPrefs.setPrivateBookshelfLocked(false);
        libraryActivity.settingsPrefs.setPrivateBookshelfPassword("");
        // Sets both counters back to 1 so that the unlimited intro and the dropdown hint appear
        // again.
        FragmentTransactions.putInt((SharedPreferences) libraryActivity.settingsPrefs.value, "show-unlimited-intro", 1);
        libraryActivity.settingsPrefs.setShowDropdownHint(1);

        // Reads the reader's preference file with the defaults the reader applies. The values are
        // discarded, and only the writes that follow change the file.
        SharedPreferences appPreferences = libraryActivity.getSharedPreferences("bratatro_reader", MODE_PRIVATE);
        appPreferences.getInt("disable-sleep", 0);
        appPreferences.getInt("volume-key-function", 1);
        appPreferences.getString("new-book-custom-layout", "publisher");
        appPreferences.getInt("new-book-custom-pagination", 0);
        appPreferences.getString("new-book-custom-font", "Publisher");
        appPreferences.getInt("new-book-custom-pagination-fixed", -1);
        appPreferences.getInt("show-reader-intro", 1);
        appPreferences.getInt("show-notification", 1);
        appPreferences.getInt("show-navigation", 1);
        appPreferences.getString("highlight-color", "yellow");
        appPreferences.getString("in-app-review-reminder", "0:0");
        appPreferences.getBoolean("show-highlight-tutorial", true);
        appPreferences.getBoolean("show-reader-bookmark-icon", true);
        appPreferences.getString("highlight-list-filter-color", "all");
        appPreferences.getString("bookmark-list-filter-color", "all");
        appPreferences.getInt("bookmark-sorting", 0);
        appPreferences.getInt("highlight-sorting", 0);
        appPreferences.getInt("painting-sorting", 0);
        appPreferences.getBoolean("show-painter-entrance-tutorial", true);
        appPreferences.getBoolean("show-painter-function-tutorial", true);
        appPreferences.getInt("marker-color-index", 0);
        appPreferences.getInt("marker-alpha-index", 2);
        appPreferences.getInt("marker-stroke-index", 3);
        appPreferences.getInt("pencil-color-index", 0);
        appPreferences.getInt("pencil-alpha-index", 4);
        appPreferences.getInt("pencil-stroke-index", 1);
        appPreferences.getInt("custom-color-index", -1);
        appPreferences.getInt("custom-alpha-index", 2);
        appPreferences.getInt("custom-stroke-index", 2);
        appPreferences.getInt("selected-brush", 0);
        appPreferences.getBoolean("using-palette-color", false);
        appPreferences.getInt("palette-color-index", -1);
        appPreferences.getBoolean("ask-app-battery-optimization", true);
        appPreferences.getBoolean("should-show-info-container", true);
        appPreferences.getBoolean("should-show-title-container", true);
        appPreferences.getInt("column-gap-level", 0);
        appPreferences.getInt("top-down-column-gap-level", 0);
        appPreferences.getInt("justify-text-type", 0);
        // The page refresh count defaults to 6 on an e-ink device and to 0 elsewhere. The same
        // rule is written back further down.
        appPreferences.getInt("refresh-pages", ReaderUtils.isEInkDevice() ? 6 : 0);
        appPreferences.getInt("mediaplayer-ff-interval", 30);
        appPreferences.getInt("mediaplayer-rwd-interval", 15);

        // Most reader keys are written with commit, which saves synchronously before returning.
        // The wishlist sorter and the turn-over mode use apply, which updates memory at once and
        // writes in the background.
        appPreferences.edit().putInt("show-reader-intro", 1).commit();
        ((SharedPreferences) libraryActivity.settingsPrefs.value).edit().putInt("wishlist_sorter", 0).apply();
        appPreferences.edit().putString("new-book-custom-layout", "publisher").commit();
        appPreferences.edit().putString("new-book-custom-font", "Publisher").commit();
        appPreferences.edit().putString("pref_turn_over_mode", "").apply();
        appPreferences.edit().putBoolean("show-highlight-tutorial", true).commit();
        appPreferences.edit().putBoolean("show-reader-bookmark-icon", true).commit();
        appPreferences.edit().putString("highlight-list-filter-color", "all").commit();
        appPreferences.edit().putInt("column-gap-level", 0).commit();
        appPreferences.edit().putInt("top-down-column-gap-level", 0).commit();
        appPreferences.edit().putInt("justify-text-type", 0).commit();
        FragmentTransactions.putInt(appPreferences, "refresh-pages", ReaderUtils.isEInkDevice() ? 6 : 0);
        // The "bratatro_peerage" preferences are emptied entirely.
        libraryActivity.getSharedPreferences("bratatro_peerage", MODE_PRIVATE).edit().clear().commit();
        // The brush indices written here match the defaults read above. Marker is 0/2/3, pencil is
        // 0/4/1 and custom is -1/2/2 for color, alpha and stroke, and the palette is off with
        // index -1.
        appPreferences.edit().putInt("marker-color-index", 0).commit();
        appPreferences.edit().putInt("marker-alpha-index", 2).commit();
        appPreferences.edit().putInt("marker-stroke-index", 3).commit();
        appPreferences.edit().putInt("pencil-color-index", 0).commit();
        appPreferences.edit().putInt("pencil-alpha-index", 4).commit();
        appPreferences.edit().putInt("pencil-stroke-index", 1).commit();
        appPreferences.edit().putInt("custom-color-index", -1).commit();
        appPreferences.edit().putInt("custom-alpha-index", 2).commit();
        appPreferences.edit().putInt("custom-stroke-index", 2).commit();
        appPreferences.edit().putInt("selected-brush", 0).commit();
        appPreferences.edit().putBoolean("using-palette-color", false).commit();
        appPreferences.edit().putInt("palette-color-index", -1).commit();
        appPreferences.edit().putBoolean("show-painter-entrance-tutorial", true).commit();
        appPreferences.edit().putBoolean("show-painter-function-tutorial", true).commit();
        appPreferences.edit().putBoolean("ask-app-battery-optimization", true).commit();

        // These account values survive the wipe below.
        boolean showRemoveAlert = ((SharedPreferences) libraryActivity.userSession.preferenceStore.value).getBoolean("show_iap_remove_alert", true);
        boolean showRemoveAlertP2 = ((SharedPreferences) libraryActivity.userSession.preferenceStore.value).getBoolean("show_iap_remove_alert_p2", true);
        String theme = ((SharedPreferences) libraryActivity.userSession.preferenceStore.value).getString("color_mode", "light");
        ((SharedPreferences) libraryActivity.userSession.preferenceStore.value).edit().clear().apply();
        FragmentTransactions.putBoolean((SharedPreferences) libraryActivity.userSession.preferenceStore.value, "show_iap_remove_alert", showRemoveAlert);
        FragmentTransactions.putBoolean((SharedPreferences) libraryActivity.userSession.preferenceStore.value, "show_iap_remove_alert_p2", showRemoveAlertP2);
        FragmentTransactions.putString((SharedPreferences) libraryActivity.userSession.preferenceStore.value, "color_mode", theme);
        // Turns the store's 18x hiding off and marks the unlimited favour, home and store intros
        // to show again.
        libraryActivity.userSession.preferenceStore.setStoreHide18x(false);
        FragmentTransactions.putBoolean((SharedPreferences) libraryActivity.userSession.preferenceStore.value, "show_unlimiteds_favor_indicator", true);
        FragmentTransactions.putBoolean((SharedPreferences) libraryActivity.userSession.preferenceStore.value, "show_unlimiteds_favor_intro", true);
        FragmentTransactions.putBoolean((SharedPreferences) libraryActivity.userSession.preferenceStore.value, "show_unlimiteds_home_intro", true);
        FragmentTransactions.putBoolean((SharedPreferences) libraryActivity.userSession.preferenceStore.value, "show_unlimiteds_store_intro", true);

        // Storage type 1 is the same value onCreate reads as internal storage when it lists
        // downloaded book files.
        libraryActivity.userPrefs.setDefaultStorageType(1);
        FragmentTransactions.saveInt((SharedPreferences) libraryActivity.userPrefs.value, "yearly_badge_last_notification", 1970);
        FragmentTransactions.putBoolean((SharedPreferences) libraryActivity.settingsPrefs.value, "show_cover_status_book_type", true);
        FragmentTransactions.putBoolean((SharedPreferences) libraryActivity.settingsPrefs.value, "show_cover_status_finished", true);
        ((SharedPreferences) libraryActivity.userPrefs.value).edit().putBoolean("show_cover_status_flag_instruction", true).apply();

        // The reading and recently read widgets are told to refresh. Tab 11 is then selected, the
        // same tab openUserTabIfLoggedIn falls back to when nobody is logged in.
        libraryActivity.updateReadingWidgets();
        libraryActivity.updateRecentlyReadWidget();
        libraryActivity.updateRecentlyReadSmallWidget();
        libraryActivity.selectTab(11);
    }

    /**
     * Shows the fragment under the given tag in the base_container switcher, the one store pages
     * use. The bookshelf tabs live in the navigator's libraryHost instead.
     */
    public final void showFragment(BaseLibraryFragment fragment, String optionalTag) {
        fragmentContainer.show(fragment, optionalTag, true);
    }

    public final void selectTab(int tabIndex) {
        // Passes false along with the index. The navigation bar's selection listener, a
        // LibraryStateHandler, then changes the visible screen.
        navigationBar.selectTab(tabIndex, false);
    }

    /**
     * Mode 0 opens an empty add-tag dialog. Any other mode opens the rename dialog, with
     * initialText filled in and the cursor placed after its last character. TagSaveListener
     * receives the field, the mode and currentName, so it can tell an add from a rename of
     * currentName.
     */
    public final void showInputDialog(int mode, String currentName, String initialText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_input, null);
        EditText editText = (EditText) dialogView.findViewById(R.id.edit_text);
        if (mode == 0) {
            builder.setTitle(getString(R.string.add_tag_title));
        } else {
            builder.setTitle(getString(R.string.library_tag_rename_title));
            if (initialText != null) {
                editText.setText(initialText);
                editText.setSelection(initialText.length());
            }
        }
        // The dialog cannot be cancelled, so only Save or Cancel closes it. Cancel passes the
        // field to DialogConfirmListener with mode 0.
        builder.setCancelable(false);
        builder.setView(dialogView);
        String positiveBtnText = getString(R.string.dialog_save);
        TagSaveListener tagSaveListener = new TagSaveListener(this, editText, mode, currentName);
        builder.setPositiveButton(positiveBtnText, tagSaveListener);
        builder.setNegativeButton(getString(R.string.dialog_cancel), new DialogConfirmListener(editText, 0));
        Dialog dialog = builder.create();
        if (dialog.getWindow() != null) {
            // Clearing FLAG_ALT_FOCUSABLE_IM and FLAG_NOT_FOCUSABLE lets the edit field in the
            // dialog window take the soft keyboard. SOFT_INPUT_STATE_VISIBLE asks for the keyboard
            // to be shown when the dialog opens.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        dialog.show();
        editText.requestFocus();
        // If the field holds focus, the keyboard is also requested explicitly through
        // InputMethodManager, so it appears even when the window mode alone does not raise it.
        if (editText.requestFocus()) {
            ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Writes to userSession.preferenceStore, the store onCreate reads at the next launch, and then
     * selects tab 1 so the bookshelf redraws with the new type. onActivityResult uses type 5 for a
     * tag's shelf.
     */
    public final void setBookshelfType(int bookshelfTypeConst) {
        this.bookshelfType = bookshelfTypeConst;
        ((SharedPreferences) this.userSession.preferenceStore.value).edit().putInt("BookshelfType", bookshelfTypeConst).apply();
        selectTab(1);
    }

    @Override
    public final void onRename(String oldTagName, String newBaseName) {
        // The confirmation message uses the new name, but ActionClickListener2 with mode 10
        // receives only the old tag name. Cancel uses DismissClickListener with mode 27.
        if (!this.syncing && oldTagName != null && newBaseName != null) {
            showTwoButtonDialog(getString(R.string.common_prompt_title), getString(R.string.edit_tag_rename_confirm, newBaseName),
                    new ActionClickListener2(10, this, oldTagName), new DismissClickListener(27));
        }
    }

    /**
     * A logged-in user is sent through the navigator to tab 22. Everyone else gets tab 11 on the
     * navigation bar.
     */
    public final void openUserTabIfLoggedIn() {
        if (this.userSession.isLoggedIn()) {
            navigator.showTab(22, null);
            return;
        }
        selectTab(11);
    }

    public final void loginUser(MooUser mooUser) {
        Logger2.info();
        this.syncing = true;
        PowerManager.WakeLock lock = this.wakeLock;
        if (lock != null) {
            // The ten-minute timeout releases the lock on its own even if the login work never
            // finishes. onDestroy also releases it if it is still held.
            lock.acquire(600000L);
        }
        // subscribeOn places the CallbackDispatcher work (mode 8) on the io scheduler. observeOn
        // delivers its results to CaseObserver (mode 7) on the main thread, and the call order of
        // the two operators does not change this.
        Observable.create(new CallbackDispatcher(8, this, mooUser))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new CaseObserver(7, this, mooUser));
        // The wishlist request starts right away, in parallel with the login work, and does not
        // wait for it.
        loadWishlist();
    }

    /**
     * Store and unlimited tabs are shown and the museum tab is hidden. If any getter or setter
     * throws, the exception is printed and the remaining tabs keep their state.
     */
    public final void updateTabVisibility() {
        try {
            navigationBar.getStoreTab().setVisibility(View.VISIBLE);
            navigationBar.getMuseumTab().setVisibility(View.GONE);
            navigationBar.getUnlimitedTab().setVisibility(View.VISIBLE);
            navigationBar.getStoreTab().setVisibility(View.VISIBLE);
            navigationBar.getMuseumTab().setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void uploadLocalFile(String fileName, String fileSizeStr, String mimeType, String md5Hash, String sha256Hash, File actualFile) {
        // With no network, only an error message is shown and nothing is sent.
        if (!isNetworkAvailable()) {
            showErrorMessage();
            return;
        }
        // Long.parseLong throws NumberFormatException on an empty or non-numeric size string. The
        // caller in onActivityResult catches this, so the upload is skipped and no progress is
        // shown.
        JSONAPIDocument jsonApiDocument = new JSONAPIDocument<>(new BratatroDoc());
        HashMap meta = new HashMap<>();
        BratatroFile bratatroFile = new BratatroFile();
        bratatroFile.setName(fileName);
        bratatroFile.setSize(Long.parseLong(fileSizeStr));
        bratatroFile.setType(mimeType);
        bratatroFile.setMd5(md5Hash);
        bratatroFile.setSha256(sha256Hash);
        // The metadata goes under the key "file"; the document body is an empty BratatroDoc.
        meta.put("file", bratatroFile);
        jsonApiDocument.setMeta(meta);
        // The progress indicator appears before the request. ActionConsumer receives the name,
        // type, digest and local file for the step after the server's reply. LibraryErrorConsumer
        // with mode 0 handles failures.
        showProgress(true);
        this.apiClient.getMooService().getApi().postDocument(jsonApiDocument)
                .concatMap(new ResponseMapper(14))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ActionConsumer(this, fileName, mimeType, md5Hash, actualFile), new LibraryErrorConsumer(this, 0));
    }

    @Override
    public final void onMenuShown(SystemMenuPopupWindow menuPopupWindow) {
        // While a sync runs, the menu shows a notice dialog instead, so no batch action can start
        // mid-sync.
        if (this.syncing) {
            showConfirmDialog(getString(R.string.library_message_syncing_title), getString(R.string.library_message_syncing), getString(R.string.dialog_ok), new DismissClickListener(26), true);
            return;
        }
        Fragment currentFragment = navigator.getCurrentFragment();
        // Only fragments that implement BatchMenuListener get the batch bar, which is made visible
        // and raised above sibling views before being handed over. For other fragments this does
        // nothing.
        if (currentFragment instanceof BatchMenuListener) {
            ((BatchBar) binding.contentBinding).setVisibility(View.VISIBLE);
            ((BatchBar) binding.contentBinding).bringToFront();
            ((BatchMenuListener) currentFragment).onMenuShown(menuPopupWindow, (BatchBar) binding.contentBinding);
        }
    }

    @Override
    public final void onTagEdited(String oldName, String newName) {
        // Reuses the input dialog in rename mode. oldName identifies the tag, and newName fills
        // the text field.
        if (!this.syncing && oldName != null && newName != null) {
            showInputDialog(1, oldName, newName);
        }
    }

    /**
     * Adds the fragment over main_container instead of replacing it. Both the tag and the
     * back-stack entry are named "h", so onBackPressed pops it while the back stack is not empty.
     */
    public final void replaceFragment(TagManageFragment tagManageFragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.add(R.id.main_container, tagManageFragment, "h");
        transaction.addToBackStack("h");
        transaction.commit();
    }

    /**
     * UrlHeadCheckCallable runs on the io scheduler with the given url or id. ScanResultConsumer
     * receives taskId, the callback and the same input on the main thread. Errors go to
     * OAuthResultConsumer with mode 2.
     */
    public final void fetchBookInfo(int taskId, OnItemToggledListener fetchCallback, String bookUrlOrId) {
        Logger2.debug();
        Observable.fromCallable(new UrlHeadCheckCallable(0, fetchCallback, bookUrlOrId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ScanResultConsumer(this, taskId, fetchCallback, bookUrlOrId, 0),
                        new OAuthResultConsumer(fetchCallback, 2));
    }

    public final void checkTokenAvailable() {
        // When the loader reports being offline, nothing is requested.
        BookshelfBookLoader tokenManager = this.tokenManager;
        Logger2.debug();
        if (!tokenManager.cacheManager.isOnline()) {
            Logger2.debug();
            return;
        }
        // Checks at most once per minute.
        if (System.currentTimeMillis() - ((SharedPreferences) tokenManager.prefStore.value).getLong("last_check_token_available_time", 0L)
                < 60000L) {
            Logger2.debug();
            return;
        }
        // Both success and subscription go through TokenStatusConsumer, with modes 0 and 1. Errors
        // are only logged, with ErrorLogConsumer mode 9.
        tokenManager.repository.checkToken()
                .doOnSubscribe(new TokenStatusConsumer(tokenManager, 0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TokenStatusConsumer(tokenManager, 1), new ErrorLogConsumer(9));
    }

    public final void startSync() {
        if (!isNetworkAvailable()) {
            // The offline dialog can only be closed with OK. If building or showing it throws, the
            // error is logged and the sync is still skipped.
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.msg_network_unavailable);
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.dialog_ok), new DismissClickListener(24));
                builder.show();
                return;
            } catch (Exception e) {
                e.getMessage();
                Logger2.debug();
                return;
            }
        }

        // The guard keeps a second full sync from starting while one is running, for example from
        // onDismissMenu during the sync that onCreate starts.
        if (this.syncing) {
            return;
        }

        this.syncing = true;
        PowerManager.WakeLock lock = this.wakeLock;
        if (lock != null) {
            lock.acquire(600000L);
        }
        try {
            ((LinearLayout) binding.pressedStates).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Logger2.debug();
            e.printStackTrace();
        }
        Logger2.info();
        // Subscribes with three handlers: ErrorLogConsumer mode 8 for each item,
        // LibraryErrorConsumer mode 1 for an error, and LibraryCompletionAction for completion.
        // This method sets no scheduler, so threading comes from observeSync.
        syncManager.observeSync(SynchronizingType.FULL)
                .subscribe(
                        new ErrorLogConsumer(8),
                        new LibraryErrorConsumer(this, 1),
                        new LibraryCompletionAction(this, null)
                );
    }

    public final void loadWishlist() {
        // Logged-out users get no request. LibraryFetchObserver with mode 1 receives the list on
        // the main thread, while deleteDeviceAndReload uses mode 0 of the same observer.
        if (!userSession.isLoggedIn()) {
            return;
        }
        apiClient.getMooService().getApi().getWishlist()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LibraryFetchObserver(this, 1));
    }

    @Override
    public final void onDismissMenu() {
        startSync();
    }

    public final void openBorrowedBooks() {
        // The borrow limit defaults to 10 when it is not stored. Request 59232 comes back through
        // onActivityResult, where result 70215 selects tab 22 and result 70216 reopens this
        // screen.
        navigationBar.selectTab(11, false);
        Intent intent = new Intent(this, MooBizUserCurrentBorrowActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("limit", ((SharedPreferences) userPrefs.value).getInt("moobiz_borrow_reservation_limit", 10));
        intent.putExtras(extras);
        startActivityForResult(intent, 59232);
    }

    // Returns 0 on success, 1 if the book already exists and -1 on failure.
    public final int importLocalBook(Uri fileUri) {
        // Books are stored under files/USER/<user id>/Books, and covers under its Cover folder.
        // mkdirs failures are ignored here because any later failure leads to the cleanup path.
        File epubLibraryDir = new File(this.getFilesDir() + "/USER/" + this.userSession.getUserId() + "/Books");
        try {
            epubLibraryDir.mkdirs();
        } catch (Exception e) {
        }
        String coverDir = epubLibraryDir + "/Cover";
        try {
            new File(coverDir).mkdirs();
        } catch (Exception e) {
        }
        // The random id names the unpack folder, the cover file and the USER_FILES row, so the
        // failure cleanup can find all three.
        String bookId = UUID.randomUUID().toString();
        try {
            Cursor cursor = this.getContentResolver().query(fileUri, null, null, null, null);
            String originalEpubName;
            String fileSize;
            // The display name and size come from the first row of the provider query. With no
            // row, both are empty.
            if (cursor != null && cursor.moveToFirst()) {
                originalEpubName = cursor.getString(cursor.getColumnIndex("_display_name"));
                fileSize = cursor.getString(cursor.getColumnIndex("_size"));
            } else {
                originalEpubName = "";
                fileSize = "";
            }
            cursor.close();
            // The display name is checked by resolveChildFile. A name that resolves outside the
            // library folder, or an empty name, throws IOException, and the method then returns -1
            // through the cleanup path.
            File destinationFile = resolveChildFile(epubLibraryDir, originalEpubName);
            FileInputStream in = (FileInputStream) this.getContentResolver().openInputStream(fileUri);
            try (OutputStream out = new FileOutputStream(destinationFile)) {
                // Copies in 8 KB chunks. A copy failure is printed but does not stop the import,
                // so a partial file may still reach the unzip step.
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                out.flush();
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            in.close();

            File destinationDir = new File(epubLibraryDir + "/" + bookId);
            // The archive is unpacked into Books/<id>. parseBookInfo reads the book's title,
            // author, publisher, cover path and layout from that folder.
            new BookUnzipper().unzip(destinationFile, destinationDir);
            BookInfo bookInfo = FileHelper.parseBookInfo(epubLibraryDir.getAbsolutePath(), bookId);
            bookInfo.fileSize = fileSize;
            // A title that is already in the database counts as a duplicate. The unpacked folder
            // and the copied archive are deleted, no row is written, and 1 is returned.
            if (this.database.getBookIdByTitle((String) bookInfo.title) != null) {
                FileHelper.deleteRecursively(destinationDir);
                destinationFile.delete();
                return 1;
            }
            Object[] args = new Object[8];
            String originalCoverPath = (String) bookInfo.coverPath;
            // The cover keeps its original extension in lower case. For example, a cover at
            // OEBPS/cover.JPG becomes Cover/<id>.jpg. A cover path with no dot makes substring(-1)
            // throw, which ends in cleanup and -1.
            String coverPath = coverDir + "/" + bookId + originalCoverPath.substring(originalCoverPath.lastIndexOf(".")).toLowerCase();
            args[0] = bookId;
            // The cover is resized to the cover_image_width and cover_image_height dimensions
            // before the row is written.
            float reqWidth = this.getResources().getDimension(R.dimen.cover_image_width);
            float reqHeight = this.getResources().getDimension(R.dimen.cover_image_height);
            FileHelper.resizeCover(new File(originalCoverPath), new File(coverPath), reqWidth, reqHeight);
            SQLiteDatabase db = this.database.dbHelper.getWritableDatabase();
            args[1] = (String) bookInfo.title;
            args[2] = (String) bookInfo.author;
            args[3] = (String) bookInfo.publisher;
            args[4] = app.support.ReaderUtils.getNowGmtIso();
            args[5] = coverPath;
            args[6] = bookInfo.fixedLayout;
            args[7] = (String) bookInfo.fileSize;
            // The eight arguments follow the column order: id, title, author, publisher, creation
            // time in GMT ISO form, cover path, fixed-layout flag and file size.
            db.execSQL("insert into USER_FILES (BOOK_ID, BOOK_TITLE, BOOK_AUTHOR, BOOK_PUBLISHER, CREATED_AT, COVER_URL, IS_FIXED_LAYOUT, FILE_SIZE) values (?, ?, ?, ?, ?, ?, ?, ?)",
                    args);

            // An imported book has no key file.
            ReaderHelper readerHelper = ReaderHelper.parseEpub(null, destinationDir, true);
            ArrayList loadPublications = readerHelper.parseContent();
            // Existing nav point rows for this id are removed first, so insertNavPoints replaces
            // them instead of adding to them.
            this.database.cacheEntries.deleteByBookId(bookId);
            this.database.cacheEntries.insertNavPoints(bookId, loadPublications);

            // Saves the spine items and the parsed content as the book's reading index under the
            // same id.
            readerHelper.saveBookIndex(this.database, bookId, readerHelper.buildSpineItems(), loadPublications);

            // Only the copied archive is removed on success, and the unpacked folder stays as the
            // book. The broadcast is limited to one package so that only its receivers refresh the
            // local EPUB shelf.
            destinationFile.delete();
            Intent refreshIntent = new Intent("refresh_local_epub_bookshelf_broadcast");
            refreshIntent.setPackage("com.bratatro.mooreader.v2");
            this.sendBroadcast(refreshIntent);
            return 0;
        } catch (Exception e) {
        }
        try {
            // Cleanup after any exception removes the unpacked folder, a .jpg or .png cover and
            // the USER_FILES row, so a half-written import leaves no row behind. Covers with any
            // other extension are not matched.
            FileHelper.deleteRecursively(new File(epubLibraryDir + "/" + bookId));
            new File(coverDir + "/" + bookId + ".jpg").delete();
            new File(coverDir + "/" + bookId + ".png").delete();
            this.database.dbHelper.getWritableDatabase().execSQL("delete from USER_FILES where BOOK_ID = ?", new Object[]{bookId});
        } catch (Exception e) {
        }
        return -1;
    }

    private static File resolveChildFile(File baseDir, String name) throws IOException {
        // Canonical paths resolve ".." and symbolic links before the prefix check. Inside
        // /files/Books, "a.epub" passes, "../x" resolves outside and throws, and "" resolves to
        // the folder itself, which also throws because it does not start with the folder path plus
        // a separator.
        File base = baseDir.getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        if (!target.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }

    public final boolean handleRecentlyReadIntent() {
        Intent intent = getIntent();
        // Returns false for an intent with no action or another action, so callers fall back to
        // resumeContinueReading. Once the action matches it returns true, even if the bundle or
        // book is missing.
        if (intent.getAction() == null) {
            return false;
        }
        String action = intent.getAction();
        if (!action.equals("type_recently_read")) {
            return false;
        }
        Bundle bundleExtra = intent.getBundleExtra("book_bundle");
        if (bundleExtra != null) {
            MooBookItem mooBookItem = (MooBookItem) bundleExtra.getSerializable("book");
            if (mooBookItem != null) {
                BookItemViewModel updatedBook = tokenManager.findBookItem(mooBookItem);
                // A book not on the shelf opens directly. A shelved book first goes through the
                // update confirmation in confirmOpenBook.
                if (updatedBook != null) {
                    if (updatedBook.isNotInShelf()) {
                        openBook(updatedBook);
                    } else {
                        confirmOpenBook(updatedBook);
                    }
                }
            }
        }
        return true;
    }

    @Override
    public final void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        // Request 1 with result 70210 shows a parse-failure message and stops. Any other result
        // refreshes all fragments, and the checks further down still run.
        if (req == 1) {
            if (res == 70210) {
                this.showMessage("無法解析書檔");
                return;
            }
            this.refreshAllFragments();
        } else if (req == 59237 && res == 70217) {
            this.deleteDeviceAndReload();
        } else if (req != 59233 && req != 59232 && req != 59234 && req != 59235 || res != 70215) {
            // Result 70216 reopens borrowed books whatever the request was, and it is checked
            // before the document picker and import requests.
            if (res == 70216) {
                this.openBorrowedBooks();
            } else if (req == 59230) {
                // A cancelled document pick delivers null data, and the method stops without
                // uploading.
                if (data == null) {
                    return;
                }
                try {
                    Uri fileUri = data.getData();
                    Cursor cursor = this.getContentResolver().query(fileUri, null, null, null, null);
                    String mimeType = "";
                    String fileName;
                    String fileSize;
                    if (cursor != null && cursor.moveToFirst()) {
                        fileName = cursor.getString(cursor.getColumnIndex("_display_name"));
                        fileSize = cursor.getString(cursor.getColumnIndex("_size"));
                    } else {
                        fileName = "";
                        fileSize = "";
                    }
                    cursor.close();
                    // The picked file is copied into the root of the app's files folder under its
                    // display name. resolveChildFile rejects names that resolve outside that
                    // folder.
                    File dest = resolveChildFile(this.getFilesDir(), fileName);
                    FileInputStream in = (FileInputStream) this.getContentResolver().openInputStream(fileUri);
                    try (OutputStream out = new FileOutputStream(dest)) {
                        byte[] buf = new byte[8192];
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                        }
                        out.flush();
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        in.close();
                        dest.delete();
                        return;
                    }
                    // Both digests are computed over the copied file and sent as hex strings with
                    // the upload.
                    String md5 = new String(ByteCodec.encodeHex(FileHelper.computeDigest(dest, FileUtils$DigestType.MD5)));
                    String sha256 = new String(ByteCodec.encodeHex(FileHelper.computeDigest(dest, FileUtils$DigestType.SHA256)));
                    // Only the text after the last dot counts, and the match is case-sensitive.
                    // "notes.pdf" maps to application/pdf, while "NOTES.PDF" or a name with no dot
                    // leaves the type empty.
                    String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
                    switch (extension) {
                        case "md":
                            mimeType = "text/markdown";
                            break;
                        case "pdf":
                            mimeType = "application/pdf";
                            break;
                        case "txt":
                            mimeType = "text/plain";
                            break;
                        case "docx":
                            mimeType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
                            break;
                        case "epub":
                            mimeType = "application/epub+zip";
                            break;
                        default:
                            break;
                    }
                    in.close();
                    this.uploadLocalFile(fileName, fileSize, mimeType, md5, sha256, dest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (req == 59301) {
                this.showProgress(true);
                // TaskCallable with mode 11 processes the returned data on the io scheduler while
                // progress shows. LibraryErrorConsumer modes 4 and 5 handle success and error.
                Observable.fromCallable(new TaskCallable(11, this, data))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new LibraryErrorConsumer(this, 4), new LibraryErrorConsumer(this, 5));
            }
        } else {
            this.selectTab(22);
        }

        // Result 70213 from any request empties the whole back stack and opens OAuthRouterActivity
        // with refreshOnly set to false.
        if (res == 70213) {
            Logger2.info();
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            Intent routerIntent = new Intent(this, OAuthRouterActivity.class);
            routerIntent.putExtra("refreshOnly", false);
            startActivity(routerIntent);
            return;
        }
        // A successful request 2 counts as a login. The user fragment tagged "user-view" updates
        // its state, loginUser starts the post-login work, and widgets and tabs refresh.
        if (req == 2 && res == Activity.RESULT_OK) {
            Logger2.info();
            Toast.makeText(this, getString(R.string.msg_login_success), Toast.LENGTH_SHORT).show();
            Fragment userFragment = ((FragmentSwitcher) this.navigator.libraryHost).fragmentManager.findFragmentByTag("user-view");
            if (userFragment != null) {
                ((UserFragment) userFragment).updateLoginState();
            }
            this.loginUser(this.userSession.user);
            QG.getInstance(this.getApplicationContext()).setUserId(this.userSession.user.id);
            this.updateReadingWidgets();
            updateTabVisibility();
            return;
        }
        // For request 50010, used for book details and store links: result 69211 rebuilds the
        // store container and returns to tab 1, result 70211 only clears it, and 69210 leaves
        // everything as it is.
        if (req == 50010) {
            if (res != 69210) {
                if (res == 69211) {
                    this.fragmentContainer.clear();
                    this.fragmentContainer.reset();
                    this.selectTab(1);
                    this.invalidateOptionsMenu();
                    return;
                }
                if (res == 70211) {
                    this.fragmentContainer.clear();
                }
            }
        } else if (req != 49210 || res != 69211) {
            if (req == 59219 && res == 69211) {
                this.selectTab(1);
                return;
            }
            // A tag picked from request 50011 stores its name and id in the navigator and switches
            // to shelf type 5. Without data, the current type is applied again, which reselects
            // tab 1.
            if (req == 50011 && res == Activity.RESULT_OK) {
                if (data != null) {
                    this.navigator.contextProvider = data.getExtras().getString("tagName");
                    this.navigator.valueKey = data.getExtras().getString("tagId");
                    this.setBookshelfType(5);
                } else {
                    this.setBookshelfType(this.bookshelfType);
                }
            } else if (res == 69211) {
                if (data != null) {
                    String installmentId = data.getStringExtra("installmentId");
                    MooBookItem book = (MooBookItem) data.getSerializableExtra("book");
                    if (installmentId != null) {
                        this.navigator.typeSource = installmentId;
                        this.fragmentContainer.clear();
                        this.showProgress(true);
                        new Handler().postDelayed(new CallbackRunnable(this, 1), 800L);
                    } else if (book != null) {
                        // A book that is not on the shelf opens after a 1000 ms delay with
                        // progress showing. A shelved book asks for confirmation first.
                        BookItemViewModel bookViewModel = this.tokenManager.findBookItem(book);
                        if (bookViewModel != null) {
                            if (bookViewModel.isNotInShelf()) {
                                this.showProgress(true);
                                new Handler().postDelayed(new BookOpenRunnable(this, bookViewModel), 1000L);
                            } else {
                                this.confirmOpenBook(bookViewModel);
                            }
                        }
                    }
                }
            } else if (res == 69212) {
                // A result of 69212 opens the details of a book known only by its id. Because that
                // request is 50010, the result comes back through the 50010 branch above.
                String bookId = data.getStringExtra("bookId");
                MooBookItem book = new MooBookItem();
                book.bookId = bookId;
                Intent detailsIntent = new Intent(this, BookDetailsActivity.class);
                Bundle extras = new Bundle();
                extras.putSerializable("book-tag", book);
                detailsIntent.putExtras(extras);
                this.startActivityForResult(detailsIntent, 50010);
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Back closes things in order: the footer first, then a batch selection on a
        // BatchMenuListener fragment, then the fragment back stack. When the back stack is empty,
        // back goes through the two-press exit.
        if (((LinearLayout) binding.footerBinding).getVisibility() == View.VISIBLE) {
            ((LinearLayout) binding.footerBinding).setVisibility(View.GONE);
            return;
        }

        if (((BatchBar) binding.contentBinding).getVisibility() == View.VISIBLE) {
            Fragment currentFragment = navigator.getCurrentFragment();
            if (currentFragment instanceof BatchMenuListener) {
                ((BatchBar) binding.contentBinding).setVisibility(View.GONE);
                ((BatchMenuListener) currentFragment).onBatchCancelled();
                return;
            }
        }

        getSupportFragmentManager().findFragmentById(R.id.base_container);

        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            // A second press within two seconds exits.
            if (backPressedOnce) {
                finishing = true;
                finish();
                return;
            }
            // DeferredAction with mode 27 runs after 2000 ms. That delay is the window in which a
            // second press finishes the activity.
            backPressedOnce = true;
            Toast.makeText(this, "再按一次返回鍵即可退出程式", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new DeferredAction(this, 27), 2000L);
            return;
        }
        // Pops one entry, such as the tag management fragment added under "h".
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the bundle stops the base classes from restoring saved fragment
        // state. The bundle is still checked near the end to decide whether to resume reading.
        super.onCreate(null);
        Objects.toString(savedInstanceState);
        Logger2.debug();
        View root = getLayoutInflater().inflate(R.layout.activity_library, null, false);
        // id always names the view being checked. When a lookup fails, the exception at the end
        // reports that view. For example, a missing layout_sync_bar leaves id at layout_sync_bar.
        int id = R.id.background;
        FrameLayout background = (FrameLayout) ViewFinder.findChildViewById(root, R.id.background);
        if (background != null) {
            if ((FrameLayout) ViewFinder.findChildViewById(root, R.id.base_container) != null) {
                id = R.id.batch_bar;
                BatchBar batchBar = (BatchBar) ViewFinder.findChildViewById(root, R.id.batch_bar);
                if (batchBar != null) {
                    id = R.id.image_nav_shadow;
                    if ((ImageView) ViewFinder.findChildViewById(root, R.id.image_nav_shadow) != null) {
                        id = R.id.layout_banner;
                        LinearLayout linearLayout = (LinearLayout) ViewFinder.findChildViewById(root, R.id.layout_banner);
                        if (linearLayout != null) {
                            id = R.id.layout_sync_bar;
                            LinearLayout linearLayout2 = (LinearLayout) ViewFinder.findChildViewById(root, R.id.layout_sync_bar);
                            if (linearLayout2 != null) {
                                id = R.id.line_divider;
                                if (ViewFinder.findChildViewById(root, R.id.line_divider) != null) {
                                    RelativeLayout relativeLayout = (RelativeLayout) root;
                                    if ((NavigationBarView) ViewFinder.findChildViewById(root, R.id.navigation_bar) != null) {
                                        id = R.id.progress_sync;
                                        if ((ProgressBar) ViewFinder.findChildViewById(root, R.id.progress_sync) != null) {
                                            id = R.id.sync_layout;
                                            LinearLayout linearLayout3 = (LinearLayout) ViewFinder.findChildViewById(root, R.id.sync_layout);
                                            if (linearLayout3 != null) {
                                                id = R.id.tv_sync_status;
                                                if ((TextView) ViewFinder.findChildViewById(root, R.id.tv_sync_status) != null) {
                                                    this.binding = new TrailRecordBinding(relativeLayout, background, batchBar,
                                                            linearLayout, linearLayout2, linearLayout3);
                                                    // A partial wake lock keeps the CPU running while
                                                    // the screen may turn off. Login, sync and device
                                                    // removal hold it with a ten-minute timeout.
                                                    this.wakeLock = ((PowerManager) getSystemService("power"))
                                                            .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "library:wakelock-tag");
                                                    setContentView((RelativeLayout) this.binding.recordsBinding);
                                                    FragmentManager fm = getSupportFragmentManager();
                                                    // fragmentContainer switches store pages in
                                                    // base_container. libraryHost switches the bookshelf
                                                    // tabs in background. clearAllUserData and
                                                    // refreshAllFragments reach the second one through
                                                    // the navigator.
                                                    this.fragmentContainer = new FragmentSwitcher(this, R.id.base_container, fm);
                                                    FragmentManager fm2 = getSupportFragmentManager();
                                                    FragmentSwitcher libraryHost = new FragmentSwitcher(this, R.id.background, fm2);
                                                    BookshelfNavigator navigator = new BookshelfNavigator();
                                                    navigator.libraryHost = libraryHost;
                                                    navigator.mapStorage = this;
                                                    navigator.settingsMap = new HashMap<>();
                                                    navigator.sourceSettings = new HashMap<>();
                                                    this.navigator = navigator;
                                                    (this.navigationBar = (NavigationBarView) findViewById(R.id.navigation_bar))
                                                            .setOnTabSelectedListener(new LibraryStateHandler(this));
                                                    AppComponent appComponent = getAppComponent();
                                                    Registry registry = new Registry(1);
                                                    this.activityComponent = new ActivityComponent(appComponent, registry);
                                                    // Each service comes from its provider in the app
                                                    // component. bookStore and loanManager are fields of
                                                    // the base activity.
                                                    this.bookStore = (DownloadManager) appComponent.downloadManagerProvider.get();
                                                    this.loanManager = (BookshelfDao) appComponent.bookshelfDaoProvider.get();
                                                    this.userSession = (SessionManager) appComponent.sessionManagerProvider.get();
                                                    BookFileManager fileManager = (BookFileManager) appComponent.bookFileManagerProvider.get();
                                                    this.bookshelfRepository = (DownloadManager) appComponent.downloadManagerProvider.get();
                                                    NetworkMonitor monitor = (NetworkMonitor) appComponent.networkMonitorProvider.get();
                                                    SearchHistoryStore history = (SearchHistoryStore) appComponent.searchHistoryProvider.get();
                                                    this.syncManager = (SyncController) appComponent.syncControllerProvider.get();
                                                    this.apiClient = (ServiceRegistry) appComponent.serviceRegistryProvider.get();
                                                    this.settingsPrefs = (BookshelfSettingStore) appComponent.bookshelfSettingStoreProvider.get();
                                                    KeyHelper keyHelper = (KeyHelper) appComponent.keyHelperProvider.get();
                                                    AnnotationRepository annotationRepository = (AnnotationRepository) appComponent.annotationRepositoryProvider.get();
                                                    ImageStore imageStore = (ImageStore) appComponent.imageStoreProvider.get();
                                                    this.database = (BookDataStore) appComponent.bookDataStoreProvider.get();
                                                    this.pendingItems = (StringSet) appComponent.stringSetProvider.get();
                                                    this.viewModelScope = appComponent.createViewModelFactory();
                                                    this.userPrefs = (UserPreferenceStore) appComponent.userPreferenceStoreProvider.get();
                                                    appComponent.getClass();
                                                    // The session keeps this activity as its current
                                                    // activity.
                                                    this.userSession.activity = this;
                                                    ViewModelFactory scope = this.viewModelScope;
                                                    // Both view models come from ViewModelProvider with
                                                    // the shared factory, so they survive configuration
                                                    // changes for as long as this activity lives.
                                                    this.tokenManager = new ViewModelProvider(this, scope)
                                                            .get(BookshelfBookLoader.class);
                                                    ViewModelFactory bookshelfViewModelScope = this.viewModelScope;
                                                    (this.bookshelfViewModel = new ViewModelProvider(this, bookshelfViewModelScope)
                                                            .get(BookshelfViewModel.class)).state.observe(this, new LibraryStateHandler(this));
                                                    DownloadManager bookshelfRepo = this.bookshelfRepository;
                                                    // Reloads the downloaded book files of the current
                                                    // user: location 1 is internal storage, location 2
                                                    // the second external files directory.
                                                    if (bookshelfRepo != null) {
                                                        bookshelfRepo.completedIds.clear();
                                                        bookshelfRepo.pendingIds.clear();
                                                        BookFileManager bFileManager = bookshelfRepo.downloadSources;
                                                        SessionManager session = bookshelfRepo.storagePaths;
                                                        bookshelfRepo.completedIds = bFileManager.listBookFiles(1, session.getUserId());
                                                        bookshelfRepo.pendingIds = bFileManager.listBookFiles(2, session.getUserId());
                                                    } else {
                                                        Logger2.debug();
                                                    }
                                                    HashMap map = this.contentTypeMap;
                                                    // Plural keys map to the singular page type. "books"
                                                    // and "book" both map to "books", which
                                                    // openStorePage opens in BookDetailsActivity.
                                                    map.put("blocks", "block");
                                                    map.put("collections", "collection");
                                                    map.put("books", "books");
                                                    map.put("contributors", "contributor");
                                                    map.put("publishers", "publisher");
                                                    map.put("installments", "installment");
                                                    map.put("book", "books");
                                                    try {
                                                        // Keeps the IOException handler below valid.
                                                        if (false) {
                                                            throw (IOException) null;
                                                        }
                                                        // The temp folder is deleted and recreated empty on
                                                        // every launch, so nothing stored there lasts across
                                                        // launches.
                                                        File filesDir = getFilesDir();
                                                        File tempDir = new File(filesDir, "temp");
                                                        FileHelper.deleteRecursively(tempDir);
                                                        Logger2.verbose();
                                                        if (!tempDir.exists()) {
                                                            tempDir.mkdir();
                                                        }
                                                    } catch (IOException e) {
                                                        Log.getStackTraceString(e);
                                                        Logger2.debug();
                                                        FirebaseCrashlytics.getInstance().recordException(e);
                                                    }
                                                    // A logged-in start selects tab 21 and begins a full
                                                    // sync. Otherwise tab 20 is selected.
                                                    if (this.userSession.isLoggedIn()) {
                                                        this.selectTab(21);
                                                        this.startSync();
                                                    } else {
                                                        this.selectTab(20);
                                                    }
                                                    this.invalidateOptionsMenu();
                                                    int typeFromPrefs = ((SharedPreferences) this.userSession.preferenceStore.value).getInt("BookshelfType", 0);
                                                    // Stored types are checked against the known list.
                                                    // For example, a stored 99 that is not in
                                                    // BookshelfTypesUtils.bookshelfTypes becomes 0.
                                                    this.bookshelfType = !BookshelfTypesUtils.bookshelfTypes.contains(Integer.valueOf(typeFromPrefs))
                                                            ? 0 : typeFromPrefs;
                                                    QG.initializeSdk(getApplication(), "YOUR_QG_APP_ID", "YOUR_QG_SENDER_ID");
                                                    this.loadWishlist();
                                                    // The app intro shows while the flag is at its
                                                    // default of 1, and is then set to 0 so it appears
                                                    // once.
                                                    if (((SharedPreferences) this.settingsPrefs.value).getInt("show-app-intro", 1) == 1) {
                                                        new IntroDialog(this, this, 1, false).show();
                                                        FragmentTransactions.putInt((SharedPreferences) this.settingsPrefs.value, "show-app-intro", 0);
                                                    }
                                                    String deviceModel = ReaderUtils.getDeviceModel();
                                                    Logger2.info();
                                                    String[] strArray = getResources().getStringArray(R.array.notice_device_models);
                                                    // The device notice shows when the lower-cased model
                                                    // contains any keyword from notice_device_models.
                                                    // The loop stops at the first match, so at most one
                                                    // dialog opens.
                                                    for (String keyword : strArray) {
                                                        if (deviceModel.toLowerCase().contains(keyword)) {
                                                            View noticeView = LayoutInflater.from(this).inflate(R.layout.layout_device_notice, null, true);
                                                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                                            builder.setView(noticeView);
                                                            AlertDialog alertDialog = builder.show();
                                                            // A ColorDrawable of 0 is fully transparent, so only
                                                            // the notice layout is visible. The close button
                                                            // dismisses the dialog through DialogDismissListener
                                                            // with mode 2.
                                                            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                                                            noticeView.findViewById(R.id.btn_close).setOnClickListener(new DialogDismissListener(alertDialog, 2));
                                                            break;
                                                        }
                                                    }
                                                    FragmentTransactions.putBoolean((SharedPreferences) this.userPrefs.value, "show_moosound_intro", true);
                                                    this.userPrefs.setShowMooSoundSnackbar(true);
                                                    BaseDao downloadDao = this.database.userSettings;
                                                    Cursor cursor = downloadDao.getDatabase().query((String) downloadDao.tableName, null, "STATE = ? ",
                                                            new String[]{"active"}, null, null, null);
                                                    cursor.getCount();
                                                    cursor.close();
                                                    updateTabVisibility();
                                                    // The login broadcast receiver is registered once,
                                                    // with RECEIVER_NOT_EXPORTED, so only broadcasts
                                                    // from this app reach it. onDestroy unregisters it
                                                    // and sets the field back to null.
                                                    if (this.oauthLoginReceiver == null) {
                                                        this.oauthLoginReceiver = new LibraryReceiver(this, 1);
                                                        IntentFilter oauthLoginReceiverFilter = new IntentFilter();
                                                        oauthLoginReceiverFilter.addAction("android_oauth_login_broadcast");
                                                        registerReceiver(this.oauthLoginReceiver, oauthLoginReceiverFilter, Context.RECEIVER_NOT_EXPORTED);
                                                    }
                                                    // Copies bundled databases from assets on first launch.
                                                    try {
                                                        AssetManager assets = createPackageContext(getApplicationContext()
                                                                .getPackageName(), 0).getAssets();
                                                        // Each file under assets/data is copied to the
                                                        // database path of the same name only if none exists
                                                        // yet, so later launches keep the existing database.
                                                        // A failure on one file is printed, the loop moves
                                                        // on, and the stream is closed in finally.
                                                        for (String assetName : assets.list("data/")) {
                                                            InputStream is = assets.open("data/" + assetName);
                                                            File databasePath = getDatabasePath(assetName);
                                                            try {
                                                                if (!databasePath.exists()) {
                                                                    databasePath.createNewFile();
                                                                    try (FileOutputStream out = new FileOutputStream(databasePath, false)) {
                                                                        byte[] buf = new byte[8192];
                                                                        if (is != null) {
                                                                            int len;
                                                                            while ((len = is.read(buf)) != -1) {
                                                                                out.write(buf, 0, len);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            } catch (IOException exception) {
                                                                exception.printStackTrace();
                                                            } finally {
                                                                if (is != null) {
                                                                    is.close();
                                                                }
                                                            }
                                                        }
                                                    } catch (Exception exception) {
                                                        exception.printStackTrace();
                                                    }
                                                    ((LinearLayout) this.binding.footerBinding).setOnClickListener(new LibraryClickListener(this, 0));
                                                    // A recently read intent takes precedence.
                                                    // Otherwise, a fresh start with no saved state
                                                    // resumes the continue-reading book. A start with
                                                    // saved state returns here, before the back callback
                                                    // and the promotion work are registered.
                                                    if (!this.handleRecentlyReadIntent()) {
                                                        if (savedInstanceState != null) {
                                                            return;
                                                        }
                                                        this.resumeContinueReading();
                                                    }
                                                    getOnBackPressedDispatcher().addCallback(this, new BackPressedCallback(this, 2));
                                                    Class<DailyPromotionPeriodicTask> taskClass = DailyPromotionPeriodicTask.class;
                                                    TimeUnit timeUnit = TimeUnit.MINUTES;
                                                    // Schedules a 30-minute periodic task. With the KEEP
                                                    // policy, an already scheduled
                                                    // "DailyPromotionUpdate" is left running, so
                                                    // relaunching the activity does not restart its
                                                    // timer.
                                                    PeriodicWorkRequest.Builder requestBuilder = new PeriodicWorkRequest.Builder(taskClass, 30L, timeUnit);
                                                    requestBuilder.addTag("daily_promotion_update");
                                                    PeriodicWorkRequest workRequest = requestBuilder.build();
                                                    WorkManager workScheduler = WorkManager.getInstance(this);
                                                    ExistingPeriodicWorkPolicy existingWorkPolicy = ExistingPeriodicWorkPolicy.KEEP;
                                                    workScheduler.enqueueUniquePeriodicWork("DailyPromotionUpdate", existingWorkPolicy, workRequest);
                                                    return;
                                                }
                                            }
                                        }
                                    } else {
                                        id = R.id.navigation_bar;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                id = R.id.base_container;
            }
        }
        String missingId = root.getResources().getResourceName(id);
        // Reached when any required view is missing, and names the first one that failed.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            this.finishing = true;
        } catch (Exception e) {
            e.toString();
            Logger2.debug();
        }
        PowerManager.WakeLock lock = this.wakeLock;
        // The lock is released only while it is held, because releasing an unheld wake lock
        // throws.
        if (lock != null && lock.isHeld()) {
            this.wakeLock.release();
        }
        if (this.oauthLoginReceiver != null) {
            this.unregisterReceiver(this.oauthLoginReceiver);
            this.oauthLoginReceiver = null;
        }
        // The bookshelf-update and media receivers stay registered while paused (the settings
        // screens send update_bookshelf from above this one), so they are released here.
        this.unregisterReceiver(this.bookshelfUpdateReceiver);
        this.unregisterReceiver(this.mediaReceiver);
        this.binding = null;
    }

    @Override
    public final void onNewIntent(Intent intent) {
        Objects.toString(intent == null ? "null" : intent.getData());
        Logger2.debug();
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so handleRecentlyReadIntent and the
        // next onResume see its action and data.
        this.setIntent(intent);
        if (!this.handleRecentlyReadIntent()) {
            this.resumeContinueReading();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        FragmentManager fm = this.getSupportFragmentManager();
        BackStackListener listener = new BackStackListener(this);
        fm.removeOnBackStackChangedListener(listener);
        // The avatar receiver is removed on each pause because onResume registers a fresh one each
        // time.
        this.unregisterReceiver(this.avatarReceiver);
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the tag saved by onSaveInstanceState and makes that fragment the primary
        // navigation fragment of the bookshelf host's manager, if it still exists.
        String tag = savedInstanceState.getString("last-select-fragment-tag");
        FragmentSwitcher fragmentContainer = (FragmentSwitcher) this.navigator.libraryHost;
        if (tag != null) {
            Fragment fragment = fragmentContainer.fragmentManager.findFragmentByTag(tag);
            if (fragment != null) {
                FragmentManager fm = fragmentContainer.fragmentManager;
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.setPrimaryNavigationFragment(fragment);
                transaction.commit();
            }
        }
    }

    @Override
    public final void onResume() {
        Objects.toString(getIntent() == null ? "null" : getIntent().getData());
        Logger2.debug();
        super.onResume();
        // The bookshelf icon shows its private form while the private bookshelf is locked.
        this.navigationBar.setBookshelfIconPrivate(this.settingsPrefs.isPrivateBookshelfLocked());
        this.avatarReceiver = new LibraryReceiver(this, 2);
        IntentFilter avatarReceiverFilter = new IntentFilter();
        avatarReceiverFilter.addAction("avatar_downloaded");
        this.registerReceiver(this.avatarReceiver, avatarReceiverFilter, Context.RECEIVER_NOT_EXPORTED);

        IntentFilter bookshelfUpdateReceiverFilter = new IntentFilter();
        bookshelfUpdateReceiverFilter.addAction("update_bookshelf");
        this.registerReceiver(this.bookshelfUpdateReceiver, bookshelfUpdateReceiverFilter, Context.RECEIVER_NOT_EXPORTED);

        // Clears the session's token refresh flag each time the screen comes back.
        this.userSession.tokenRefreshing = false;
        IntentFilter mediaReceiverFilter = new IntentFilter();
        mediaReceiverFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        mediaReceiverFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media mount and unmount intents carry a file: data URI, so the filter needs the "file"
        // scheme or these actions never match.
        mediaReceiverFilter.addDataScheme("file");
        this.registerReceiver(this.mediaReceiver, mediaReceiverFilter, Context.RECEIVER_NOT_EXPORTED);
        Logger2.debug();

        try {
            Uri uri = this.getIntent().getData();
            // The link is taken and then cleared from the intent, so the next resume does not open
            // the same page again.
            this.getIntent().setData(null);
            Objects.toString(uri);
            Logger2.debug();

            if (uri != null) {
                StorePage page = new StorePage();
                String scheme = uri.getScheme();
                int schemeType = -1;
                // The case labels are compared against the scheme's hashCode, and equals then
                // confirms the match. Any other scheme leaves schemeType at -1, and nothing opens.
                switch (scheme.hashCode()) {
                    case 99617003:
                        if (scheme.equals("https")) {
                            schemeType = 1;
                        }
                        break;
                    case -19913549:
                        if (scheme.equals("bratatro")) {
                            schemeType = 0;
                        }
                }

                String id;
                String type;
                switch (schemeType) {
                    // In a custom-scheme link, the host selects the page type through
                    // contentTypeMap and the last path segment becomes the title. Preview is never
                    // requested.
                    case 0:
                        id = uri.getHost();
                        page.pageType = (String) this.contentTypeMap.get(id);
                        page.pageTitle = uri.getLastPathSegment();
                        this.openStorePage(page, false);
                        break;
                    case 1:
                        // Short links are resolved online once the user is logged in.
                        if (uri.getHost().equals("short.example")) {
                            // A short link waits in pendingUrl while logged out, with the login
                            // tab selected. Once logged in, it is resolved through fetchBookInfo
                            // and pendingUrl is cleared.
                            if (!this.userSession.isLoggedIn()) {
                                this.pendingUrl = uri.toString();
                                this.selectTab(11);
                            } else {
                                id = uri.toString();
                                this.fetchBookInfo(this.requestType, new MultiTypeDispatcher(9), id);
                                this.pendingUrl = null;
                            }
                            return;
                        } else {
                            // The last three path segments are read. For example,
                            // "/books/123/preview" gives page type "books", title "123" and
                            // preview on. A path with fewer segments throws out of bounds, and the
                            // catch below prints it.
                            String[] pathSegments = uri.getPath().split("/");
                            id = pathSegments[pathSegments.length - 1];
                            type = pathSegments[pathSegments.length - 2];
                            String contentType = pathSegments[pathSegments.length - 3];

                            page.pageType = (String) this.contentTypeMap.get(contentType);
                            page.pageTitle = type;
                            this.openStorePage(page, "preview".equals(id));
                        }
                    default:
                        return;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        BookshelfNavigator bookshelfNavigator = this.navigator;
        String selectedTag;
        // The tag of the visible bookshelf fragment is saved, or null if there is none.
        // onRestoreInstanceState reads it back.
        if (bookshelfNavigator.getCurrentFragment() != null) {
            selectedTag = bookshelfNavigator.getCurrentFragment().getTag();
        } else {
            selectedTag = null;
        }
        outState.putString("last-select-fragment-tag", selectedTag);
    }

    @Override
    public final void onStart() {
        super.onStart();
        (this.quantumGraph = QG.getInstance(this.getApplicationContext())).onStart();
        if (this.userSession.isLoggedIn()) {
            this.quantumGraph.setUserId(this.userSession.user.id);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Any progress indicator still showing is removed when the screen stops, so it is not left
        // over on return.
        this.dismissProgress();
    }

    public final void deleteDeviceAndReload() {
        this.showProgress(true);
        PowerManager.WakeLock lock = this.wakeLock;
        if (lock != null) {
            lock.acquire(600000L);
        }
        // The device id is sent for removal with a ten-minute wake lock. LibraryFetchObserver with
        // mode 0 handles the reply on the main thread.
        this.apiClient.getMooService().getApi().deleteDevice(ReaderUtils.getDeviceId(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LibraryFetchObserver(this, 0));
    }

    public final void updateReadingWidgets() {
        Intent broadcastIntent1 = new Intent("com.bratatro.widget.UPDATE_READING_GOAL");
        // Each widget broadcast names an explicit component in this package and sets a package, so
        // only that widget's provider receives it.
        broadcastIntent1.setComponent(new ComponentName(this.getPackageName(), "com.bratatro.mooreader.appwidget.readinggoal.ReadingGoalWidget"));
        broadcastIntent1.setPackage("com.bratatro.mooreader.v2");
        this.sendBroadcast(broadcastIntent1);
        Intent broadcastIntent2 = new Intent("com.bratatro.widget.UPDATE_READING_RECORD");
        broadcastIntent2.setComponent(new ComponentName(this.getPackageName(), "com.bratatro.mooreader.appwidget.readingrecord.ReadingRecordWidget"));
        broadcastIntent2.setPackage("com.bratatro.mooreader.v2");
        this.sendBroadcast(broadcastIntent2);
    }

    public final void updateDailyPromotionWidget() {
        Logger2.debug();
        Intent broadcastIntent = new Intent("com.bratatro.widget.UPDATE_DAILY_PROMOTION");
        broadcastIntent.setComponent(new ComponentName(this.getPackageName(), "com.bratatro.mooreader.appwidget.dailypromotion.DailyPromotionWidget"));
        broadcastIntent.setPackage("com.bratatro.mooreader.v2");
        broadcastIntent.toString();
        Logger2.debug();
        broadcastIntent.getComponent().toString();
        Logger2.debug();
        this.sendBroadcast(broadcastIntent);
    }

    @Override
    public final void onCancelMenu() {
        try {
            // Assumes that the visible fragment is the unlimited shelf. Any other fragment throws
            // ClassCastException, the exception is printed, and no dialog opens.
            MooUnlimitedType unlimitedType = ((UnlimitedsBookshelfFragment) this.navigator.getCurrentFragment()).presenter.unlimitedType;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View inflate = this.getLayoutInflater().inflate(R.layout.popup_unlimited_info, null);
            ((TextView) inflate.findViewById(R.id.tv_unlimited_title)).setText(unlimitedType.title);
            // If the expiry date cannot be formatted, only a warning is logged. The dialog still
            // shows its title and content without the date.
            try {
                ((TextView) inflate.findViewById(R.id.tv_expire_date)).setText("到期日：" + app.support.ReaderUtils.formatDate(unlimitedType.expireAt, "yyyy/MM/dd"));
            } catch (Exception e) {
                Logger2.warn();
            }
            ((TextView) inflate.findViewById(R.id.tv_unlimited_content)).setText(unlimitedType.content);
            builder.setView(inflate);
            AlertDialog show = builder.show();
            // A tap outside closes the dialog, and so does the close icon through
            // DialogDismissListener with mode 3.
            show.setCanceledOnTouchOutside(true);
            inflate.findViewById(R.id.iv_close).setOnClickListener(new DialogDismissListener(show, 3));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public final void updateRecentlyReadSmallWidget() {
        Intent broadcastIntent1 = new Intent("com.bratatro.widget.UPDATE_RECENTLY_READ_SMALL");
        broadcastIntent1.setComponent(new ComponentName(this.getPackageName(), "com.bratatro.mooreader.appwidget.recentlyreadsmall.RecentlyReadSmallWidget"));
        broadcastIntent1.setPackage("com.bratatro.mooreader.v2");
        this.sendBroadcast(broadcastIntent1);
    }

    public final void updateRecentlyReadWidget() {
        Intent broadcastIntent1 = new Intent("com.bratatro.widget.UPDATE_RECENTLY_READ");
        broadcastIntent1.setComponent(new ComponentName(this.getPackageName(), "com.bratatro.mooreader.appwidget.recentlyread.RecentlyReadWidget"));
        broadcastIntent1.setPackage("com.bratatro.mooreader.v2");
        this.sendBroadcast(broadcastIntent1);
    }

    public final void openBook(BookItemViewModel bookState) {
        String bookType = bookState.bookType;
        MooBookItem book = bookState.bookItem;
        // Only the "audiobook" type opens the audiobook player. Every other type, including null,
        // opens the reader, and comparing through the literal keeps a null type from throwing.
        if ("audiobook".equals(bookType)) {
            this.openAudiobook(book);
            return;
        }
        this.openReaderForBook(book);
    }

    public final void resumeContinueReading() {
        // Runs only while is_continue_reading is true. The saved entry is JSON such as
        // {"book_id":"b1","book_type":"audiobook"}. A malformed entry or a missing key throws
        // JSONException and clears it, while the flag itself stays as it is.
        if (((SharedPreferences) this.tokenManager.prefStore.value).getBoolean("is_continue_reading", false)) {
            UserPreferenceStore user = this.tokenManager.prefStore;
            String continueBook = ((SharedPreferences) user.value).getString("continue_reading_book", "");
            boolean empty = continueBook.isEmpty();
            MooBookItem mooBookItem = null;
            if (!empty) {
                try {
                    JSONObject bookJson = new JSONObject(continueBook);
                    MooBookItem parsedItem = new MooBookItem();
                    parsedItem.bookId = bookJson.getString("book_id");
                    parsedItem.type = bookJson.getString("book_type");
                    mooBookItem = parsedItem;
                } catch (JSONException exception) {
                    Logger2.warn();
                    user.setContinueReadingBook("");
                }
            }
            if (mooBookItem != null) {
                BookItemViewModel bookViewModel = this.tokenManager.findBookItem(mooBookItem);
                if (bookViewModel != null) {
                    if (bookViewModel.isNotInShelf()) {
                        this.openBook(bookViewModel);
                    } else {
                        this.confirmOpenBook(bookViewModel);
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless ImageStore.isTablet returns true, and page.pageType must not be null.
     * "books" pages open BookDetailsActivity under request 50010 with back_home set; other types
     * open a StoreDetailFragment tagged "d" plus the id, e.g. "d42".
     */
    public final void openStorePage(StorePage page, boolean isShowPreview) {
        if (!ImageStore.isTablet(this)) {
            return;
        }
        if (page.pageType.equals("books")) {
            // For a "books" page, the page title holds the book value taken from the link, and
            // MooBookV2 builds the book item from it.
            MooBookV2 mooBookV2 = new MooBookV2(page.pageTitle);
            Intent intent = new Intent(this, BookDetailsActivity.class);
            MooBookItem mooBookItem = mooBookV2.toBookItem();
            Bundle bundle = new Bundle();
            bundle.putSerializable("book-tag", mooBookItem);
            bundle.putBoolean("back_home", true);
            bundle.putBoolean("auto_start_trail", isShowPreview);
            intent.putExtras(bundle);
            startActivityForResult(intent, 50010);
            return;
        }
        Logger2.info();
        StoreDetailFragment storeDetailFragment = new StoreDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("page", page);
        storeDetailFragment.setArguments(bundle);
        this.showFragment(storeDetailFragment, "d" + page.pageTitle);
    }

    public final void confirmOpenBook(BookItemViewModel updatedBook) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.common_prompt_title));
        builder.setMessage(getString(R.string.library_message_book_update));
        builder.setCancelable(true);
        // The dialog can be cancelled. Choosing update runs ActionClickListener2 with mode 11 on
        // the book, and cancel uses DismissClickListener with mode 28.
        builder.setPositiveButton(getString(R.string.update), new ActionClickListener2(11, this, updatedBook));
        builder.setNegativeButton(getString(R.string.dialog_cancel), new DismissClickListener(28));
        builder.show();
    }

    public final void refreshAllFragments() {
        Logger2.debug();

        // Bookshelf fragments are looked up by tag in the shelf host's manager. Each one found is
        // cast to the class that uses that tag and told to reload, and tags that are absent are
        // skipped.
        Fragment allFragment = ((FragmentSwitcher) this.navigator.libraryHost).fragmentManager.findFragmentByTag("bratatro-books-view");
        if (allFragment != null) {
            ((BratatroBooksFragment) allFragment).refreshList();
        }

        Fragment magazineFragment = ((FragmentSwitcher) this.navigator.libraryHost).fragmentManager.findFragmentByTag("bratatro-magazines-view");
        if (magazineFragment != null) {
            ((BratatroGroupsFragment) magazineFragment).refreshList();
        }

        Fragment installmentFragment = ((FragmentSwitcher) this.navigator.libraryHost).fragmentManager.findFragmentByTag("bratatro-installments-view");
        if (installmentFragment != null) {
            ((BratatroGroupsFragment) installmentFragment).refreshList();
        }

        Fragment groupFragment = ((FragmentSwitcher) this.navigator.libraryHost).fragmentManager.findFragmentByTag("GroupContentFragment");
        if (groupFragment != null) {
            ((GroupContentFragment) groupFragment).refreshList();
        }

        Fragment tagFragment = ((FragmentSwitcher) this.navigator.libraryHost).fragmentManager.findFragmentByTag("tag-view");
        if (tagFragment != null) {
            ((TagFragment) tagFragment).refreshList();
        }

        Fragment taggedBooksFragment = ((FragmentSwitcher) this.navigator.libraryHost).fragmentManager.findFragmentByTag("tagged-books-view");
        if (taggedBooksFragment != null) {
            ((TaggedBooksFragment) taggedBooksFragment).refreshList();
        }

        Fragment audioBooksFragment = ((FragmentSwitcher) this.navigator.libraryHost).fragmentManager.findFragmentByTag("bratatro-audiobooks-view");
        if (audioBooksFragment != null) {
            ((AudiobookFragment) audioBooksFragment).refreshList();
        }

        Fragment documentFragment = ((FragmentSwitcher) this.navigator.libraryHost).fragmentManager.findFragmentByTag("document-view");
        if (documentFragment != null) {
            ((DocumentFragment) documentFragment).refreshList();
        }

        Fragment dashBoardFragment = ((FragmentSwitcher) this.navigator.libraryHost).fragmentManager.findFragmentByTag("dashboard-view");
        if (dashBoardFragment != null) {
            ((DashboardFragment) dashBoardFragment).refreshData();
        }

        // The marathon, unlimited, search and device shelves are looked up in the activity's own
        // fragment manager instead. The unlimited shelf's tag is its class's simple name.
        Fragment marathonFragment = this.getSupportFragmentManager().findFragmentByTag("I");
        if (marathonFragment != null) {
            ((MarathonBookshelfFragment) marathonFragment).refreshList();
        }

        Fragment unlimitedsBookshelfFragment = this.getSupportFragmentManager().findFragmentByTag(UnlimitedsBookshelfFragment.class.getSimpleName());
        if (unlimitedsBookshelfFragment != null) {
            ((UnlimitedsBookshelfFragment) unlimitedsBookshelfFragment).refreshList();
        }

        Fragment searchFragment = this.getSupportFragmentManager().findFragmentByTag("AllBookshelfSearchFragment");
        if (searchFragment != null) {
            ((AllBookshelfSearchFragment) searchFragment).refreshList();
        }

        Fragment deviceBookFragment = this.getSupportFragmentManager().findFragmentByTag("device-books-view");
        if (deviceBookFragment != null) {
            ((BratatroBooksFragment) deviceBookFragment).refreshList();
        }
    }
}
