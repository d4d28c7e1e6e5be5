/*
 * Presents the audiobook shelf. It reads and saves the audiobook shelf setting and the category
 * filter through the setting store, and rebuilds the shelf list off the main thread. refreshView
 * first refreshes the family list and reads the current category filter. It then runs a Single
 * that passes through two mappers on the io scheduler and hands the result to a callback on the
 * main thread. Each subscription is added to one CompositeDisposable, which is disposed when the
 * lifecycle reaches ON_DESTROY. Opening a book first clears its stored copy and its reading
 * records, then opens it locally.
 */
package com.bratatro.mooreader.library.bookshelf.online.readmooaudiobooks;

import app.audiobook.ui.AudiobookFragment;
import app.bookshelf.BookshelfResultMapper;
import app.bookshelf.db.BookshelfDao;
import app.bookshelf.prefs.BookshelfSettingStore;
import app.bookshelf2.BookshelfCallback;
import app.account.SessionManager;
import app.book.model.BookItemViewModel;
import app.db.BookDataStore;
import app.library.ApiResultMapper;
import app.library2.ServiceRegistry;
import app.melvazo.ErrorLogConsumer;
import app.reader.BookArchiver;
import app.reader.BookFileManager;
import app.sync.DownloadManager;

import files.FileUtils;
import logging.Logger2;
import helpers.FragmentTransactions;

import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.bratatro.mooreader.library.bookshelf.BaseBookshelfPresenter;
import com.bratatro.mooreader.library.bookshelf.CategoryFilter;
import com.bratatro.mooservice.model.MooPlayback;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class BratatroAudiobooksPresenter extends BaseBookshelfPresenter {
    public static final int defaultFlag = 0;

    /**
     * Holds every refresh subscription. Once it has been disposed on destroy, RxJava disposes any
     * subscription added later straight away, so a refresh after destroy delivers nothing.
     */
    public final CompositeDisposable disposables;
    public final BookArchiver archiveRepository;
    public final BookshelfSettingStore audiobookRepository;

    public BratatroAudiobooksPresenter(FragmentActivity activity,
                                      AudiobookFragment view,
                                      BookshelfDao bookshelfDao,
                                      DownloadManager localBookStore,
                                      BookFileManager fileManager,
                                      BookDataStore repository,
                                      BookArchiver archiveRepository,
                                      ServiceRegistry serviceRegistry,
                                      BookshelfSettingStore audiobookRepository,
                                      CompositeDisposable disposables,
                                      SessionManager sessionManager) {
        super(activity, bookshelfDao, localBookStore, fileManager, repository, serviceRegistry, sessionManager);
        this.archiveRepository = archiveRepository;
        this.audiobookRepository = audiobookRepository;
        this.disposables = disposables;

        this.view = view;
    }

    /**
     * This runs only if the presenter is registered as an observer of a lifecycle. Disposing here
     * stops pending shelf results from reaching a destroyed view.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        disposables.dispose();
    }

    @Override
    public final void loadData() {
        // Replaces the inherited settings object with the audiobook one; applyFilter later writes
        // this same object back to the store.
        bookshelfSettings = audiobookRepository.getAudiobookSetting();
    }

    @Override
    public final void applyFilter() {
        audiobookRepository.saveAudiobookSetting(bookshelfSettings);
    }

    @Override
    public final void onCategoryChanged(CategoryFilter categoryFilter) {
        // These three keys are the ones getCategoryFilter reads, so the new filter takes effect on
        // the next refreshView.
        FragmentTransactions.putInt((SharedPreferences) audiobookRepository.value, "CATEGORY_FILTER_TYPE_AUDIOBOOK", categoryFilter.type);
        FragmentTransactions.putString((SharedPreferences) audiobookRepository.value, "CATEGORY_FILTER_ID_AUDIOBOOK", categoryFilter.id);
        FragmentTransactions.putString((SharedPreferences) audiobookRepository.value, "CATEGORY_FILTER_AUDIOBOOK", categoryFilter.name);
    }

    @Override
    public final void refreshView() {

        Logger2.logStart();

        refreshFamilyList();

        final CategoryFilter categoryFilter = getCategoryFilter();

        // Single.just only seeds the chain. The category filter captured above goes into the first
        // mapper, whose output feeds the second. Both mappers run on the io thread, and success
        // and error are handled on the main thread.
        final Disposable disposable = Single
                .just(Boolean.TRUE)
                .map(new ApiResultMapper(9, this, categoryFilter))
                .map(new BookshelfResultMapper(this, 14))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BookshelfCallback(this, 21), new ErrorLogConsumer(18));

        disposables.add(disposable);
    }

    @Override
    public final boolean isArchived(BookItemViewModel viewModel) {
        // Returns true only when a playback record exists for the book and its archive flag is
        // set. In that case the book's files are deleted before returning, so this check has that
        // side effect. A missing record or a false flag returns false with nothing deleted.
        final MooPlayback playback = libraryRepository.mediaPlaybacks.getPlaybackByBook(viewModel.bookId);
        if (playback != null) {
            final boolean isArchived = playback.archive;
            if (isArchived) {
                archiveRepository.deleteBookFiles(viewModel.bookId);
                return true;
            }
        }

        return false;
    }

    @Override
    public final void openBook(BookItemViewModel bookItem) {
        // prepareOpenBook must run first so that the local copy and reading records are cleared
        // before openLocalBook opens the book.
        prepareOpenBook(bookItem);
        openLocalBook(bookItem);
    }

    @Override
    public final void prepareOpenBook(final BookItemViewModel bookItem) {
        // Removes the stored book and deletes its reading rows by book id, then refreshes the item
        // so the view shows the cleared state.
        FileUtils.removeBook(localBookStore, bookItem.bookItem, libraryRepository);
        libraryRepository.readings.deleteByBookId(bookItem.bookId);
        bookItem.refresh();
    }

    @Override
    public final CategoryFilter getCategoryFilter() {
        // With nothing saved, the filter is type 0 with a null id and a fixed default name.
        final int type = ((SharedPreferences) audiobookRepository.value).getInt("CATEGORY_FILTER_TYPE_AUDIOBOOK", 0);
        final String id = ((SharedPreferences) audiobookRepository.value).getString("CATEGORY_FILTER_ID_AUDIOBOOK", null);
        final String category = ((SharedPreferences) audiobookRepository.value).getString("CATEGORY_FILTER_AUDIOBOOK", "\u6240\u6709\u5206\u985e");

        return new CategoryFilter(type, id, category);
    }
}
