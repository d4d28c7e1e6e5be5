/*
 * Shows the detail page for one of the user's own reviews. onCreate inflates the layout, looks up
 * every required view, and throws a NullPointerException naming the first one that is missing. It
 * then takes its dependencies from the application component, reads the review and book data from
 * the launching Intent, fills the header and starts loading comments through the review view
 * model. Clicks, load-more scrolling and LiveData updates are handed to helper objects built from
 * this activity and an integer tag, which is why its state is kept in public fields. Star clicks
 * patch the reading's rating, and the delete methods call the review or audiobook-review endpoint,
 * each on the io scheduler with results observed on the main thread.
 */
package com.bratatro.mooreader.library.achievement.review;

import app.observer.CaseObserver;

import app.bridge.TaggedDelegate;

import app.bookshelf4.CoverBitmapTarget;

import app.support.ReaderUtils;

import app.notification.BlacklistStore;

import app.bookshelf.db.BookshelfDao;

import app.binding.PageViewsBinding;

import app.binding.LibraryFilterBinding;

import app.binding.RelativeButtonBinding;

import app.binding.ProgressBarBinding;

import app.binding.ContentBinding;

import app.db.BookDataStore;

import app.viewmodel.ViewModelFactory;

import app.account.SessionManager;

import app.library2.ServiceRegistry;

import app.review.ReviewViewModel;

import app.review.CommentAdapter;

import app.bookdetails.BookDetailsViewModel;

import app.reader.ui.IntroDialog;

import app.sync.DownloadManager;

import app.review2.ReviewActionObserver;

import app.review2.ReviewDetailClickListener;

import app.review2.ReviewDetailObserver;

import library.reviews.LoadMoreScrollListener;

import compat.ContextDrawableCompat;

import compat.ColorResolver;

import com.bumptech.glide.Glide;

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

import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.store.bookdetails.BookCoverView;
import com.bratatro.mooreader.library.store.bookdetails.vo.ReviewVO;
import com.bratatro.mooreader.ui.views.Component.MooToolbar;
import com.bratatro.mooservice.model.v3.BratatroReading;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Acts as its own View.OnClickListener, and onClick turns one of the five star view ids into a
 * rating from 1 to 5.
 */
public class MyReviewDetailActivity extends LibraryBaseActivity implements View.OnClickListener {

    public String reviewUrl;
    /**
     * Parcelable review taken from the REVIEW extra. onCreate finishes the activity when this
     * extra is missing, so the header-filling code after that check relies on it being set.
     */
    public ReviewVO review;
    public String productType;
    public String readingId;
    public BookDataStore bookRepository;
    public MooBookItem bookItem;
    /**
     * Id of the collect entry for this review, or null when there is none. updateLikeIcon keeps it
     * in step with the heart icon, and onCreate seeds it from review.collectId.
     */
    public String likeId;
    public CommentAdapter reviewAdapter;
    public IntroDialog confirmDialog;
    /**
     * Assigned in onCreate only after every required view is found, and set back to null in
     * onDestroy. Code that runs after destroy will find it null.
     */
    public PageViewsBinding binding;
    public static final int DEFAULT_FLAG = 0;
    /**
     * Created on first use in returnResultToCaller and then reused, so extras written by earlier
     * calls stay in the result.
     */
    public Intent resultIntent;
    public ViewModelFactory viewModelFactory;
    public ServiceRegistry apiProvider;
    public BlacklistStore reviewSource;
    public SessionManager userSession;
    public ReviewViewModel reviewDetailViewModel;
    public BookDetailsViewModel readingViewModel;
    /**
     * A value of -1 means the caller passed no review_position. returnResultToCaller then asks for
     * a full list refresh instead of reporting one row's position.
     */
    public int reviewPosition = -1;
    /**
     * Taken from the editable extra. It decides which of the two header areas onCreate shows.
     */
    public boolean editable = false;
    public IntroDialog progressDialog2;

    // Returns true when the network is unavailable and the error dialog was shown.
    public static boolean showNetworkErrorIfOffline(MyReviewDetailActivity activity) {
        // When connected, it returns false straight away and shows nothing, so the caller can go
        // on with its request.
        if (activity.isNetworkAvailable()) {
            return false;
        }
        activity.showDialog(activity.getString(R.string.readerui_network_error_title), activity.getString(R.string.readerui_network_error_message),
                activity.getString(R.string.dialog_ok), null, true);
        return true;
    }

    public void onClick(View v) {
        // A view id outside the five star cases leaves rating at 0, and a patch carrying rating 0
        // is still sent.
        int rating = 0;
        switch (v.getId()) {
            case R.id.star_1:
                rating = 1;
                break;
            case R.id.star_2:
                rating = 2;
                break;
            case R.id.star_3:
                rating = 3;
                break;
            case R.id.star_4:
                rating = 4;
                break;
            case R.id.star_5:
                rating = 5;
                break;
        }
        // Only the id and the rating are set on this request object. For example, tapping star_3
        // sends a patch for readingId with rating 3.
        BratatroReading reading = new BratatroReading();
        reading.setId(readingId);
        reading.setRating(rating);
        // The patch is addressed by reading.id(), which was just set from readingId. The result
        // goes to a CaseObserver built with tag 18, this activity and the same reading.
        apiProvider.getMooService().getApi().patchReading(reading.id(),reading)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CaseObserver(18, this, reading));

    }

    /**
     * Works like deleteAudiobookReview2 but calls the review delete endpoint, and its
     * ReviewActionObserver gets tag 0 instead of 1.
     */
    public final void deleteReview2(String id) {
        apiProvider.getMooService().getApi().deleteReview(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ReviewActionObserver(this, 0));
    }

    /**
     * Calls the audiobook review delete endpoint, and its observer gets tag 1, so the observer can
     * tell the two kinds of delete apart.
     */
    public final void deleteAudiobookReview2(String id) {
        apiProvider.getMooService().getApi().deleteAudiobookReview(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ReviewActionObserver(this, 1));
    }

    /**
     * A non-null id shows the filled heart tinted primaryRed. A null id shows the outline heart in
     * the theme's secondary text colour. Either way the likeId field ends up equal to the
     * argument.
     */
    public final void updateLikeIcon(String likeId) {
        if (likeId != null) {
            ((ImageView) binding.header.includedHeader).setImageResource(R.drawable.icon_hearted);
            ((ImageView) binding.header.includedHeader).setColorFilter(ColorResolver.getColor(this, R.color.primaryRed));
            this.likeId = likeId;
        } else {
            ((ImageView) binding.header.includedHeader).setImageResource(R.drawable.icon_heart);
            TypedValue typedValue = new TypedValue();
            // With resolveRefs set to true, a colour resource reference comes back in resourceId
            // and is looked up through ContextCompat. A raw colour value leaves resourceId at 0
            // and sits in data, which the next line uses directly.
            getTheme().resolveAttribute(android.R.attr.textColorSecondary, typedValue, true);
            ((ImageView) binding.header.includedHeader).setColorFilter(typedValue.resourceId != 0
                    ? ContextCompat.getColor(this, typedValue.resourceId) : typedValue.data);
            this.likeId = null;
        }
    }
    /**
     * Sets RESULT_OK in both cases. A caller that passed a list position gets that position and
     * the current comment count. Any other caller gets a flag asking it to reload its review list.
     */
    public final void returnResultToCaller() {
        if (resultIntent == null) {
            resultIntent = new Intent();
        }
        if (reviewPosition > -1) {
            resultIntent.putExtra("review_position", reviewPosition);
            // The count is the size of the view model's comment list when this is called. For
            // example, a caller that opened position 3 with 12 comments loaded gets
            // review_position 3 and comment_count 12.
            resultIntent.putExtra("comment_count", reviewDetailViewModel.comments.size());
            setResult(RESULT_OK, resultIntent);
        } else {
            // Chosen when reviewPosition is -1, which is the value onCreate uses when the Intent
            // has no review_position extra.
            resultIntent.putExtra("REVIEW_LIST_NEED_UPDATE", true);
            this.setResult(RESULT_OK, resultIntent);
        }
    }

    // 0: info panel, 1: list, 2: loading, 3: list with loading, 4: list with load-more view, 5: message state
    public final void updateViewVisibility(int state) {
        // Every call sets all five views, so changing state never leaves an earlier view showing.
        // A value outside 0 to 5, such as 6, hides all five.
        binding.recyclerList.setVisibility(state != 1 && state != 3 && state != 4 ? View.GONE : View.VISIBLE);
        ((RelativeButtonBinding) binding.infoPanel).rootLayout.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
        ((ProgressBarBinding) binding.tabState).rootLayout.setVisibility(state != 2 && state != 3 ? View.GONE : View.VISIBLE);
        binding.titleText.setVisibility(state == 4 ? View.VISIBLE : View.GONE);
        ((ContentBinding) binding.chartState).root.setVisibility(state != 5 ? View.GONE : View.VISIBLE);
    }

/**
 * The order matters. Views are bound before setContentView, dependencies before the view models,
 * and the Intent is read before the view model is set up and its first load starts.
 */
@Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent and not attached, because setContentView attaches it once every
        // lookup has passed.
        View rootView = getLayoutInflater().inflate(R.layout.review_page_views,null,false);
        // Holds the id of the root-level view being looked up, so the final throw can name the one
        // that was missing.
        int i = R.id.cover_view;
        BookCoverView bookCoverView = (BookCoverView)ReaderUtils.findViewByIdRecursive(rootView, R.id.cover_view);
        // Each lookup sits inside the previous one. Success runs through to the return at the end
        // of setup, and the first null drops out to one of the two throws below.
        missingView: {
              if (bookCoverView != null) { 
                  i = R.id.info_panel;
                View infoPanelView = ReaderUtils.findViewByIdRecursive(rootView, R.id.info_panel);
              if (infoPanelView != null) { 
                  // The info panel, tab state and extra state views are wrapped in their own
                  // binding classes as soon as they are found.
                  RelativeButtonBinding infoPanel = RelativeButtonBinding.bindThird(infoPanelView);
              i = R.id.icon_image;
                  BasicIconImage iconImage = (BasicIconImage)ReaderUtils.findViewByIdRecursive(rootView, R.id.icon_image);
              if (iconImage != null) { 
                  i = R.id.first_image;
                  ImageView firstImage = (ImageView)ReaderUtils.findViewByIdRecursive(rootView, R.id.first_image);
              if (firstImage != null) { 
                  i = R.id.second_image;
                  ImageView secondImage = (ImageView)ReaderUtils.findViewByIdRecursive(rootView, R.id.second_image);
              if (secondImage != null) { 
                  i = R.id.header_layout;
                  LinearLayout headerLayout = (LinearLayout)ReaderUtils.findViewByIdRecursive(rootView, R.id.header_layout);
              if (headerLayout != null) { 
                  i = R.id.tab_state;
                View tabStateView = ReaderUtils.findViewByIdRecursive(rootView, R.id.tab_state);
              if (tabStateView != null) { 
                  ProgressBarBinding tabState = ProgressBarBinding.bindLoadingBar(tabStateView);
              i = R.id.chart_state;
                  NestedScrollView chartState = (NestedScrollView)ReaderUtils.findViewByIdRecursive(rootView, R.id.chart_state);
              if (chartState != null) { 
                  i = R.id.content_layout;
                  RelativeLayout contentLayout = (RelativeLayout)ReaderUtils.findViewByIdRecursive(rootView, R.id.content_layout);
              if (contentLayout != null) { 
                  i = R.id.recycler_list;
                  RecyclerView recyclerList = (RecyclerView)ReaderUtils.findViewByIdRecursive(rootView, R.id.recycler_list);
              if (recyclerList != null) { 
                  i = R.id.toolbar;
                  MooToolbar toolbar = (MooToolbar)ReaderUtils.findViewByIdRecursive(rootView, R.id.toolbar);
              if (toolbar != null) { 
                  i = R.id.title_text;
                  TextView titleText = (TextView)ReaderUtils.findViewByIdRecursive(rootView, R.id.title_text);
              if (titleText != null) { 
                  i = R.id.extra_state;
                View extraStateView = ReaderUtils.findViewByIdRecursive(rootView, R.id.extra_state);
              if (extraStateView != null) { 
                  ContentBinding extraState = ContentBinding.bind(extraStateView);
              i = R.id.included_header;
                View includedHeaderView = ReaderUtils.findViewByIdRecursive(rootView, R.id.included_header);
              if (includedHeaderView != null) { 
                  // Header children are searched only inside includedHeaderView and tracked in
                  // their own id variable, so a failure there is reported through the second
                  // throw.
                  int headerViewId = R.id.review_page_views_first_group;
                  Group firstGroup = (Group)ReaderUtils.findViewByIdRecursive(includedHeaderView, R.id.review_page_views_first_group);
              if (firstGroup != null) { 
                  headerViewId = R.id.review_page_views_second_group;
                  Group secondGroup = (Group)ReaderUtils.findViewByIdRecursive(includedHeaderView, R.id.review_page_views_second_group);
              if (secondGroup != null) { 
                  headerViewId = R.id.image_view_book_review_user_avatar;
                  ImageView firstIcon = (ImageView)ReaderUtils.findViewByIdRecursive(includedHeaderView, R.id.image_view_book_review_user_avatar);
              if (firstIcon != null) { 
                  headerViewId = R.id.review_page_views_v18;
              // Some header views are only checked for presence and are not kept in the header
              // binding.
              if ((BasicIconImage)ReaderUtils.findViewByIdRecursive(includedHeaderView, R.id.review_page_views_v18) != null) { 
                  headerViewId = R.id.image_view_share;
                  ImageView secondIcon = (ImageView)ReaderUtils.findViewByIdRecursive(includedHeaderView, R.id.image_view_share);
              if (secondIcon != null) { 
                  headerViewId = R.id.review_page_views_v20;
              if ((BasicIconImage)ReaderUtils.findViewByIdRecursive(includedHeaderView, R.id.review_page_views_v20) != null) { 
                  headerViewId = R.id.review_page_views_v21;
              if ((BasicIconImage)ReaderUtils.findViewByIdRecursive(includedHeaderView, R.id.review_page_views_v21) != null) { 
                  headerViewId = R.id.review_page_views_v22;
              if ((BasicIconImage)ReaderUtils.findViewByIdRecursive(includedHeaderView, R.id.review_page_views_v22) != null) { 
                  headerViewId = R.id.review_page_views_v23;
              if ((BasicIconImage)ReaderUtils.findViewByIdRecursive(includedHeaderView, R.id.review_page_views_v23) != null) { 
                  headerViewId = R.id.review_page_views_first_layout;
                  LinearLayout firstLayout = (LinearLayout)ReaderUtils.findViewByIdRecursive(includedHeaderView, R.id.review_page_views_first_layout);
              if (firstLayout != null) { 
                  headerViewId = R.id.review_page_views_second_layout;
                  LinearLayout secondLayout = (LinearLayout)ReaderUtils.findViewByIdRecursive(includedHeaderView, R.id.review_page_views_second_layout);
              if (secondLayout != null) { 
                  headerViewId = R.id.review_page_views_third_layout;
                  LinearLayout thirdLayout = (LinearLayout)ReaderUtils.findViewByIdRecursive(includedHeaderView, R.id.review_page_views_third_layout);
              if (thirdLayout != null) { 
                  headerViewId = R.id.rating_bar;
                  RatingBar ratingBar = (RatingBar)ReaderUtils.findViewByIdRecursive(includedHeaderView, R.id.rating_bar);
              if (ratingBar != null) { 
                  headerViewId = R.id.text_view_book_review_collect_count;
                  TextView firstText = (TextView)ReaderUtils.findViewByIdRecursive(includedHeaderView, R.id.text_view_book_review_collect_count);
              if (firstText != null) { 
                  headerViewId = R.id.review_page_views_v29;
              if ((TextView)ReaderUtils.findViewByIdRecursive(includedHeaderView, R.id.review_page_views_v29) != null) { 
                  headerViewId = R.id.review_page_views_v30;
              if ((TextView)ReaderUtils.findViewByIdRecursive(includedHeaderView, R.id.review_page_views_v30) != null) { 
                  headerViewId = R.id.text_view_book_review_nickname;
                  TextView secondText = (TextView)ReaderUtils.findViewByIdRecursive(includedHeaderView, R.id.text_view_book_review_nickname);
              if (secondText != null) { 
                  headerViewId = R.id.text_view_book_review_content;
                  TextView thirdText = (TextView)ReaderUtils.findViewByIdRecursive(includedHeaderView, R.id.text_view_book_review_content);
              if (thirdText != null) { 
                  headerViewId = R.id.text_view_book_review_comment_count;
                  TextView fourthText = (TextView)ReaderUtils.findViewByIdRecursive(includedHeaderView, R.id.text_view_book_review_comment_count);
              if (fourthText != null) { 
                  headerViewId = R.id.text_view_book_review_title;
                  TextView fifthText = (TextView)ReaderUtils.findViewByIdRecursive(includedHeaderView, R.id.text_view_book_review_title);
              if (fifthText != null) { 
                  headerViewId = R.id.text_view_book_review_like_count;
                  TextView sixthText = (TextView)ReaderUtils.findViewByIdRecursive(includedHeaderView, R.id.text_view_book_review_like_count);
              if (sixthText != null) { 
                  // Fourteen found header views go into the header binding in this fixed order.
                  // Changing the order would swap which view each binding field refers to.
                  LibraryFilterBinding includedHeader = new LibraryFilterBinding(firstGroup, secondGroup, firstIcon,
                                      secondIcon, firstLayout, secondLayout, thirdLayout, ratingBar, firstText, 
                  secondText, thirdText, fourthText, fifthText, sixthText);
              i = R.id.header_view;
                  View headerView = ReaderUtils.findViewByIdRecursive(rootView, R.id.header_view);
              if (headerView != null) { 
                  // Built only after all root and header views are found, so no field of the
                  // binding is ever null.
                  binding = new PageViewsBinding((RelativeLayout) rootView, bookCoverView, infoPanel, iconImage, firstImage, secondImage, headerLayout, tabState, chartState, contentLayout, recyclerList, toolbar, titleText, extraState, includedHeader, headerView);
              setContentView(rootView);

        // Each dependency comes from a provider on the application's component object and is cast
        // to the type this activity stores.
        MooApplication app = (MooApplication) getApplication();
        DownloadManager bookStore2 = (DownloadManager) app.components.downloadManagerProvider.get();
        BookshelfDao loanManager2 = (BookshelfDao) app.components.bookshelfDaoProvider.get();
        this.viewModelFactory = app.components.createViewModelFactory();
        SessionManager session2 = (SessionManager) app.components.sessionManagerProvider.get();
        ServiceRegistry mooService2 = (ServiceRegistry) app.components.serviceRegistryProvider.get();
        BlacklistStore mooBookReviewSource2 = (BlacklistStore) app.components.blacklistStoreProvider.get();
        BookDataStore booksDatabase2 = (BookDataStore) app.components.dbProvider.get();

        // bookStore and loanManager are not declared in this class. They are assigned here next to
        // the fields that are.
        bookStore = bookStore2;
        loanManager = loanManager2;
        userSession = session2;
        apiProvider = mooService2;
        reviewSource = mooBookReviewSource2;
        bookRepository = booksDatabase2;

       // Both view models are scoped to this activity through the same factory, so a recreated
       // activity gets the same instances back.
       reviewDetailViewModel = new ViewModelProvider(this, viewModelFactory).get(ReviewViewModel.class);
        readingViewModel = new ViewModelProvider(this, viewModelFactory).get(BookDetailsViewModel.class);
          if(getIntent() != null) {
                // Defaults to -1 when the extra is absent, which returnResultToCaller treats as
                // "no position".
                this.reviewPosition = getIntent().getIntExtra("review_position", -1);
                review = getIntent().getParcelableExtra("REVIEW");
                editable = getIntent().getBooleanExtra("editable", false);
                productType = getIntent().getStringExtra("productType");
                bookItem = (MooBookItem) getIntent().getSerializableExtra("bookItem");
                readingId = getIntent().getStringExtra("readingId");
                reviewUrl= getIntent().getStringExtra("reviewUrl");
                // Finishing and returning here stops onCreate before the header code reads fields
                // of review.
                if (review == null) {
                    finish();
                    return;
                }
            }
           // The content type and the review id, stored in bookId, are set on the view model
           // before the first comment load, which is started with argument 0.
           reviewDetailViewModel.contentType = this.productType;
            reviewDetailViewModel.bookId = review.reviewId;
            reviewDetailViewModel.loadComments(0);
    // Starts in state 1, which shows only the comment list.
    updateViewVisibility(1);
    ((MooToolbar) binding.toolbar).setTitle("");
        ((MooToolbar) binding.toolbar).setNavigationOnClickListener(new ReviewDetailClickListener(this,1));
            // The adapter starts with an empty list of comments.
            ArrayList comments = new ArrayList<>();

            this.reviewAdapter = new CommentAdapter(comments,
                    new TaggedDelegate(this,22), this.bookItem,reviewSource);

            // Passes the signed-in user's id to the adapter.
            reviewAdapter.currentUserId = userSession.getUserId();

                // Nested scrolling is turned off on the list, and the same layout manager is read
                // back to build the load-more listener, which is given 5 as its argument.
                binding.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            binding.recyclerView.setAdapter(reviewAdapter);
            binding.recyclerView.setNestedScrollingEnabled(false);

            LinearLayoutManager lm = (LinearLayoutManager) binding.recyclerView.getLayoutManager();
            binding.recyclerView.addOnScrollListener(new LoadMoreScrollListener(this, lm, 5));
          
            // The reviewer's avatar is loaded circle-cropped with a square default cover as the
            // placeholder. dontAnimate turns off Glide's fade-in.
            Glide.with(this).load(review.userAvatarUrl).placeholder(ContextDrawableCompat.getDrawable(this, R.drawable.default_book_cover_square))
                    .dontAnimate().circleCrop().into((ImageView) binding.header.includedFilterBar);

            ((RatingBar) binding.header.resetButton).setRating(review.rating);
            ((TextView) binding.header.iconSecond).setText(review.nameAndDate);

            // The title row is shown only when the title has text. It is given unlimited lines and
            // no ellipsis so the full title shows, and the content text below gets the same
            // treatment.
            if (!review.title.isEmpty()) {
                binding.header.resultList.setVisibility(View.VISIBLE);
                ((TextView) binding.header.resultList).setText(review.title);
                ((TextView) binding.header.resultList).setMaxLines(Integer.MAX_VALUE);
                ((TextView) binding.header.resultList).setEllipsize(null);
            }

            ((TextView) binding.header.iconThird).setText(review.content);
            ((TextView) binding.header.iconThird).setMaxLines(Integer.MAX_VALUE);
            ((TextView) binding.header.iconThird).setEllipsize(null);

            ((TextView) binding.header.categoryFilter).setText(String.valueOf(review.commentCount));
            ((TextView) binding.header.dropDownToolbar).setText(String.valueOf(review.likeCount));
            ((TextView) binding.header.iconFirst).setText(String.valueOf(review.collectCount));

            // Sets the heart icon and likeId from the review's collectId: filled when the id is
            // non-null, outline when it is null.
            this.updateLikeIcon(review.collectId);

            ((TextView) ((ContentBinding) binding.chartState).root.findViewById(R.id.bottom)).setText(getString(R.string.review_title));
            // The cover is loaded twice: once into the cover view, and once as a bitmap into a
            // CoverBitmapTarget built with this activity and tag 4.
            binding.bookCover.loadCover(review.cover);

            Glide.with(this)
                    .asBitmap()
                    .load(review.cover)
                    .into(new CoverBitmapTarget(this, 4));

            // Signed-in users see their own avatar in secondImage. Otherwise the contentLayout and
            // footer views are hidden.
            if (userSession.isLoggedIn()) {
                Glide.with(this)
                        .load(userSession.user.avatarUrl)
                        .fitCenter().circleCrop().into((ImageView) binding.secondImage);
            } else {
                binding.contentLayout.setVisibility(View.GONE);
                binding.footerView.setVisibility(View.GONE);
            }

                // The editable flag makes the two header areas mutually exclusive, so exactly one
                // of them is visible.
                if(editable){
                    binding.header.contentLayout.setVisibility(View.VISIBLE);
                    binding.header.rootView.setVisibility(View.GONE);
                }else {
                    binding.header.contentLayout.setVisibility(View.GONE);
                    binding.header.rootView.setVisibility(View.VISIBLE);
                }

    ((RelativeButtonBinding) binding.infoPanel).button.setOnClickListener(new ReviewDetailClickListener(this,2));
    // Each ReviewDetailClickListener gets this activity and a distinct tag, from 0 to 7, across
    // the navigation button, info panel button, content layout, heart icon and the controls set
    // further down.
    binding.contentLayout.setOnClickListener(new ReviewDetailClickListener(this,3));
    ((ImageView) binding.header.includedHeader).setOnClickListener(new ReviewDetailClickListener(this,4));

                // Seven observers, tagged 0 to 6, are registered with this activity as the
                // lifecycle owner. They only receive updates while it is active and are removed
                // when it is destroyed.
                reviewDetailViewModel.commentsLiveData.observe(this, new ReviewDetailObserver(this, 1));
                reviewDetailViewModel.extraLiveData.observe(this, new ReviewDetailObserver(this, 2));
                reviewDetailViewModel.statusLiveData.observe(this, new ReviewDetailObserver(this, 3));
                reviewDetailViewModel.commentUpdateLiveData.observe(this, new ReviewDetailObserver(this, 4));
                reviewDetailViewModel.deleteCommentLiveData.observe(this, new ReviewDetailObserver(this, 5));
                reviewDetailViewModel.commentPatchLiveData.observe(this, new ReviewDetailObserver(this, 6));
                reviewDetailViewModel.collectLiveData.observe(this, new ReviewDetailObserver(this, 0));
    binding.header.sortListTwo.setOnClickListener(new ReviewDetailClickListener(this,0));
    binding.header.sortListOne.setOnClickListener(new ReviewDetailClickListener(this,5));
    binding.header.confirmButton.setOnClickListener(new ReviewDetailClickListener(this,6));
    binding.iconImage.setOnClickListener(new ReviewDetailClickListener(this,7));
    // Returning here skips both throws below, which are reached only when a lookup fails.
    return;
              }
              // Reached only when header_view is missing. It leaves the labelled block with i
              // still holding that id.
              break missingView;
              }
              }
              }
              }
              }
              }
              }
              }
              }
              }
              }
              }
              }
              }
              }
              }
              }
              }
              }
              }
              }
// Reached when a view inside includedHeaderView is missing. getResourceName gives the full
// resource name of the id held in headerViewId.
throw new NullPointerException("Missing required view with ID: ".concat(
            includedHeaderView.getResources().getResourceName(headerViewId)));
              }
              }
              }
              }
              }
              }
              }
              }
              }
              }
              }
              }
              }
              }
        }
// Reports the root-level view whose id was last stored in i. That is the first lookup that
// returned null, or header_view when the break above was taken.
throw new NullPointerException("Missing required view with ID: ".concat(
            rootView.getResources().getResourceName(i)));
              }

    /**
     * Clears the binding after super.onDestroy.
     */
    @Override
   public final void onDestroy() {
        super.onDestroy();
        this.binding = null;
    }
}
