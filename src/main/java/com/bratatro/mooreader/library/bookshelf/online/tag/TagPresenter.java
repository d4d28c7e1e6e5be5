/*
 * Presents the tag list of the library bookshelf. It keeps the screen's filter, sorting and style
 * settings in SharedPreferences under "tag-" keys, and it loads tag data on background threads for
 * the fragment it drives. loadData fills the shared bookshelfSettings field, which applyFilter,
 * updateStyleView and getStyle then read, so loadData must run before any of them. Taps on a tag
 * are routed either to the tagged-books screen or to a tag editor popup. Background work is
 * collected in one CompositeDisposable that is disposed when the lifecycle is destroyed.
 */
package com.bratatro.mooreader.library.bookshelf.online.tag;

import app.account.SessionManager;
import app.bookshelf7.BookshelfAdapter2;
import app.bookshelf.db.BookshelfDao;
import app.bookshelf.BookshelfResultMapper;
import app.bookdetails.ErrorConsumer;
import app.bookshelf2.BookshelfCallback;
import app.db.BookDataStore;
import app.bookshelf6.ProgressListener;
import logging.Logger2;
import app.book.model.BookItemViewModel;
import app.book.model.TagItemViewModel;
import app.oblanex.BookshelfNavigator;
import app.observer.ShelfAdapter;
import app.bookshelf.prefs.BookshelfSettingStore;
import app.reader.BookFileManager;
import app.library2.ServiceRegistry;
import app.sync.DownloadManager;
import app.bookshelf3.ListenerAdapter;
import app.bookshelf3.TagFragment;
import app.bookshelf3.TagLoadTask;
import app.bookshelf.ui.BaseBookshelfFragment;
import files.FileUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.PopupWindow;

import app.library.popup.TagEditorTarget;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.bookshelf.BaseBookshelfPresenter;
import com.bratatro.mooreader.library.bookshelf.online.taggedbooks.TaggedBooksFragment;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfArchiveFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfFamilyFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfInstallmentFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfLayoutFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfPrivacyFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfProgressFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfReviewFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSorting;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfStyle;
import com.bratatro.mooreader.library.bookshelf.setting.DisplayOption;
import com.bratatro.mooreader.library.bookshelf.setting.TagSorting;
import com.bratatro.mooreader.ui.popup.TagEditorPopupWindow;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class TagPresenter extends BaseBookshelfPresenter
        implements ProgressListener {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Its value field must hold a SharedPreferences instance, because loadData and applyFilter
     * cast it to one without checking.
     */
    public final BookshelfSettingStore settingStore;
    /**
     * Owns every subscription started by refreshView so that onDestroy can cancel all of them
     * together.
     */
    public final CompositeDisposable disposables;
    public final Context context;
    /**
     * setStyle dereferences this field, so it must be assigned before a style change arrives.
     */
    public ShelfAdapter adapter;

    public TagPresenter(FragmentActivity context, TagFragment view, BookshelfDao apiProvider, DownloadManager downloadManager,
                        BookFileManager fileManager,
                        BookDataStore bookDataStore, ServiceRegistry registry, BookshelfSettingStore settingStore,
                        CompositeDisposable disposables, SessionManager sessionManager) {
        super(context, apiProvider, downloadManager, fileManager, bookDataStore, registry, sessionManager);
        this.settingStore = settingStore;
        this.disposables = disposables;
        this.context = context;
        // view must be a TagFragment, since most methods here cast it to that type and would throw
        // ClassCastException otherwise.
        this.view = view;
    }

    /**
     * Runs at ON_DESTROY only if this presenter is registered as an observer of that lifecycle.
     * After dispose, RxJava's CompositeDisposable also disposes any later addition at once, so a
     * refreshView call after destruction starts nothing lasting.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        disposables.dispose();
    }

    @Override
    public final BookshelfAdapter2 createBookshelfList() {
        return null;
    }

    @Override
    public final void loadData() {
        // A fresh BookshelfSetting is built and only assigned to bookshelfSettings at the end, so
        // readers never see a half-filled setting.
        BookshelfSetting setting = new BookshelfSetting();
        SharedPreferences preferences = (SharedPreferences) settingStore.value;
        // Each stored int is used as an index into values(), so 0 selects the first constant. A
        // stored number outside the enum's range throws ArrayIndexOutOfBoundsException here.
        setting.progressFilter = BookshelfProgressFilter.values()[preferences.getInt("tag-book-filter", 0)];
        setting.layoutFilter = BookshelfLayoutFilter.values()[preferences.getInt("tag-book-layout-filter", 0)];
        setting.installmentFilter = BookshelfInstallmentFilter.values()[preferences.getInt("tag-book-installment-filter", 0)];
        setting.privacyFilter = BookshelfPrivacyFilter.values()[preferences.getInt("tag-book-privacy", 0)];
        setting.reviewFilter = BookshelfReviewFilter.values()[preferences.getInt("tag-book-review", 0)];
        setting.archiveFilter = BookshelfArchiveFilter.values()[preferences.getInt("tag-book-archive", 0)];
        setting.familyFilter = BookshelfFamilyFilter.values()[preferences.getInt("tag-book-family", 0)];
        setting.sorting = BookshelfSorting.values()[preferences.getInt("tag-book-sorting", 0)];
        // Unlike the other enum settings, tag sorting defaults to index 1, the second TagSorting
        // constant, when nothing has been stored yet.
        setting.tagSorting = TagSorting.values()[preferences.getInt("tag-sorting", 1)];
        setting.offset = preferences.getInt("tag-sorting-order", 0);
        // The five flags fill slots 0 to 4 in the order all, new, reading, finished, abandoned.
        // applyFilter writes them back in the same order, so the slot meanings must stay aligned
        // in both methods.
        setting.progressFilterSelection[0] = preferences.getBoolean("tag-book-progress-filter-all", false);
        setting.progressFilterSelection[1] = preferences.getBoolean("tag-book-progress-filter-new", false);
        setting.progressFilterSelection[2] = preferences.getBoolean("tag-book-progress-filter-reading", false);
        setting.progressFilterSelection[3] = preferences.getBoolean("tag-book-progress-filter-finished", false);
        setting.progressFilterSelection[4] = preferences.getBoolean("tag-book-progress-filter-abandoned", false);
        setting.keyword = preferences.getString("tag-book-keyword-filter", "");
        setting.style = BookshelfStyle.values()[preferences.getInt("tag-book-style", 0)];
        setting.displayOption = DisplayOption.values()[preferences.getInt("tag-book-display-option", 0)];
        // This lock flag is read from a shared key without the "tag-" prefix, and applyFilter does
        // not write it.
        setting.checked = preferences.getBoolean("private-bookshelf-locked", false);
        bookshelfSettings = setting;
    }

    @Override
    public final void applyFilter() {
        // Stores each enum's code field under the same key that loadData reads as an ordinal
        // index. The settings survive a save and reload only while each code equals its constant's
        // position.
        BookshelfSetting setting = bookshelfSettings;
        SharedPreferences.Editor editor = ((SharedPreferences) settingStore.value).edit()
                .putInt("tag-book-filter", setting.progressFilter.code)
                .putInt("tag-book-layout-filter", setting.layoutFilter.code)
                .putInt("tag-book-installment-filter", setting.installmentFilter.code)
                .putInt("tag-book-sorting", setting.sorting.code)
                .putInt("tag-sorting", setting.tagSorting.code)
                .putInt("tag-sorting-order", setting.offset)
                .putInt("tag-book-privacy", setting.privacyFilter.code)
                .putInt("tag-book-review", setting.reviewFilter.code)
                .putInt("tag-book-archive", setting.archiveFilter.code)
                .putInt("tag-book-family", setting.familyFilter.code);
        boolean[] progressFilters = setting.progressFilterSelection;
        // The editor chain continues from the first block, and the single apply() at the end
        // writes all keys together, asynchronously, without blocking the caller.
        editor.putBoolean("tag-book-progress-filter-all", progressFilters[0])
                .putBoolean("tag-book-progress-filter-new", progressFilters[1])
                .putBoolean("tag-book-progress-filter-reading", progressFilters[2])
                .putBoolean("tag-book-progress-filter-finished", progressFilters[3])
                .putBoolean("tag-book-progress-filter-abandoned", progressFilters[4])
                .putString("tag-book-keyword-filter", setting.keyword)
                .putInt("tag-book-style", setting.style.code)
                .putInt("tag-book-display-option", setting.displayOption.code)
                .apply();
    }

    @Override
    public final void setStyle(BookshelfStyle style) {
        Logger2.flush();
        // The adapter is given the new style directly, and notifyDataSetChanged rebinds every
        // visible row. The value saved in bookshelfSettings is not changed here.
        adapter.style = style;
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void updateStyleView() {
        ((BaseBookshelfFragment) view).setBookshelfStyle(bookshelfSettings.style);
    }

    @Override
    public final void onProgressUpdated(TagItemViewModel viewModel) {
        // Assigning the TagFragment to a Fragment variable gives access to getActivity for the
        // type check that follows.
        Fragment fragment = (TagFragment) view;
        // When the host is not a LibraryActivity, the tap does nothing.
        if (fragment.getActivity() instanceof LibraryActivity) {
            BookshelfNavigator navigator = ((LibraryActivity) fragment.getActivity()).navigator;
            // The tag's name and id are placed on the navigator before the fragment is shown, so
            // the TaggedBooksFragment can find out which tag to list.
            navigator.contextProvider = viewModel.tagName;
            navigator.valueKey = viewModel.tagId;
            ((LibraryActivity) fragment.getActivity()).showFragment(new TaggedBooksFragment(), "tagged-books-view");
        }
    }

    @Override
    public final void initialize() {
        // The style is applied to the view before any data arrives, so the first rows bind with
        // the saved style.
        updateStyleView();
        refreshView();
    }

    @Override
    public final void refreshView() {
        refreshFamilyList();
        // loadingFlag makes sure setBatchEnabled(true) is applied at most once per time the flag
        // is raised, because the flag is cleared right after.
        if (loadingFlag) {
            ((TagFragment) view).setBatchEnabled(true);
            loadingFlag = false;
        }

        // Two TagLoadTask callables run on io threads, and the second result is passed through
        // BookshelfResultMapper. zip waits until both have emitted their single value, then
        // ListenerAdapter combines them. The combined result reaches BookshelfCallback on the main
        // thread. If either callable throws, the whole chain ends in ErrorConsumer instead.
        Disposable updateTask = Observable
                .zip(Observable.fromCallable(new TagLoadTask(this,0)).subscribeOn(Schedulers.io()),
                        Observable.fromCallable(new TagLoadTask(this,1))
                                .map(new BookshelfResultMapper(this,1))
                                .subscribeOn(Schedulers.io()),
                        new ListenerAdapter(0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BookshelfCallback(this,1), new ErrorConsumer(3));
        disposables.add(updateTask);
    }

    @Override
    public final void onProgressSaved(TagItemViewModel viewModel) {
        TagFragment tagView = (TagFragment) view;
        // The popup is attached to the fragment's activity, which must be a LibraryBaseActivity or
        // the cast fails. TagEditorTarget receives the fragment and the tag, so edits made in the
        // popup can be applied back to this screen.
        PopupWindow window = new TagEditorPopupWindow((LibraryBaseActivity) tagView.getActivity(), viewModel,
                new TagEditorTarget(tagView, viewModel));
        window.setAnimationStyle(R.style.BookshelfPopupAnimation);
        // 17 is Gravity.CENTER
        window.showAtLocation(tagView.containerLayout, 17, 0, 0);
    }

    @Override
    public final void prepareOpenBook(BookItemViewModel target) {
        MooBookItem book = target.bookItem;
        // The book's local files are removed through the inherited store and repository. refresh
        // then runs so the item's view model reflects the deletion.
        FileUtils.deleteBookFiles(localBookStore, book, libraryRepository);
        target.refresh();
    }

    @Override
    public final BookshelfStyle getStyle() {
        // This returns the style from the last loadData, not the adapter's current style, which
        // setStyle may have changed since.
        return bookshelfSettings.style;
    }
}
