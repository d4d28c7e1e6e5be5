/*
 * Shows a single book review, its comment list and the reader's like and collect state, and
 * reports changes back to the screen that opened it. onCreate binds every required view, throwing
 * if any is absent, then reads the review and book from the launching Intent, loads comments and
 * fills the review card. Clicks and LiveData updates go through ReviewDetailClickListener and
 * ReviewDetailObserver instances, each built with this activity and a distinct integer code. The
 * like and collect icons, the likeId and collectId fields, and the shared resultIntent are updated
 * by the helper methods below, which write results in the form read by the caller.
 */
package com.bratatro.mooreader.library.store.bookdetails.allreviews.reviewdetail;

import app.sync.DownloadManager;
import app.bookshelf.db.BookshelfDao;
import app.holder.MultiTypeHolder;

import app.bookshelf4.CoverBitmapTarget;

import app.support.ReaderUtils;

import app.bookdetails.BookDetailsViewModel;

import app.review.CommentAdapter;
import app.review.ReviewDetailClickListener;
import app.review.ReviewDetailObserver;
import app.review.ReviewViewModel;

import app.binding.LoadingFailBinding;
import app.binding.PageViewsBinding;
import app.binding.ProgressBarBinding;
import app.binding.ReviewDetailCardBinding;

import app.binding.ContentBinding;

import app.reader.ui.IntroDialog;

import app.notification.BlacklistStore;

import app.account.SessionManager;

import app.viewmodel.ViewModelFactory;

import app.bookshelf.prefs.BookshelfSettingStore;

import app.di.AppComponent;

import compat.ContextDrawableCompat;
import compat.ColorResolver;

import library.reviews.LoadMoreScrollListener;

import android.content.Intent;
import android.os.Bundle;
import androidx.lifecycle.ViewModelProvider;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.store.bookdetails.BookCoverView;
import com.bratatro.mooreader.library.store.bookdetails.vo.ReviewVO;
import com.bratatro.mooreader.ui.views.Component.MooToolbar;

import java.util.ArrayList;

/**
 * Activity whose public fields are read and written from outside by the listener and observer
 * objects it creates, so their state is shared rather than private.
 */
public class ReviewDetailActivity extends LibraryBaseActivity {

    /**
     * Set in onCreate only after every required view is found, and cleared in onDestroy; code
     * running after destruction sees null here.
     */
    public PageViewsBinding binding;

    /**
     * -1 means no list position was passed; the result methods test this to choose between a
     * per-position result and a list-refresh flag.
     */
    public int reviewPosition = -1;
    public ReviewVO review;
    public IntroDialog introDialog;
    public String productType;
    public MooBookItem bookItem;
    public String bookTitle;
    public String reviewUrl;

    public ViewModelFactory viewModelFactory;
    public ReviewViewModel reviewViewModel;
    public BookDetailsViewModel bookDetailsViewModel;
    public SessionManager sessionManager;

    public String collectId;
    public String likeId;
    public BlacklistStore blacklistStore;
    public CommentAdapter adapter;

    /**
     * One Intent reused by both result methods, so extras from earlier calls stay in it and a
     * later call overwrites only the keys it writes.
     */
    public final Intent resultIntent = new Intent();

    /**
     * Load state that shows only the load-fail view in updateStateViews.
     */
    public static final int DEFAULT_STATE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent and not attached, so the view tree is built here and only
        // becomes the screen at setContentView below.
        View root = getLayoutInflater().inflate(R.layout.activity_review_detail, null, false);
        PageViewsBinding pageBinding = null;
        // missingId always holds the last ID looked up, so when a lookup fails the exception can
        // name exactly that view.
        int missingId;
        // Each failed lookup breaks out of this labeled block before pageBinding is built, leaving
        // it null so the check after the block throws.
        missingView: {
            missingId = R.id.activity_book_highlights_cover_image;
            // Each cast requires the found view to be of the stated type; a view of another type
            // throws ClassCastException instead of taking the missing-view path.
            BookCoverView bookCover = (BookCoverView) ReaderUtils.findChildView(root, missingId);
            if (bookCover == null) break missingView;
            missingId = R.id.load_fail_layout;
            View loadingFailRoot = ReaderUtils.findChildView(root, missingId);
            if (loadingFailRoot == null) break missingView;
            // Included layouts are found by their root view and wrapped in their own binding
            // classes.
            LoadingFailBinding loadingFailView = LoadingFailBinding.bind(loadingFailRoot);
            missingId = R.id.book_details_second_action_icon;
            BasicIconImage iconButton = (BasicIconImage) ReaderUtils.findChildView(root, missingId);
            if (iconButton == null) break missingView;
            missingId = R.id.activity_book_highlights_background_image;
            ImageView imageView = (ImageView) ReaderUtils.findChildView(root, missingId);
            if (imageView == null) break missingView;
            missingId = R.id.review_detail_440;
            ImageView otherImageView = (ImageView) ReaderUtils.findChildView(root, missingId);
            if (otherImageView == null) break missingView;
            missingId = R.id.review_detail_5e1;
            LinearLayout linearLayout = (LinearLayout) ReaderUtils.findChildView(root, missingId);
            if (linearLayout == null) break missingView;
            missingId = R.id.sync_progress;
            View loadingRoot = ReaderUtils.findChildView(root, missingId);
            if (loadingRoot == null) break missingView;
            ProgressBarBinding loadingView = ProgressBarBinding.bind(loadingRoot);
            missingId = R.id.review_detail_63d;
            NestedScrollView scrollView = (NestedScrollView) ReaderUtils.findChildView(root, missingId);
            if (scrollView == null) break missingView;
            missingId = R.id.review_detail_742;
            RelativeLayout commentInputLayout = (RelativeLayout) ReaderUtils.findChildView(root, missingId);
            if (commentInputLayout == null) break missingView;
            missingId = R.id.filter_list;
            RecyclerView recyclerView = (RecyclerView) ReaderUtils.findChildView(root, missingId);
            if (recyclerView == null) break missingView;
            missingId = R.id.review_detail_9da;
            MooToolbar toolbar = (MooToolbar) ReaderUtils.findChildView(root, missingId);
            if (toolbar == null) break missingView;
            missingId = R.id.review_detail_a17;
            TextView textView = (TextView) ReaderUtils.findChildView(root, missingId);
            if (textView == null) break missingView;
            missingId = R.id.review_detail_a75;
            View emptyRoot = ReaderUtils.findChildView(root, missingId);
            if (emptyRoot == null) break missingView;
            ContentBinding emptyView = ContentBinding.bind(emptyRoot);
            missingId = R.id.review_detail_a79;
            View cardRoot = ReaderUtils.findChildView(root, missingId);
            // The review card root is checked before its children, because the nested block below
            // searches only inside it.
            if (cardRoot == null) break missingView;

            // ReviewDetailCard
            ReviewDetailCardBinding reviewCard = null;
            int cardMissingId;
            // Same labeled-break pattern as the outer block, with its own cardMissingId so the
            // error names the card child that is missing.
            missingCardView: {
                cardMissingId = R.id.review_page_views_second_group;
                // Some card views are only checked for presence and are not passed to the card
                // binding.
                if ((Group) ReaderUtils.findChildView(cardRoot, cardMissingId) == null) break missingCardView;
                cardMissingId = R.id.image_view_book_review_user_avatar;
                ImageView avatarImage = (ImageView) ReaderUtils.findChildView(cardRoot, cardMissingId);
                if (avatarImage == null) break missingCardView;
                cardMissingId = R.id.review_page_views_v18;
                if ((BasicIconImage) ReaderUtils.findChildView(cardRoot, cardMissingId) == null) break missingCardView;
                cardMissingId = R.id.image_view_share;
                BasicIconImage firstIcon = (BasicIconImage) ReaderUtils.findChildView(cardRoot, cardMissingId);
                if (firstIcon == null) break missingCardView;
                cardMissingId = R.id.review_page_views_v20;
                if ((BasicIconImage) ReaderUtils.findChildView(cardRoot, cardMissingId) == null) break missingCardView;
                cardMissingId = R.id.review_page_views_v21;
                if ((BasicIconImage) ReaderUtils.findChildView(cardRoot, cardMissingId) == null) break missingCardView;
                cardMissingId = R.id.review_detail_436;
                if ((BasicIconImage) ReaderUtils.findChildView(cardRoot, cardMissingId) == null) break missingCardView;
                cardMissingId = R.id.review_page_views_v22;
                if ((BasicIconImage) ReaderUtils.findChildView(cardRoot, cardMissingId) == null) break missingCardView;
                cardMissingId = R.id.image_view_like;
                BasicIconImage secondIcon = (BasicIconImage) ReaderUtils.findChildView(cardRoot, cardMissingId);
                if (secondIcon == null) break missingCardView;
                cardMissingId = R.id.review_page_views_v23;
                if ((BasicIconImage) ReaderUtils.findChildView(cardRoot, cardMissingId) == null) break missingCardView;
                cardMissingId = R.id.review_menu;
                if ((RelativeLayout) ReaderUtils.findChildView(cardRoot, cardMissingId) == null) break missingCardView;
                cardMissingId = R.id.image_view_three_dot;
                LinearLayout commentLayout = (LinearLayout) ReaderUtils.findChildView(cardRoot, cardMissingId);
                if (commentLayout == null) break missingCardView;
                cardMissingId = R.id.delete_button;
                if ((LinearLayout) ReaderUtils.findChildView(cardRoot, cardMissingId) == null) break missingCardView;
                cardMissingId = R.id.cancel_menu_button;
                if ((LinearLayout) ReaderUtils.findChildView(cardRoot, cardMissingId) == null) break missingCardView;
                cardMissingId = R.id.rating_bar;
                RatingBar ratingBar = (RatingBar) ReaderUtils.findChildView(cardRoot, cardMissingId);
                if (ratingBar == null) break missingCardView;
                cardMissingId = R.id.text_view_book_review_collect_count;
                TextView firstText = (TextView) ReaderUtils.findChildView(cardRoot, cardMissingId);
                if (firstText == null) break missingCardView;
                cardMissingId = R.id.review_page_views_v29;
                if ((TextView) ReaderUtils.findChildView(cardRoot, cardMissingId) == null) break missingCardView;
                cardMissingId = R.id.review_page_views_v30;
                if ((TextView) ReaderUtils.findChildView(cardRoot, cardMissingId) == null) break missingCardView;
                cardMissingId = R.id.text_view_book_review_nickname;
                TextView secondText = (TextView) ReaderUtils.findChildView(cardRoot, cardMissingId);
                if (secondText == null) break missingCardView;
                cardMissingId = R.id.text_view_book_review_content;
                TextView thirdText = (TextView) ReaderUtils.findChildView(cardRoot, cardMissingId);
                if (thirdText == null) break missingCardView;
                cardMissingId = R.id.text_view_book_review_comment_count;
                TextView fourthText = (TextView) ReaderUtils.findChildView(cardRoot, cardMissingId);
                if (fourthText == null) break missingCardView;
                cardMissingId = R.id.text_view_book_review_title;
                TextView fifthText = (TextView) ReaderUtils.findChildView(cardRoot, cardMissingId);
                if (fifthText == null) break missingCardView;
                cardMissingId = R.id.text_view_book_review_like_count;
                TextView sixthText = (TextView) ReaderUtils.findChildView(cardRoot, cardMissingId);
                if (sixthText == null) break missingCardView;
                cardMissingId = R.id.review_detail_a82;
                if (ReaderUtils.findChildView(cardRoot, cardMissingId) == null) break missingCardView;
                ConstraintLayout cardLayout = (ConstraintLayout) cardRoot;
                // Only eleven of the card views checked above are kept in the card binding; this
                // is reached only when every card lookup succeeded.
                reviewCard = new ReviewDetailCardBinding(avatarImage, firstIcon, secondIcon, commentLayout, ratingBar,
                        firstText, secondText, thirdText, fourthText, fifthText, sixthText);
            }
            // Thrown from inside the outer block, so a missing card child fails here rather than
            // at the outer check, using the card root's resources to name the ID.
            if (reviewCard == null) {
                throw new NullPointerException("Missing required view with ID: "
                        .concat(cardRoot.getResources().getResourceName(cardMissingId)));
            }

            // Looked up after the card block, so this view is checked only if the whole card was
            // bound.
            missingId = R.id.v_turn_over_second;
            View inputDivider = ReaderUtils.findChildView(root, missingId);
            if (inputDivider == null) break missingView;
            // The inflated root must itself be a RelativeLayout for the cast to succeed.
            RelativeLayout rootLayout = (RelativeLayout) root;
            pageBinding = new PageViewsBinding(rootLayout, bookCover, loadingFailView, iconButton, imageView,
                    otherImageView, linearLayout, loadingView, scrollView, commentInputLayout, recyclerView, toolbar,
                    textView, emptyView, reviewCard, inputDivider);
        }
        // Reached with null only through a break, and missingId then names the first view that was
        // not found, for example the load-fail layout if the book cover was present but it was
        // not.
        if (pageBinding == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(missingId)));
        }
        // The binding is stored before setContentView so that nothing after this point can see a
        // half-built screen.
        binding = pageBinding;
        setContentView(root);

        // bookStore and loanManager are fields not declared in this class; all dependencies come
        // from the application's component, which requires the Application object to be a
        // MooApplication.
        AppComponent component = ((MooApplication) getApplication()).appComponent;
        bookStore = (DownloadManager) component.downloadManagerProvider.get();
        loanManager = (BookshelfDao) component.bookshelfDaoProvider.get();
        viewModelFactory = component.createViewModelFactory();
        sessionManager = (SessionManager) component.sessionManagerProvider.get();
        BookshelfSettingStore bookshelfSettingStore = (BookshelfSettingStore) component.bookshelfSettingStoreProvider.get();
        blacklistStore = (BlacklistStore) component.blacklistStoreProvider.get();
        // Both view models are scoped to this activity through ViewModelProvider, so they outlive
        // configuration changes and are shared by anything using the same owner and class.
        reviewViewModel = new ViewModelProvider(this, viewModelFactory).get(ReviewViewModel.class);
        bookDetailsViewModel = new ViewModelProvider(this, viewModelFactory).get(BookDetailsViewModel.class);


        if (getIntent() != null) {
            // A missing extra becomes -1, the sentinel the result methods check.
            reviewPosition = getIntent().getIntExtra("review_position", -1);
            review = getIntent().getParcelableExtra("REVIEW");
            productType = getIntent().getStringExtra("productType");
            bookItem = (MooBookItem) getIntent().getSerializableExtra("bookItem");
            bookTitle = getIntent().getStringExtra("bookTitle");
            reviewUrl = getIntent().getStringExtra("reviewUrl");
            // Without a review there is nothing to show, so the activity finishes and returns
            // before any field that reads the review is set.
            if (review == null) {
                finish();
                return;
            }
        }
        // The view model must get the content type and review ID before loadComments, which is
        // called with the argument 0.
        reviewViewModel.contentType = productType;
        reviewViewModel.bookId = review.reviewId;
        reviewViewModel.loadComments(0);

        // State 1 makes only the comment list visible, hiding the fail, progress, header and empty
        // views.
        updateStateViews(1);

        ((MooToolbar) binding.toolbar).setTitle("");
        ((MooToolbar) binding.toolbar).setNavigationOnClickListener(new ReviewDetailClickListener(this, 6));


        ArrayList comments = new ArrayList<>();
        // The adapter starts with an empty list; comments arrive later through the
        // commentsLiveData observer.
        adapter = new CommentAdapter(comments, new MultiTypeHolder(this, 24), bookItem, blacklistStore);
        // The adapter receives the session's user ID so it can tell the current user's comments
        // apart.
        adapter.currentUserId = sessionManager.getUserId();
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        binding.recyclerView.setAdapter(adapter);
        // The list sits inside a NestedScrollView, so nested scrolling is turned off and the outer
        // view does the scrolling.
        binding.recyclerView.setNestedScrollingEnabled(false);

        // The cast is safe because a LinearLayoutManager was set on this list just above.
        binding.recyclerView.addOnScrollListener(new LoadMoreScrollListener(this,
                (LinearLayoutManager) binding.recyclerView.getLayoutManager(), 1));

        // Observers registered with this activity as lifecycle owner receive updates only while it
        // is active and are removed when it is destroyed.
        bookDetailsViewModel.purchaseStatus.observe(this, new ReviewDetailObserver(this, 1));
        bookDetailsViewModel.museumItem.observe(this, new ReviewDetailObserver(this, 2));
        bookDetailsViewModel.loadingState.observe(this, new ReviewDetailObserver(this, 3));

        // ReviewDetailCard
        Glide.with(this)
                .load(review.userAvatarUrl)
                .placeholder(ContextDrawableCompat.getDrawable(this, R.drawable.img_forum_profile))
                .dontAnimate()
                .circleCrop()
                .into(binding.reviewCard.avatarImage);
        binding.reviewCard.ratingBar.setRating(review.rating);
        binding.reviewCard.nameDateText.setText(review.nameAndDate);
        // Requires a non-null title; an empty title leaves the title view in its layout-defined
        // visibility.
        if (!review.title.isEmpty()) {
            binding.reviewCard.titleText.setVisibility(View.VISIBLE);
            binding.reviewCard.titleText.setText(review.title);
            // Unlimited lines and no ellipsis make the full title show instead of a clipped one.
            binding.reviewCard.titleText.setMaxLines(Integer.MAX_VALUE);
            binding.reviewCard.titleText.setEllipsize(null);
        }
        binding.reviewCard.contentText.setText(review.content);
        // Same for the content, so the whole review text is shown on this screen.
        binding.reviewCard.contentText.setMaxLines(Integer.MAX_VALUE);
        binding.reviewCard.contentText.setEllipsize(null);
        // Counts are turned into text with String.valueOf before display.
        binding.reviewCard.commentCountText.setText(String.valueOf(review.commentCount));
        binding.reviewCard.likeCountText.setText(String.valueOf(review.likeCount));
        binding.reviewCard.collectCountText.setText(String.valueOf(review.collectCount));
        // A non-null ID from the review marks it as already liked or collected; these calls also
        // seed the likeId and collectId fields.
        updateLikeIcon(review.likeId);
        updateCollectIcon(review.collectId);
        ((TextView) binding.emptyView.root.findViewById(R.id.bottom)).setText(getString(R.string.do_not_have_any_replies));

        // The cover is loaded twice: once into the cover view and once as a bitmap into a
        // CoverBitmapTarget.
        binding.bookCover.loadCover(review.cover);

        Glide.with(this)
                .asBitmap()
                .load(review.cover)
                .into(new CoverBitmapTarget(this, 2));

        // Logged-in readers see their own avatar next to the comment input; signed-out readers
        // have the input and its divider hidden, so they cannot start a comment here.
        if (sessionManager.isLoggedIn()) {
            Glide.with(this)
                    .load(sessionManager.user.avatarUrl)
                    .circleCrop()
                    .dontAnimate()
                    .into((ImageView) binding.firstImage);
        } else {
            binding.commentInputLayout.setVisibility(View.GONE);
            binding.inputDivider.setVisibility(View.GONE);
        }

        // Click handlers are attached only after the card is filled, each as a listener with this
        // activity and its own code.
        binding.loadingFailView.root.findViewById(R.id.loadingFailRefreshBtn).setOnClickListener(new ReviewDetailClickListener(this, 7));
        binding.commentInputLayout.setOnClickListener(new ReviewDetailClickListener(this, 0));
        binding.reviewCard.likeIcon.setOnClickListener(new ReviewDetailClickListener(this, 1));
        binding.reviewCard.collectIcon.setOnClickListener(new ReviewDetailClickListener(this, 2));
        binding.reviewCard.commentLayout.setOnClickListener(new ReviewDetailClickListener(this, 3));

        // Review view model results are watched here, after the card and adapter exist, so
        // observer callbacks can update them.
        reviewViewModel.likeLiveData.observe(this, new ReviewDetailObserver(this, 0));
        reviewViewModel.collectLiveData.observe(this, new ReviewDetailObserver(this, 4));
        reviewViewModel.commentsLiveData.observe(this, new ReviewDetailObserver(this, 5));
        reviewViewModel.extraLiveData.observe(this, new ReviewDetailObserver(this, 6));
        reviewViewModel.statusLiveData.observe(this, new ReviewDetailObserver(this, 7));
        reviewViewModel.commentUpdateLiveData.observe(this, new ReviewDetailObserver(this, 8));
        reviewViewModel.deleteCommentLiveData.observe(this, new ReviewDetailObserver(this, 9));
        reviewViewModel.commentPatchLiveData.observe(this, new ReviewDetailObserver(this, 10));

        // The last click handler is set on the icon button in the page header.
        binding.iconButton.setOnClickListener(new ReviewDetailClickListener(this, 4));
    }

    /**
     * Returns true when the network is unavailable, after showing an error dialog; for example
     * offline gives dialog and true, online gives no dialog and false.
     */
    public static boolean checkNetworkAndWarn(ReviewDetailActivity activity) {
        boolean isNetworkAvailable = activity.isNetworkAvailable();
        if (!isNetworkAvailable)
            activity.showDialog(activity.getString(R.string.network_error_title),
                    activity.getString(R.string.net_work_error_msg),
                    activity.getString(R.string.ok),
                    null,
                    true);
        // The inverted value lets callers write a single early return when the check fails.
        return !isNetworkAvailable;
    }

    /**
     * A non-null ID shows the filled collection icon in the main colour and stores the ID; null
     * shows the outline icon and clears the field.
     */
    public final void updateCollectIcon(String collectId) {
        if (collectId != null) {
            this.binding.reviewCard.collectIcon.setImageResource(R.drawable.moo_icon_collection_66);
            this.binding.reviewCard.collectIcon.setColorFilter(ColorResolver.getColor(this, R.color.main_color));
            this.collectId = collectId;
        } else {
            this.binding.reviewCard.collectIcon.setImageResource(R.drawable.moo_icon_favorite);
            TypedValue typedValue = new TypedValue();
            // The theme's colorOnSurface is resolved with references followed, and its data field
            // holds the colour used for the inactive tint.
            getTheme().resolveAttribute(R.attr.colorOnSurface, typedValue, true);
            this.binding.reviewCard.collectIcon.setColorFilter(typedValue.data);
            this.collectId = null;
        }
    }

    /**
     * Same two states as the collect icon, using the heart icons and the likeId field.
     */
    public final void updateLikeIcon(String likeId) {
        if (likeId != null) {
            this.binding.reviewCard.likeIcon.setImageResource(R.drawable.moo_icon_heart);
            this.binding.reviewCard.likeIcon.setColorFilter(ColorResolver.getColor(this, R.color.main_color));
            this.likeId = likeId;
        } else {
            this.binding.reviewCard.likeIcon.setImageResource(R.drawable.moo_icon_heart_line);
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.colorOnSurface, typedValue, true);
            this.binding.reviewCard.likeIcon.setColorFilter(typedValue.data);
            this.likeId = null;
        }
    }

    /**
     * Sets a result without calling finish(); the activity keeps running until something else
     * closes it.
     */
    public final void finishWithReviewResult() {
        // Position 0 counts as a real position, since only the -1 sentinel fails this test.
        if (reviewPosition > -1) {
            resultIntent.putExtra("review_position", reviewPosition);
            // The comment count is the size of the view model's comment list at the moment of the
            // call.
            resultIntent.putExtra("comment_count", reviewViewModel.comments.size());
            setResult(RESULT_OK, resultIntent);
        } else {
            resultIntent.putExtra("REVIEW_LIST_NEED_UPDATE", true);
            setResult(RESULT_OK, resultIntent);
        }
    }

    /**
     * Refreshes the like and collect count texts from the review, then records them in the result;
     * like the method above it only sets a result.
     */
    public final void finishWithCountsResult() {
        binding.reviewCard.likeCountText.setText(String.valueOf(review.likeCount));
        binding.reviewCard.collectCountText.setText(String.valueOf(review.collectCount));
        if (reviewPosition > -1) {
            resultIntent.putExtra("review_position", reviewPosition);
            // Counts are written as int extras, so the receiver must read them with getIntExtra.
            resultIntent.putExtra("like_count", (int) review.likeCount);
            resultIntent.putExtra("collect_count", (int) review.collectCount);
            resultIntent.putExtra("likeId", likeId);
            resultIntent.putExtra("collectId", collectId);
            setResult(RESULT_OK, resultIntent);
        } else {
            resultIntent.putExtra("REVIEW_LIST_NEED_UPDATE", true);
            setResult(RESULT_OK, resultIntent);
        }
    }

    // Shows the list, load-fail, progress, no-more and empty views that belong to the given load state.
    public final void updateStateViews(int state) {
        // Visibility per state: 0 shows the fail view; 1 shows the list; 2 shows progress; 3 shows
        // list and progress; 4 shows list and header; 5 shows the empty view; any other value
        // hides all five.
        binding.recyclerView.setVisibility(state == 1 || state == 3 || state == 4 ? View.VISIBLE : View.GONE);
        binding.loadingFailView.root.setVisibility(state == DEFAULT_STATE ? View.VISIBLE : View.GONE);
        binding.loadingView.rootLayout.setVisibility(state == 2 || state == 3 ? View.VISIBLE : View.GONE);
        binding.headerLayout.setVisibility(state == 4 ? View.VISIBLE : View.GONE);
        binding.emptyView.root.setVisibility(state == 5 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clearing the binding after super.onDestroy drops this activity's references to its
        // views.
        binding = null;
    }
}
