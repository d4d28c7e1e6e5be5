/*
 * Drives the bookshelf screen for one unlimited type. The constructor compares the type id with
 * the last-entered id in shared preferences and resets the category when they differ. initialize
 * builds the list state and hands it to the view, and refreshView picks one of three setting
 * objects by layout name and loads the shelf on an IO thread. A tap on an item toggles selection,
 * shows a detail view, or goes through openLocalBook, which checks access, login and download
 * state before it starts a download, cancels one or offers removal. Each query subscription goes
 * into the shared disposable set that the ON_DESTROY handler disposes.
 */
package com.bratatro.mooreader.library.unlimiteds;

import app.bookshelf.BookshelfQueryTask;
import app.bookshelf.BookshelfResultMapper;

import app.bookshelf2.BookshelfCallback;

import app.melvazo.ErrorLogConsumer;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import app.account.SessionManager;
import app.book.model.BookItemViewModel;
import app.bookshelf.prefs.BookshelfSettingStore;
import app.bookshelf.db.BookshelfDao;
import app.bookshelf.ui.DismissClickListener;
import app.bookshelf7.BookshelfAdapter;
import app.db.BookDataStore;
import files.FileUtils;
import helpers.FragmentTransactions;
import app.library2.ServiceRegistry;
import logging.Logger2;
import app.reader.BookArchiver;
import app.reader.BookFileManager;
import app.sync.DownloadManager;
import app.unlimited.UnlimitedsBookshelfFragment;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.bookshelf.BaseBookshelfPresenter;
import com.bratatro.mooreader.library.bookshelf.CategoryFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;
import com.bratatro.mooreader.ui.views.Component.moocategoryfilter.MooCategoryFilter;
import com.bratatro.mooservice.exception.OutOfStorageException;
import com.bratatro.mooservice.exception.SDCardNotFoundException;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class UnlimitedsBookshelfPresenter extends BaseBookshelfPresenter {
    public Context context2;
    public final BookDataStore libraryRepository2;
    public ArrayList pendingItems;
    public static final int DEFAULT_FILTER_TYPE;

    static {
        DEFAULT_FILTER_TYPE = 0;
    }

    /**
     * One setting object per layout. refreshView assigns one of these to bookshelfSettings
     * according to layoutName, so each layout keeps its own object for the presenter's lifetime.
     */
    public final BookshelfSetting allSetting;
    public final BookshelfSetting bookSetting;
    public final BookshelfSetting magazineSetting;

    public final BookshelfSettingStore preferences;
    public BookshelfAdapter bookCache;
    /**
     * Shared disposal set passed in by the caller. refreshView adds each query subscription here,
     * and onDestroy disposes all of them at once.
     */
    public final CompositeDisposable disposables;

    public UnlimitedsBookshelfPresenter(Context context, UnlimitedsBookshelfFragment view, BookshelfDao dao, DownloadManager localBookStore, BookFileManager fileManager, BookDataStore dataRepository, BookArchiver bookshelfSource, ServiceRegistry bookShelfManager, BookshelfSettingStore settingStore, String unlimitedTypeId, String layoutName, CompositeDisposable disposables, SessionManager shelfSession) {
        super(context, dao, localBookStore, fileManager, dataRepository, bookShelfManager, shelfSession);
        allSetting = new BookshelfSetting();
        bookSetting = new BookshelfSetting();
        magazineSetting = new BookshelfSetting();
        super.bookshelfSource = bookshelfSource;
        this.preferences = settingStore;
        super.sortTitle = unlimitedTypeId;
        super.layoutName = layoutName;
        this.libraryRepository2 = dataRepository;
        this.disposables = disposables;
        // Resolved once, from the id just stored in sortTitle, so the presenter stays bound to a
        // single unlimited type.
        super.unlimitedType = dataRepository.userSettings.getUnlimitedType(super.sortTitle);
        context2 = context;
        // The last-entered type id. Its empty default means a first visit with any non-empty id
        // differs and triggers the category reset.
        String lastEnter = ((SharedPreferences) settingStore.value).getString("last-enter-unlimiteds", "");
        if (!lastEnter.equals(unlimitedTypeId)) {
            int type = 0;
            // Type id "12" maps to the magazine category type 3, and any other id maps to type 0.
            // For example, id "12" gives CategoryFilter(3, "", "").
            String categoryTitle3 = "12".equals(this.sortTitle) ? "magazine" : "book";
            if (categoryTitle3.equals("magazine")) {
                type = 3;
            }
            onCategoryChanged(new CategoryFilter(type, "", ""));
        }
        // Written after the comparison, so the next construction for the same id keeps the current
        // category instead of resetting it.
        FragmentTransactions.putString((SharedPreferences) settingStore.value, "last-enter-unlimiteds", unlimitedTypeId);
        // The view is assigned last, so the constructor steps above run without one.
        super.view = view;
    }

    /**
     * Runs on the lifecycle's ON_DESTROY event while the presenter observes a lifecycle. Disposing
     * stops any refreshView query still in flight from delivering its result.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        disposables.dispose();
        context2 = null;
    }

    @Override
    public final boolean onItemClick(BookItemViewModel viewModel) {
        String title;
        Logger2.logStart();
        // In selection mode a tap only flips the item's isReturned flag and redraws the list and
        // the selection bar. It returns false and opens nothing.
        if (listState.selecting) {
            viewModel.isReturned = !viewModel.isReturned;
            listState.refresh();
            updateSelectionBar();
            return false;
        }
        title = viewModel.bookTitle;
        Logger2.logEnter();
        // Items flagged isHidden open the detail screen instead of going down the download path.
        if (viewModel.isHidden) {
            ((UnlimitedsBookshelfFragment) view).showBookDetail(viewModel);
            return false;
        }
        return openLocalBook(viewModel);
    }

    @Override
    public final void loadData() {
        // Swaps in a fresh default setting. refreshView later overwrites bookshelfSettings with
        // one of the three per-layout objects.
        this.bookshelfSettings = new BookshelfSetting();
    }

    @Override
    public final void onCategoryChanged(CategoryFilter categoryFilter) {
        // Copies the fields into the existing defaultCategory object rather than replacing the
        // reference, so any holder of that object sees the change.
        this.defaultCategory.type = categoryFilter.type;
        this.defaultCategory.name = categoryFilter.name;
        this.defaultCategory.id = categoryFilter.id;
    }

    @Override
    public final void applyFilter() {
    }

    @Override
    public final void initialize() {
        // The list state must exist before refreshBookshelf runs, since onItemClick and other
        // calls read listState.
        listState = createBookshelfList();
        listState.presenter = this;
        listState.showBadge = true;
        view.setFilter(listState);
        refreshBookshelf();
        updateStyleView();
    }

    @Override
    public final void refreshView() {
        String categoryTitle = null;
        Logger2.logEnter();
        // "book" uses allCategoryCopy and limits the filter to book products. "magazine" only
        // switches settings and keeps the current defaultCategory. "all" and any other name use
        // allCategory with a null product type.
        switch (this.layoutName) {
            case "book":
                bookshelfSettings = bookSetting;
                defaultCategory = allCategoryCopy;
                ((MooCategoryFilter) ((UnlimitedsBookshelfFragment) view).binding.chartContainer).setUnlimitedProductType("bookOnly");
                break;
            case "magazine":
                bookshelfSettings = magazineSetting;
                break;
            case "all":
            default:
                bookshelfSettings = allSetting;
                defaultCategory = allCategory;
                ((MooCategoryFilter) ((UnlimitedsBookshelfFragment) view).binding.chartContainer).setUnlimitedProductType(categoryTitle);
                break;
        }
        ((MooCategoryFilter) ((UnlimitedsBookshelfFragment) view).binding.chartContainer).setCurrentFilter(defaultCategory);
        // The query and its mapping run on an IO thread, and the result is delivered on the main
        // thread. Errors go to the error-log consumer, not to the view.
        Disposable subscribe = Single.fromCallable(new BookshelfQueryTask(this, 8))
                .map(new BookshelfResultMapper(this, 6))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BookshelfCallback(this, 10), new ErrorLogConsumer(11));
        // Tracked so onDestroy can dispose it. Each refresh adds one more subscription to the set.
        disposables.add(subscribe);
    }

    /**
     * Starts the item's download and redraws the item. A missing SD card dismisses the dialog,
     * clears batch state and reloads the shelf. Lack of storage dismisses the dialog and shows the
     * exception message as a toast.
     */
    public final void openBook2(BookItemViewModel bookItemViewModel) {
        try {
            this.localBookStore.startDownload(bookItemViewModel.bookItem, bookItemViewModel, true, false);
            bookItemViewModel.refresh();
            return;
        } catch (SDCardNotFoundException e) {
            logException(e);
            ((UnlimitedsBookshelfFragment) this.view).dismissDialog();
            ((UnlimitedsBookshelfFragment) this.view).clearBatchState();
            refreshBookshelf();
        } catch (OutOfStorageException e2) {
            logException(e2);
            ((UnlimitedsBookshelfFragment) this.view).dismissDialog();
            ((UnlimitedsBookshelfFragment) this.view).showToast(e2.getMessage());
        }
    }

    @Override
    public final void prepareOpenBook(BookItemViewModel bookItemViewModel) {
        String title = bookItemViewModel.bookTitle;
        Logger2.logEnter();
        // Removes the item's local book files and its reading records, then redraws the item and
        // reloads the whole shelf.
        FileUtils.deleteBookFiles(this.localBookStore, bookItemViewModel.bookItem, this.libraryRepository2);
        this.libraryRepository2.readings.deleteByBookId(bookItemViewModel.bookId);
        bookItemViewModel.refresh();
        refreshView();
    }

    @Override
    public final boolean openLocalBook(BookItemViewModel bookItemViewModel) {
        String title = bookItemViewModel.bookTitle;
        Logger2.logEnter();
        try {
            // Access for the current type is checked first. When the check fails, a confirm dialog
            // explains the missing access and false is returned before any download state is
            // touched.
            if (!this.libraryRepository.isNotExpired(this.sortTitle)) {
                ((UnlimitedsBookshelfFragment) this.view).showConfirm(((UnlimitedsBookshelfFragment) this.view).getString(R.string.common_prompt_title), ((UnlimitedsBookshelfFragment) this.view).getString(R.string.batch_unlimited_no_access_message), ((UnlimitedsBookshelfFragment) this.view).getString(R.string.batch_unlimited_no_access_button), new DismissClickListener(12));
                return false;
            } else {
                // When the item is neither downloading nor in activeDownloads, a logged-in user
                // starts the download through openBook2 and anyone else is sent to login. Both
                // paths return false.
                if (!(this.localBookStore.isDownloading(bookItemViewModel.bookItem.bookId) || this.localBookStore.activeDownloads.containsKey(bookItemViewModel.bookItem.bookId))) {
                    if (((UnlimitedsBookshelfFragment) this.view).isLoggedIn()) {
                        openBook2(bookItemViewModel);
                        return false;
                    }
                    ((UnlimitedsBookshelfFragment) this.view).openLogin();
                    return false;
                } else if (this.localBookStore.activeDownloads.containsKey(bookItemViewModel.bookItem.bookId)) {
                    Logger2.logEnter();
                    this.localBookStore.cancelDownload(bookItemViewModel.bookItem.bookId);
                    bookItemViewModel.refresh();
                    return false;
                } else {
                    ((UnlimitedsBookshelfFragment) this.view).showRemoveDialog(bookItemViewModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after the remove dialog is shown, which happens when isDownloading is true but
        // the id is not in activeDownloads, or after an exception. Both cases report true.
        return true;
    }

    @Override
    public final CategoryFilter getCategoryFilter() {
        return defaultCategory;
    }
}
