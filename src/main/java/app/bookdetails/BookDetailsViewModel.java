/*
 * Holds the LiveData and Rx calls behind the book detail screen. Highlights, reviews and the table
 * of contents are loaded for the stored bookId, and blacklist entries, likes and collects are
 * added or removed through the repository's API client. Rx subscriptions are added to the
 * inherited disposables container, while the table of contents uses an enqueued call answered by
 * ResponseObserver. Results and errors arrive through small consumer classes, each built with this
 * view model and an action code. bookId, productType and repository must be set before these
 * methods are used.
 */
package app.bookdetails;

import android.app.Application;
import android.view.View;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.store.bookdetails.vo.ReviewVO;
import com.bratatro.mooreader.ui.viewModels.Comment;
import com.bratatro.mooservice.model.v3.BratatroBlacklistItem;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.bookdetails.ErrorConsumer;
import app.bookshelf5.BookStatusChecker;
import app.bookdetails.ResponseObserver;
import resource.Resource;
import app.notification.BlacklistStore;
import app.profile.StringSet;
import app.viewmodel.BaseViewModel;

public final class BookDetailsViewModel extends BaseViewModel {
    public androidx.lifecycle.MutableLiveData museumItem;
    public androidx.lifecycle.MutableLiveData loadingState;
    public androidx.lifecycle.MutableLiveData errorState;
    public androidx.lifecycle.MutableLiveData accountStatus;
    public androidx.lifecycle.MutableLiveData tocLiveData;
    public androidx.lifecycle.MutableLiveData reviewsLiveData;
    public androidx.lifecycle.MutableLiveData highlightsLiveData;
    public androidx.lifecycle.MutableLiveData collectStatus;
    public androidx.lifecycle.MutableLiveData bookLiveData;
    public androidx.lifecycle.MutableLiveData audiobookLiveData;
    public androidx.lifecycle.MutableLiveData shareState;
    public androidx.lifecycle.MutableLiveData likeStatus;
    public androidx.lifecycle.MutableLiveData wishlistStatus;
    public androidx.lifecycle.MutableLiveData purchaseStatus;
    public androidx.lifecycle.MutableLiveData commentsLiveData;
    public BlacklistService repository;
    public BookStatusChecker adapter;
    public StringSet wishlist;
    public String bookId;
    /**
     * Compared with audiobook to pick endpoints. removeCollect, removeLike and loadReviews call
     * equals on this field, while loadToc calls equals on the literal, so there a null value
     * selects the ebook URL.
     */
    public String productType;

    public BookDetailsViewModel(Application application) {
        super(application);
    }

    public final void updateCollectState(View v, String resourceId) {

        // The doOnSubscribe consumer runs as soon as the delete is subscribed. On success,
        // ViewHideConsumer code 0 gets the view and resource id, and errors go to ErrorConsumer
        // 28.
        Disposable disposable = repository.deleteBlacklistItem2(resourceId)
                .doOnSubscribe(new HighlightsConsumer(this, 2))
                .subscribe(new ViewHideConsumer(this, v, resourceId, 0), new ErrorConsumer(28));
        disposables.add(disposable);
    }

    public final void removeCollect(String collectId) {
        BlacklistService repository = this.repository;
        // Picks the audiobook or ebook delete endpoint. Both are observed on the main thread, so
        // UndoActionConsumer code 3 runs there with the collect id.
        Disposable disposable = (productType.equals("audiobook")
                ? repository.apiClient.getMooService().getApi().deleteAudiobookCollect(collectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                : repository.apiClient.getMooService().getApi().deleteCollect(collectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()))
                .subscribe(new UndoActionConsumer(this, collectId, 3), new ErrorConsumer(14));
        disposables.add(disposable);
    }

    public final void updateLikeState(View v, String resourceId) {
        // Follows the same flow as updateCollectState, but uses consumer code 5 on subscribe,
        // ViewHideConsumer code 1 and ErrorConsumer 1.
        Disposable disposable = repository.deleteBlacklistItem2(resourceId)
                .doOnSubscribe(new HighlightsConsumer(this, 5))
                .subscribe(new ViewHideConsumer(this, v, resourceId, 1), new ErrorConsumer(1));
        disposables.add(disposable);
    }

    public final void removeLike(String likeId) {
        BlacklistService repository = this.repository;
        // The like counterpart of removeCollect: UndoActionConsumer gets code 0 instead of 3, and
        // ErrorConsumer gets 0.
        Disposable disposable = (productType.equals("audiobook")
                ? repository.apiClient.getMooService().getApi().deleteAudiobookLike(likeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                : repository.apiClient.getMooService().getApi().deleteLike(likeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()))
                .subscribe(new UndoActionConsumer(this, likeId, 0), new ErrorConsumer(0));
        disposables.add(disposable);
    }

    public final void loadHighlights() {
        // An empty success resource is posted before the request goes out. The results and errors
        // both reach HighlightsConsumer, with code 0 for results and 4 for errors.
        highlightsLiveData.setValue(Resource.success(null));
        // The request passes the stored book id with the arguments 0 and 5.
        Disposable disposable = repository.apiClient.getMooService().getApi().getHighlightsByBookId(bookId, 0, 5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HighlightsConsumer(this, 0),
                        new HighlightsConsumer(this, 4));
        disposables.add(disposable);
    }

    public final void loadReviews() {
        BlacklistService repository = this.repository;
        reviewsLiveData.setValue(Resource.success(null));
        Observable reviews;

        // Audiobooks have their own review endpoint
        if (productType.equals("audiobook")) {
            reviews = repository.apiClient.getMooService().getApi().getAudiobookReviewsByBookId(bookId, 0, 5)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        } else {
            reviews = repository.apiClient.getMooService().getApi().getReviewsByBookId(bookId, 0, 5)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        // Both endpoints feed the same consumers, code 8 for results and code 9 for errors.
        Disposable disposable = reviews.subscribe(new HighlightsConsumer(this, 8),
                        new HighlightsConsumer(this, 9));
        disposables.add(disposable);
    }

    public final void loadToc() {
        BlacklistService repository = this.repository;
        tocLiveData.setValue(Resource.success(null));
        String format;
        if (("audiobook").equals(productType)) {
            format = "https://cdn.bookstore.example/api/book/toc/%s";
        } else {
            format = "https://cdn.bookstore.example/book/toc/preview/%s.json";
        }
        String url = String.format(format, bookId);
        // This is a callback-style enqueue rather than an Rx subscription, so nothing is added to
        // disposables.
        repository.apiClient.getMooService().getApi().getToc(url)
                .enqueue(new ResponseObserver(this, 23));
    }

    public final void toggleReviewLike(MooBookItem book, ReviewVO review, View v) {

        BratatroBlacklistItem blacklistItem;
        // Reviews of audiobooks are blacklisted under playback_reviews and all others under
        // reviews. On success, BlacklistConsumer code 0 gets the view.
        if (book.productType.equals("audiobook"))
            blacklistItem = BlacklistStore.createBlacklistItem("playback_reviews", review.reviewId);
        else
            blacklistItem = BlacklistStore.createBlacklistItem("reviews", review.reviewId);
        Disposable disposable = repository.addBlacklistItem(blacklistItem)
                .doOnSubscribe(new HighlightsConsumer(this, 3))
                .subscribe(new BlacklistConsumer(this, v, 0),
                        new ErrorConsumer(29));

        disposables.add(disposable);

    }

    public final void toggleCommentLike(MooBookItem book, Comment manager, View v) {

        BratatroBlacklistItem blacklistItem;
        // Works like toggleReviewLike, but for comments: the resource type is playback_comments or
        // comments, on-subscribe code is 7 and BlacklistConsumer code is 1.
        if (book.productType.equals("audiobook"))
            blacklistItem = BlacklistStore.createBlacklistItem("playback_comments", manager.commentId);
        else
            blacklistItem = BlacklistStore.createBlacklistItem("comments", manager.commentId);
        Disposable disposable = repository.addBlacklistItem(blacklistItem)
                .doOnSubscribe(new HighlightsConsumer(this, 7))
                .subscribe(new BlacklistConsumer(this, v, 1),
                        new ErrorConsumer(4));

        disposables.add(disposable);
    }
}
