/*
 * Holds the child views of one review row, looked up once when the row is created so each bind
 * only sets values. It keeps its adapter so the click listener can read selectable and owner, and
 * so the adapter's context can load the cover.
 */
package app.review2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.bratatro.mooreader.R;

import recycler.BaseViewHolder;

public final class ReviewViewHolder2 extends BaseViewHolder {
    /**
     * Gives ReviewItemClickListener and the cover loading in onBindViewHolder their access to the
     * adapter.
     */
    public final ReviewAdapter adapter;
    public final View itemView;
    public final TextView titleView;
    public final TextView contentView;
    public final RatingBar ratingBar;
    public final TextView commentCountView;
    public final ImageView coverView;
    public final TextView bookTitleView;
    public final TextView userInfoView;
    public final TextView likeCountView;
    public final TextView collectCountView;

    public ReviewViewHolder2(ReviewAdapter reviewAdapter, View view) {
        super(view);
        this.adapter = reviewAdapter;
        // onBindViewHolder sets the tag and click listener on this view, the root of the row.
        this.itemView = view;
        this.titleView = (TextView) view.findViewById(R.id.title_textView);
        this.contentView = (TextView) view.findViewById(R.id.content_textView);
        this.ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        this.commentCountView = (TextView) view.findViewById(R.id.reply_count_textView);
        this.coverView = (ImageView) view.findViewById(R.id.cover_imageView);
        this.bookTitleView = (TextView) view.findViewById(R.id.bookTitle_textView);
        this.userInfoView = (TextView) view.findViewById(R.id.user_info_textView);
        Group group = (Group) view.findViewById(R.id.ratingGroup);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.review_like);
        LinearLayout linearLayout2 = (LinearLayout) view.findViewById(R.id.review_bookmark);
        // Like and collection counts are shown as plain numbers set by onBindViewHolder.
        this.likeCountView = (TextView) view.findViewById(R.id.review_like_count);
        this.collectCountView = (TextView) view.findViewById(R.id.review_bookmark_count);
    }
}
