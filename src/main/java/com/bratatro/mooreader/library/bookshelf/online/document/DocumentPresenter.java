/*
 * Drives the document shelf on behalf of DocumentFragment. Taps either toggle selection or,
 * depending on login, conversion state and download state, start a download, cancel one or open
 * the reader. Removals delete local files and, if asked, call the cloud delete API. refreshView
 * runs the shelf query on an io thread and delivers on the main thread. Settings are read from and
 * saved to "document-*" preference keys. Every subscription goes into one CompositeDisposable,
 * which is disposed when the observed lifecycle reaches ON_DESTROY.
 */
package com.bratatro.mooreader.library.bookshelf.online.document;

import app.bookshelf.BookshelfQueryTask;
import app.bookshelf.BookshelfResultMapper;

import app.bookshelf2.BookshelfCallback;

import app.sync.DownloadManager;

import app.reader.BookFileManager;

import app.melvazo.ErrorLogConsumer;

import app.library.TaskResultConsumer;

import files.FileUtils;

import app.book.model.BookItemViewModel;

import app.bookshelf7.BookshelfAdapter2;

import app.bookshelf.prefs.BookshelfSettingStore;

import app.core.BaseHolder;

import app.bookshelf.db.BookshelfDao;

import app.db.BookDataStore;

import app.account.SessionManager;

import app.library2.ServiceRegistry;

import document.DocumentListener;

import app.bookshelf.ui.BaseBookshelfFragment;

import logging.Logger2;

import android.content.SharedPreferences;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.Lifecycle.Event;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.BaseLibraryFragment;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.bookshelf.BaseBookshelfPresenter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfLayoutFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfProgressFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSorting;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfStyle;
import com.bratatro.mooreader.library.bookshelf.setting.DisplayOption;
import com.bratatro.mooreader.ui.popup.BookSettingPopupWindow;
import com.bratatro.mooreader.ui.views.BookSettingItemView;
import com.bratatro.mooservice.exception.OutOfStorageException;
import com.bratatro.mooservice.exception.SDCardNotFoundException;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

public class DocumentPresenter extends BaseBookshelfPresenter {

    /**
     * Its value is the SharedPreferences that loadData reads, and applyFilter saves through it.
     */
    public final BookshelfSettingStore settingsStore;
    public static final int INITIAL_FILTER;
    /**
     * Supplied by the fragment for each view; refreshView and removeBook add their subscriptions
     * here.
     */
    public final CompositeDisposable disposables;

    static {
        INITIAL_FILTER = 0;
    }

    /**
     * Runs on the fragment view's ON_DESTROY. After dispose(), any disposable added later is
     * disposed at once by CompositeDisposable, so late refreshes deliver nothing.
     */
    @OnLifecycleEvent(Event.ON_DESTROY)
    private void onDestroy() {
        disposables.dispose();
    }

    public DocumentPresenter(FragmentActivity fragment,
                             DocumentFragment documentFragment,
                             BookshelfDao bookshelfDao,
                             DownloadManager downloadManager,
                             BookFileManager fileManager,
                             BookDataStore bookDataStore,
                             ServiceRegistry serviceRegistry,
                             BookshelfSettingStore settingsStore, CompositeDisposable disposables, SessionManager sessionManager
    ) {
        super(fragment, bookshelfDao, downloadManager, fileManager, bookDataStore, serviceRegistry, sessionManager);
        this.settingsStore = settingsStore;
        this.disposables = disposables;
        // The fragment becomes the view callbacks go to; DocumentFragment.onDestroyView sets it
        // back to null.
        this.view = documentFragment;
    }

    /**
     * In selection mode, a tap flips the item's isReturned flag as its selection mark, redraws it,
     * updates the bar and returns false; that is the only path returning false. Otherwise, an item
     * with no active download is checked for login and conversion state before downloading. An
     * item present in activeDownloads is cancelled. The reader opens only when isDownloading
     * reports true and activeDownloads has no entry for the id.
     */
    @Override
    public final boolean onItemClick(BookItemViewModel bookItem) {
        BookshelfAdapter2 listState = this.listState;
        if (listState.selecting) {
            if (bookItem.isReturned) {
                bookItem.isReturned = false;
            } else {
                bookItem.isReturned = true;
            }
            listState.refresh();
            updateSelectionBar();
            return false;
        }

        DownloadManager downloadManager = this.localBookStore;
        try {
            MooBookItem item = bookItem.bookItem;
            String downloadId = bookItem.sourceId;

            downloadManager.getClass();
            HashMap downloads = downloadManager.activeDownloads;

            // Neither source reports the id, so this tap may start a download.
            if (!downloadManager.isDownloading(item.bookId) && !downloads.containsKey(item.bookId)) {
                if (!((BaseBookshelfFragment) ((DocumentListener) view)).isLoggedIn()) {
                    ((BaseBookshelfFragment) ((DocumentListener) view)).openLogin();
                    return true;
                }
                Logger2.logInfo();
                // sourceId carries the conversion state: "failed" shows the failure message, any
                // value other than "finished" shows the not-ready message, and only "finished"
                // starts the download.
                if (downloadId.equals("failed")) {
                    ((DocumentFragment) ((DocumentListener) view)).showMessage("文件轉檔失敗");
                    return true;
                }
                if (! downloadId.equals("finished")) {
                    ((DocumentFragment) ((DocumentListener) view)).showMessage("文件尚未轉檔完成");
                    return true;
                }
                // refresh() redraws the item so its download state appears right away.
                downloadManager.startDownload(item, bookItem, false, false);
                bookItem.refresh();
                return true;
            }
            // Tapping an item that is still in activeDownloads cancels it instead.
            if (downloads.containsKey(item.bookId)) {
                downloadManager.cancelDownload(item.bookId);
                bookItem.refresh();
                return true;
            }
        } catch (SDCardNotFoundException ex) {
            BaseBookshelfPresenter.logException(ex);
            ((BaseBookshelfFragment) ((DocumentListener) view)).dismissDialog();
            DocumentFragment fragment = (DocumentFragment) (DocumentListener) view;
            fragment.showAlert(
                fragment.getString(R.string.library_message_out_of_storage),
                fragment.getString(R.string.dialog_ok)
            );
            refreshBookshelf();
            return true;
        } catch (OutOfStorageException ex) {
                BaseBookshelfPresenter.logException(ex);
                ((BaseBookshelfFragment) ((DocumentListener) view)).dismissDialog();
                ((DocumentFragment) ((DocumentListener) view)).showToast(ex.getMessage());
                return true;
        }

        ((DocumentFragment) ((DocumentListener) view)).showRemoveDialog(bookItem);
        return true;
    }


   /**
    * Ignored while selecting. Otherwise it shows BookSettingPopupWindow centred on the fragment's
    * root, with the fragment as listener and the returnBook and illustrator rows forced visible.
    */
   @Override
   public final void onItemLongPress(BookItemViewModel bookItem) {
        if (this.listState.selecting) return;

        String bookDirectory = bookItem.bookItem.getBookDirectory();
        this.itemRepository.findBookLocation(bookDirectory);
        DocumentFragment view = (DocumentFragment)(DocumentListener) this.view;
        view.getClass();
        BookSettingPopupWindow menu = new BookSettingPopupWindow((LibraryBaseActivity) view.getActivity(), this.itemRepository, bookItem, view, null);
        menu.binding.returnBook.setVisibility(View.VISIBLE);
        menu.binding.illustrator.setVisibility(View.VISIBLE);
        menu.showAtCenter(view.containerLayout);
    }

    /**
     * Refreshes the family list, then runs BookshelfQueryTask and its mapper on the io scheduler
     * and delivers the result to BookshelfCallback mode 20 on the main thread, with errors going
     * to ErrorLogConsumer.
     */
    @Override
    public final void refreshView() {
        Logger2.logInfo();

        refreshFamilyList();

        Disposable query = Single.fromCallable(new BookshelfQueryTask(this, 10)).map(new BookshelfResultMapper(this, 11)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BookshelfCallback(this, 20), new ErrorLogConsumer(17));
        // Kept so that ON_DESTROY cancels a query still in flight.
        this.disposables.add(query);
    }

    /**
     * Local files are always deleted first and the item redrawn. Cloud deletion runs only when
     * asked and the user is logged in; without login it opens the login screen and returns with
     * only the local files gone. Without cloud deletion the shelf is simply requeried.
     */
    public final void removeBook(
            BookItemViewModel bookItem,
            boolean deleteFromCloud
    ) {
        MooBookItem item = bookItem.bookItem;
        DownloadManager downloadManager = this.localBookStore;
        BookDataStore bookDataStore = this.libraryRepository;
        FileUtils.deleteBookFiles(downloadManager, item, bookDataStore);

        bookItem.refresh();

        if(deleteFromCloud) {
            bookDataStore.downloads.isBookInCloud(bookItem.bookId);
            if (!((BaseBookshelfFragment) view).isLoggedIn()) {
                ((BaseBookshelfFragment) view).openLogin();
                return;
            }

            ((BaseLibraryFragment) ((DocumentListener) view)).setProgressVisible(true);
            // Every occurrence of "doc" is removed, e.g. "doc123" becomes "123"; ids without it
            // are sent unchanged. Success goes to TaskResultConsumer 18 and failure to
            // BookshelfCallback 18.
            String bookId = bookItem.bookId;
            // Cloud document ids carry a "doc" marker that the API does not expect
            Disposable deletion = apiClientProvider.getMooService().getApi().deleteDocument(bookId.contains("doc") ? bookId.replace("doc", "") : bookId)
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .subscribe( new TaskResultConsumer(18, this, bookItem), new BookshelfCallback(this, 18));
            this.disposables.add(deletion);
        } else {
            refreshView();
        }
    }

    @Override
    public final void applyFilter() {
        // Persists the current bookshelfSettings under the keys loadData reads.
        settingsStore.saveDocumentSetting(bookshelfSettings);
    }

    /**
     * Rebuilds bookshelfSettings from scratch. Missing keys default to 0, false or "". Stored ints
     * are used as indexes into each enum's values(), so a value outside that range throws
     * ArrayIndexOutOfBoundsException; e.g. "document-sorting" 0 gives
     * BookshelfSorting.values()[0].
     */
    @Override
    public final void loadData() {
        BaseHolder store = this.settingsStore;
        store.getClass();
        BookshelfSetting bookshelfSetting = new BookshelfSetting();
        SharedPreferences pref = (SharedPreferences) store.value;
        int filterInt = pref.getInt("document-filter", 0);
        bookshelfSetting.progressFilter = BookshelfProgressFilter.values()[filterInt];
        filterInt = pref.getInt("document-layout-filter", 0);
        bookshelfSetting.layoutFilter = BookshelfLayoutFilter.values()[filterInt];
        filterInt = pref.getInt("document-sorting", 0);
        bookshelfSetting.sorting = BookshelfSorting.values()[filterInt];
        bookshelfSetting.offset = pref.getInt("document-sorting-order", 0);
        boolean filter = pref.getBoolean("document-progress-filter-all", false);
        // Progress flags 0 to 4 follow the key order all, new, reading, finished, abandoned.
        bookshelfSetting.progressFilterSelection[0] = filter;
        filter = pref.getBoolean("document-progress-filter-new", false);
        bookshelfSetting.progressFilterSelection[1] = filter;
        filter = pref.getBoolean("document-progress-filter-reading", false);
        bookshelfSetting.progressFilterSelection[2] = filter;
        filter = pref.getBoolean("document-progress-filter-finished", false);
        bookshelfSetting.progressFilterSelection[3] = filter;
        filter = pref.getBoolean("document-progress-filter-abandoned", false);
        bookshelfSetting.progressFilterSelection[4] = filter;
        filter = pref.getBoolean("document-extension-filter-epub", false);
        // Extension flags 0 to 4 follow epub, pdf, txt, docx, url.
        bookshelfSetting.extensionSelection[0] = filter;
        filter = pref.getBoolean("document-extension-filter-pdf", false);
        bookshelfSetting.extensionSelection[1] = filter;
        filter = pref.getBoolean("document-extension-filter-txt", false);
        bookshelfSetting.extensionSelection[2] = filter;
        filter = pref.getBoolean("document-extension-filter-docx", false);
        bookshelfSetting.extensionSelection[3] = filter;
        filter = pref.getBoolean("document-extension-filter-url", false);
        bookshelfSetting.extensionSelection[4] = filter;
        bookshelfSetting.keyword = pref.getString("document-keyword-filter", "");
        filterInt = pref.getInt("document-style", 0);
        bookshelfSetting.style = BookshelfStyle.values()[filterInt];
        filterInt = pref.getInt("document-display-option", 0);
        bookshelfSetting.displayOption = DisplayOption.values()[filterInt];
        bookshelfSettings = bookshelfSetting;
    }

    @Override
    public final List getItemList() {
        // The adapter's selected items form the set that batch actions work on.
        return listState.getSelectedItems();
    }
}
