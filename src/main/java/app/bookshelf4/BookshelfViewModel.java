/*
 * Holds the bookshelf screen's state in LiveData fields and fills them from RxJava chains over the
 * shared DashboardRepository. ResultConsumer instances, picked by kind number, serve as the
 * subscribe, success and error callbacks of those chains. toggleDownload works synchronously
 * against the repository's DownloadManager and sets one Resource on downloadResult. loadBookshelf
 * and loadDashboard start loads that land in loadResult and shelfResult, and updateDailyGoal
 * patches the reading goal and reports to goalResult. The repository, session and LiveData fields
 * are public and are not assigned in this class, so they must be set before any of these methods
 * run.
 */
package app.bookshelf4;

import android.app.Application;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooservice.exception.OutOfStorageException;
import com.bratatro.mooservice.exception.SDCardNotFoundException;
import com.bratatro.mooservice.model.v3.BratatroDailyReading;
import com.bratatro.mooservice.model.v3.BratatroDashboard;
import com.bratatro.mooservice.model.v3.BratatroGoal;
import com.bratatro.mooservice.model.v3.BratatroHabits;

import app.bookshelf3.ListenerAdapter;
import app.bookshelf3.MultiDispatch;
import app.sync.DownloadManager;
import app.book.model.BookItemViewModel;
import app.bookshelf.BookshelfResultMapper;
import app.network.NetworkStatus;
import app.db.BookDataStore;
import app.observer.ResponseMapper;
import app.viewmodel.BaseViewModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import files.FileUtils;

import logging.Logger2;

import java.util.HashMap;

import resource.Resource;

public final class BookshelfViewModel extends BaseViewModel {
    public NetworkStatus session;
    public Application application;
    /**
     * Written by StatusMapper kind 0 with the minutes of a goal update whose result was SUCCESS.
     */
    public int pendingSort;
    /**
     * Guard for loadBookshelf, cleared by ResultConsumer kinds 6 and 7, so a second call while a
     * load is pending returns at once.
     */
    public boolean loading2;
    public DashboardRepository repository;
    public androidx.lifecycle.MutableLiveData bookshelfResult;
    public androidx.lifecycle.MutableLiveData goalResult;
    public androidx.lifecycle.MutableLiveData downloadResult;
    public androidx.lifecycle.MutableLiveData coverResult;
    public androidx.lifecycle.MutableLiveData shelfResult;
    public androidx.lifecycle.MutableLiveData loadResult;

    public androidx.lifecycle.MutableLiveData categoryResult;
    public int pageIndex;
    public androidx.lifecycle.MutableLiveData eventResult;

    public BookshelfViewModel(Application application) {
        super(application);
    }

    /**
     * Cancels, starts or refuses a download for the item and sets exactly one Resource on
     * downloadResult, whose message code tells which branch ran. It uses setValue, so it must be
     * called on the main thread.
     */
    public void toggleDownload(BookItemViewModel item, boolean onSdcard) {
        androidx.lifecycle.MutableLiveData downloadResult = this.downloadResult;
        Resource result;
        DashboardRepository repository = this.repository;
        DownloadManager downloadManager = repository.userSettings;

        // For an sd-card book, local state and the stored book version are cleared before the
        // in-progress check below.
        if (onSdcard) {
            MooBookItem bookItem = item.bookItem;
            BookDataStore dataStore = repository.dataManager;
            FileUtils.clearBookState(downloadManager, bookItem, dataStore);
            dataStore.readings.deleteByBookId(item.bookId);
            item.refresh();
        }

        try {
            MooBookItem book = item.bookItem;
            DownloadManager dm = downloadManager;
            HashMap downloading = dm.activeDownloads;
            // A book counts as busy if the manager reports it or the map holds it, but only a map
            // entry is cancelled. A book that isDownloading reports without a map entry returns
            // success with the item untouched.
            if (dm.isDownloading(book.bookId) || downloading.containsKey(book.bookId)) {
                if (downloading.containsKey(book.bookId)) {
                    dm.cancelDownload(book.bookId);
                    item.refresh();
                    result = Resource.error(null, "ERROR_MSG_CANCEL");
                } else {
                    result = Resource.success(item);
                }
            } else if (repository.localStore.isOnline()) {
                downloadManager.startDownload(book, item, false, false);
                item.refresh();
                result = Resource.error(null, "ERROR_MSG_DOWNLOAD");
            } else {
                result = Resource.error(null, "ERROR_NO_NETWORK");
            }
        } catch (SDCardNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            result = Resource.error(null, "ERROR_MSG_SDCARD_NOT_FOUND");
        } catch (OutOfStorageException e2) {
            FirebaseCrashlytics.getInstance().recordException(e2);
            result = Resource.error(e2.getMessage(), "ERROR_MSG_OUT_OF_STORAGE");
        }
        downloadResult.setValue(result);
    }

    /**
     * Kind 5 registers the subscription, and kinds 6 and 7 deliver the mapped result or an error
     * to loadResult and both clear loading2.
     */
    public void loadBookshelf() {
        if (this.loading2) {
            return;
        }
        this.loading2 = true;

        BookshelfViewModel viewModel = this;
        viewModel.repository.loadDashboard()
                .flatMap(new BookshelfResultMapper(viewModel, 3))
                .doOnSubscribe(new ResultConsumer(viewModel, 5))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultConsumer(viewModel, 6), new ResultConsumer(viewModel, 7));
    }

    public void loadDashboard() {
        BookshelfViewModel viewModel = this;
        DashboardRepository repository = viewModel.repository;

        // The same limit of 20 goes to loadBooks, BookshelfQuery and loadBooksAndSync.
        int limit = 20;
        Observable bookshelf = repository.loadBookshelf(1);
        Observable books = repository.loadBooks(limit, false, false);
        Logger2.logDebug();
        // zip emits only after every source has emitted, pairing emissions by position. An error
        // from any source fails the whole chain, and kind 14 turns it into an empty-message error
        // on shelfResult; on success kind 13 posts the list.
        Observable.zip(bookshelf,
                        Observable.zip(books,
                                        Observable.fromCallable(new BookshelfQuery(repository, limit, false)).subscribeOn(Schedulers.io()),
                                        repository.loadBooksAndSync(limit, false, false),
                                        new MultiDispatch(repository, 3))
                                .map(new ResponseMapper(3)),
                        new ListenerAdapter(3))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new ResultConsumer(viewModel, 12))
                .subscribe(new ResultConsumer(viewModel, 13), new ResultConsumer(viewModel, 14));
    }

    /**
     * Offline, it posts an empty Resource and sends no request. Online, the patch body carries
     * only the user id and habits.dailyReading.goal; for example, minutes 30 gives a goal of value
     * 30 with unit minute.
     */
    public void updateDailyGoal(int minutes) {
        if (!session.isOnline()) {
            this.goalResult.postValue(Resource.empty());
            return;
        }

        BookshelfViewModel viewModel = this;
        DashboardRepository repository = viewModel.repository;

        Logger2.logDebug();
        BratatroDashboard dashboard = new BratatroDashboard();
        dashboard.setId(repository.profile.getUserId());

        BratatroGoal goal = new BratatroGoal();
        goal.setValue(minutes);
        goal.setUnit("minute");

        BratatroDailyReading dailyReading = new BratatroDailyReading();
        dailyReading.setGoal(goal);

        BratatroHabits habits = new BratatroHabits();
        habits.setDailyReading(dailyReading);

        dashboard.setHabits(habits);

        // The io subscribeOn sits nearest the source, so it puts the request, the UserInfoSaver
        // map and StatusMapper on an io thread; the later subscribeOn only moves the subscribe
        // steps below it. StatusMapper kind 1 carries minutes along, so a successful result stores
        // them in pendingSort.
        repository.client.getMooService().getApi().patchDashboard(dashboard)
                .map(new UserInfoSaver(minutes, repository, 0))
                .subscribeOn(Schedulers.io())
                .flatMap(new StatusMapper(viewModel, minutes, 1))
                .doOnSubscribe(new ResultConsumer(viewModel, 15))
                // Kind 15 sets the goal's LiveData, which only the main thread may do.
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultConsumer(viewModel, 16), new ResultConsumer(viewModel, 1));
    }
}
