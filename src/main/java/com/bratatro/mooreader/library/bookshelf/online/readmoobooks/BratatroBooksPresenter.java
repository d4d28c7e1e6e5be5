/*
 * Presents the book shelf for two shelf types, BRATATRO and DEVICE_STORAGE, using the inherited
 * bookshelfType to choose where shelf settings are loaded from and saved to. BRATATRO settings go
 * through the setting store's own methods. DEVICE_STORAGE settings are kept field by field under
 * local-epub keys in the same SharedPreferences. refreshView takes a timed wake lock when one was
 * supplied and refreshes the family list. It then runs a query task and a mapper on the io
 * scheduler and hands the result or the error to consumers on the main thread. Subscriptions are
 * collected in one CompositeDisposable that is disposed on ON_DESTROY.
 */
package com.bratatro.mooreader.library.bookshelf.online.readmoobooks;

import app.bookshelf6.BookshelfScreen;
import app.bookshelf.BookshelfLoadConsumer;
import app.bookshelf.BookshelfQueryTask;
import app.bookshelf.BookshelfResultMapper;
import app.bookshelf.BratatroBooksFragment;
import app.bookshelf.db.BookshelfDao;
import app.bookshelf.prefs.BookshelfSettingStore;
import app.account.SessionManager;
import app.db.BookDataStore;
import app.library2.ServiceRegistry;
import app.reader.BookFileManager;
import app.sync.DownloadManager;

import helpers.FragmentTransactions;
import logging.Logger2;

import android.content.SharedPreferences;
import android.os.PowerManager;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.bratatro.mooreader.library.bookshelf.BaseBookshelfPresenter;
import com.bratatro.mooreader.library.bookshelf.CategoryFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfLayoutFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSorting;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfStyle;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * <p>
 * 書架中心
 * <p>
 * 將 domain 層與 view 及 data 層串接起來
 * <p>
 */
public class BratatroBooksPresenter extends BaseBookshelfPresenter {

    public final CompositeDisposable disposables;
    public final BookshelfSettingStore preferenceStore;
    /**
     * May be null; refreshView then skips acquiring it.
     */
    public final PowerManager.WakeLock wakeLock;
    public static final int defaultValue = 0;
    public int selectedIndex = 0;

    public BratatroBooksPresenter(FragmentActivity activity,
                                 BratatroBooksFragment view,
                                 BookshelfDao bookshelfDao,
                                 DownloadManager localBookStore,
                                 BookFileManager fileManager,
                                 BookDataStore libraryRepository,
                                 ServiceRegistry serviceRegistry,
                                 BookshelfSettingStore preferences,
                                 CompositeDisposable disposables,
                                 SessionManager sessionManager,
                                 PowerManager.WakeLock wakeLock) {

        super(activity, bookshelfDao, localBookStore, fileManager, libraryRepository, serviceRegistry, sessionManager);
        this.preferenceStore = preferences;
        this.disposables = disposables;
        this.wakeLock = wakeLock;

        this.view = view;
    }

    /**
     * Disposing the shared composite cancels any query still running, so its consumers never touch
     * a destroyed view.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        disposables.dispose();
    }

    @Override
    public final void loadData() {

        // Any bookshelfType other than these two leaves bookshelfSettings as it was.
        switch (bookshelfType) {
            case BRATATRO:

                bookshelfSettings = preferenceStore.getBratatroSetting();

                break;
            case DEVICE_STORAGE: {
                final BookshelfSetting setting = new BookshelfSetting();
                final SharedPreferences sharedPreferences = (SharedPreferences) preferenceStore.value;
                // With nothing saved, each int key defaults to 0, which picks the first constant
                // of each enum and an offset of 0; the keyword defaults to an empty string.
                setting.keyword = sharedPreferences.getString("local-epub-keyword-filter", "");
                // The stored int is used as an index into values(), so a stored value outside 0 to
                // length minus 1 throws ArrayIndexOutOfBoundsException.
                setting.layoutFilter = BookshelfLayoutFilter.values()[sharedPreferences.getInt("local-epub-layout-filter", 0)];
                setting.sorting = BookshelfSorting.values()[sharedPreferences.getInt("local-epub-sorting", 0)];
                setting.offset = sharedPreferences.getInt("local-epub-sorting-order", 0);
                setting.style = BookshelfStyle.values()[sharedPreferences.getInt("local-epub-style", 0)];
                bookshelfSettings = setting;
                break;
            }
        }
    }

    @Override
    public final void applyFilter() {

        // Mirrors loadData: the same two types and the same keys, so settings saved here are the
        // ones read back there.
        switch (bookshelfType) {
            case BRATATRO:
                preferenceStore.saveBratatroSetting(bookshelfSettings);
                break;
            // All five values go into one editor. apply() updates the in-memory preferences at
            // once and writes to disk asynchronously.
            case DEVICE_STORAGE:
                ((SharedPreferences) preferenceStore.value).edit()
                        .putString("local-epub-keyword-filter", bookshelfSettings.keyword)
                        .putInt("local-epub-layout-filter", bookshelfSettings.layoutFilter.code)
                        .putInt("local-epub-sorting", bookshelfSettings.sorting.code)
                        .putInt("local-epub-sorting-order", bookshelfSettings.offset)
                        .putInt("local-epub-style", bookshelfSettings.style.code)
                        .apply();
                break;
        }
    }

    @Override
    public final void onCategoryChanged(CategoryFilter categoryFilter) {
        // These book keys are separate from the audiobook presenter's keys, so the two shelves
        // keep their own category filters.
        FragmentTransactions.putInt((SharedPreferences) preferenceStore.value, "CATEGORY_FILTER_TYPE_BOOK", categoryFilter.type);
        FragmentTransactions.putString((SharedPreferences) preferenceStore.value, "CATEGORY_FILTER_ID_BOOK", categoryFilter.id);
        FragmentTransactions.putString((SharedPreferences) preferenceStore.value, "CATEGORY_FILTER_BOOK", categoryFilter.name);
    }

    @Override
    public final void refreshView() {

        Logger2.logStart();

        // The lock is taken with a timeout of 10 × 60 × 1000 = 600000 ms, so the system releases
        // it after ten minutes even if nothing else does. The log end call runs on both branches.
        if (wakeLock != null) {
            Logger2.logEnd();
            wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
        }
        else {
            Logger2.logEnd();
        }

        refreshFamilyList();

        // On the first refresh after loadingFlag is set, batch mode is turned on in the view and
        // the flag is cleared, so later refreshes skip this step.
        if (loadingFlag) {
            view.setBatchEnabled(true);
            loadingFlag = false;
        }

        // fromCallable defers the query task until subscription and runs it on the io thread. Its
        // result is mapped, then success and error each go to a consumer on the main thread.
        final Disposable disposable = Single
                .fromCallable(new BookshelfQueryTask(this, 0))
                .map(new BookshelfResultMapper(this, 0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BookshelfLoadConsumer(this, 0), new BookshelfLoadConsumer(this, 1));

        disposables.add(disposable);
    }

    @Override
    public final CategoryFilter getCategoryFilter() {

        // The defaults match the audiobook presenter's: type 0, a null id and the same fixed
        // default name.
        final int type = ((SharedPreferences) preferenceStore.value).getInt("CATEGORY_FILTER_TYPE_BOOK", 0);
        final String id = ((SharedPreferences) preferenceStore.value).getString("CATEGORY_FILTER_ID_BOOK", null);
        final String category = ((SharedPreferences) preferenceStore.value).getString("CATEGORY_FILTER_BOOK", "\u6240\u6709\u5206\u985e");

        return new CategoryFilter(type, id, category);
    }

}
