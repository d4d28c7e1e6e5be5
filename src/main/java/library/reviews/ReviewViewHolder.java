/*
 * Holds the child views of one review row, which ReviewAdapter.onCreateViewHolder finds once. It
 * also keeps per-row state: the review and fragment set on each bind, and the bookItem, bookType
 * and context copied when the holder is created. The click listeners read these fields at tap time
 * instead of capturing them.
 */
package library.reviews;

import recycler.BaseViewHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.store.bookdetails.vo.ReviewVO;

public final class ReviewViewHolder extends BaseViewHolder {
    public TextView likeCountView;
    public ImageView likeButton;
    public ImageView collectButton;
    public TextView commentCountView;
    public TextView collectCountView;
    public LinearLayout moreLayout;
    public MooBookItem bookItem;
    public String bookType;
    public Context context;
    /**
     * Shown when a blacklist rule id exists for the review, and that id is stored in the tag. It
     * is also made visible and passed on when the report sheet's close listener runs.
     */
    public View divider;
    public LinearLayout reportLayout;
    public LinearLayout shareLayout;
    /**
     * Replaced on each bind, so listeners that read it always see the row's current review.
     */
    public ReviewVO review;
    public ImageView avatarView;
    public RatingBar ratingBar;
    public TextView nicknameView;
    public TextView titleView;
    public TextView bodyView;
    public AllReviewsFragment adapter;

    public ReviewViewHolder(View view) {
        super(view);
    }
}
