/*
 * Drives the unlimited book details screen for UnlimitedBookDetailsFragment. initScreen chooses
 * the starting tab and starts loading the book, its table of contents, reviews and highlights. The
 * RxJava requests it makes itself are collected in its own CompositeDisposable, while favor
 * requests are added to the view model's disposables. When the lifecycle reaches ON_DESTROY,
 * detach cancels pending work and drops the fragment reference. As a ReaderStateListener it gets
 * preview download messages, progress, errors and completion, shows them on the cover view, and
 * opens the reader once the download is done.
 */
package com.bratatro.mooreader.library.unlimiteds.bookdetails;

import app.bookshelf.BookshelfResultMapper;

import app.book.model.BookDetails;

import app.reader.BookFileManager;

import app.db.BookDataStore;

import app.library2.ServiceRegistry;

import app.account.SessionManager;

import app.account.ReaderStateListener;

import app.bookdetails.BookDetailsViewModel;

import app.bookdetails2.BookDetailsConsumer;
import app.bookdetails2.FavorConsumer;
import app.bookdetails2.UnlimitedBookDetailsViewModel;

import app.download.Cancellable;

import logging.Logger2;

import resource.Resource;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.Classes.MooBookItem_v3;
import com.bratatro.mooreader.library.audiobookplayer.AudiobookPlayerActivity;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooservice.model.v3.BaseResource;
import com.bratatro.mooservice.model.v3.BratatroFavorItem;
import com.bratatro.mooservice.model.v3.BratatroFavorMediaItem;
import com.bratatro.mooservice.model.v3.BratatroUnlimitedItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import android.content.Intent;
import android.view.View;

public class UnlimitedBookDetailsPresenter implements LifecycleObserver, ReaderStateListener {

    public UnlimitedBookDetailsFragment fragment;
    public BookFileManager fileCache;
    public ServiceRegistry apiProvider;
    public BookDataStore settings;
    public SessionManager sessionHolder;

    public MooBookItem bookItem;
    public BookDetails bookInfo;

    /**
     * Kept in step with the fragment's own flag and id by FavorStateListener after each add or
     * remove.
     */
    public boolean favored;
    public String unlimitedItemId;
    public String favorItemId;

    public Cancellable loader;
    /**
     * Must be set before loadBook runs; detach disposes it, and a disposed composite disposes
     * anything added later at once.
     */
    public CompositeDisposable disposables;

    public final void loadBook() {
        // The request runs on the IO scheduler and its results are delivered on the main thread.
        // The first BookDetailsConsumer gets the mapped value and the second gets the error.
        Disposable d = apiProvider.getMooService().getApi().getBook(bookItem.bookId)
                .map(new BookshelfResultMapper(this, 7))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BookDetailsConsumer(this, 0), new BookDetailsConsumer(this, 1));
        this.disposables.add(d);
    }

    public final void toggleFavorite() {
        Logger2.trace();
        BaseResource resource = new BratatroUnlimitedItem(this.unlimitedItemId);
        UnlimitedBookDetailsViewModel viewModel = this.fragment.detailsViewModel;
        // A signed-out user is sent to the login prompt and nothing is posted, so addFavorResult
        // stays unchanged.
        if (!this.fragment.isLoggedIn()) {
            ((com.bratatro.mooreader.library.LibraryBaseActivity) this.fragment.getActivity()).promptLogin(this.fragment.getActivity());
            return;
        }
        // playback items are favored through the media endpoint
        if ("playback".equals(this.fragment.mode)) {
            // Loading is published before the request, so observers see it ahead of the consumer's
            // result.
            viewModel.addFavorResult.setValue(Resource.loading(null));
            BratatroFavorMediaItem item = new BratatroFavorMediaItem();
            item.setUnlimitedItem(new BratatroUnlimitedItem(resource.id()));
            Disposable d = viewModel.unlimitedRepository.getMooService().getApi().postFavorMediaItem(item)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new FavorConsumer(viewModel, 5), new FavorConsumer(viewModel, 6));
            // This disposable goes to the view model, not the presenter, so detach does not cancel
            // a favor request already in flight.
            viewModel.disposables.add(d);
            return;
        }
        viewModel.addFavorResult.setValue(Resource.loading(null));
        BratatroFavorItem item = new BratatroFavorItem();
        item.setUnlimitedItem(new BratatroUnlimitedItem(resource.id()));
        Disposable d = viewModel.unlimitedRepository.getMooService().getApi().postFavorItem(item)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FavorConsumer(viewModel, 2), new FavorConsumer(viewModel, 3));
        viewModel.disposables.add(d);
    }

    public final void initScreen() {
        // The tab is set before any data loads; the content stays hidden until a result comes in,
        // unless the user is signed out, in which case it is shown at once.
        this.fragment.setTabVisibility(2);
        loadBook();
        BookDetailsViewModel reviewViewModel = this.fragment.reviewViewModel;
        reviewViewModel.loadToc();
        reviewViewModel.loadReviews();
        reviewViewModel.loadHighlights();
        if (!this.fragment.isLoggedIn()) {
            this.fragment.setContentVisible(true);
        }
    }

    /**
     * Must run only once, since it disposes the composite and clears the fragment; no other
     * presenter method may be called after it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void detach() {
        if (this.loader != null) this.loader.cancel();
        this.disposables.dispose();
        this.fragment = null;
    }

    public final void updateTabVisibility(int tabId) {
        Logger2.debug();
        // A tabId at or past the tab count is ignored, as is any call made before bookInfo loads.
        // A negative tabId passes both checks and hides all four panels.
        if (tabId >= this.fragment.binding.tabLayout.getTabCount()) return;
        if (this.bookInfo == null) return;
        // Exactly one panel is shown for ids 0 to 3. For example, tabId 2 shows thirdTabContent
        // and hides the other three.
        this.fragment.binding.firstTabContent.setVisibility(tabId == 0 ? View.VISIBLE : View.GONE);
        this.fragment.binding.secondTabContent.setVisibility(tabId == 1 ? View.VISIBLE : View.GONE);
        this.fragment.binding.thirdTabContent.setVisibility(tabId == 2 ? View.VISIBLE : View.GONE);
        this.fragment.binding.fourthTabContent.setVisibility(tabId == 3 ? View.VISIBLE : View.GONE);
    }

    public final void openBookReader(BookDetails book) {
        // Both preview paths are resolved through the file cache with the same first argument. The
        // chosen activity receives their absolute paths.
        File bookFile = this.fileCache.getBookFile(1, book.getPreviewBookPath());
        File epubFile = this.fileCache.getBookFile(1, book.getPreviewEpubPath());
        MooBookItem_v3 item = book.toMooBookItem();
        Intent intent;
        // Audiobooks go to the audiobook player and everything else to ReaderActivity, with the
        // same extras in both cases.
        if (item.isAudiobook()) {
            intent = new Intent(this.fragment.context, AudiobookPlayerActivity.class);
        } else {
            intent = new Intent(this.fragment.context, ReaderActivity.class);
        }
        intent.putExtra("BOOK_BOOK_FILE_PATH", bookFile.getAbsolutePath());
        intent.putExtra("BOOK_EPUB_FILE_PATH", epubFile.getAbsolutePath());
        intent.putExtra("IS_PREVIEW_BOOK", true);
        intent.putExtra("IS_UNLIMITED", true);
        intent.putExtra("BOOK_ID", item.id);
        intent.putExtra("BOOK_TITLE", item.title);
        intent.putExtra("BOOK_AUTHOR", item.author);
        intent.putExtra("BOOK_PUBLISHER", item.publisher);
        intent.putExtra("BOOK_COVER_URL", item.coverUrl);
        // The result comes back to the fragment's onActivityResult carrying this request code.
        this.fragment.startActivityForResult(intent, 59239);
    }

    @Override
    public void onMessage(String message) {
        this.fragment.showMessage(message);
        // Hides the cover's loading indicator, since a message ends the current download attempt.
        this.fragment.binding.coverView.setLoadingVisible(false);
    }

    @Override
    public void onProgress(int progress) {
        this.fragment.binding.coverView.setProgress(progress);
    }

    @Override
    public void onError(int error) {
        // error is a string resource id, resolved here together with the OK button label.
        this.fragment.showAlert(this.fragment.getString(error), this.fragment.getString(R.string.OK));
        this.fragment.binding.coverView.setLoadingVisible(false);
    }

    @Override
    public void onStateChanged(BookDetails data) {
        this.fragment.showShortToast(R.string.unlimited_preview_download_finished);
        // Runs when the preview download finishes; the toast is shown first and the reader opens
        // right after.
        openBookReader(data);
    }

}
