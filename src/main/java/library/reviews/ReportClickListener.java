/*
 * Opens the report sheet for a review, and also serves as that sheet's close listener. Kind 0 is
 * attached to the holder's "more" layout and shows a ReportReasonDialog. That dialog receives a
 * second instance of this class with kind 1. When kind 1 runs, it makes the holder's divider
 * visible and passes the book item, review and divider to the fragment's
 * bookViewModel.toggleReviewLike.
 */
package library.reviews;

import app.bookdetails.ReportReasonDialog;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.store.bookdetails.vo.ReviewVO;

public final class ReportClickListener implements View.OnClickListener {
    public final int kind;
    public final ReviewViewHolder owner;
    public final AllReviewsFragment adapter;
    public final ReviewVO review;

    /**
     * This constructor takes the fragment before the review and sets kind 1.
     */
    public ReportClickListener(ReviewViewHolder reviewViewHolder, AllReviewsFragment reviewActions, ReviewVO reviewVO) {
        this.kind = 1;
        this.owner = reviewViewHolder;
        this.adapter = reviewActions;
        this.review = reviewVO;
    }

    /**
     * This constructor takes the review before the fragment and sets kind 0. Argument order alone
     * decides which behaviour an instance gets.
     */
    public ReportClickListener(ReviewViewHolder reviewViewHolder2, ReviewVO reviewVO, AllReviewsFragment reviewActions) {
        this.kind = 0;
        this.owner = reviewViewHolder2;
        this.review = reviewVO;
        this.adapter = reviewActions;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        switch (i) {
            case 0:
                ReviewViewHolder reviewViewHolder = this.owner;
                MooBookItem mooBookItem = reviewViewHolder.bookItem;
                String str = reviewViewHolder.bookType;
                AllReviewsFragment actions = this.adapter;
                ReviewVO reviewVO = this.review;
                // The close listener is built with the other constructor, so it carries kind 1 and
                // reuses the same holder, fragment and review.
                ReportClickListener closeListener = new ReportClickListener(reviewViewHolder, actions, reviewVO);
                ReportReasonDialog reportReasonDialog = new ReportReasonDialog(mooBookItem, str, reviewVO, null, closeListener);
                // The holder's context must be a FragmentActivity, because the cast throws
                // ClassCastException for any other Context.
                reportReasonDialog.show(((FragmentActivity) (reviewViewHolder.context)).getSupportFragmentManager(), "reportSheet");
                break;
            default:
                ReviewViewHolder reviewViewHolder2 = this.owner;
                View view2 = reviewViewHolder2.divider;
                view2.setVisibility(View.VISIBLE);
                MooBookItem mooBookItem2 = reviewViewHolder2.bookItem;
                this.adapter.bookViewModel.toggleReviewLike(mooBookItem2, review, view2);
        }
    }
}
