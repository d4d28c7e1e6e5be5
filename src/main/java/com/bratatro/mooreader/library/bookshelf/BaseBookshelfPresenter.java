/*
 * Runs one bookshelf screen. It holds the shelf's sorting, filter and style settings, drives a
 * BookshelfAdapter2 list (listState) and a BookshelfScreen view, and routes taps and long presses
 * to opening, downloading, cancelling or dialogs. Subclasses supply loadData, refreshView and
 * applyFilter. initialize builds the adapter and hands it to the view, then runs refreshBookshelf
 * (loadData, then refreshView) and updateStyleView. Family lending calls hit the service API on
 * the io scheduler and deliver on the main thread to observer classes built with this presenter
 * and an int selector. Most UI paths cast view to BaseBookshelfFragment, so view must be one.
 */
package com.bratatro.mooreader.library.bookshelf;

import android.view.Gravity;
import com.bratatro.mooreader.ui.viewModels.BookItemViewModel$BookshelfItemType;
import app.observer.ResultObserver;

import app.sync.DownloadManager;

import app.reader.BookArchiver;
import app.reader.BookFileManager;

import app.db.BookDataStore;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.LifecycleObserver;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.BaseLibraryFragment;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfArchiveFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfDuedateFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfFamilyFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfInstallmentFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfLayoutFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfMooBizSourceFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfPrivacyFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfProgressFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfReviewFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;
import com.bratatro.mooreader.library.bookshelf.setting.InstallmentCollectedFilter;
import com.bratatro.mooreader.library.bookshelf.setting.InstallmentStateFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSorting;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfStyle;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfTTSFilter;
import com.bratatro.mooreader.library.bookshelf.setting.TagSorting;
import com.bratatro.mooreader.ui.popup.SystemMenuPopupWindow;
import app.book.model.BookItemViewModel;
import com.bratatro.mooreader.widget.BatchBar;
import com.bratatro.mooservice.exception.OutOfStorageException;
import com.bratatro.mooservice.exception.SDCardNotFoundException;
import com.bratatro.mooservice.model.MooBookVersion;
import com.bratatro.mooservice.model.MooFamilyMember;
import com.bratatro.mooservice.model.MooReading;
import com.bratatro.mooservice.model.MooUnlimitedType;
import com.bratatro.mooservice.model.v3.BratatroFamilyAudioBookSlip;
import com.bratatro.mooservice.model.v3.BratatroFamilyBookSlip;

import app.bookshelf.ui.BaseBookshelfFragment;

import app.book.model.BookExtras;

import app.account.SessionManager;
import app.background.TaskCallable;
import app.bookshelf.db.BookshelfDao;
import app.bookshelf.prefs.BookshelfSettingStore;
import app.bookshelf6.BookshelfScreen;
import shelf.BulkPatchObserver;
import shelf.BulkPostObserver;
import shelf.FamilyItemObserver;
import app.bookshelf6.RentalObserver;
import app.bookshelf6.SelectionFilter;
import app.bookshelf7.BookshelfAdapter2;
import app.library.TaskResultConsumer;
import app.library2.ServiceRegistry;
import logging.Logger2;
import app.profile.BratatroObserver;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseBookshelfPresenter implements SelectionFilter, LifecycleObserver {
    /**
     * A category entry with id 0, no value and the all-categories label; allCategoryCopy and
     * defaultCategory hold equal entries as separate instances.
     */
    public final CategoryFilter allCategory = new CategoryFilter(0, null, "所有分類");
    public final CategoryFilter allCategoryCopy = new CategoryFilter(0, null, "所有分類");
    /**
     * Fourteen sorting labels, the same count as SORTINGS.
     */
    public final String[] sortNames = {"預設排序", "閱讀順序", "加入時間", "出版時間", "檔案大小", "集數順序", "最舊集數", "作者姓名", "書名", "我的評分", "到期時間", "流式書字數", "版式書頁數", "書籍時長"};
    /**
     * Three tag sorting labels, the same count as TAG_SORTINGS.
     */
    public final String[] tagSortNames = {"新增時間", "書籍數量", "標籤名稱"};
    public CategoryFilter categoryFilter;
    public CategoryFilter defaultCategory = new CategoryFilter(0, null, "所有分類");
    /**
     * The toast shown when a grouped item is tapped in select mode; kept so the next such tap can
     * cancel it before showing a new one.
     */
    public Toast toast;
    public BookshelfType bookshelfType;
    public BookItemViewModel$BookshelfItemType itemType;
    public BookArchiver bookshelfSource;
    /**
     * The settings object that every setter below writes into, and that style and sorting reads
     * use; it must be set before initialize, updateStyleView or any setter runs.
     */
    public BookshelfSetting bookshelfSettings;
    public BookshelfSetting bookshelfSetting;
    public BookshelfScreen view;
    /**
     * The list adapter from createBookshelfList; its selecting flag decides whether taps select or
     * open.
     */
    public BookshelfAdapter2 listState;

    /**
     * Handed to the adapter as its books list by reference and cast to ArrayList there, so it must
     * stay an ArrayList.
     */
    public List bookshelfItems = new ArrayList<>();
    public List selectedItems = new ArrayList<>();

    public String searchKeyword;
    public String sourceId;
    public String layoutName;
    public String sortTitle;
    public String sortValue;
    public String currentTag;
    public String marathonId;
    public MooUnlimitedType unlimitedType;

    public boolean loadingFlag = true;

    /**
     * The setters below turn an int position into an entry of these lists; a position outside a
     * list throws IndexOutOfBoundsException from get.
     */
    public static final List<BookshelfProgressFilter> PROGRESS_FILTERS = Arrays.asList(
            BookshelfProgressFilter.ALL, BookshelfProgressFilter.NEW, BookshelfProgressFilter.READING,
            BookshelfProgressFilter.FINISHED, BookshelfProgressFilter.ABANDONED);
    public static final List<BookshelfLayoutFilter> LAYOUT_FILTERS = Arrays.asList(
            BookshelfLayoutFilter.ALL, BookshelfLayoutFilter.REFLOWABLE, BookshelfLayoutFilter.FIXED);
    public static final List<BookshelfInstallmentFilter> INSTALLMENT_FILTERS = Arrays.asList(
            BookshelfInstallmentFilter.SHOW, BookshelfInstallmentFilter.HIDE);
    public static final List<BookshelfPrivacyFilter> PRIVACY_FILTERS = Arrays.asList(
            BookshelfPrivacyFilter.ALL, BookshelfPrivacyFilter.EVERYONE, BookshelfPrivacyFilter.SELF);
    public static final List<BookshelfReviewFilter> REVIEW_FILTERS = Arrays.asList(
            BookshelfReviewFilter.ALL, BookshelfReviewFilter.REVIEWED, BookshelfReviewFilter.NOT_YET);
    public static final List<BookshelfDuedateFilter> DUEDATE_FILTERS = Arrays.asList(
            BookshelfDuedateFilter.ALL, BookshelfDuedateFilter.NEAR);
    public static final List<BookshelfFamilyFilter> FAMILY_FILTERS = Arrays.asList(
            BookshelfFamilyFilter.DEFAULT, BookshelfFamilyFilter.BORROWED, BookshelfFamilyFilter.LOANED);
    public static final List<BookshelfTTSFilter> TTS_FILTERS = Arrays.asList(
            BookshelfTTSFilter.ALL, BookshelfTTSFilter.ALLOW, BookshelfTTSFilter.NOTALLOW);
    public static final List<BookshelfMooBizSourceFilter> BIZ_SOURCE_FILTERS = Arrays.asList(
            BookshelfMooBizSourceFilter.ALL, BookshelfMooBizSourceFilter.ASSIGN, BookshelfMooBizSourceFilter.BORROW);
    public static final List<BookshelfArchiveFilter> ARCHIVE_FILTERS = Arrays.asList(
            BookshelfArchiveFilter.UNARCHIVED, BookshelfArchiveFilter.ARCHIVED);
    public static final List<InstallmentStateFilter> INSTALLMENT_STATE_FILTERS = Arrays.asList(
            InstallmentStateFilter.ALL, InstallmentStateFilter.ONGOING, InstallmentStateFilter.FINISHED);
    public static final List<InstallmentCollectedFilter> INSTALLMENT_COLLECTED_FILTERS = Arrays.asList(
            InstallmentCollectedFilter.ALL, InstallmentCollectedFilter.ONGOING, InstallmentCollectedFilter.FINISHED);
    /**
     * Positions in this list are what setSorting takes and what updateSortingView reports to the
     * view.
     */
    public static final List<BookshelfSorting> SORTINGS = Arrays.asList(
            BookshelfSorting.LAST_MODIFIED, BookshelfSorting.RECENT_READING, BookshelfSorting.NEWEST_BOOK,
            BookshelfSorting.LARGEST_FILE_SIZE, BookshelfSorting.NEWEST_VOLUME, BookshelfSorting.OLDEST_VOLUME,
            BookshelfSorting.LATEST_PUBLISH_TIME, BookshelfSorting.AUTHOR, BookshelfSorting.TITLE,
            BookshelfSorting.MY_RATING, BookshelfSorting.DUEDATE, BookshelfSorting.WORD_COUNT,
            BookshelfSorting.PAGE_COUNT, BookshelfSorting.TIME_LENGTH);
    public static final List<TagSorting> TAG_SORTINGS = Arrays.asList(
            TagSorting.TAG_TIME, TagSorting.BOOK_COUNT, TagSorting.TAG_NAME);

    /**
     * Collaborators are fixed at construction; view, bookshelfType and bookshelfSettings are
     * public fields that callers must fill before initialize.
     */
    public final BookDataStore libraryRepository;
    public final BookshelfDao apiRepository;
    public final DownloadManager localBookStore;
    public final BookFileManager itemRepository;
    public final SessionManager styleRepository;
    public final BookshelfSettingStore bookshelfSettingStore;
    public final ServiceRegistry apiClientProvider;
    public final Context context;

    /**
     * Stores the collaborators and builds the BookshelfSettingStore from the same context. context
     * is later cast to LibraryActivity in prepareOpenBook, so it must be one for books to open.
     */
    public BaseBookshelfPresenter(Context context, BookshelfDao apiRepository,
                                  DownloadManager localBookStore, BookFileManager itemRepository,
                                  BookDataStore libraryRepository, ServiceRegistry apiClientProvider,
                                  SessionManager styleRepository) {
        this.localBookStore = localBookStore;
        this.libraryRepository = libraryRepository;
        this.apiRepository = apiRepository;
        this.itemRepository = itemRepository;
        this.apiClientProvider = apiClientProvider;
        this.styleRepository = styleRepository;
        this.context = context;
        this.bookshelfSettingStore = new BookshelfSettingStore(context);
    }

    /**
     * Reports e to Firebase Crashlytics as a non-fatal exception alongside a trace log; the
     * exception is not rethrown.
     */
    public static void logException(Exception e) {
        Log.getStackTraceString(e);
        Logger2.logTrace();
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    /**
     * Hook with no base behaviour; subclasses override it to react to a category change.
     */
    public void onCategoryChanged(CategoryFilter categoryFilter) {}

    /**
     * Returns null here, yet updateStyleView, updateMenuVisibility and toggleStyle call it for
     * bookshelf ordinals 7 and 9. A subclass serving those types must override it.
     */
    public BookshelfSetting getBookshelfSetting() { return null; }

    public void onScrolled(int i, int i2) {}

    public CategoryFilter getCategoryFilter() {
        return null;
    }

    /**
     * Entering or leaving select mode always clears every selection first, and refresh then
     * redraws the list with the new mode.
     */
    public final void setSelectMode(boolean z) {
        BookshelfAdapter2 bookshelfListViewModel = this.listState;
        bookshelfListViewModel.selecting = z;
        bookshelfListViewModel.selectAll(false);
        this.listState.refresh();
    }

    /**
     * Sets the batch bar's count and mode. Mode 0 means nothing is selected, mode 1 all and mode 2
     * some. Each step is skipped when the fragment has no batch bar.
     */
    public final void updateSelectionBar() {
        Logger2.logTrace();
        int size = listState.getSelectedItems().size();
        // One adapter row is left out of the total. Example: getItemCount 11 gives 10, so 10
        // selected gives mode 1 and 3 selected gives mode 2.
        int itemCount = listState.getItemCount() - 1;
        BaseBookshelfFragment fragment = (BaseBookshelfFragment) view;
        Logger2.logTrace();
        BatchBar selectedBar = fragment.batchBar;
        if (selectedBar != null) {
            selectedBar.setSelectedCount(size);
        }
        if (size == 0) {
            BatchBar batchBar = ((BaseBookshelfFragment) view).batchBar;
            if (batchBar != null) {
                batchBar.setSelectMode(0);
                return;
            }
        } else if (size == itemCount) {
            BatchBar batchBar = ((BaseBookshelfFragment) view).batchBar;
            if (batchBar != null) {
                batchBar.setSelectMode(1);
                return;
            }
        } else {
            BatchBar batchBar = ((BaseBookshelfFragment) view).batchBar;
            if (batchBar != null) {
                batchBar.setSelectMode(2);
            }
        }
    }

    /**
     * On DEVICE_STORAGE returns the plain selection size. Otherwise it counts only the selected
     * items whose book id localBookStore reports as downloading; for example, 5 selected with 2
     * downloading gives 2.
     */
    public final int countBookItems() {
        if (bookshelfType == BookshelfType.DEVICE_STORAGE) {
            return listState.getSelectedItems().size();
        }
        int i = 0;
        ArrayList<BookItemViewModel> shiokariWraps = listState.getSelectedItems();
        for (BookItemViewModel shiokariWrap : shiokariWraps) {
            boolean downloading = localBookStore.isDownloading(shiokariWrap.bookItem.bookId);
            Logger2.logEvent();
            if (downloading) {
                i++;
            }
        }
        return i;
    }

    /**
     * The adapter gets this presenter and reaches the view as its filter before any data loads.
     * bookshelfType and bookshelfSettings must already be set, because createBookshelfList and
     * updateStyleView read them.
     */
    public void initialize() {
        Logger2.logTrace();
        BookshelfAdapter2 bookshelfAdapter = createBookshelfList();
        listState = bookshelfAdapter;
        bookshelfAdapter.presenter = this;
        view.setFilter(bookshelfAdapter);
        refreshBookshelf();
        updateStyleView();
    }

    /**
     * Pushes the current grid or list style to the fragment. Ordinals 7 and 9 read the subclass
     * setting; every other type reads bookshelfSettings.
     */
    public void updateStyleView() {
        // the bookshelf types at ordinals 7 and 9 keep their own setting
        if (bookshelfType.ordinal() == 7 || bookshelfType.ordinal() == 9) {
            ((BaseBookshelfFragment) view).setBookshelfStyle(getBookshelfSetting().style);
        } else {
            ((BaseBookshelfFragment) view).setBookshelfStyle(bookshelfSettings.style);
        }
    }

    /**
     * Only switches the menu toggle on, for LIST style; nothing here switches it off. The source
     * of the style follows the same ordinal split as updateStyleView.
     */
    public void updateMenuVisibility(SystemMenuPopupWindow systemMenuPopupWindow) {
        if (bookshelfType.ordinal() != 7 && bookshelfType.ordinal() != 9) {
            if (bookshelfSettings.style == BookshelfStyle.LIST) {
                systemMenuPopupWindow.setSwitchOn();
            }
        } else {
            if (getBookshelfSetting().style == BookshelfStyle.LIST) {
                systemMenuPopupWindow.setSwitchOn();
            }
        }
    }

    public BookshelfStyle getStyle() {
        return bookshelfSettings.style;
    }

    /**
     * The order is fixed: the subclass loads data first, then renders it.
     */
    public void refreshBookshelf() {
        loadData();
        refreshView();
    }

    public final void refreshSettings() {
        view.applySettings(bookshelfSettings);
    }

    /**
     * Reports the position of the current sorting in SORTINGS to view.showProgress. A sorting not
     * in the list, null included, gives indexOf -1 and is reported as 0.
     */
    public void updateSortingView() {
        BookshelfSorting sorting = bookshelfSettings.sorting;
        int indexOf = SORTINGS.indexOf(sorting);
        int i = indexOf == -1 ? 0 : indexOf;
        view.showProgress(i);
    }

    public List getItemList() {
        return null;
    }

    public abstract void loadData();

    public abstract void refreshView();

    /**
     * sortingIndex is an index into SORTINGS and offset is stored as it is. The filter is reapplied before
     * the reload, so the reload sees the new sorting.
     */
    public final void setSorting(int sortingIndex, int offset) {
        // The sorting and offset are written before applyFilter, so both the filter pass and the
        // reload that follows see them.
        BookshelfSorting sorting = SORTINGS.get(sortingIndex);
        Logger2.logTrace();
        bookshelfSettings.sorting = sorting;
        bookshelfSettings.offset = offset;
        applyFilter();
        refreshBookshelf();
    }

    /**
     * Leaves edit mode on the view and does nothing else.
     */
    public final void refreshFamilyList() {
        view.exitEditMode();
    }

    /**
     * Loads the user's family; BratatroObserver takes the result with selector 1 and the
     * withLoading flag.
     */
    public final void fetchFamilyMembers(boolean withLoading) {
        apiClientProvider.getMooService().getApi().getMeFamily()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BratatroObserver(this, withLoading, 1));
    }

    /**
     * Loads one library item; FamilyItemObserver gets the member and takes selector 0 here and
     * selector 1 for media items.
     */
    public final void fetchLibraryItem(String libraryItemId, MooFamilyMember member, boolean withProgress) {
        apiClientProvider.getMooService().getApi().getLibraryItemById(libraryItemId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FamilyItemObserver(this, withProgress, member, 0));
    }

    public final void fetchMediaItem(String mediaItemId, MooFamilyMember member, boolean withProgress) {
        apiClientProvider.getMooService().getApi().getMediaItemById(mediaItemId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FamilyItemObserver(this, withProgress, member, 1));
    }

    /**
     * Queries borrowed slips for a library item. rentalType decides which query argument carries
     * the id. RentalObserver receives the type, hasAudios and str with selector 0.
     */
    public final void fetchBorrowedSlipsByLibraryItem(String libraryItemId, RentalType rentalType, boolean hasAudios, String str) {
        String strL = null;
        // ordinal 1 queries as borrower, ordinal 2 as lender
        switch (rentalType.ordinal()) {
            case 1:
                strL = libraryItemId;
                libraryItemId = null;
                break;
            case 2:
                break;
            default:
                libraryItemId = null;
                break;
        }
        // Worked cases with id "A": ordinal 1 sends (null, "A", "borrowed"), ordinal 2 sends ("A",
        // null, "borrowed"), and any other ordinal sends (null, null, "borrowed").
        apiClientProvider.getMooService().getApi().getBookSlipByLibraryItemIdAndStatus(libraryItemId, strL, "borrowed")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RentalObserver(this, rentalType, hasAudios, str, 0));
    }

    /**
     * Media-item twin of fetchBorrowedSlipsByLibraryItem, with the same argument placement by
     * ordinal and RentalObserver selector 1.
     */
    public final void fetchBorrowedSlipsByMediaItem(String mediaItemId, RentalType rentalType, boolean hasAudios, String str) {
        String strL = null;
        // ordinal 1 queries as borrower, ordinal 2 as lender
        switch (rentalType.ordinal()) {
            case 1:
                strL = mediaItemId;
                mediaItemId = null;
                break;
            case 2:
                break;
            default:
                mediaItemId = null;
                break;
        }
        apiClientProvider.getMooService().getApi().getBookSlipByMediaItemIdAndStatus(mediaItemId, strL, "borrowed")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RentalObserver(this, rentalType, hasAudios, str, 1));
    }

    /**
     * Updates rental status locally through the BookshelfDao, one call per slip. Ordinal 0 marks
     * the lender's item "loaned", ordinal 1 clears the borrower's item, ordinal 2 clears the
     * lender's item, and other ordinals change nothing.
     */
    public final void markBookSlipsLoaned(List<BratatroFamilyBookSlip> bratatroBookSlipList, RentalType rentalType) {
        for (BratatroFamilyBookSlip bratatroBookSlip : bratatroBookSlipList) {
            switch (rentalType.ordinal()) {
                case 0:
                    apiRepository.updateRentalStatus(bratatroBookSlip.lenderLibraryItem().id(), "loaned");
                    break;
                case 1:
                    apiRepository.updateRentalStatus(bratatroBookSlip.borrowerLibraryItem().id(), null);
                    break;
                case 2:
                    apiRepository.updateRentalStatus(bratatroBookSlip.lenderLibraryItem().id(), null);
                    break;
            }
        }
    }

    /**
     * Audio twin of markBookSlipsLoaned, using the lender and borrower media item ids.
     */
    public final void markAudioSlipsLoaned(List<BratatroFamilyAudioBookSlip> response, RentalType rentalType) {
        for (BratatroFamilyAudioBookSlip bratatroBookSlip : response) {
            switch (rentalType.ordinal()) {
                case 0:
                    apiRepository.updateRentalStatus(bratatroBookSlip.lenderMediaItem().id(), "loaned");
                    break;
                case 1:
                    apiRepository.updateRentalStatus(bratatroBookSlip.borrowerMediaItem().id(), null);
                    break;
                case 2:
                    apiRepository.updateRentalStatus(bratatroBookSlip.lenderMediaItem().id(), null);
                    break;
            }
        }
    }

    /**
     * Sends only batch i. BulkPatchObserver receives the whole batch list and i with selector 0.
     * lists must hold an entry at i, or get throws.
     */
    public final void patchBookSlipBulk2(ArrayList<List<BratatroFamilyBookSlip>> lists, int i, RentalType rentalType) {
        apiClientProvider.getMooService().getApi().patchBookSlipBulk(lists.get(i))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BulkPatchObserver(this, rentalType, lists, i, 0));
    }

    /**
     * Audio twin of patchBookSlipBulk2, with BulkPatchObserver selector 1.
     */
    public final void patchAudioSlipBulk(ArrayList<List<BratatroFamilyAudioBookSlip>> lists, int i, RentalType rentalType) {
        apiClientProvider.getMooService().getApi().patchAudioBookSlipBulk(lists.get(i))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BulkPatchObserver(this, rentalType, lists, i, 1));
    }

    /**
     * Posts batch i; BulkPostObserver receives z, i and all batches with selector 0, and the audio
     * twin below uses selector 1.
     */
    public final void postBookSlipBulk2(ArrayList<List<BratatroFamilyBookSlip>> lists, int i, boolean z) {
        apiClientProvider.getMooService().getApi().postBookSlipBulk(lists.get(i))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BulkPostObserver(this, z, i, lists, 0));
    }

    public final void postAudioSlipBulk(ArrayList<List<BratatroFamilyAudioBookSlip>> lists, int i, boolean z) {
        apiClientProvider.getMooService().getApi().postAudioBookSlipBulk(lists.get(i))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BulkPostObserver(this, z, i, lists, 1));
    }

    /**
     * A single slip goes through the one-slip patch. Any other size, empty included, goes to the
     * batched path. Both use TakeBack.
     */
    public final void returnSlipsBook(List<BratatroFamilyBookSlip> response) {
        if (response.size() == 1) {
            returnBookSlip(response.get(0), RentalType.TakeBack);
            return;
        }
        Logger2.logTrace();
        returnBookSlips(response, RentalType.TakeBack);
    }

    public final void returnSlips(List<BratatroFamilyAudioBookSlip> response) {
        if (response.size() == 1) {
            returnAudioBookSlip(response.get(0), RentalType.TakeBack);
            return;
        }
        Logger2.logTrace();
        returnAudioBookSlips(response, RentalType.TakeBack);
    }

    /**
     * Sets the slip's loan status to "return" on the object itself before sending it, so the
     * caller's instance is changed too. ResultObserver uses selector 4 here and 5 for audio.
     */
    public final void returnBookSlip(BratatroFamilyBookSlip bratatroBookSlip, RentalType rentalType) {
        Logger2.logTrace();
        bratatroBookSlip.setLoanStatus("return");
        apiClientProvider.getMooService().getApi().patchBookSlip(bratatroBookSlip)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver(this, rentalType, bratatroBookSlip, 4));
    }

    public final void returnAudioBookSlip(BratatroFamilyAudioBookSlip bratatroBookSlip, RentalType rentalType) {
        Logger2.logTrace();
        bratatroBookSlip.setLoanStatus("return");
        apiClientProvider.getMooService().getApi().patchAudioBookSlip(bratatroBookSlip)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver(this, rentalType, bratatroBookSlip, 5));
    }

    /**
     * Every slip is marked "return" before batching, so each batch sent carries the new status.
     */
    public final void returnBookSlips(List<BratatroFamilyBookSlip> response, RentalType rentalType) {
        Logger2.logTrace();
        for (BratatroFamilyBookSlip bratatroBookSlip : response) {
            bratatroBookSlip.setLoanStatus("return");
        }
        // patch in batches of 25 slips
        ArrayList arrayList = new ArrayList();
        int i = 0;
        while (i * 25 < response.size()) {
            int nextBatch = i + 1;
            // Example: 60 slips give the ranges [0,25), [25,50) and [50,60). Each is a subList
            // view backed by response, so response must not be structurally changed while batches
            // are pending. An empty response yields no batches, and get(0) in patchBookSlipBulk2
            // then throws.
            arrayList.add(response.subList(i * 25, Math.min(nextBatch * 25, response.size())));
            i = nextBatch;
        }
        patchBookSlipBulk2(arrayList, 0, rentalType);
    }

    /**
     * Audio twin of returnBookSlips, with the same batches of 25 and the same empty-list rule.
     */
    public final void returnAudioBookSlips(List<BratatroFamilyAudioBookSlip> list, RentalType rentalType) {
        Logger2.logTrace();
        for (BratatroFamilyAudioBookSlip bratatroBookSlip : list) {
            bratatroBookSlip.setLoanStatus("return");
        }
        // patch in batches of 25 slips
        ArrayList arrayList = new ArrayList();
        int i = 0;
        while (i * 25 < list.size()) {
            int nextBatch = i + 1;
            arrayList.add(list.subList(i * 25, Math.min(nextBatch * 25, list.size())));
            i = nextBatch;
        }
        patchAudioSlipBulk(arrayList, 0, rentalType);
    }

    /**
     * A book with no stored reading counts as not archived.
     */
    public boolean isArchived(BookItemViewModel item) {
        Logger2.logEvent();
        MooReading reading = libraryRepository.bookStore.getReadingByBook(item.bookId);
        return reading != null && reading.archive;
    }

    public abstract void applyFilter();

    /**
     * prepareOpenBook only starts the background task, so openLocalBook runs right away on the
     * calling thread, not after that task completes.
     */
    public void openBook(BookItemViewModel item) {
        prepareOpenBook(item);
        openLocalBook(item);
    }

    /**
     * Requires context to be a LibraryActivity. The wake lock is held with a 600000 ms (ten
     * minute) timeout, so it lapses even if never released. The progress indicator is shown,
     * TaskCallable 13 runs on a new thread, and its result reaches TaskResultConsumer 16 on the
     * main thread.
     */
    public void prepareOpenBook(BookItemViewModel item) {
        PowerManager.WakeLock wakeLock = ((LibraryActivity) context).wakeLock;
        if (wakeLock != null) {
            wakeLock.acquire(10 * 60 * 1000L);
        }
        ((BaseLibraryFragment) view).setProgressVisible(true);
        Observable
                .fromCallable(new TaskCallable(13, this, item))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskResultConsumer(16, this, item));
    }

    /**
     * Returns true when a delete confirm or remove dialog was shown, or when a storage exception
     * was caught. Returns false when it warned, sent the user to login, started or cancelled a
     * download, or showed the marathon delete dialog.
     */
    public boolean openLocalBook(BookItemViewModel item) {
        BookDataStore libraryRepository = this.libraryRepository;
        DownloadManager localBookStore = this.localBookStore;
        Logger2.logEvent();
        try {
            // On device storage, a tap asks to delete the file rather than open it.
            if (bookshelfType == BookshelfType.DEVICE_STORAGE) {
                view.showDeleteConfirm(item);
                return true;
            }
            // Loaned-out books only show a warning.
            if ("loaned".equals(item.borrowStatus)) {
                ((BaseBookshelfFragment) view).showMessage(
                        ((BaseBookshelfFragment) view).getResources().getString(R.string.mr_book_library_loaned_warning));
                return false;
            }
            MooBookItem bookItem = item.bookItem;
            // A download starts only if the book is neither downloading nor queued in
            // activeDownloads. A user who is not logged in is sent to login first.
            if (!localBookStore.isDownloading(bookItem.bookId)) {
                if (!localBookStore.activeDownloads.containsKey(bookItem.bookId)) {
                    if (!((BaseBookshelfFragment) view).isLoggedIn()) {
                        ((BaseBookshelfFragment) view).openLogin();
                        return false;
                    }
                    // item.refresh lets the row show its new download state straight away.
                    localBookStore.startDownload(bookItem, item, false, false);
                    item.refresh();
                    return false;
                }
            }
            // Past the block above, the book is downloading or queued. Only an activeDownloads entry
            // leads to a cancel. A book that is downloading with no entry goes on to the dialogs
            // below.
            if (localBookStore.activeDownloads.containsKey(bookItem.bookId)) {
                // 取消下載
                Logger2.logEvent();
                localBookStore.cancelDownload(bookItem.bookId);
                item.refresh();
                return false;
            }
            // For a marathon whose record exists and whose participation is false, the delete
            // dialog replaces the remove dialog.
            if (bookshelfType == BookshelfType.MARATHON
                    && libraryRepository.marathonTable.getMarathon(marathonId) != null
                    && !libraryRepository.marathonTable.getMarathon(marathonId).getParticipation()) {
                ((BaseBookshelfFragment) view).showDeleteBookDialog(item);
                return false;
            }
            view.showRemoveDialog(item);
            return true;
        } catch (SDCardNotFoundException e) {
            logException(e);
            ((BaseBookshelfFragment) view).dismissDialog();
            view.clearBatchState();
            refreshBookshelf();
        } catch (OutOfStorageException e) {
            logException(e);
            ((BaseBookshelfFragment) view).dismissDialog();
            view.showToast(e.getMessage());
        }
        return true;
    }

    /**
     * Defaults: LIST style, LAST_MODIFIED sorting, empty keyword, sort pair (0, null), not
     * selecting, no badge and no group name. books is bookshelfItems itself, so the first empty
     * list assigned is replaced and later changes to bookshelfItems appear on the next refresh.
     * listState is set here as well as by the caller.
     */
    public BookshelfAdapter2 createBookshelfList() {
        ArrayList files = (ArrayList) bookshelfItems;
        BookshelfType bookshelfType2 = bookshelfType;
        BookshelfStyle bookshelfStyle = BookshelfStyle.LIST;
        BookshelfSorting bookshelfSorting = BookshelfSorting.LAST_MODIFIED;
        BookshelfSettingStore settingStore = bookshelfSettingStore;
        String keyword = "";
        Pair sortPair = new Pair<>(0, null);
        boolean selecting = false;
        boolean showBadge = false;
        String groupName = null;
        BookshelfAdapter2 bookshelfAdapter = new BookshelfAdapter2();
        bookshelfAdapter.books = new ArrayList();
        bookshelfAdapter.keyword = keyword;
        bookshelfAdapter.sortPair = sortPair;
        bookshelfAdapter.selecting = selecting;
        bookshelfAdapter.showBadge = showBadge;
        bookshelfAdapter.groupName = groupName;
        bookshelfAdapter.sorting = bookshelfSorting;
        bookshelfAdapter.style = bookshelfStyle;
        bookshelfAdapter.books = files;
        bookshelfAdapter.bookshelfType = bookshelfType2;
        bookshelfAdapter.settings = settingStore;
        listState = bookshelfAdapter;
        return bookshelfAdapter;
    }


    /**
     * A tap from the list arrives here and is handled as an item click.
     */
    @Override
    public final boolean isChecked(BookItemViewModel item) {
        return onItemClick(item);
    }

    /**
     * In select mode a tap selects or rejects. Otherwise it opens in this order: grouped item,
     * hidden item, archived item, then openLocalBook. Only the last path can return true.
     */
    public boolean onItemClick(BookItemViewModel item) {
        Context context = this.context;
        Logger2.logTrace();
        BookshelfAdapter2 bookshelfListViewModel = this.listState;
        if (bookshelfListViewModel.selecting) {
            // Grouped items, those with extras, cannot be selected; a bottom toast from the
            // container layout is shown instead.
            if (item.extras != null) {
                try {
                    // Cancelling the previous toast keeps fast repeated taps from stacking toasts.
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = new Toast(context);
                    toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    View inflate = LayoutInflater.from(context).inflate(R.layout.phx_layout_toast_container, null);
                    toast.setView(inflate);
                    toast.show();
                    return false;
                } catch (Exception e) {
                    e.getMessage();
                    Logger2.logTrace();
                    return false;
                }
            }
            // Selection is kept in isReturned. Flipping it, redrawing and updating the bar keeps
            // the bar's count and mode in step with the list.
            if (item.isReturned) {
                item.isReturned = false;
            } else {
                item.isReturned = true;
            }
            bookshelfListViewModel.refresh();
            updateSelectionBar();
            return false;
        }
        BookExtras extras = item.extras;
        if (extras != null) {
            // Marathon shelves with an id first check participation, then open the group with a
            // fresh setting.
            if (bookshelfType == BookshelfType.MARATHON
                    && marathonId != null) {
                if (libraryRepository.marathonTable.getMarathon(marathonId) != null
                        && !libraryRepository.marathonTable.getMarathon(marathonId).getParticipation()) {
                    ((BaseBookshelfFragment) view).showDeleteBookDialog(item);
                    return false;
                }
                // Only the sorting is copied from the stored marathon setting; every other field
                // keeps the BookshelfSetting defaults.
                BookshelfSetting bookshelfSetting = new BookshelfSetting();
                bookshelfSetting.sorting = bookshelfSettingStore.getMarathonSetting().sorting;
                BookshelfScreen bookshelfScreen = view;
                String payload = (String) item.extras.payload;
                String extra = (String) item.extras.extra;
                CategoryFilter categoryFilter = getCategoryFilter();
                String tag = currentTag;

                ((BaseBookshelfFragment) bookshelfScreen)
                        .openGroupContent(BookItemViewModel$BookshelfItemType.INSTALLMENT, payload, extra, bookshelfSetting, categoryFilter, tag);
                return false;
            }
            ((BaseBookshelfFragment) view).openGroupContent(BookItemViewModel$BookshelfItemType.INSTALLMENT,
                    (String) extras.payload, (String) extras.extra, null, getCategoryFilter(), currentTag);
            return false;
        }
        // Hidden items, for example those marked by checkVersionUpdate, open the detail view
        // instead of the book.
        if (item.isHidden) {
            view.showBookDetail(item);
            return false;
        }
        if (isArchived(item)) {
            // 被封存
            Logger2.logEvent();
            ((LibraryBaseActivity) ((BaseBookshelfFragment) view).getActivity())
                    .showMessage(((BaseBookshelfFragment) view).getString(R.string.archive_move_cancel_warning));
            return false;
        }
        return openLocalBook(item);
    }

    /**
     * A long press triggers the document action sheet and always reports not selectable.
     */
    @Override
    public final boolean isSelectable(BookItemViewModel item) {
        onItemLongPress(item);
        return false;
    }

    /**
     * Long presses are ignored in select mode.
     */
    public void onItemLongPress(BookItemViewModel item) {
        if (listState.selecting) {
            return;
        }
        view.showDocumentAction(itemRepository, item);
    }

    public final int countSelectedItems() {
        return listState.getSelectedItems().size();
    }

    /**
     * Marks the item hidden when the stored latest version, parsed as a float, is below the item's
     * progress. Example: latestVersion "2.0" with progress 3.0 hides it, while progress 2.0 does
     * not. A non-numeric latestVersion throws NumberFormatException.
     */
    public final void checkVersionUpdate(BookItemViewModel callback) {
        MooBookVersion bookVersion = libraryRepository.readings.getBookVersion(callback.bookId);
        if (bookVersion != null
                && Float.parseFloat(bookVersion.latestVersion) < callback.progress) {
            callback.isHidden = true;
        }
    }

    public BookshelfStyle getBookshelfStyle() {
        return bookshelfSettings.style;
    }

    /**
     * Flips between GRID and LIST: GRID becomes LIST and any other value becomes GRID. Ordinal 4
     * flips defaultStyle, pushes it to the fragment's presenter adapter and refreshes the list.
     * Ordinals 7 and 9 flip the subclass setting without calling applyFilter. Every other type
     * flips style and then calls applyFilter.
     */
    public final void toggleStyle() {
        if (bookshelfType.ordinal() == 4) {
            bookshelfSettings.defaultStyle =
                    bookshelfSettings.defaultStyle == BookshelfStyle.GRID ? BookshelfStyle.LIST : BookshelfStyle.GRID;
            BaseBookshelfFragment fragment = (BaseBookshelfFragment) view;
            BaseBookshelfPresenter presenter = fragment.presenter;
            presenter.setStyle(bookshelfSettings.defaultStyle);
            fragment.refreshList();
            applyFilter();
        } else if (bookshelfType.ordinal() == 7 || bookshelfType.ordinal() == 9) {
            BookshelfSetting setting = getBookshelfSetting();
            setting.style = setting.style == BookshelfStyle.GRID ? BookshelfStyle.LIST : BookshelfStyle.GRID;
            ((BaseBookshelfFragment) view)
                    .setBookshelfStyle(getBookshelfSetting().style);
        } else {
            bookshelfSettings.style = bookshelfSettings.style == BookshelfStyle.GRID ? BookshelfStyle.LIST : BookshelfStyle.GRID;
            ((BaseBookshelfFragment) view).setBookshelfStyle(bookshelfSettings.style);
            applyFilter();
        }
    }

    /**
     * Changes only the adapter's style and redraws; bookshelfSettings is left as it was.
     */
    public void setStyle(BookshelfStyle bookshelfStyle) {
        BookshelfAdapter2 bookshelfListViewModel = listState;
        bookshelfListViewModel.style = bookshelfStyle;
        listState.refresh();
    }

    /**
     * Sets the adapter's keyword and sort pair and redraws. bookshelfSettings is untouched, and no
     * reload or applyFilter runs.
     */
    public final void setSortOrder(String str, Pair pair) {
        BookshelfAdapter2 bookshelfListViewModel = listState;
        bookshelfListViewModel.keyword = str;
        bookshelfListViewModel.sortPair = pair;
        bookshelfListViewModel.refresh();
    }

    /**
     * sortingIndex is an index into TAG_SORTINGS and offset is stored as it is. The filter is reapplied
     * before the reload.
     */
    public final void setTagSorting(int sortingIndex, int offset) {
        // Same order as setSorting: the tag sorting and offset are stored, then applyFilter and a
        // full reload run.
        TagSorting tagSorting = TAG_SORTINGS.get(sortingIndex);
        bookshelfSettings.tagSorting = tagSorting;
        bookshelfSettings.offset = offset;
        applyFilter();
        refreshBookshelf();
    }

    /**
     * Filter setters store the entry and call applyFilter only. Unlike the sorting setters they do
     * not call refreshBookshelf.
     */
    public final void setArchiveFilter(int i) {
        final BookshelfArchiveFilter bookshelfArchiveFilter = ARCHIVE_FILTERS.get(i);
        bookshelfSettings.archiveFilter = bookshelfArchiveFilter;
        applyFilter();
    }

    /**
     * Position i indexes PROGRESS_FILTERS, so 0 is ALL and 4 is ABANDONED.
     */
    public final void setProgressFilter(int i) {
        final BookshelfProgressFilter bookshelfProgressFilter = PROGRESS_FILTERS.get(i);
        bookshelfSettings.progressFilter = bookshelfProgressFilter;
        applyFilter();
    }

    /**
     * Position i indexes BIZ_SOURCE_FILTERS, so 0 is ALL, 1 ASSIGN and 2 BORROW.
     */
    public final void setBizSourceFilter(int i) {
        final BookshelfMooBizSourceFilter bookshelfMooBizSourceFilter = BIZ_SOURCE_FILTERS.get(i);
        bookshelfSettings.mooBizSourceFilter = bookshelfMooBizSourceFilter;
        applyFilter();
    }
}
