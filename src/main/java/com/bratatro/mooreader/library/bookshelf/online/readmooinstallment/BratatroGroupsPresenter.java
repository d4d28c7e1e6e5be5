/*
 * Builds the bookshelf settings for a series or magazine shelf from shared preferences, saves them
 * back, and loads the shelf's groups in the background before handing them to the view. loadData
 * fills bookshelfSettings from keys prefixed by the shelf type. applyFilter and onScrolled write
 * those settings back. getBookshelfSetting derives a per-source setting from them, and
 * updateSortingView reads that setting. refreshView runs the group query on an io thread, delivers
 * the result on the main thread, and keeps the subscription in disposables, which onDestroy
 * disposes.
 */
package com.bratatro.mooreader.library.bookshelf.online.readmooinstallment;

import app.bookdetails.ErrorConsumer;

import app.bookshelf2.BookshelfCallback;
import app.bookshelf2.GroupMapper;
import app.bookshelf2.GroupQueryCallable;
import app.bookshelf2.BratatroGroupsFragment;

import app.bookshelf.db.BookshelfDao;
import app.bookshelf.prefs.BookshelfSettingStore;
import app.bookshelf7.BookshelfAdapter;
import app.account.SessionManager;
import app.db.BookDataStore;
import app.library2.ServiceRegistry;
import logging.Logger2;
import helpers.FragmentTransactions;
import app.reader.BookFileManager;
import app.sync.DownloadManager;

import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.bratatro.mooreader.library.bookshelf.BaseBookshelfPresenter;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.library.bookshelf.CategoryFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfArchiveFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfFamilyFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfLayoutFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfMooBizSourceFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfPrivacyFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfReviewFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSorting;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfStyle;
import com.bratatro.mooreader.library.bookshelf.setting.DisplayOption;
import com.bratatro.mooreader.library.bookshelf.setting.GroupSorting;
import com.bratatro.mooreader.library.bookshelf.setting.InstallmentCollectedFilter;
import com.bratatro.mooreader.library.bookshelf.setting.InstallmentStateFilter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class BratatroGroupsPresenter extends BaseBookshelfPresenter {
    /**
     * The group sortings in the order of the sort dialog and of the sort labels below.
     */
    public static final List<GroupSorting> group_sortings = Arrays.asList(
            GroupSorting.LAST_MODIFIED, GroupSorting.RECENT_READING, GroupSorting.NEWEST_BOOK,
            GroupSorting.LATEST_PUBLISH_TIME, GroupSorting.TITLE);
    public final String[] installmentSortLabels = {"預設排序", "閱讀順序", "加入時間", "出版時間", "系列名稱"};
    /**
     * Differs from installmentSortLabels only in its last entry, the label for TITLE, so the first
     * four sortings read the same on both shelf types.
     */
    public final String[] magazineSortLabels = {"預設排序", "閱讀順序", "加入時間", "出版時間", "雜誌名稱"};
    /**
     * Its value field is cast to SharedPreferences for every direct read and write here, and it
     * also provides saveMagazineSetting and isPrivateBookshelfLocked.
     */
    public final BookshelfSettingStore preferenceStore;
    /**
     * Collects each refreshView subscription. After onDestroy disposes it, RxJava's
     * CompositeDisposable disposes any later addition at once, so a refresh after destroy never
     * reaches BookshelfCallback.
     */
    public final CompositeDisposable disposables;
    public ArrayList groupItems;
    public BookshelfAdapter groupAdapter;
    public List groupIds;
    public int selectedIndex;
    /**
     * Per-source settings keyed by sourceId. getBookshelfSetting creates each entry on first use,
     * and a null sourceId is a valid HashMap key.
     */
    public final HashMap settingsByKey;

    /**
     * Shared collaborators go to the base presenter. The view is stored here and is cast to
     * BratatroGroupsFragment whenever it is used.
     */
    public BratatroGroupsPresenter(FragmentActivity fragmentManager, BratatroGroupsFragment view, BookshelfDao dao,
                                  DownloadManager downloadManager, BookFileManager bookFileManager,
                                  BookDataStore bookDataStore, ServiceRegistry serviceRegistry,
                                  BookshelfSettingStore preferenceStore,
                                  CompositeDisposable disposables, SessionManager sessionManager) {
        super(fragmentManager, dao, downloadManager, bookFileManager, bookDataStore, serviceRegistry,
                sessionManager);

        this.preferenceStore = preferenceStore;
        this.disposables = disposables;
        this.settingsByKey = new HashMap<>();
        this.view = view;
    }

    /**
     * Runs when the observed lifecycle reaches ON_DESTROY and cancels any group query still in
     * flight, so its result is not delivered to a destroyed view.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        disposables.dispose();
    }

    /**
     * Replaces bookshelfSettings with a new object each time, so unsaved edits are dropped. Every
     * enum is read as an index into values(): a missing key gives 0, the first constant, and a
     * stored int outside the range throws ArrayIndexOutOfBoundsException. The save methods write
     * each enum's code, so values reload as the same constant only while each code equals its
     * ordinal.
     */
    @Override
    public final void loadData() {
        if (bookshelfType == BookshelfType.INSTALLMENT) {
            BookshelfSetting setting = new BookshelfSetting();
            SharedPreferences preferences = (SharedPreferences) preferenceStore.value;
            setting.layoutFilter = BookshelfLayoutFilter.values()[preferences.getInt("installment-filter-layout", 0)];
            setting.privacyFilter =
                    BookshelfPrivacyFilter.values()[preferences.getInt("installment-filter-privacy", 0)];
            setting.reviewFilter = BookshelfReviewFilter.values()[preferences.getInt("installment-filter-review", 0)];
            setting.archiveFilter =
                    BookshelfArchiveFilter.values()[preferences.getInt("installment-archived-state", 0)];
            setting.familyFilter = BookshelfFamilyFilter.values()[preferences.getInt("installment-filter-family", 0)];
            setting.mooBizSourceFilter =
                    BookshelfMooBizSourceFilter.values()[preferences.getInt("installment-filter-moobiz-source", 0)];
            setting.sorting = BookshelfSorting.values()[preferences.getInt("installment-sorting", 0)];
            // The sorting-order key holds offset, the same field onScrolled sets from the scroll
            // position.
            setting.offset = preferences.getInt("installment-sorting-order", 0);
            // The five progress slots are, in order, all, new, reading, finished and abandoned,
            // and the save methods use the same order.
            setting.progressFilterSelection[0] = preferences.getBoolean("installment-progress-filter-all", false);
            setting.progressFilterSelection[1] = preferences.getBoolean("installment-progress-filter-new", false);
            setting.progressFilterSelection[2] = preferences.getBoolean("installment-progress-filter-reading", false);
            setting.progressFilterSelection[3] =
                    preferences.getBoolean("installment-progress-filter-finished", false);
            setting.progressFilterSelection[4] =
                    preferences.getBoolean("installment-progress-filter-abandoned", false);
            setting.keyword = preferences.getString("installment-book-filter-keyword", "");
            setting.sorting = BookshelfSorting.values()[preferences.getInt("installment-sorting", 0)];
            setting.style = BookshelfStyle.values()[preferences.getInt("installment-style", 0)];
            // Both shelf types read the display option from the one magazine-prefixed key.
            setting.displayOption = DisplayOption.values()[preferences.getInt("magazine-display-option", 0)];
            // The private-shelf lock flag is shared by both shelf types and is not prefixed.
            setting.checked = preferences.getBoolean("private-bookshelf-locked", false);
            // Only the installment shelf loads the finale-state and collected-state filters. The
            // magazine branch leaves them as a new BookshelfSetting has them.
            setting.installmentStateFilter =
                    InstallmentStateFilter.values()[preferences.getInt("installment-filter-finale-state", 0)];
            setting.installmentCollectedFilter =
                    InstallmentCollectedFilter.values()[preferences.getInt("installment-filter-collected-state", 0)];
            setting.tagName = preferences.getString("installment-group-filter-keyword", "");
            setting.groupSorting = GroupSorting.values()[preferences.getInt("installment-group-sorting", 0)];
            bookshelfSettings = setting;
        } else {
            BookshelfSetting setting = new BookshelfSetting();
            SharedPreferences preferences = (SharedPreferences) preferenceStore.value;
            setting.layoutFilter = BookshelfLayoutFilter.values()[preferences.getInt("magazine-filter-layout", 0)];
            setting.privacyFilter = BookshelfPrivacyFilter.values()[preferences.getInt("magazine-filter-privacy", 0)];
            setting.reviewFilter = BookshelfReviewFilter.values()[preferences.getInt("magazine-filter-review", 0)];
            setting.archiveFilter = BookshelfArchiveFilter.values()[preferences.getInt("magazine-archived-state", 0)];
            setting.familyFilter = BookshelfFamilyFilter.values()[preferences.getInt("magazine-filter-family", 0)];
            setting.mooBizSourceFilter =
                    BookshelfMooBizSourceFilter.values()[preferences.getInt("magazine-filter-moobiz-source", 0)];
            setting.sorting = BookshelfSorting.values()[preferences.getInt("magazine-sorting", 0)];
            setting.offset = preferences.getInt("magazine-sorting-order", 0);
            setting.progressFilterSelection[0] = preferences.getBoolean("magazine-progress-filter-all", false);
            setting.progressFilterSelection[1] = preferences.getBoolean("magazine-progress-filter-new", false);
            setting.progressFilterSelection[2] = preferences.getBoolean("magazine-progress-filter-reading", false);
            setting.progressFilterSelection[3] = preferences.getBoolean("magazine-progress-filter-finished", false);
            setting.progressFilterSelection[4] = preferences.getBoolean("magazine-progress-filter-abandoned", false);
            setting.keyword = preferences.getString("magazine-book-filter-keyword", "");
            setting.sorting = BookshelfSorting.values()[preferences.getInt("magazine-sorting", 0)];
            setting.style = BookshelfStyle.values()[preferences.getInt("magazine-style", 0)];
            setting.displayOption = DisplayOption.values()[preferences.getInt("magazine-display-option", 0)];
            setting.checked = preferences.getBoolean("private-bookshelf-locked", false);
            setting.tagName = preferences.getString("magazine-group-filter-keyword", "");
            setting.groupSorting = GroupSorting.values()[preferences.getInt("magazine-group-sorting", 0)];
            bookshelfSettings = setting;
        }

        // With a source selected, the loaded lock flag is also copied into that source's setting,
        // which getBookshelfSetting creates if it does not exist yet.
        if (sourceId != null) {
            getBookshelfSetting().checked = bookshelfSettings.checked;
        }
    }

    /**
     * Persists the current bookshelfSettings. Every type other than INSTALLMENT goes to the
     * magazine saver.
     */
    @Override
    public final void applyFilter() {
        if (bookshelfType == BookshelfType.INSTALLMENT) {
            saveInstallmentSetting(bookshelfSettings);
        } else {
            saveMagazineSetting(bookshelfSettings);
        }
    }

    /**
     * Stores type, id and name under type-specific keys, which getCategoryFilter reads back. Any
     * other shelf type stores nothing.
     */
    @Override
    public final void onCategoryChanged(CategoryFilter categoryFilter) {
        if (bookshelfType == BookshelfType.MAGAZINE) {
            FragmentTransactions.putInt((SharedPreferences) preferenceStore.value, "CATEGORY_FILTER_TYPE_MAGAZINE",
                    categoryFilter.type);
            FragmentTransactions.putString((SharedPreferences) preferenceStore.value, "CATEGORY_FILTER_ID_MAGAZINE",
                    categoryFilter.id);
            FragmentTransactions.putString((SharedPreferences) preferenceStore.value, "CATEGORY_FILTER_MAGAZINE",
                    categoryFilter.name);
        } else if (bookshelfType == BookshelfType.INSTALLMENT) {
            FragmentTransactions.putInt((SharedPreferences) preferenceStore.value,
                    "CATEGORY_FILTER_TYPE_INSTALLMENT", categoryFilter.type);
            FragmentTransactions.putString((SharedPreferences) preferenceStore.value,
                    "CATEGORY_FILTER_ID_INSTALLMENT", categoryFilter.id);
            FragmentTransactions.putString((SharedPreferences) preferenceStore.value, "CATEGORY_FILTER_INSTALLMENT",
                    categoryFilter.name);
        }
    }

    /**
     * Changes bookshelfSettings in place and saves it at once. The index must be 0 to 4 for
     * groupSortings, otherwise get throws: index 1 sets RECENT_READING, stores offset, then
     * applyFilter writes both out.
     */
    @Override
    public final void onScrolled(int index, int offset) {
        GroupSorting sorting = (GroupSorting) groupSortings.get(index);
        BookshelfSetting base = bookshelfSettings;

        base.groupSorting = sorting;
        base.offset = offset;

        applyFilter();
    }

    /**
     * Uses the per-source setting, whose sorting may already be mapped from the group sorting. For
     * example, group sorting NEWEST_BOOK becomes BookshelfSorting.NEWEST_BOOK, which is at index 2
     * in bookshelfSortings. A sorting that is not in the list gives -1, shown as index 0.
     */
    @Override
    public final void updateSortingView() {
        BookshelfSetting setting = getBookshelfSetting();

        int sortingIndex = bookshelfSortings.indexOf(setting.sorting);
        ((BratatroGroupsFragment) view).showProgress(sortingIndex == -1 ? 0 : sortingIndex);
    }

    /**
     * Batch mode is enabled when loadingFlag is set or a source is selected. Clearing loadingFlag
     * means a set flag enables it only once, while a selected source enables it on every refresh.
     */
    @Override
    public final void refreshView() {
        Logger2.trace();
        refreshFamilyList();

        if (loadingFlag || sourceId != null) {
            ((BratatroGroupsFragment) view).setBatchEnabled(true);
            loadingFlag = false;
        }

        // Installment shelves run query variant 0 through mappers 0 and 1. Magazine shelves run
        // query variant 1 through mappers 2 and 3. In both cases the work runs on the io
        // scheduler, BookshelfCallback receives the result on the main thread, and errors go to
        // ErrorConsumer.
        Disposable disposable = (bookshelfType == BookshelfType.INSTALLMENT
                ?
                Observable.fromCallable(new GroupQueryCallable(this, 0))
                        .map(new GroupMapper(this, 0))
                        .map(new GroupMapper(this, 1))
                        .subscribeOn(Schedulers.io())
                :
                Observable.fromCallable(new GroupQueryCallable(this, 1))
                        .map(new GroupMapper(this, 2))
                        .map(new GroupMapper(this, 3))
                        .subscribeOn(Schedulers.io())
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BookshelfCallback(this, 0), new ErrorConsumer(2));

        // Keeping the subscription lets onDestroy cancel it.
        disposables.add(disposable);
    }

    // Internal

    public final void saveInstallmentSetting(BookshelfSetting setting) {
        // Sets this setting as current, then writes every key in one editor. apply() updates the
        // in-memory preferences at once and writes to disk in the background. Enums are stored by
        // code, and the display option goes under the shared magazine key that loadData reads for
        // both types.
        bookshelfSettings = setting;

        ((SharedPreferences) preferenceStore.value).edit()
                .putInt("installment-filter-layout", setting.layoutFilter.code)
                .putInt("installment-sorting", setting.sorting.code)
                .putInt("installment-sorting-order", setting.offset)
                .putInt("installment-filter-privacy", setting.privacyFilter.code)
                .putInt("installment-filter-review", setting.reviewFilter.code)
                .putInt("installment-archived-state", setting.archiveFilter.code)
                .putInt("installment-filter-family", setting.familyFilter.code)
                .putInt("installment-filter-moobiz-source",
                        setting.mooBizSourceFilter.code)
                .putBoolean("installment-progress-filter-all",
                        setting.progressFilterSelection[0])
                .putBoolean("installment-progress-filter-new",
                        setting.progressFilterSelection[1])
                .putBoolean("installment-progress-filter-reading",
                        setting.progressFilterSelection[2])
                .putBoolean("installment-progress-filter-finished",
                        setting.progressFilterSelection[3])
                .putBoolean("installment-progress-filter-abandoned",
                        setting.progressFilterSelection[4])
                .putString("installment-book-filter-keyword",
                        setting.keyword)
                .putInt("installment-sorting", setting.sorting.code)
                .putInt("installment-style", setting.style.code)
                .putInt("magazine-display-option", setting.displayOption.code)
                .putInt("installment-filter-finale-state",
                        setting.installmentStateFilter.code)
                .putInt("installment-filter-collected-state",
                        setting.installmentCollectedFilter.code)
                .putString("installment-group-filter-keyword",
                        setting.tagName)
                .putInt("installment-group-sorting", setting.groupSorting.code)
                .apply();
    }

    /**
     * Sets this setting as current and leaves writing the magazine keys to the preference store.
     */
    public final void saveMagazineSetting(BookshelfSetting setting) {
        bookshelfSettings = setting;

        preferenceStore.saveMagazineSetting(setting);
    }

    /**
     * Defaults to type 0, a null id and the default category name. A shelf type that is neither
     * magazine nor installment always gets these defaults, and the stored values written by
     * onCategoryChanged replace them.
     */
    @Override
    public final CategoryFilter getCategoryFilter() {
        int type = 0;//0: default
        String id = null;
        String name = "所有分類";

        if (bookshelfType == BookshelfType.MAGAZINE) {
            type = ((SharedPreferences) preferenceStore.value).getInt("CATEGORY_FILTER_TYPE_MAGAZINE", 0);
            id = ((SharedPreferences) preferenceStore.value).getString("CATEGORY_FILTER_ID_MAGAZINE", null);
            name = ((SharedPreferences) preferenceStore.value).getString("CATEGORY_FILTER_MAGAZINE", "所有分類");
        } else if (bookshelfType == BookshelfType.INSTALLMENT) {
            type = ((SharedPreferences) preferenceStore.value).getInt("CATEGORY_FILTER_TYPE_INSTALLMENT", 0);
            id = ((SharedPreferences) preferenceStore.value).getString("CATEGORY_FILTER_ID_INSTALLMENT", null);
            name = ((SharedPreferences) preferenceStore.value).getString("CATEGORY_FILTER_INSTALLMENT",
                    "所有分類");
        }

        return new CategoryFilter(type, id, name);
    }

    /**
     * Each call takes the cached entry for sourceId, or creates one with the stored lock flag. It
     * then copies the shelf's archive filter into it and maps three group sortings to the matching
     * book sorting. LAST_MODIFIED and TITLE leave the entry's sorting as it was, so a value set by
     * an earlier call stays in place.
     */
    @Override
    public final BookshelfSetting getBookshelfSetting() {
        if (settingsByKey.get(sourceId) == null) {
            BookshelfSetting setting = new BookshelfSetting();
            setting.checked = preferenceStore.isPrivateBookshelfLocked();
            settingsByKey.put(sourceId, setting);
        }

        BookshelfSetting result = (BookshelfSetting) settingsByKey.get(sourceId);
        result.archiveFilter = bookshelfSettings.archiveFilter;

        if (bookshelfSettings.groupSorting == GroupSorting.RECENT_READING) {
            result.sorting = BookshelfSorting.RECENT_READING;
        } else if (bookshelfSettings.groupSorting == GroupSorting.NEWEST_BOOK) {
            result.sorting = BookshelfSorting.NEWEST_BOOK;
        } else if (bookshelfSettings.groupSorting == GroupSorting.LATEST_PUBLISH_TIME) {
            result.sorting = BookshelfSorting.LATEST_PUBLISH_TIME;
        }

        return result;
    }

    // Constants

    public static final List bookshelfSortings =
            Arrays.asList(BookshelfSorting.LAST_MODIFIED,
                    BookshelfSorting.RECENT_READING,
                    BookshelfSorting.NEWEST_BOOK,
                    BookshelfSorting.LARGEST_FILE_SIZE,
                    BookshelfSorting.NEWEST_VOLUME,
                    BookshelfSorting.OLDEST_VOLUME,
                    BookshelfSorting.LATEST_PUBLISH_TIME,
                    BookshelfSorting.AUTHOR,
                    BookshelfSorting.TITLE,
                    BookshelfSorting.MY_RATING);

    /**
     * Holds the same five sortings, in the same order, as group_sortings. onScrolled indexes into
     * this list with the scroll index.
     */
    public static final List groupSortings =
            Arrays.asList(GroupSorting.LAST_MODIFIED,
                    GroupSorting.RECENT_READING,
                    GroupSorting.NEWEST_BOOK,
                    GroupSorting.LATEST_PUBLISH_TIME,
                    GroupSorting.TITLE);

    /**
     * The three finale-state choices, in order: all, ongoing, finished.
     */
    public static final List installmentStateFilters =
            Arrays.asList(InstallmentStateFilter.ALL,
                    InstallmentStateFilter.ONGOING,
                    InstallmentStateFilter.FINISHED);

    /**
     * The three collected-state choices, in the same all, ongoing, finished order as
     * installmentStateFilters.
     */
    public static final List installmentCollectedFilters =
            Arrays.asList(InstallmentCollectedFilter.ALL,
                    InstallmentCollectedFilter.ONGOING,
                    InstallmentCollectedFilter.FINISHED);
}
