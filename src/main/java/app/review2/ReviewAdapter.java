/*
 * Binds a list of reviews to a scrolling list with one header row in front. Position 0 always gets
 * view type 0 and shows totalCount, so every data row sits one place later and is read from
 * reviews at position minus one. Each data row stores its review as the view's tag and gets a
 * ReviewItemClickListener, which reads that tag, the selectable flag and owner when tapped.
 */
package app.review2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bratatro.mooreader.library.achievement.review.MyReviewsActivity;
import com.bratatro.mooservice.model.v3.BratatroAudiobookReview;
import com.bratatro.mooservice.model.v3.BratatroReview;

import java.util.ArrayList;
import java.util.List;

import recycler.BaseAdapter2;
import recycler.BaseViewHolder;
import app.support.ReaderUtils;

public final class ReviewAdapter extends BaseAdapter2 {
    public final MyReviewsActivity context;
    /**
     * Set from outside after construction; the click listener calls it both for selection and for
     * opening the detail screen, so it must be assigned before any row is tapped.
     */
    public MyReviewsActivity owner;
    public final List reviews;
    public final boolean selectable;
    /**
     * Total shown in the header row; it is kept apart from reviews.size() and stays 0 until set
     * from outside.
     */
    public int totalCount = 0;

    public ReviewAdapter(MyReviewsActivity context, ArrayList reviews, boolean selectable) {
        this.reviews = reviews;
        this.context = context;
        this.selectable = selectable;
    }

    // One extra row for the header
    @Override
    public final int getItemCount() {
        return this.reviews.size() + 1;
    }

    @Override
    public final int getItemViewType(int position) {
        // Type 0 is the header and 1 is every review row; onCreateViewHolder and onBindViewHolder
        // both depend on this split.
        return position == 0 ? 0 : 1;
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position == 0) {
            ReviewViewHolder reviewViewHolder = (ReviewViewHolder) holder;
            TextView countView = (TextView) reviewViewHolder.view.findViewById(2131298493);
            countView.setText(String.format("共有 %d 則書評", this.totalCount));
            return;
        }

        ReviewViewHolder2 holder2 = (ReviewViewHolder2) holder;
        // Shift past the header: adapter position 3 reads reviews index 2, and that index is also
        // what the click listener reports.
        int dataPosition = position - 1;
        BratatroReview bratatroReview = (BratatroReview) this.reviews.get(dataPosition);
        View itemView = holder2.itemView;
        TextView textView = holder2.titleView;
        textView.setText(bratatroReview.title());
        // A null or empty title hides the view.
        if (bratatroReview.title() != null && !bratatroReview.title().equals("")) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
        holder2.contentView.setText(bratatroReview.content());
        // Audiobook reviews carry their rating under playback, other reviews under reading.
        holder2.ratingBar.setRating(bratatroReview instanceof BratatroAudiobookReview ? ((BratatroAudiobookReview) bratatroReview).playback().rating() : bratatroReview.reading().rating());
        holder2.commentCountView.setText(String.valueOf(bratatroReview.commentCount()));
        // If any part throws, the remaining lines are left empty.
        holder2.bookTitleView.setText("");
        holder2.userInfoView.setText("");
        try {
            holder2.bookTitleView.setText("《" + bratatroReview.book().title() + "》");
            holder2.userInfoView.setText(bratatroReview.user().nickName() + " 於" + ReaderUtils.formatRelativeTime(bratatroReview.createdAt()) + "發表");
        } catch (Exception unused) {
        }
        ((RequestBuilder) Glide.with(holder2.adapter.context).load(bratatroReview.book().cover().small().href()).centerCrop()).into(holder2.coverView);
        // The click listener reads the review back from this tag rather than from the list.
        itemView.setTag(bratatroReview);
        itemView.setOnClickListener(new ReviewItemClickListener(holder2, dataPosition));
        holder2.likeCountView.setText(String.valueOf(bratatroReview.likeCount()));
        holder2.collectCountView.setText(String.valueOf(bratatroReview.collectCount()));
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any non-zero type gets a review row; only type 0 gets the header layout.
        if (viewType != 0) {
            view = inflater.inflate(2131493091, null);
            return new ReviewViewHolder2(this, view);
        } else {
            view = inflater.inflate(2131493116, null);
            ReviewViewHolder reviewViewHolder = new ReviewViewHolder(view);
            reviewViewHolder.view = view;
            return reviewViewHolder;
        }
    }
}
