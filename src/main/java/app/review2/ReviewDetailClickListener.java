/*
 * Handles every button on the review detail screen, choosing what to do by a fixed action code. It
 * reads and writes shared state on MyReviewDetailActivity: review, likeId, productType, editable,
 * and the two dialog fields. Actions that reach the server go through reviewDetailViewModel, and
 * the results come back through observers rather than through this class. Dialogs are built here,
 * but each dialog's buttons hand off to their own listener objects.
 */
package app.review2;

import app.dispatch.KindDispatcher;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import app.background.ActionClickListener;
import app.context.ActionDispatcher;
import app.highlights.DismissClickListener;
import app.reader.ui.IntroDialog;
import app.utils.AppHelper;
import app.binding.ContentBinding;

import com.bratatro.mooreader.library.achievement.review.MyReviewDetailActivity;
import com.bratatro.mooservice.model.v3.BratatroAudiobookCollect;
import com.bratatro.mooservice.model.v3.BratatroAudiobookReview;
import com.bratatro.mooservice.model.v3.BratatroCollect;
import com.bratatro.mooservice.model.v3.BratatroReview;

/**
 * One listener class serves the review detail buttons. action picks the behavior, and any unlisted
 * value shares the review link (activity.reviewUrl).
 */
public final class ReviewDetailClickListener implements View.OnClickListener {
    public ReviewDetailClickListener(MyReviewDetailActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View paramView) {
        switch (this.action) {
            default:
                AppHelper.shareBookReview(this.activity, this.activity.reviewUrl);
                break;
            case 6:
                // When editable is false the tap does nothing. The sheet's listener is the
                // activity itself, so a tapped row in ReviewDialogFragment is forwarded back to
                // the activity's onClick.
                if (this.activity.editable) {
                    ReviewDialogFragment dialogFragment = new ReviewDialogFragment();
                    dialogFragment.listener = this.activity;
                    dialogFragment.show(this.activity.getSupportFragmentManager(), "Dialog");
                }
                break;
            case 5:
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setTitle(this.activity.getString(2131820598));
                // The message is a literal in the code, unlike the title and button labels, which
                // come from string resources.
                builder.setMessage("是否刪除該筆書評?");
                builder.setCancelable(true);
                // Nothing is deleted here. Only the positive button, through ActionClickListener
                // code 18, goes on; the negative button gets a DismissClickListener with code 6.
                builder.setPositiveButton(this.activity.getString(2131820758), new ActionClickListener(this.activity, 18));
                builder.setNegativeButton(this.activity.getString(2131820757), new DismissClickListener(6));
                builder.show();
                break;
            case 4:
                // A null likeId means this review is not yet collected, so the tap adds a collect;
                // otherwise it deletes the existing one by id. likeId itself is not changed in
                // this method.
                if (this.activity.likeId == null) {
                    // "audiobook" selects resource type "playback_reviews" with an audiobook
                    // review object. Any other productType selects "reviews" with a plain review.
                    if (this.activity.productType.equals("audiobook")) {
                        BratatroAudiobookCollect bratatroAudiobookCollect = new BratatroAudiobookCollect();
                        bratatroAudiobookCollect.setResourceType("playback_reviews");
                        bratatroAudiobookCollect.setAudiobookReview(new BratatroAudiobookReview(this.activity.review.reviewId));
                        this.activity.reviewDetailViewModel.addAudiobookCollect(bratatroAudiobookCollect);
                    } else {
                        BratatroCollect bratatroCollect = new BratatroCollect();
                        bratatroCollect.setResourceType("reviews");
                        bratatroCollect.setReview(new BratatroReview(this.activity.review.reviewId));
                        this.activity.reviewDetailViewModel.addCollect(bratatroCollect);
                    }
                } else {
                    this.activity.reviewDetailViewModel.deleteCollect2(this.activity.likeId);
                }
                break;
            case 3:
                // The dialog is kept in confirmDialog, so ReviewDetailObserver can close it once a
                // new comment list arrives.
                this.activity.confirmDialog = new IntroDialog(this.activity, this.activity.review, new ActionDispatcher(this.activity, 19), 3);
                this.activity.confirmDialog.show();
                break;
            case 2:
                // The review's reviewId is written into the view model's bookId before
                // loadComments(0) runs, so this order must be kept.
                this.activity.reviewDetailViewModel.bookId = this.activity.review.reviewId;
                this.activity.reviewDetailViewModel.loadComments(0);
                break;
            case 1:
                this.activity.finish();
                break;
            case 0:
                // This is the same IntroDialog type and mode 3 as action 3. Here the title input
                // is made visible and both inputs are filled from review, so the user edits the
                // existing text. Results go to a KindDispatcher with code 25.
                this.activity.progressDialog2 = new IntroDialog(this.activity, this.activity.review, new KindDispatcher(this.activity, 25), 3);
                ((EditText)((ContentBinding)this.activity.progressDialog2.binding).titleInput).setVisibility(View.VISIBLE);
                ((EditText)((ContentBinding)this.activity.progressDialog2.binding).titleInput).setText(this.activity.review.title);
                ((EditText)((ContentBinding)this.activity.progressDialog2.binding).input).setText(this.activity.review.content);
                this.activity.progressDialog2.show();
                break;
        }
    }

    public final int action;

    public final MyReviewDetailActivity activity;
}
