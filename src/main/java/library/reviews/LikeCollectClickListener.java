/*
 * Toggles a like or a collect on one review when its button is tapped, by posting a new record or
 * deleting the existing one through the service API. The adapter creates one listener per button:
 * kind 0 for the like button and kind 1 for the collect button. onClick reads the review currently
 * bound to the holder, picks the audiobook or plain-book request from the view model's bookType,
 * and adds the returned Disposable to the view model's disposables. Each request runs on the IO
 * scheduler and delivers on the main thread. Results flow back into ReviewListViewModel through
 * ReviewResponseConsumer, ReviewUpdateConsumer or TaskResultConsumer.
 */
package library.reviews;

import android.view.View;

import app.bookdetails.ErrorConsumer;
import app.library.TaskResultConsumer;
import app.library2.ServiceRegistry;

import com.bratatro.mooreader.library.store.bookdetails.vo.ReviewVO;
import com.bratatro.mooservice.model.v3.BratatroAudiobookCollect;
import com.bratatro.mooservice.model.v3.BratatroAudiobookLike;
import com.bratatro.mooservice.model.v3.BratatroAudiobookReview;
import com.bratatro.mooservice.model.v3.BratatroCollect;
import com.bratatro.mooservice.model.v3.BratatroLike;
import com.bratatro.mooservice.model.v3.BratatroReview;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public final class LikeCollectClickListener implements View.OnClickListener {
    /**
     * Kind 0 selects like handling; any other value falls to the default branch and handles
     * collects.
     */
    public final int kind;
    public final ReviewViewHolder holder;
    public final ReviewListViewModel owner;

    public LikeCollectClickListener(ReviewViewHolder reviewViewHolder, ReviewListViewModel reviewListViewModel, int i) {
        this.kind = i;
        this.holder = reviewViewHolder;
        this.owner = reviewListViewModel;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        switch (i) {
            case 0:
                // The review is read from the holder at tap time rather than captured when the
                // listener was made, so it follows whatever onBindViewHolder last assigned to this
                // recycled holder.
                ReviewVO vo = this.holder.review;
                ReviewListViewModel reviewListViewModel = this.owner;
                ServiceRegistry serviceRegistry = reviewListViewModel.apiProvider;
                String str = vo.likeId;
                String reviewId = vo.reviewId;
                // A null likeId means the review is not liked yet, so the tap posts a new like.
                // Otherwise the tap deletes the like whose id is stored.
                if (str == null) {
                    // Audiobook reviews use their own model classes, the "playback_reviews"
                    // resource type and their own endpoint. Any other bookType uses "reviews".
                    if ((reviewListViewModel.bookType.equals("audiobook"))) {
                        BratatroAudiobookLike like = new BratatroAudiobookLike();
                        like.setResourceType("playback_reviews");
                        like.setReview(new BratatroAudiobookReview(reviewId));
                        // On success, ReviewResponseConsumer kind 2 stores the returned like id on
                        // the cached ReviewVO and adds one to its like count. LoadCompleteAction
                        // is attached with doFinally, so it runs after either success or error.
                        Disposable disposable = serviceRegistry.getMooService().getApi().postAudiobookLike(like).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(new LoadCompleteAction(reviewListViewModel, 0)).subscribe(new ReviewResponseConsumer(reviewListViewModel, 2), new ErrorConsumer(24));
                        reviewListViewModel.disposables.add(disposable);
                    } else {
                        BratatroLike like2 = new BratatroLike();
                        like2.setResourceType("reviews");
                        like2.setReview(new BratatroReview(reviewId));
                        // ReviewResponseConsumer kind 0 applies the same update as kind 2: it sets
                        // likeId and adds one to the count.
                        Disposable disposable2 = serviceRegistry.getMooService().getApi().postLike(like2).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(new LoadCompleteAction(reviewListViewModel, 1)).subscribe(new ReviewResponseConsumer(reviewListViewModel, 0), new ErrorConsumer(19));
                        reviewListViewModel.disposables.add(disposable2);
                    }
                } else {
                    // Deletion needs only the stored like id. The endpoint is picked by bookType,
                    // and ReviewUpdateConsumer is given the same id so it can update the matching
                    // review.
                    Disposable disposable3 = (reviewListViewModel.bookType.equals("audiobook") ? serviceRegistry.getMooService().getApi().deleteAudiobookLike(str) : serviceRegistry.getMooService().getApi().deleteLike(str)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(new LoadCompleteAction(reviewListViewModel, 6)).subscribe(new ReviewUpdateConsumer(reviewListViewModel, str, 1), new ErrorConsumer(25));
                    reviewListViewModel.disposables.add(disposable3);
                }
                break;
            default:
                ReviewVO vo2 = this.holder.review;
                ReviewListViewModel reviewListViewModel2 = this.owner;
                ServiceRegistry serviceRegistry2 = reviewListViewModel2.apiProvider;
                // Collect follows the same rule as like: a null collectId posts a new collect, and
                // a non-null one deletes it.
                String str2 = vo2.collectId;
                String reviewId2 = vo2.reviewId;
                if (str2 == null) {
                    if ((reviewListViewModel2.bookType.equals("audiobook"))) {
                        BratatroAudiobookCollect collect = new BratatroAudiobookCollect();
                        collect.setResourceType("playback_reviews");
                        collect.setAudiobookReview(new BratatroAudiobookReview(reviewId2));
                        // The audiobook collect result goes to TaskResultConsumer together with
                        // the request object, not to ReviewResponseConsumer as in the plain-book
                        // branch.
                        Disposable disposable5 = serviceRegistry2.getMooService().getApi().postAudiobookCollect(collect).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(new LoadCompleteAction(reviewListViewModel2, 3)).subscribe(new TaskResultConsumer(6, reviewListViewModel2, collect), new ErrorConsumer(21));
                        reviewListViewModel2.disposables.add(disposable5);
                    } else {
                        BratatroCollect collect2 = new BratatroCollect();
                        collect2.setResourceType("reviews");
                        collect2.setReview(new BratatroReview(reviewId2));
                        // ReviewResponseConsumer kind 1 adds one to the collect count and stores
                        // the returned collect id.
                        Disposable disposable7 = serviceRegistry2.getMooService().getApi().postCollect(collect2).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(new LoadCompleteAction(reviewListViewModel2, 2)).subscribe(new ReviewResponseConsumer(reviewListViewModel2, 1), new ErrorConsumer(20));
                        reviewListViewModel2.disposables.add(disposable7);
                    }
                } else {
                    // The delete endpoint here does not depend on bookType: deleteCollect is
                    // called for audiobooks as well as books.
                    Disposable disposable9 = serviceRegistry2.getMooService().getApi().deleteCollect(str2).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(new LoadCompleteAction(reviewListViewModel2, 8)).subscribe(new ReviewUpdateConsumer(reviewListViewModel2, str2, 0), new ErrorConsumer(18));
                    reviewListViewModel2.disposables.add(disposable9);
                }
        }
    }
}
