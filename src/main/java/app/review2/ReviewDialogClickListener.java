/*
 * Handles dialog button taps for a KindDispatcher whose target is cast to MyReviewDetailActivity.
 * Action 0 only dismisses progressDialog2. Any other value deletes the current review first,
 * through deleteAudiobookReview2 when productType is "audiobook" and deleteReview2 otherwise, and
 * then dismisses progressDialog2.
 */
package app.review2;

import app.dispatch.KindDispatcher;

import android.content.DialogInterface;

import com.bratatro.mooreader.library.achievement.review.MyReviewDetailActivity;

public final class ReviewDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final KindDispatcher owner;

    public ReviewDialogClickListener(KindDispatcher owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        switch (this.action) {
            default:
                MyReviewDetailActivity activity = (MyReviewDetailActivity)this.owner.target;
                if (activity.productType.equals("audiobook")) {
                    activity.deleteAudiobookReview2(activity.review.reviewId);
                } else {
                    activity.deleteReview2(activity.review.reviewId);
                }
                activity.progressDialog2.dismiss();
                break;
            case 0:
                ((MyReviewDetailActivity)this.owner.target).progressDialog2.dismiss();
                break;
        }
    }
}
