/*
 * Presenter that links BookDetailsFragment to the network, database and file services. updateTabs
 * loads the book's details and related data. openBook then either opens an owned book, shows a
 * no-preview dialog, opens a preview already on disk, or starts a Cancellable preview download.
 * The download reports back through the ReaderStateListener callbacks, which drive the cover
 * overlay and, when it finishes, record the trial and launch the reader. RxJava subscriptions are
 * collected in disposables, and detach tears everything down on ON_DESTROY. The fields,
 * disposables included, must be set before any request method runs.
 */
package com.bratatro.mooreader.library.store.bookdetails;

import app.background.DismissClickListener;

import app.sync.ResponseMapper;

import app.reader.BookFileManager;

import app.support.ReaderUtils;

import app.bookdetails.BookDetailsFragment;
import app.bookdetails.BookDetailsConsumer;
import app.bookdetails.FreeBookRedeemer;
import app.bookdetails.ReviewTagImpressionCallback;
import app.bookdetails.ErrorLogCallback;
import app.bookdetails.ErrorConsumer;

import app.library2.ServiceRegistry;

import app.db.BookDataStore;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.minevel.aiqua.api.request.ProductToTagsRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.quantumgraph.sdk.QG;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.Classes.MooBookItem_v3;
import com.bratatro.mooreader.library.audiobookplayer.AudiobookPlayerActivity;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooservice.model.MooTrailRecord;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.profile.StringSet;

import java.io.File;

import app.account.ReaderStateListener;
import app.account.SessionManager;

import app.sync3.SyncController;

import app.book.model.BookDetails;

import app.utils.AppHelper;

import helpers.FragmentTransactions;
import app.download.Cancellable;
import files.FileUtils;
import logging.Logger2;

import com.bratatro.mooreader.library.LibraryBaseActivity;

/**
 * Tied to the fragment lifecycle as a LifecycleObserver, and to the preview download as its
 * ReaderStateListener.
 */
public class BookDetailsPresenter implements LifecycleObserver, ReaderStateListener {
    public BookDetailsFragment view;
    public BookFileManager fileManager;
    public BookDataStore dataManager;
    public ServiceRegistry serviceRegistry;
    public SyncController syncController;
    public StringSet settings;
    public SessionManager userState;

    public MooBookItem bookItem;
    public Cancellable downloadTask;

    public BookDetails currentBook;
    public Disposable disposable;
    public CompositeDisposable disposables;

    public boolean wishlistRequested;
    public boolean flagN;

    // <editor-fold desc="Service-callbacks">
    @Override
    public final void onError(int messageRes) {
        // Download failure: the alert shows the given message and the generic unknown-error text.
        // The overlay is hidden and the buttons openBook disabled are turned on again.
        view.showAlert(view.getString(messageRes), view.getString(R.string.txt_app_unknownError));
        view.binding.coverView.setLoadingVisible(false);
        view.updateButtonState(true);
    }

    @Override
    public final void onMessage(String message) {
        view.showMessage(message);
        view.binding.coverView.setLoadingVisible(false);
        view.updateButtonState(true);
    }

    /**
     * The percent goes straight to the cover view, which hides the overlay once the bar reaches
     * its max.
     */
    @Override
    public final void onProgress(int percent) {
        view.binding.coverView.setProgress(percent);
    }

    @Override
    public final void onStateChanged(BookDetails book) {
        saveTrailRecord(book);
        view.showToast(R.string.download_progress_bar_finished);
        openReader(book);
        view.updateButtonState(true);
    }
    // </editor-fold>

    public final void updateTabs() {
        view.updateTabVisibility(2);
        MooBookItem book = bookItem;
        // Details load on every call; the wishlist request below is skipped for logged-out users
        // and once wishlistRequested is true.
        loadBookDetails(book.bookId);

        // 是否有登入
        if (userState.isLoggedIn()) {
            // 有登錄完成請求書天的最愛狀態
            if (!wishlistRequested) {
                Disposable disposable = serviceRegistry.getMooService()
                        .getApi()
                        .getWishlist()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BookDetailsConsumer(this, 4), new ErrorConsumer(17));
                disposables.add(disposable);
            }
        }

        // Any exception thrown while starting the tag request is reported to Crashlytics with the
        // book id, and the method goes on.
        try {
            QG.getInstance(userState.application)
                    .getRecommendation("RECOMMENDATION_ID_PLACEHOLDER")
                    .getTags(new ProductToTagsRequest.Builder(book.bookId).build(),
                            new ReviewTagImpressionCallback(this, 0),
                            new ErrorLogCallback(0));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(new Exception(FragmentTransactions.concat("getTagsFromProduct error: bookId=", book.bookId)));
        }

        // 是否為登錄狀態
        if (!view.isLoggedIn()) {
            view.setContentVisible(true);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void detach() {
        if (downloadTask != null) {
            downloadTask.cancel();
        }
        disposables.dispose();
        this.view = null;
    }



    /**
     * Both paths point into the preview area of the file manager (first argument 1). The item's
     * audiobook flag picks the player or the reader activity. The price is taken from the
     * presenter's currentBook, not from the argument, so the two must be the same book. The
     * activity is started for a result so that the fragment receives the outcome.
     */
    public final void openReader(BookDetails book) {
        File bookFile = fileManager.getBookFile(1, book.getPreviewBookPath());
        File epubFile = fileManager.getBookFile(1, book.getPreviewEpubPath());
        BookDetailsFragment view = this.view;
        MooBookItem_v3 item = book.toMooBookItem();
        String bookFilePath = bookFile.getAbsolutePath();
        String epubFilePath = epubFile.getAbsolutePath();
        Intent intent;
        if (item.isAudiobook()) {
            intent = new Intent(view.attachedContext, AudiobookPlayerActivity.class);
        } else {
            intent = new Intent(view.attachedContext, ReaderActivity.class);
        }
        intent.putExtra("BOOK_BOOK_FILE_PATH", bookFilePath);
        intent.putExtra("BOOK_EPUB_FILE_PATH", epubFilePath);
        intent.putExtra("IS_PREVIEW_BOOK", true);
        intent.putExtra("BOOK_ID", item.id);
        intent.putExtra("BOOK_TITLE", item.title);
        intent.putExtra("BOOK_AUTHOR", item.author);
        intent.putExtra("BOOK_PUBLISHER", item.publisher);
        intent.putExtra("BOOK_COVER_URL", item.coverUrl);
        intent.putExtra("ALLOW_TTS", item.allowTts);
        intent.putExtra("BOOK_PRICE", String.valueOf(view.presenter.currentBook.price));
        intent.putExtra("PRODUCT_TYPE", item.productType.toString());
        intent.putExtra("BOOK_PUBLISHED_AT", item.publishedAt);
        intent.putExtra("BOOK_DESCRIPTION", item.description);
        intent.putExtra("MAIN_CATEGORY", item.mainCategory);
        intent.putExtra("FULL_CATEGORIES", item.fullCategories);
        intent.putExtra("UNIT_TYPE", item.unitType);
        intent.putExtra("UNIT_COUNT", item.unitCount);
        intent.putExtra("LANGUAGE", item.language);
        view.startActivityForResult(intent, 59231);
    }
    public final void openBook() {
        final BookFileManager fileManager = this.fileManager;
        final BookDataStore bd = this.dataManager;
        MooBookItem book = bookItem;

        // Nothing happens until the details have loaded (currentBook set) and the user is logged
        // in.
        if (currentBook != null && view.isLoggedIn()) {
            if (currentBook.isOwned) {

                // The reading id comes from the media playback store for audiobooks and from the
                // book store otherwise, and is stored in the item's illustrator field before the
                // view opens the book.
                if ("audiobook".equals(book.productType)) {
                    book.illustrator = bd.mediaPlaybacks.getReadingId(currentBook.bookId);
                } else {
                    book.illustrator = bd.bookStore.getReadingId(currentBook.bookId);
                }

                view.openBook();

            } else if (!currentBook.allowPreview) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.attachedContext);
                // Fixed message shown when the book is not owned and its preview is not allowed.
                builder.setMessage("\u51fa\u7248\u793e\u9650\u5236\u672c\u66f8\u8a66\u8b80\u529f\u80fd");
                builder.setCancelable(true);
                builder.setPositiveButton("OK", new DismissClickListener(16));
                builder.show();
            } else {
                // The existing preview book file counts as a complete download; the epub file is
                // not checked.
                if (fileManager.getBookFile(1, currentBook.getPreviewBookPath()).exists()) {
                    saveTrailRecord(currentBook);
                    view.showToast(R.string.download_progress_bar_finished);
                    openReader(currentBook);
                } else {
                    File bookFile = fileManager.getBookFile(1, currentBook.getPreviewBookPath());
                    File epubFile = fileManager.getBookFile(1, currentBook.getPreviewEpubPath());
                    // The download writes to the same two paths that openReader later reads. Its
                    // callbacks come back to this presenter.
                    downloadTask = new Cancellable(bd, currentBook, epubFile, bookFile);
                    downloadTask.setListener(this);
                    downloadTask.start();
                    // The buttons stay off until onError, onMessage or onStateChanged turns them
                    // on again. setProgress(0) is below max, so it shows the overlay.
                    view.updateButtonState(false);
                    view.binding.coverView.setProgress(0);
                }
                // Trial reading is logged on every preview tap, whether it opened a cached file or
                // started a download.
                AppHelper.logTrialReadingQG(currentBook);
                AppHelper.logTrialReadingFirebase(currentBook);
            }
        }
    }

    public final void saveTrailRecord(BookDetails book) {
        final BookDataStore bd = this.dataManager;
        final BookFileManager fileManager = this.fileManager;

        // One row per book: the first open inserts a trial record, and later opens only refresh
        // its read time, both as a GMT ISO timestamp.
        if (!bd.tableD.hasBook(book.bookId)) {
            bd.tableD.insertTrailRecord(book.toTrailRecord(ReaderUtils.getNowGmtIso()));
        } else {
            bd.tableD.updateReadAt(book.bookId, ReaderUtils.getNowGmtIso());
        }

        // Remove exceed records
        int recordLimit = ((LibraryBaseActivity) view.getActivity()).getSharedPreferences("bookshelf", Context.MODE_PRIVATE)
                .getInt("trail-record-limit", 10);
        // The limit comes from the "bookshelf" preferences and defaults to 10. The activity must
        // be a LibraryBaseActivity, or the cast fails.
        long totalCount = DatabaseUtils.queryNumEntries(bd.tableD.getDatabase(), (String) bd.tableD.tableName);
        // Example: with limit 10 and 12 rows, getTrailRecords(2) is asked for two records, and
        // each has its preview file under preview/book/<id> and its row deleted.
        if (totalCount > recordLimit) {
            for (MooTrailRecord rec : (java.util.List<MooTrailRecord>) bd.tableD.getTrailRecords(totalCount - recordLimit)) {
                FileUtils.delete(fileManager.getBookFile(1, "preview/book/" + rec.id()));
                bd.tableD.deleteByBookId(rec.id());
            }
        }
    }

    public final void loadBookDetails(String bookId) {
        final ServiceRegistry serviceRegistry = this.serviceRegistry;

        // Relationship data is flattened through ResponseMapper before being paired with the book
        // itself.
        Observable observableBookResults = serviceRegistry
                .getMooService()
                .getApi()
                .getBookRelationShipWithIds(bookId)
                .flatMap(new ResponseMapper(13));

        Observable observableBook = serviceRegistry.getMooService().getApi().getBook(bookId);

        // zip emits only once both requests have produced a value, and FreeBookRedeemer merges
        // each pair. An error from either goes to the second consumer. The subscribeOn position
        // does not matter: the requests run on io, and results arrive on the main thread.
        Disposable disposableBozo = Observable
                .zip(observableBookResults, observableBook, new FreeBookRedeemer(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        new BookDetailsConsumer(this, 2),
                        new BookDetailsConsumer(this, 3));

        disposables.add(disposableBozo);
    }

    // <editor-fold desc="ViewEventHandler">
    public final void onTabSelected(int tabId) {
        Logger2.logEntry();
        // Clicks before the details have loaded, or on an index past the tab count, are ignored.
        if (tabId < view.binding.tabLayout.getTabCount() && currentBook != null) {
            // Tab ids 0 to 3 map one to one onto the four containers, so exactly one is visible
            // for each of them.
            view.binding.detailsContainer.setVisibility(tabId == 0 ? View.VISIBLE : View.GONE);
            view.binding.qaContainer.setVisibility(tabId == 1 ? View.VISIBLE : View.GONE);
            view.binding.reviewsContainer.setVisibility(tabId == 2 ? View.VISIBLE : View.GONE);
            view.binding.highlightsContainer.setVisibility(tabId == 3 ? View.VISIBLE : View.GONE);
            Bundle bundle;
            BookDetails currentBook = view.presenter.currentBook;
            int reviewCount;
            // Tabs 2 and 3 also log an analytics event carrying the fragment's review or highlight
            // count. A failure while building or logging the event is caught, so the tab switch
            // still completes.
            if (tabId == 2) {
                reviewCount = view.reviewCount;
                Logger2.logAnalytics();
                if (AppHelper.firebaseAnalytics != null) {
                    try {
                        bundle = AppHelper.buildProductItemBundle(currentBook);
                        bundle.putDouble("review_count", reviewCount);
                        AppHelper.firebaseAnalytics.logEvent("review_view", bundle);
                    } catch (Exception e) {
                        Logger2.logFailure();
                    }
                }
                AppHelper.logScreenView("BookDetailsReviewTab","BookDetailsReviewTab");
            } else if (tabId == 3) {
                int itemCount = view.itemCount;
                Logger2.logAnalytics();
                if (AppHelper.firebaseAnalytics != null) {
                    try {
                        bundle = AppHelper.buildProductItemBundle(currentBook);
                        bundle.putDouble("highlight_count", itemCount);
                        AppHelper.firebaseAnalytics.logEvent("highlight_view", bundle);
                    } catch (Exception e) {
                        Logger2.logFailure();
                    }
                }
                AppHelper.logScreenView("BookDetailsHighlightTab","BookDetailsHighlightTab");
            }
        }
    }

    // </editor-fold>
}
