/*
 * Supplies the group screen's data. The shelf setting comes from the fragment's arguments or, if
 * none was passed, from the stored setting. The category filter comes from the same arguments or
 * from saved preferences. A refresh takes the wake lock for up to ten minutes, runs the shelf
 * query and its mapping off the main thread, and delivers the result or the error on the main
 * thread. Pending refreshes are kept in one disposable container, which is cleared when the
 * observed lifecycle reaches ON_DESTROY.
 */
package com.bratatro.mooreader.library.bookshelf.online.groupcontent;

import app.bookshelf.BookshelfQueryTask;
import app.bookshelf.BookshelfResultMapper;

import app.sync.DownloadManager;

import app.reader.BookFileManager;

import app.bookshelf.db.BookshelfDao;

import app.bookshelf.prefs.BookshelfSettingStore;

import app.db.BookDataStore;

import app.library2.ServiceRegistry;

import app.account.SessionManager;

import app.core.BaseHolder;

import app.library.groupcontent.GroupContentLoadConsumer;

import logging.Logger2;

import android.content.SharedPreferences;
import android.os.PowerManager;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.bratatro.mooreader.library.bookshelf.BaseBookshelfPresenter;
import com.bratatro.mooreader.library.bookshelf.CategoryFilter;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class GroupContentPresenter extends BaseBookshelfPresenter {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Supplies the fallback shelf setting and the saved category filter preferences.
     */
    public final BookshelfSettingStore repository;
    public final CompositeDisposable disposables;
    public final PowerManager.WakeLock wakeLock;

    public GroupContentPresenter(
             FragmentActivity activity, GroupContentFragment fragment, BookshelfDao bookshelfDao,
             DownloadManager manager,  BookFileManager fileSaveTask,
             BookDataStore collection,  ServiceRegistry serviceRegistry,
             BookshelfSettingStore repository, CompositeDisposable disposables,
             SessionManager sessionManager,  PowerManager.WakeLock wakeLock) {
        super(activity, bookshelfDao, manager, fileSaveTask, collection, serviceRegistry, sessionManager);
        this.repository = repository;
        this.disposables = disposables;
        this.wakeLock = wakeLock;
        // The view is set directly to the fragment; the fragment sets it back to null in
        // onDestroyView.
        view = fragment;
    }

    /**
     * Disposing here cancels any refresh still running, so no result is delivered to a destroyed
     * view.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        disposables.dispose();
    }

    @Override
    public final void refreshBookshelf() {
        refreshView();
    }

    /**
     * A setting passed in the fragment's arguments takes precedence; otherwise the stored setting
     * is used.
     */
    @Override
    public final void loadData() {
        if (bookshelfSetting != null) {
            Logger2.trace();
            bookshelfSettings = bookshelfSetting;
        } else {
            Logger2.trace();
            bookshelfSettings = repository.getBratatroSetting();
        }
    }

    @Override
    public final void applyFilter() {
    }

    @Override
    public final void onCategoryChanged(CategoryFilter filter) {
        categoryFilter = filter;
    }

    @Override
    public final void refreshView() {
        Logger2.enter();

        // Taken with a timeout of 10 × 60 × 1000 = 600000 ms, so the lock ends on its own even if
        // it is never released.
        PowerManager.WakeLock wakeLock = this.wakeLock;
        if (wakeLock != null) {
            Logger2.trace();
            wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
        } else {
            Logger2.trace();
        }

        refreshFamilyList();

        // The flag is cleared right after the loading layout is shown, so the layout is turned on
        // only on the first refresh after the flag was set.
        if (loadingFlag) {
            ((GroupContentFragment) view).setBatchEnabled(true);
            loadingFlag = false;
        }

        // The query and its mapping both run on the io scheduler because the mapping comes before
        // observeOn. Only the two consumers, one for the result and one for an error, run on the
        // main thread.
        Disposable disposable =
                Single.fromCallable(new BookshelfQueryTask(this, 11))
                        .map(new BookshelfResultMapper(this, 13))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new GroupContentLoadConsumer(this, 0),
                                new GroupContentLoadConsumer(this, 1));
        disposables.add(disposable);
    }

    @Override
    public final CategoryFilter getCategoryFilter() {
        // Built only once. A missing key gives type 0, a null id and the default title, and later
        // calls return the cached filter until onCategoryChanged replaces it.
        if (categoryFilter == null) {
            BaseHolder store = this.repository;
            int _type = ((SharedPreferences) store.value).getInt("CATEGORY_FILTER_TYPE_BOOK", 0);
            String _id = ((SharedPreferences) store.value).getString("CATEGORY_FILTER_ID_BOOK", null);
            String _title = ((SharedPreferences) store.value).getString("CATEGORY_FILTER_BOOK", "所有分類");
            categoryFilter = new CategoryFilter(_type, _id, _title);
        }
        return categoryFilter;
    }
}
