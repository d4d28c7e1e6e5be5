/*
 * Binds the review list to RecyclerView rows. onCreateViewHolder inflates the row layout, looks up
 * each child view once, and copies bookItem, bookType and context from the adapter into the
 * holder. onBindViewHolder fills those views from the ReviewVO at the row's position and installs
 * new click listeners on every bind. Like and collect icons depend only on whether likeId and
 * collectId are set. So when ReviewListViewModel changes those ids and the rows are bound again,
 * the icons change to match. The public fields have no constructor to fill them, so they must be
 * set before the RecyclerView first asks for items.
 */
package library.reviews;

import recycler.BaseAdapter2;
import recycler.BaseViewHolder;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import app.library.DispatchClickListener;
import app.notification.BlacklistStore;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.store.bookdetails.vo.ReviewVO;

import compat.ColorResolver;
import compat.ContextDrawableCompat;

import errors.ErrorReporter;

import java.util.List;

import widget.ItemClickListener;

public final class ReviewAdapter extends BaseAdapter2 {
    public AllReviewsFragment actions;
    public MooBookItem bookItem;
    public String bookType;
    public ReviewListViewModel owner;
    /**
     * Holds ReviewVO items. getItemCount and onBindViewHolder index it directly, so it must not be
     * null.
     */
    public List reviews;
    /**
     * Queried on every bind for a rule id, which decides whether the row's divider is shown.
     */
    public BlacklistStore tagProvider;
    public Context context;

    @Override
    public final int getItemCount() {
        return this.reviews.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Every row has the same view type, so onCreateViewHolder never needs to branch on
        // viewType.
        return 1;
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder holder, int position) {
        // Holders of any other type are returned untouched.
        if (!(holder instanceof ReviewViewHolder)) {
            return;
        }
        ReviewViewHolder h = (ReviewViewHolder) holder;
        ReviewVO reviewVO = (ReviewVO) reviews.get(position);
        AllReviewsFragment reviewActions = this.actions;
        ReviewListViewModel reviewListViewModel = this.owner;
        BlacklistStore blacklistStore = this.tagProvider;
        View view = h.divider;
        TextView textView = h.titleView;
        ImageView imageView = h.collectButton;
        ImageView imageView2 = h.likeButton;

        // Storing the fragment and review on the holder lets the like, collect and report
        // listeners read the currently bound review when tapped.
        h.adapter = reviewActions;
        h.review = reviewVO;
        View itemView = h.itemView;
        itemView.setOnClickListener(new ItemClickListener(position, h, 3));
        // Loads the avatar URL with a placeholder drawable, turns off the load animation, and
        // crops the image to a circle.
        RequestBuilder glideRequestBuilder = (RequestBuilder) Glide.with(itemView.getContext()).load(h.review.userAvatarUrl).placeholder(ContextDrawableCompat.getDrawable(itemView.getContext(), 2131231209));
        RequestBuilder glideRequestBuilder2 = (RequestBuilder) glideRequestBuilder.dontAnimate();
        ((RequestBuilder) glideRequestBuilder2.circleCrop()).into(h.avatarView);
        h.ratingBar.setRating(h.review.rating);
        h.nicknameView.setText(h.review.nameAndDate);
        // An empty title hides the view so no blank line remains. The title must be non-null, or
        // isEmpty throws.
        if (h.review.title.isEmpty()) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(h.review.title);
        }
        h.bodyView.setText(h.review.content);
        TextView textView2 = h.likeCountView;
        String valueOf = String.valueOf(h.review.commentCount);
        textView2.setText(valueOf);
        TextView textView3 = h.commentCountView;
        String valueOf2 = String.valueOf(h.review.likeCount);
        textView3.setText(valueOf2);
        TextView textView4 = h.collectCountView;
        String valueOf3 = String.valueOf(h.review.collectCount);
        textView4.setText(valueOf3);
        // A non-null likeId selects one icon and a fixed colour resource. A null likeId selects
        // the other icon, tinted with the colour resolved from a theme attribute.
        if (h.review.likeId != null) {
            imageView2.setImageResource(2131231459);
            imageView2.setColorFilter(ColorResolver.getColor(imageView2.getContext(), 2131099921));
        } else {
            imageView2.setImageResource(2131231458);
            TypedValue typedValue2 = new TypedValue();
            imageView2.getContext().getTheme().resolveAttribute(2130772205, typedValue2, true);
            imageView2.setColorFilter(typedValue2.data);
        }
        // Same two-state styling for collect, keyed on collectId.
        if (h.review.collectId != null) {
            imageView.setImageResource(2131231371);
            imageView.setColorFilter(ColorResolver.getColor(imageView.getContext(), 2131099921));
        } else {
            imageView.setImageResource(2131231370);
            TypedValue typedValue4 = new TypedValue();
            imageView.getContext().getTheme().resolveAttribute(2130772205, typedValue4, true);
            imageView.setColorFilter(typedValue4.data);
        }
        // Both buttons get LikeCollectClickListener with the view model: kind 0 for like and 1 for
        // collect.
        imageView2.setOnClickListener(new LikeCollectClickListener(h, reviewListViewModel, 0));
        imageView.setOnClickListener(new LikeCollectClickListener(h, reviewListViewModel, 1));
        // The three-argument constructor used here gives kind 0, which opens the report sheet.
        h.moreLayout.setOnClickListener(new ReportClickListener(h, reviewVO, reviewActions));
        h.reportLayout.setOnClickListener(new DispatchClickListener(16, h, reviewActions));
        h.shareLayout.setOnClickListener(new DispatchClickListener(17, reviewActions, reviewVO));
        // The divider is reset to GONE on every bind because holders are recycled. It is shown
        // again only when a rule id is found, and that id is kept as the view's tag.
        view.setVisibility(View.GONE);
        final String ruleId;
        // The resource type for the lookup comes from the holder's bookItem.productType, not from
        // the bookType field.
        if (h.bookItem.productType.equals("audiobook")) {
            ruleId = blacklistStore.findRuleId("playback_reviews", reviewVO.reviewId);
        } else {
            ruleId = blacklistStore.findRuleId("reviews", reviewVO.reviewId);
        }
        if (ruleId != null) {
            view.setVisibility(View.VISIBLE);
            view.setTag(ruleId);
        }
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The layout is inflated with a null third argument.
        View view = ErrorReporter.inflate(viewGroup, 2131493429, null);
        MooBookItem mooBookItem = this.bookItem;
        String str = this.bookType;
        Context context = this.context;
        final ReviewViewHolder reviewViewHolder = new ReviewViewHolder(view);
        reviewViewHolder.avatarView = (ImageView) view.findViewById(2131297306);
        reviewViewHolder.ratingBar = (RatingBar) view.findViewById(2131298003);
        reviewViewHolder.nicknameView = (TextView) view.findViewById(2131298873);
        reviewViewHolder.titleView = (TextView) view.findViewById(2131298892);
        reviewViewHolder.bodyView = (TextView) view.findViewById(2131298890);
        reviewViewHolder.likeCountView = (TextView) view.findViewById(2131298891);
        reviewViewHolder.likeButton = (ImageView) view.findViewById(2131297340);
        reviewViewHolder.collectButton = (ImageView) view.findViewById(2131297313);
        reviewViewHolder.commentCountView = (TextView) view.findViewById(2131298901);
        reviewViewHolder.collectCountView = (TextView) view.findViewById(2131298833);
        reviewViewHolder.moreLayout = (LinearLayout) view.findViewById(2131297462);
        reviewViewHolder.divider = view.findViewById(2131297413);
        reviewViewHolder.reportLayout = (LinearLayout) view.findViewById(2131297519);
        reviewViewHolder.shareLayout = (LinearLayout) view.findViewById(2131297463);
        // bookItem, bookType and context are copied once, when the holder is created. A holder
        // made before these adapter fields change keeps the old values.
        ReviewViewHolder h = reviewViewHolder;
        h.bookItem = mooBookItem;
        h.bookType = str;
        h.context = context;

        return reviewViewHolder;
    }
}
