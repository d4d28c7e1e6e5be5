/*
 * One click listener class for the review detail screen; the mode passed at construction picks the
 * action. The actions are opening the intro dialog, toggling like or collect on the review,
 * opening the report dialog, sharing, a toggle run for the report dialog, closing the screen, and
 * loading comments. Like and collect state is read from the activity's likeId and collectId, where
 * null means nothing is set yet, so each click either creates or deletes. Like requests run on the
 * io scheduler and deliver on the main thread, and their subscriptions are added to the view
 * model's disposables.
 */
package app.review;

import app.bookdetails.ErrorConsumer;
import app.bookdetails.ReportReasonDialog;

import app.reader.ui.IntroDialog;

import app.utils.AppHelper;

import android.view.View;

import com.bratatro.mooreader.library.store.bookdetails.allreviews.reviewdetail.ReviewDetailActivity;
import com.bratatro.mooservice.model.v3.BratatroAudiobookCollect;
import com.bratatro.mooservice.model.v3.BratatroAudiobookLike;
import com.bratatro.mooservice.model.v3.BratatroAudiobookReview;
import com.bratatro.mooservice.model.v3.BratatroCollect;
import com.bratatro.mooservice.model.v3.BratatroLike;
import com.bratatro.mooservice.model.v3.BratatroReview;

import app.dispatch.KindDispatcher;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public final class ReviewDetailClickListener implements View.OnClickListener {
    public final ReviewDetailActivity activity;
    public final int mode;

    public ReviewDetailClickListener(ReviewDetailActivity reviewDetailActivity, int mode) {
        this.mode = mode;
        this.activity = reviewDetailActivity;
    }

    @Override
    public void onClick(View view) {
        ReviewDetailActivity reviewDetailActivity = this.activity;
        switch (this.mode) {
            case 0: {
                int requestCode = ReviewDetailActivity.DEFAULT_STATE;
                // The dialog is stored on the activity so that ReviewDetailObserver's comment
                // handlers can dismiss it through this field.
                reviewDetailActivity.introDialog = new IntroDialog(reviewDetailActivity, reviewDetailActivity.review, new KindDispatcher(reviewDetailActivity, 3), 1);
                reviewDetailActivity.introDialog.show();
                break;
            }
            case 1:
                String likeId = reviewDetailActivity.likeId;
                // A null likeId means there is no like yet, so one is posted; otherwise the stored
                // id is deleted. Example: with likeId null and productType audiobook, a like of
                // resource type playback_reviews is built from the review id and posted.
                if (likeId == null) {
                    if (reviewDetailActivity.productType.equals("audiobook")) {
                        BratatroAudiobookLike bratatroAudiobookLike = new BratatroAudiobookLike();
                        bratatroAudiobookLike.setResourceType("playback_reviews");
                        bratatroAudiobookLike.setReview(new BratatroAudiobookReview(reviewDetailActivity.review.reviewId));
                        ReviewViewModel reviewViewModel = reviewDetailActivity.reviewViewModel;
                        // The subscription is kept in the view model's disposables rather than in
                        // this listener.
                        reviewViewModel.disposables.add(reviewViewModel.apiHolder.serviceRegistry.getMooService().getApi().postAudiobookLike(bratatroAudiobookLike).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ReviewResponseConsumer(reviewViewModel, 0), new ErrorConsumer(26)));
                    } else {
                        BratatroLike bratatroLike = new BratatroLike();
                        bratatroLike.setResourceType("reviews");
                        bratatroLike.setReview(new BratatroReview(reviewDetailActivity.review.reviewId));
                        ReviewViewModel reviewViewModel = reviewDetailActivity.reviewViewModel;
                        reviewViewModel.disposables.add(reviewViewModel.apiHolder.serviceRegistry.getMooService().getApi().postLike(bratatroLike).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ReviewResponseConsumer(reviewViewModel, 14), new ReviewResponseConsumer(reviewViewModel, 15)));
                    }
                } else {
                    ReviewViewModel reviewViewModel = reviewDetailActivity.reviewViewModel;
                    // The delete branch picks the audiobook endpoint from the view model's
                    // contentType, while the post branch above used the activity's productType.
                    if (reviewViewModel.contentType.equals("audiobook")) {
                        Disposable disposable = reviewViewModel.apiHolder.serviceRegistry.getMooService().getApi().deleteAudiobookLike(likeId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ReviewResponseConsumer(reviewViewModel, 17), new ReviewResponseConsumer(reviewViewModel, 18));
                        reviewViewModel.disposables.add(disposable);
                    } else {
                        Disposable disposable = reviewViewModel.apiHolder.serviceRegistry.getMooService().getApi().deleteLike(likeId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ReviewResponseConsumer(reviewViewModel, 17), new ReviewResponseConsumer(reviewViewModel, 18));
                        reviewViewModel.disposables.add(disposable);
                    }
                }
                break;
            case 2:
                String collectId = reviewDetailActivity.collectId;
                // Same create-or-delete choice as for likes, keyed on collectId. The view model
                // methods make the requests, and deletion does not branch on the product type
                // here.
                if (collectId == null) {
                    if (reviewDetailActivity.productType.equals("audiobook")) {
                        BratatroAudiobookCollect bratatroAudiobookCollect = new BratatroAudiobookCollect();
                        bratatroAudiobookCollect.setResourceType("playback_reviews");
                        bratatroAudiobookCollect.setAudiobookReview(new BratatroAudiobookReview(reviewDetailActivity.review.reviewId));
                        reviewDetailActivity.reviewViewModel.addAudiobookCollect(bratatroAudiobookCollect);
                    } else {
                        BratatroCollect bratatroCollect = new BratatroCollect();
                        bratatroCollect.setResourceType("reviews");
                        bratatroCollect.setReview(new BratatroReview(reviewDetailActivity.review.reviewId));
                        reviewDetailActivity.reviewViewModel.addCollect(bratatroCollect);
                    }
                } else {
                    reviewDetailActivity.reviewViewModel.deleteCollect2(collectId);
                }
                break;
            case 3:
                // The dialog receives a mode 5 listener on this same activity, so if the dialog
                // clicks it, the mode 5 branch below runs. reportSheet is the fragment tag.
                new ReportReasonDialog(reviewDetailActivity.bookItem, reviewDetailActivity.productType, reviewDetailActivity.review, null, new ReviewDetailClickListener(reviewDetailActivity, 5)).show(reviewDetailActivity.getSupportFragmentManager(), "reportSheet");
                break;
            case 4:
                AppHelper.shareBookReview(reviewDetailActivity, reviewDetailActivity.reviewUrl);
                break;
            case 5:
                // Passes the book item and review, with null as the third argument.
                reviewDetailActivity.bookDetailsViewModel.toggleReviewLike(reviewDetailActivity.bookItem, reviewDetailActivity.review, null);
                break;
            case 6: {
                int requestCode = ReviewDetailActivity.DEFAULT_STATE;
                // Closes the screen without setting a result in this branch.
                reviewDetailActivity.finish();
                break;
            }
            default:
                // Reached for mode 7 and any other unlisted mode. The review id is written into
                // the view model's bookId, and comments are then loaded from 0.
                ReviewViewModel reviewViewModel = reviewDetailActivity.reviewViewModel;
                reviewViewModel.bookId = reviewDetailActivity.review.reviewId;
                reviewViewModel.loadComments(0);
                break;
        }
    }
}
