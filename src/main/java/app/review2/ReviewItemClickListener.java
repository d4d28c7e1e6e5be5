/*
 * Handles a tap on a review row. In selectable mode it only forwards the view to the owner
 * activity; otherwise it opens the review detail screen in read-only mode, passing the review,
 * product type, reading id, book, row index and web page address as extras.
 */
package app.review2;

import android.content.Intent;
import android.view.View;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.achievement.review.MyReviewDetailActivity;
import com.bratatro.mooreader.library.achievement.review.MyReviewsActivity;
import com.bratatro.mooreader.library.store.bookdetails.vo.ReviewVO;
import com.bratatro.mooservice.model.v3.BratatroAudiobookReview;
import com.bratatro.mooservice.model.v3.BratatroReview;

public final class ReviewItemClickListener implements View.OnClickListener {
    public final ReviewViewHolder2 holder;
    public final int position;

    public ReviewItemClickListener(ReviewViewHolder2 reviewViewHolder2, int i) {
        this.holder = reviewViewHolder2;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        ReviewViewHolder2 reviewViewHolder2 = this.holder;
        if (reviewViewHolder2.adapter.selectable) {
            reviewViewHolder2.adapter.owner.onReviewClicked(view);
            return;
        }
        MyReviewsActivity myReviewsActivity = reviewViewHolder2.adapter.owner;
        // The adapter stored the bound review in the tag, so this is the review shown in the
        // tapped row.
        BratatroReview bratatroReview = (BratatroReview) view.getTag();
        ReviewVO reviewVO = new ReviewVO(bratatroReview);
        Intent intent = new Intent(myReviewsActivity, MyReviewDetailActivity.class);
        intent.putExtra("REVIEW", reviewVO);
        intent.putExtra("editable", false);
        intent.putExtra("productType", myReviewsActivity.productCategory.toString());
        // Audiobook reviews take the id from playback, others from reading, matching how the
        // adapter picks the rating.
        intent.putExtra("readingId", bratatroReview instanceof BratatroAudiobookReview ? ((BratatroAudiobookReview) bratatroReview).playback().id() : bratatroReview.reading().id());
        intent.putExtra("bookItem", new MooBookItem(bratatroReview.book()));
        intent.putExtra("review_position", this.position);
        intent.putExtra("reviewUrl", bratatroReview.url().webPage());
        // The result returns to the owner activity under this request code.
        myReviewsActivity.startActivityForResult(intent, 59220);
    }
}
