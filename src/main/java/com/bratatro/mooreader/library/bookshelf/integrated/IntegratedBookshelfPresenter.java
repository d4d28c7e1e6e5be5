/*
 * Presenter for the integrated bookshelf, backed by SharedPreferences held in a BaseHolder.
 * refreshView holds a timed wake lock, runs the bookshelf query on an IO thread, maps the result
 * and hands success or failure to PresenterConsumer on the main thread. For the ASSIGNED shelf,
 * loadData and applyFilter read and write the sorting, order and style keys. onCategoryChanged and
 * getCategoryFilter store and read the category filter under three shared keys. All subscriptions
 * go into one CompositeDisposable, which is disposed on the lifecycle's ON_DESTROY.
 */
package com.bratatro.mooreader.library.bookshelf.integrated;

import app.bookshelf.BookshelfQueryTask;

import app.bookshelf.BookshelfResultMapper;

import app.sync.DownloadManager;

import app.reader.BookFileManager;

import app.core.BaseHolder;

import app.book.model.BookItemViewModel;

import app.bookshelf.db.BookshelfDao;

import app.bookshelf.ui.BaseBookshelfFragment;

import app.bookshelf8.IntegratedBookshelfFragment;

import app.bookshelf8.PresenterConsumer;

import app.db.BookDataStore;

import app.library2.ServiceRegistry;

import app.account.SessionManager;

import android.content.SharedPreferences;
import android.os.PowerManager;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.bookshelf.BaseBookshelfPresenter;
import com.bratatro.mooreader.library.bookshelf.CategoryFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSorting;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfStyle;
import com.bratatro.mooreader.ui.popup.SystemMenuPopupWindow;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

import logging.Logger2;

import helpers.FragmentTransactions;

/**
 * Bookshelf Presenter
 *
 */
public class IntegratedBookshelfPresenter extends BaseBookshelfPresenter {
    /**
     * May be null; refreshView checks before acquiring.
     */
    public final PowerManager.WakeLock wakeLock;
    public final BaseHolder preferenceStore;
    public final CompositeDisposable disposables;
    public static final int DEFAULT_VALUE = 0;

    public IntegratedBookshelfPresenter(
                FragmentActivity actionBarActivity,
                IntegratedBookshelfFragment view,
                final BookshelfDao bookshelfDao,
                DownloadManager downloadManager,
                BookFileManager bookFileManager,
                BookDataStore bookDataStore,
                ServiceRegistry serviceRegistry,
                BaseHolder preferenceStore,
                CompositeDisposable disposables,
                SessionManager sessionManager,
                PowerManager.WakeLock wakeLock) {
        super(actionBarActivity, bookshelfDao, downloadManager, bookFileManager, bookDataStore, serviceRegistry, sessionManager);
        this.preferenceStore = preferenceStore;
        this.disposables = disposables;
        this.wakeLock = wakeLock;
        // The view must be an IntegratedBookshelfFragment, because later code casts it back to
        // that type.
        this.view = view;
    }

    @Override
    public final void refreshView() {
        Logger2.debug();

        if (wakeLock != null) {
            Logger2.info();

            // The timeout releases the lock after 600,000 ms, that is 10 × 60 × 1000, even if
            // nothing releases it sooner.
            wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
        } else {
            Logger2.info();
        }

        refreshFamilyList();

        // loadingFlag is cleared here, so batch mode is enabled only on the first refresh after
        // the flag is set.
        if (loadingFlag) {
            ((IntegratedBookshelfFragment) view).setBatchEnabled(true);
            loadingFlag = false;
        }

        Objects.toString(bookshelfType);
        Logger2.info();

        // Query and mapping run on Schedulers.io(); both consumers run on the main thread, so they
        // can touch the view.
        Disposable disposable = Single.fromCallable(new BookshelfQueryTask(this, 9))

                .map(new BookshelfResultMapper(this, 10))

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(

                        // on success
                        new PresenterConsumer(this, 0),

                        // on failure
                        new PresenterConsumer(this, 1)

                );

        // Once onDestroy has disposed the container, RxJava disposes any subscription added
        // afterwards at once.
        disposables.add(disposable);

    }

    @Override
    public final void loadData() {
        // Only ASSIGNED loads settings; for every other type bookshelfSettings is left unchanged.
        switch (bookshelfType) {
            case ASSIGNED: {
                BookshelfSetting setting = new BookshelfSetting();
                SharedPreferences preferences = (SharedPreferences) preferenceStore.value;
                int sorting = preferences.getInt("assigned-sorting", 0);
                // The stored int is used as an index into values(), so it must be between 0 and
                // the constant count minus 1; an absent key gives 0, the first constant.
                setting.sorting = BookshelfSorting.values()[sorting];
                setting.offset = preferences.getInt("assigned-sorting-order", 0);
                int style = preferences.getInt("assigned-style", 0);
                setting.style = BookshelfStyle.values()[style];
                bookshelfSettings = setting;
            }
        }
    }

    @Override
    public final void applyFilter() {
        // Writes the current settings under the ASSIGNED keys whatever the shelf type is; apply()
        // saves in the background.
        BookshelfSetting settings = bookshelfSettings;
        ((SharedPreferences) preferenceStore.value).edit()
                .putInt("assigned-sorting", settings.sorting.code)
                .putInt("assigned-sorting-order", settings.offset)
                .putInt("assigned-style", settings.style.code)
                .apply();
    }

    @Override
    public final void onCategoryChanged(CategoryFilter filter) {
        int type = filter.type;
        // These three keys are the ones getCategoryFilter reads back.
        FragmentTransactions.putInt((SharedPreferences) preferenceStore.value, "CATEGORY_FILTER_TYPE_BOOK", type);
        String id = filter.id;
        FragmentTransactions.putString((SharedPreferences) preferenceStore.value, "CATEGORY_FILTER_ID_BOOK", id);
        String name = filter.name;
        FragmentTransactions.putString((SharedPreferences) preferenceStore.value, "CATEGORY_FILTER_BOOK", name);
    }

    @Override
    public final boolean onItemClick(BookItemViewModel bookItem) {
        // In selection mode a tap toggles the item's isReturned flag and refreshes the list and
        // selection bar instead of opening the book.
        if (listState.selecting){
            if (bookItem.isReturned) {
                bookItem.isReturned = false;
            } else {
                bookItem.isReturned = true;
            }
            listState.refresh();
            updateSelectionBar();
            return false;
        }

        String bookTitle = bookItem.bookTitle;
        Logger2.debug();

        // Hidden items show details and archived items show a message; both return false, and only
        // openLocalBook decides the result in other cases.
        if (bookItem.isHidden) {
            ((IntegratedBookshelfFragment) view).showBookDetail(bookItem);
            return false;
        }

        if (isArchived(bookItem)) {
            Logger2.debug();

            Fragment fragment = (BaseBookshelfFragment) (IntegratedBookshelfFragment) view;
            ((LibraryBaseActivity) fragment.getActivity()).showMessage(fragment.getString(R.string.integrated_book_archived));
            return false;
        }

        return openLocalBook(bookItem);
    }

    @Override
    public final void updateMenuVisibility(SystemMenuPopupWindow rootMenu) {
        // Only turns the switch on for the LIST style; it never turns it off here.
        if (bookshelfSettings.style == BookshelfStyle.LIST) {
            rootMenu.setSwitchOn();
        }
    }

    @Override
    public final CategoryFilter getCategoryFilter() {
        // Defaults when nothing is stored: type 0, a null id and the literal default name.
        int type = ((SharedPreferences) preferenceStore.value).getInt("CATEGORY_FILTER_TYPE_BOOK", 0);
        String id = ((SharedPreferences) preferenceStore.value).getString("CATEGORY_FILTER_ID_BOOK", null);
        String name = ((SharedPreferences) preferenceStore.value).getString("CATEGORY_FILTER_BOOK", "\u6240\u6709\u5206\u985e");
        return new CategoryFilter(type, id, name);
    }

    /**
     * Runs on ON_DESTROY of the lifecycle this presenter observes, and cancels any refresh still
     * in flight.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        disposables.dispose();
    }

}
