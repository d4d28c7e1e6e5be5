/*
 * Drives the marathon bookshelf screen on top of BaseBookshelfPresenter, reading and saving its
 * settings and category choice through a BookshelfSettingStore under marathon-specific keys.
 * loadData() puts the stored setting into the inherited bookshelfSettings field and applyFilter()
 * writes it back. refreshView() runs a query on the io scheduler, maps the result and hands it to
 * a callback on the main thread, tracking the subscription in a CompositeDisposable that is
 * disposed on ON_DESTROY. Opening a book prepares its file, deletes that book's readings rows and
 * refreshes the model.
 */
package com.bratatro.mooreader.library.dashboard;

import app.bookshelf.BookshelfQueryTask;
import app.bookshelf.BookshelfResultMapper;
import app.bookdetails.ErrorConsumer;

import app.bookshelf2.BookshelfCallback;

import app.background.LoadingListener;

import app.bookshelf4.MarathonBookshelfFragment;

import app.sync.DownloadManager;

import app.reader.BookFileManager;

import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import app.book.model.BookItemViewModel;
import app.db.BookDataStore;
import app.library2.ServiceRegistry;
import app.account.SessionManager;
import app.bookshelf.db.BookshelfDao;
import app.bookshelf.prefs.BookshelfSettingStore;
import logging.Logger2;
import support.PreferenceHelper;
import helpers.FragmentTransactions;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.bookshelf.BaseBookshelfPresenter;
import com.bratatro.mooreader.library.bookshelf.CategoryFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfStyle;
import com.bratatro.mooreader.ui.popup.SystemMenuPopupWindow;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MarathonPresenter extends BaseBookshelfPresenter {

    public static final int initialPage = 0;

    public final BookshelfSettingStore settingStore;

    /**
     * Shared with whoever passed it in; disposing it cancels every subscription it holds,
     * including ones this presenter did not add.
     */
    public final CompositeDisposable disposables;

    public final MarathonBookshelfFragment bookshelfView;

    public MarathonPresenter(FragmentActivity activity, MarathonBookshelfFragment fragment,
                             BookshelfDao bookshelfDao, DownloadManager localBookStore,
                             BookFileManager bookFileManager, BookDataStore libraryRepository,
                             ServiceRegistry serviceRegistry, BookshelfSettingStore settingStore,
                             CompositeDisposable disposables,
                             SessionManager sessionManager)
    {
        super(activity, bookshelfDao, localBookStore, bookFileManager, libraryRepository,
                serviceRegistry, sessionManager);

        this.settingStore = settingStore;

        this.disposables = disposables;

        // The fragment is stored twice: typed as MarathonBookshelfFragment for the LoadingListener
        // cast in refreshView, and in the inherited view field for base-class code.
        bookshelfView = fragment;
        view = fragment;
    }

    /**
     * Called by a Lifecycle this presenter observes; after dispose() the same CompositeDisposable
     * accepts no new work.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        disposables.dispose();
    }


    @Override
    public final void loadData()
    {
        // updateMenuVisibility() dereferences bookshelfSettings, so it needs this loaded first.
        bookshelfSettings = settingStore.getMarathonSetting();
    }

    @Override
    public final void applyFilter()
    {
        // Only saves the in-memory setting; nothing here requeries, so the shelf changes only
        // after refreshView() runs.
        settingStore.saveMarathonSetting(bookshelfSettings);
    }

    @Override
    public final void onCategoryChanged(CategoryFilter filter) {

        // settingStore.value is cast to SharedPreferences on each use, so a store backed by
        // anything else throws ClassCastException. These three keys match the ones
        // getCategoryFilter() reads, so type, id and name must be renamed together.
        PreferenceHelper.putInt((SharedPreferences) settingStore.value,
                "CATEGORY_FILTER_TYPE_MARATHON", filter.type);

        PreferenceHelper.putString((SharedPreferences) settingStore.value,
                "CATEGORY_FILTER_ID_MARATHON", filter.id);

        PreferenceHelper.putString((SharedPreferences) settingStore.value,
                "CATEGORY_FILTER_MARATHON", filter.name);
    }

    @Override
    public final void updateMenuVisibility(SystemMenuPopupWindow popupWindow) {

        // Only turns the switch on for LIST; for GRID it leaves the popup untouched, so an earlier
        // on state stays.
        if (bookshelfSettings.style == BookshelfStyle.LIST) {

            popupWindow.setSwitchOn();
        }
    }

    @Override
    public final void refreshView() {
        // bookshelfView must implement LoadingListener or the cast throws; clearing the flag
        // limits batch enabling to the first refresh after it was set.
        if (loadingFlag) {
            LoadingListener loadingListener = (LoadingListener) bookshelfView;
            loadingListener.setBatchEnabled(true);
            loadingFlag = false;
        }

        // The callable and the map both run on the io thread, because map comes before observeOn;
        // only BookshelfCallback and ErrorConsumer run on the main thread. A null from the
        // callable reaches ErrorConsumer as a NullPointerException in RxJava 2.
        Disposable disposable = Observable
                .fromCallable(new BookshelfQueryTask(this, 1))
                .map(new BookshelfResultMapper(this, 4))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BookshelfCallback(this, 3), new ErrorConsumer(8));

        // Lets onDestroy cancel a query still in flight; if the set is already disposed, RxJava
        // disposes this new subscription at once.
        disposables.add(disposable);
    }

    @Override
    public final void prepareOpenBook(BookItemViewModel book) {
        Logger2.logOpen();

        // These steps run on the calling thread, including the database delete, and refresh()
        // comes last so the model reflects the removed readings rows.
        MooBookItem item = book.bookItem;
        FragmentTransactions.prepareBook(localBookStore, item, libraryRepository);
        libraryRepository.readings.deleteByBookId(book.bookId);
        book.refresh();
    }

    @Override
    public final CategoryFilter getCategoryFilter() {
        // When a key is absent the defaults apply: type 0, a null id and a built-in title.
        final int typeValue = ((SharedPreferences) settingStore.value)
                .getInt("CATEGORY_FILTER_TYPE_MARATHON", 0);

        final String idValue = ((SharedPreferences) settingStore.value)
                .getString("CATEGORY_FILTER_ID_MARATHON", null);

        final String titleValue = ((SharedPreferences) settingStore.value)
                .getString("CATEGORY_FILTER_MARATHON", "\u6240\u6709\u5206\u985e");

        // The preferences are read afresh on every call, so a value saved by onCategoryChanged
        // shows up on the next read.
        return new CategoryFilter(typeValue, idValue, titleValue);
    }

}
