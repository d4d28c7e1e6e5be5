/*
 * Loads the books for the fragment's current tag off the main thread and hands the results back to
 * the TaggedBooksFragment. With no tag, it loads through a tag-less task instead. refreshView
 * reads the tag's name and joined item ids from USER_TAGS and TAGGED_LIBRARY_ITEM, runs the load
 * on the io scheduler and delivers it on the main thread, then rebinds the category filter.
 * refreshBookList pushes the items into the list state and updates the empty state and the result
 * label. Category filters are kept per tag id in the activity navigator's map, which
 * getCategoryFilter and onCategoryChanged share with the fragment.
 */
package com.bratatro.mooreader.library.bookshelf.online.taggedbooks;

import app.oblanex.BookshelfNavigator;

import app.bookshelf.BookshelfResultMapper;

import dao.BaseDao;

import app.background.LoadingListener;

import app.background.MultiTaskCallable;

import app.background.TaskCallable;

import app.background.TaggedBooksPresenterConsumer;

import app.sync.DownloadManager;

import app.reader.BookFileManager;

import app.support.ReaderUtils;

import app.bookshelf.db.BookshelfDao;

import app.bookshelf.db.BookCounts;

import app.bookshelf.prefs.BookshelfSettingStore;

import app.bookshelf6.BookshelfScreen;

import app.db.BookDataStore;

import app.library2.ServiceRegistry;

import app.account.SessionManager;


import logging.Logger2;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.bookshelf.BaseBookshelfPresenter;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.library.bookshelf.CategoryFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSorting;
import com.bratatro.mooservice.model.MooTag;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

import android.database.Cursor;
import android.util.Pair;

public class TaggedBooksPresenter extends BaseBookshelfPresenter {

    /**
     * Setting store used in refreshBookList for counting active filters and for the
     * private-bookshelf lock check.
     */
    public final BookshelfSettingStore tagRepository;
    /**
     * Mode given to the default filter that getCategoryFilter creates for a tag with none.
     */
    public static final int DEFAULT_FILTER_MODE = 0;
    /**
     * Holds every refresh subscription. Once ON_DESTROY disposes it, RxJava disposes any
     * subscription added later immediately.
     */
    public final CompositeDisposable disposables;

    /**
     * Runs on ON_DESTROY of whichever lifecycle this presenter was added to as an observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        disposables.dispose();
    }

    @Override
    public final void loadData() {
        // no-op
    }

    @Override
    public final void applyFilter() {
        // no-op
    }

    /**
     * The fragment becomes view. Several methods cast view back to TaggedBooksFragment, so another
     * view type would fail there.
     */
    public TaggedBooksPresenter(FragmentActivity activity, TaggedBooksFragment taggedBooksFragment, BookshelfDao bookshelfDao, DownloadManager downloadManager, BookFileManager bookFileManager, BookDataStore bookDataStore, ServiceRegistry serviceRegistry, BookshelfSettingStore bookshelfSettingStore, CompositeDisposable compositeDisposable, SessionManager sessionManager) {
        super(activity, bookshelfDao, downloadManager, bookFileManager, bookDataStore, serviceRegistry, sessionManager);
        this.tagRepository = bookshelfSettingStore;
        this.disposables = compositeDisposable;
        this.view = taggedBooksFragment;
    }

    /**
     * Stores the filter under the current tag id in the navigator's map, replacing any earlier
     * one; a null tag works as a HashMap key.
     */
    @Override
    public final void onCategoryChanged(CategoryFilter categoryFilter) {
        TaggedBooksFragment taggedBooksFragment = (TaggedBooksFragment) this.view;
        BookshelfNavigator navigator = ((LibraryActivity) taggedBooksFragment.getActivity()).navigator;
        String currentTag = taggedBooksFragment.currentTag;
        ((HashMap) navigator.sourceSettings).put(currentTag, categoryFilter);
    }

    /**
     * Finds the current sorting's position in SORTINGS and passes it to showProgress. An unknown
     * sorting falls back to 0, e.g. position 3 yields 3 and a sorting that is not in the list
     * yields 0.
     */
    @Override
    public final void updateSortingView() {
        int i = 0;
        BookshelfSorting bookshelfSorting = this.bookshelfSettings.sorting;
        int indexOf = BaseBookshelfPresenter.SORTINGS.indexOf(bookshelfSorting);
        if (indexOf != -1) {
            i = indexOf;
        }
        ((LoadingListener) this.view).showProgress(i);
    }

    @Override
    public final void refreshView() {
        Logger2.log();
        // When the flag is set, the content layout is revealed and the flag is cleared, so later
        // refreshes skip this step until it is set again.
        if (loadingFlag) {
            ((LoadingListener) this.view).setBatchEnabled(true);
            loadingFlag = false;
        }

        String currentTag = ((TaggedBooksFragment) this.view).currentTag;
        CategoryFilter categoryFilter = getCategoryFilter();

        Observable observable;
        
        // A null or empty tag skips the database lookup and loads through TaskCallable instead.
        if (currentTag != null && !currentTag.isEmpty()) {
            BaseDao baseDao = this.libraryRepository.tags;
            
            MooTag mooTag = null;
            // The LEFT JOIN keeps a tag with no tagged items as one row with a null
            // LIBRARY_ITEM_LIST, and the USER_ID argument limits the row to the current user's
            // tag.
            String rawQuery = "SELECT a.TAG_ID, a.NAME , group_concat(b.LIBRARY_ITEM_ID ) AS 'LIBRARY_ITEM_LIST' FROM USER_TAGS AS a LEFT JOIN TAGGED_LIBRARY_ITEM AS b ON a.TAG_ID = b.TAG_ID WHERE a.TAG_ID = ? AND a.USER_ID = ? GROUP BY a.TAG_ID";
            String[] queryArgs = {currentTag, String.valueOf(((BookDataStore) baseDao.store).userId)};
            try {
                Cursor cursor = baseDao.getDatabase().rawQuery(rawQuery, queryArgs);
                MooTag mooTag2 = null;
                try {
                    // Only the first row is read; grouping by a single fixed TAG_ID gives at most
                    // one row.
                    if (cursor.moveToFirst()) {
                        mooTag2 = new MooTag();
                        mooTag2.setId(currentTag);
                        mooTag2.setName(ReaderUtils.getStringColumn(cursor, "NAME"));
                        mooTag2.setBooks(ReaderUtils.getStringColumn(cursor, "LIBRARY_ITEM_LIST"));
                    }
                } catch (Throwable th2) {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable th3) {
                           th2.addSuppressed(th3);
                        }
                    }
                    throw th2;
                }
                cursor.close();
                mooTag = mooTag2;
            } catch (Exception e) {
                Logger2.logError();
            }

            // A missing row or a failed query reaches the error consumer as TAG_NOT_EXIST instead
            // of starting a load.
            if (mooTag == null) {
                observable = Observable.error(new Exception("TAG_NOT_EXIST"));
            } else {
                observable = Observable.fromCallable(new MultiTaskCallable(this, mooTag, categoryFilter, 0));
            }
        } else {
            observable = Observable.fromCallable(new TaskCallable(0, this, categoryFilter));
        }

        // Both paths map through BookshelfResultMapper mode 2, run the callable on the io
        // scheduler and deliver on the main thread. Consumer mode 0 takes the results and mode 1
        // takes errors, while the tag query above has already run on the calling thread.
        Disposable disposable = observable.map(new BookshelfResultMapper(this, 2)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new TaggedBooksPresenterConsumer(this, 0), new TaggedBooksPresenterConsumer(this, 1));
        this.disposables.add(disposable);
        
        ((TaggedBooksFragment) ((LoadingListener) this.view)).bindCategoryFilter();
    }

    /**
     * Copies the items and the sorting into the list state and tells the screen whether any items
     * exist, then sets the result label.
     */
    public final void refreshBookList() {
        this.listState.books = (ArrayList) this.bookshelfItems;
        this.listState.sorting = this.bookshelfSettings.sorting;
        this.listState.notifyDataSetChanged();
        BookshelfScreen bookshelfScreen = (LoadingListener) this.view;
        boolean z = false;
        if (this.bookshelfItems.size() != 0) {
            z = true;
        }
        bookshelfScreen.setSelectAllState(z);
        
        Pair countSettingsAndCategory = app.remote.ReaderUtils.countSettingsAndCategory(this.bookshelfSettings, getCategoryFilter(), this.tagRepository);
        // When no settings are counted and no category is set, the label comes from countBooks for
        // this tag, and setEnabled receives whether borrowed plus owned is above zero; any
        // exception there is swallowed. Otherwise the label is the formatted count, e.g. 5 items
        // pass "5" to bookshelf_result_count.
        if (((Integer) countSettingsAndCategory.first).intValue() <= 0 && countSettingsAndCategory.second == null) {
            String currentTag = ((TaggedBooksFragment) ((LoadingListener) this.view)).currentTag;
            this.tagRepository.isPrivateBookshelfLocked();
            Pair countBooks = this.apiRepository.countBooks(BookshelfType.TAGGEDBOOK, null, currentTag, null);
            String str = (String) countBooks.first;
            BookCounts bookCounts = (BookCounts) countBooks.second;
            setSortOrder(str, new Pair<>(0, null));
            try {
                ((LoadingListener) this.view).setEnabled(bookCounts.borrowed + bookCounts.owned > 0);
                return;
            } catch (Exception e) {
                return;
            }
        }
        Object[] args = {String.valueOf(this.bookshelfItems.size())};
        setSortOrder(context.getString(R.string.bookshelf_result_count, args), countSettingsAndCategory);
    }

    /**
     * For a tag with no filter yet, creates and stores a default one (DEFAULT_FILTER_MODE with a
     * null second argument), so the returned filter is never null and is the same object
     * onCategoryChanged later replaces.
     */
    @Override
    public final CategoryFilter getCategoryFilter() {
        TaggedBooksFragment taggedBooksFragment = (TaggedBooksFragment) this.view;
        BookshelfNavigator navigator = ((LibraryActivity) taggedBooksFragment.getActivity()).navigator;
        String id = taggedBooksFragment.currentTag;
        HashMap bookshelfFilterInternalBooksIds = (HashMap) navigator.sourceSettings;
        if (bookshelfFilterInternalBooksIds.get(id) == null) {
            bookshelfFilterInternalBooksIds.put(id, new CategoryFilter(DEFAULT_FILTER_MODE, null, "所有分類"));
        }
        CategoryFilter categoryFilter = (CategoryFilter) bookshelfFilterInternalBooksIds.get(id);
        return categoryFilter;
    }
}
