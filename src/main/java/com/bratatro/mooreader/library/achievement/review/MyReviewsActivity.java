/*
 * Shows two review lists in one screen: the user's own reviews and the reviews they collected,
 * with a MooSwitch choosing which list container is visible. onCreate inflates the layout, checks
 * every required child view, and stores the views in a LibrarySyncController. It then reads the
 * product type, attaches one ReviewAdapter to each RecyclerView, and starts the first own-review
 * load and the first 30-item collected request through a ReviewLoader. addReviews and
 * addCollectedReviews append pages to the shared lists, and showLoading and updateEmptyState
 * toggle the status rows. Clicks open the detail screen, and onActivityResult applies its edits,
 * deletions and collect changes. Every method that reads binding must run between onCreate and
 * onDestroy.
 */
package com.bratatro.mooreader.library.achievement.review;

import app.account.SessionManager;
import app.bookshelf.db.BookshelfDao;
import app.sync.DownloadManager;
import app.binding.LibrarySyncController;
import app.binding.ProgressBarBinding;
import app.binding.RelativeButtonBinding;
import app.bookdetails.ActionClickListener;
import app.bookdetails.RecordsNavigationClickListener;
import app.bookdetails.NoSwipeBehavior;
import app.bookshelf.prefs.BookshelfSettingStore;
import app.bookshelf.prefs.UserPreferenceStore;
import app.di.AppComponent;
import app.library2.ServiceRegistry;
import app.review2.OnReviewClickListener;
import app.review2.ReviewAdapter;
import app.review2.ReviewLoader;
import app.review2.ReviewPageObserver;
import app.review2.ReviewsClickListener;
import app.support.ReaderUtils;

import scroll.RecyclerScrollListener;

import logging.Logger2;

import com.google.android.material.snackbar.Snackbar;

import widget.PositionListener;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.store.bookdetails.vo.ReviewVO;
import com.bratatro.mooreader.ui.views.Component.MooSwitch;
import com.bratatro.mooreader.ui.views.Component.MooToolbar;
import com.bratatro.mooservice.data.ProductCategory;
import com.bratatro.mooservice.model.v3.BratatroAudiobookReview;
import com.bratatro.mooservice.model.v3.BratatroReview;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Owns both adapters, which get this activity as their owner, and listens to the MooSwitch through
 * onPositionSelected.
 */
public class MyReviewsActivity extends LibraryBaseActivity implements OnReviewClickListener, PositionListener {

  public static final int DEFAULT_INT = 0;
  /**
   * Paging state for both lists; totalCount starts at Integer.MAX_VALUE so the first offset check
   * in onCreate always passes.
   */
  public ReviewLoader reviewPager;
  /**
   * Backing list of myReviewsAdapter, shared by reference, so addAll followed by a notify is
   * enough to show new rows.
   */
  public final ArrayList<BratatroReview> myReviews = new ArrayList<>();
  /**
   * Backing list of otherReviewsAdapter, the adapter on the collected list.
   */
  public final ArrayList<BratatroReview> otherReviews = new ArrayList<>();
  /**
   * Only the extras "book" and "audiobook" map to a category; it picks the collected endpoint and
   * is sent on to the detail screen.
   */
  public ProductCategory productCategory;
  public boolean showingEmpty = false;
  /**
   * Own reviews keyed by id(), filled only in addReviews, so onActivityResult can find the edited
   * object from the returned id.
   */
  public final HashMap<String, BratatroReview> reviewsById = new HashMap<>();
  /**
   * Field names do not match contents: service is load_fail_layout, headerBinding the root,
   * remoteSource and localSource the two LinearLayouts, database no_connection_row, rootView the
   * content layout, titleView the collected list, subtitleView the own list, countView the switch,
   * emptyView the toolbar.
   */
  public LibrarySyncController binding;

  public ReviewAdapter otherReviewsAdapter;
  public ReviewAdapter myReviewsAdapter;

  /**
   * Read in addReviews for the one-time snackbar flag.
   */
  public UserPreferenceStore preferenceStore;
  public SessionManager eventLogger;
  /**
   * Source of the review API, shared with reviewPager as apiProvider.
   */
  public ServiceRegistry reviewDataSource;
  public BookshelfSettingStore userSession;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    View view = getLayoutInflater().inflate(R.layout.activity_my_reviews, null, false);
    // Starts as the first view checked; each later lookup overwrites it beforehand, so the final
    // throw names the first view that was missing.
    int missingId = R.id.load_fail_layout;
    View progressView = ReaderUtils.findChildViewById(view, R.id.load_fail_layout);
    if (progressView != null) {
      RelativeButtonBinding progressBinding = RelativeButtonBinding.bind(progressView);
      // activity_my_reviews_v2 is only checked for presence and is not stored.
      if ((ImageView) ReaderUtils.findChildViewById(view, R.id.activity_my_reviews_v2) != null) {
        // The inflated root becomes the content view and later anchors the snackbar.
        RelativeLayout rootLayout = (RelativeLayout) view;
        missingId = R.id.activity_my_reviews_remote_layout;
        LinearLayout remoteLayout = (LinearLayout) ReaderUtils.findChildViewById(view, R.id.activity_my_reviews_remote_layout);
        if (remoteLayout != null) {
          missingId = R.id.activity_my_reviews_local_layout;
          LinearLayout localLayout = (LinearLayout) ReaderUtils.findChildViewById(view, R.id.activity_my_reviews_local_layout);
          if (localLayout != null) {
            missingId = R.id.no_connection_row;
            LinearLayout databaseLayout = (LinearLayout) ReaderUtils.findChildViewById(view, R.id.no_connection_row);
            if (databaseLayout != null) {
              missingId = R.id.activity_my_reviews_content_layout;
              LinearLayout contentLayout = (LinearLayout) ReaderUtils.findChildViewById(view, R.id.activity_my_reviews_content_layout);
              if (contentLayout != null) {
                missingId = R.id.activity_my_reviews_footer_view;
                View footerView = ReaderUtils.findChildViewById(view, R.id.activity_my_reviews_footer_view);
                if (footerView != null) {
                  RelativeButtonBinding footer = RelativeButtonBinding.bind(footerView);
                  // This lookup does not preset missingId; the else branch below sets it instead.
                  View emptyStateView = ReaderUtils.findChildViewById(view, R.id.sync_progress);
                  if (emptyStateView != null) {
                    RelativeButtonBinding emptyState = RelativeButtonBinding.bindAlternate(emptyStateView);
                    missingId = R.id.activity_my_reviews_collected_list;
                    RecyclerView collectedList = (RecyclerView) ReaderUtils.findChildViewById(view, R.id.activity_my_reviews_collected_list);
                    if (collectedList != null) {
                      missingId = R.id.activity_my_reviews_my_list;
                      RecyclerView myList = (RecyclerView) ReaderUtils.findChildViewById(view, R.id.activity_my_reviews_my_list);
                      if (myList != null) {
                        missingId = R.id.activity_my_reviews_moo_switch;
                        MooSwitch mooSwitch = (MooSwitch) ReaderUtils.findChildViewById(view, R.id.activity_my_reviews_moo_switch);
                        if (mooSwitch != null) {
                          missingId = R.id.sync_toolbar;
                          MooToolbar toolbar = (MooToolbar) ReaderUtils.findChildViewById(view, R.id.sync_toolbar);
                          if (toolbar != null) {
                            LibrarySyncController viewBinding = new LibrarySyncController(0);
                            viewBinding.service = progressBinding;
                            viewBinding.headerBinding = rootLayout;
                            viewBinding.remoteSource = remoteLayout;
                            viewBinding.localSource = localLayout;
                            viewBinding.database = databaseLayout;
                            viewBinding.rootView = contentLayout;
                            viewBinding.footerBinding = footer;
                            viewBinding.recyclerView = emptyState;
                            viewBinding.titleView = collectedList;
                            viewBinding.subtitleView = myList;
                            viewBinding.countView = mooSwitch;
                            viewBinding.emptyView = toolbar;
                            binding = viewBinding;
                            // Runs only after every required view was found, so the screen never
                            // shows a partly bound layout.
                            setContentView(rootLayout);

                            // getExtras() must not be null here, and productType must be present.
                            String productStr = getIntent().getExtras().getString("productType");
                            switch (productStr) {
                              case "book":
                                productCategory = ProductCategory.Book;
                                break;
                              case "audiobook":
                                productCategory = ProductCategory.AudioBook;
                                break;
                            }

                            // Dependencies come from the application component; bookStore and
                            // loanManager are inherited fields.
                            AppComponent appComponent = ((MooApplication) getApplication()).components;
                            bookStore = (DownloadManager) appComponent.downloadManagerProvider.get();
                            loanManager = (BookshelfDao) appComponent.bookshelfDaoProvider.get();
                            reviewDataSource = (ServiceRegistry) appComponent.serviceRegistryProvider.get();
                            eventLogger = (SessionManager) appComponent.sessionManagerProvider.get();
                            userSession = (BookshelfSettingStore) appComponent.bookshelfSettingStoreProvider.get();
                            preferenceStore = (UserPreferenceStore) appComponent.userPreferenceStoreProvider.get();

                            // Flag true marks the own-review adapter, shown in the own list
                            // (subtitleView).
                            myReviewsAdapter = new ReviewAdapter(MyReviewsActivity.this, myReviews, true);
                            myReviewsAdapter.owner = MyReviewsActivity.this;
                            ((RecyclerView) binding.subtitleView).setLayoutManager(new LinearLayoutManager(MyReviewsActivity.this, LinearLayoutManager.VERTICAL, false));
                            ((RecyclerView) binding.subtitleView).setAdapter(myReviewsAdapter);
                            ((RecyclerView) binding.subtitleView).addOnScrollListener(new RecyclerScrollListener(this, 14));

                            // Flag false marks the collected adapter, shown in the collected list
                            // (titleView).
                            otherReviewsAdapter = new ReviewAdapter(MyReviewsActivity.this, otherReviews, false);
                            otherReviewsAdapter.owner = MyReviewsActivity.this;
                            ((RecyclerView) binding.titleView).setLayoutManager(new LinearLayoutManager(MyReviewsActivity.this, LinearLayoutManager.VERTICAL, false));
                            ((RecyclerView) binding.titleView).setAdapter(otherReviewsAdapter);
                            ((RecyclerView) binding.titleView).addOnScrollListener(new RecyclerScrollListener(this, 14));

                            // Both page counters start at zero; activity lets the loader reach
                            // this screen.
                            ReviewLoader loader = new ReviewLoader();
                            loader.totalCount = Integer.MAX_VALUE;
                            loader.pageIndex = 0;
                            loader.idPageIndex = 0;
                            loader.activity = this;
                            loader.apiProvider = reviewDataSource;
                            loader.session = userSession;
                            loader.category = productCategory;
                            reviewPager = loader;
                            MooToolbar emptyViewHolder = (MooToolbar) binding.emptyView;
                            emptyViewHolder.setNavigationOnClickListener(new ReviewsClickListener(this, 0));
                            // Starts the own-review load before the collected request below.
                            reviewPager.loadNextPage();

                            // Request the current page of collected reviews, 30 per page
                            ReviewLoader pager = reviewPager;
                            ServiceRegistry registry = pager.apiProvider;
                            // Offset is idPageIndex times 30: page 0 asks for items 0-29, page 1
                            // for items 30-59. If totalCount became 45 and idPageIndex 2, 60 >= 45
                            // logs instead of requesting.
                            if (pager.idPageIndex * 30 >= pager.totalCount) {
                              Logger2.log();
                            } else {
                              (pager.category == ProductCategory.AudioBook
                                  ? registry.getMooService().getApi().getCollectId("playback_reviews", 30, pager.idPageIndex * 30)
                                  : registry.getMooService().getApi().getCollectId("reviews", 30, pager.idPageIndex * 30))
                                  .subscribeOn(Schedulers.io())
                                  .observeOn(AndroidSchedulers.mainThread())
                                  .subscribe(new ReviewPageObserver(pager, 1));
                            }

                            ((RelativeButtonBinding) binding.service).rootLayout.setVisibility(View.GONE);
                            ((MooSwitch) binding.countView).setOnSwitchClickListener(this);
                            ((RelativeButtonBinding) binding.service).button.setOnClickListener(new ReviewsClickListener(this, 1));
                            // Skips the throw that follows the nested checks.
                            return;
                          }
                        }
                      }
                    }
                  } else {
                    // Set here because the sync_progress lookup did not preset missingId.
                    missingId = R.id.sync_progress;
                  }
                }
              }
            }
          }
        }
      } else {
        // Reached when the ImageView lookup fails inside the load_fail_layout branch.
        missingId = R.id.activity_my_reviews_v2;
      }
    }
    // getResourceName gives the full resource name, so the message names the exact view.
    String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
    throw new NullPointerException(message);
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();

    // Any later call to a method that reads binding would dereference null.
    binding = null;
  }

  @Override
  public void onReviewClicked(View view) {
    // The clicked view's tag must be the BratatroReview it shows. The detail screen gets the
    // playback id for audiobook reviews and the reading id otherwise.
    BratatroReview review = (BratatroReview) view.getTag();
    // Wraps the review in a form that can travel as an intent extra.
    ReviewVO reviewInfo = new ReviewVO(review);
    Intent intent = new Intent(this, MyReviewDetailActivity.class);
    intent.putExtra("REVIEW", reviewInfo);
    intent.putExtra("editable", true);

    // Requires productCategory to be set, since toString() is called on it.
    intent.putExtra("productType", productCategory.toString());
    intent.putExtra("readingId", review instanceof BratatroAudiobookReview ? ((BratatroAudiobookReview) review).playback().id() : review.reading().id());
    MooBookItem moo = new MooBookItem(review.book());
    intent.putExtra("bookItem", moo);
    intent.putExtra("reviewUrl", review.url().webPage());
    // onActivityResult matches this request code.
    startActivityForResult(intent, 59220);
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Results from other requests, or results with no data, are ignored.
    if (requestCode == 59220 && data != null) {
      //如果review有编辑刪除
      if (data.getStringExtra("editedReview") != null) {
        // Removes the cached object from myReviews by looking it up through reviewsById.
        if (data.getBooleanExtra("reviewDeleted", false)) {
          this.myReviews.remove(this.reviewsById.get(data.getStringExtra("editedReview")));
        } else {
          // Each field is applied only when its extra is present, so fields left out stay as they
          // were.
          if (data.getStringExtra("editedReviewTitle") != null) {
            this.reviewsById.get(data.getStringExtra("editedReview")).setTitle(data.getStringExtra("editedReviewTitle"));
          }
          if (data.getStringExtra("editedReviewContent") != null) {
            this.reviewsById.get(data.getStringExtra("editedReview")).setContent(data.getStringExtra("editedReviewContent"));
          }
          // A rating of 0 counts as unchanged, because 0 is also the default when the extra is
          // missing.
          if (data.getIntExtra("editedRating", 0) != 0) {
            this.reviewsById.get(data.getStringExtra("editedReview")).reading().setRating(data.getIntExtra("editedRating", 0));
          }
        }
        // A full refresh covers both a removal and in-place edits; no_connection_row then shows
        // only when no own reviews remain.
        this.myReviewsAdapter.notifyDataSetChanged();
        ((LinearLayout) binding.database).setVisibility(myReviews.size() == 0 ? View.VISIBLE : View.GONE);
      }
      //如果review在detail那邊被收藏起來
      int editCollectPosition = data.getIntExtra("review_position", -1);
      // Both extras default to -1, and the update runs only when both are present.
      int editCollectCount = data.getIntExtra("collect_count", -1);
      String editCollectId = data.getStringExtra("collectId");
      if (editCollectPosition > -1 && editCollectCount > -1) {
        ReviewAdapter adapter = this.otherReviewsAdapter;
        // Raw list, so each element is cast before it is updated.
        List reviews = adapter.reviews;
        // A position past the end of the list is ignored.
        if (editCollectPosition < reviews.size()) {
          ((BratatroReview) reviews.get(editCollectPosition)).setCollectCount(editCollectCount);
          ((BratatroReview) reviews.get(editCollectPosition)).setCollectId(editCollectId);
          // Redraws only the changed row.
          adapter.notifyItemChanged(editCollectPosition);
        }
      }
    }
  }

  /**
   * Appends one page of own reviews and indexes it by id. A duplicate id replaces the map entry,
   * while the list keeps both objects. A null list still updates totalCount and the empty row.
   */
  public final void addReviews(int totalCount, List<BratatroReview> list) {
    if (list != null) {
      this.myReviews.addAll(list);
      for (BratatroReview review : list) {
        this.reviewsById.put(review.id(), review);
      }
    }

    this.myReviewsAdapter.totalCount = totalCount;
    // Full refresh, because the appended items follow whatever was already shown.
    this.myReviewsAdapter.notifyDataSetChanged();

    ((LinearLayout) binding.database).setVisibility(myReviews.size() == 0 ? View.VISIBLE : View.GONE);

    // Checked on every page, but the flag is cleared before the snackbar is built, so it shows at
    // most once until the flag is set true again.
    if (productCategory == ProductCategory.AudioBook) {
      boolean openMooSound = ((SharedPreferences) preferenceStore.value).getBoolean("show_moosound_snackbar", false);
      if (openMooSound) {
        preferenceStore.setShowMooSoundSnackbar(false);
        String mooSound = getString(R.string.moo_sound_app_package_name);
        // Null when no launch intent exists for that package; the action label then keeps its
        // layout default.
        Intent startMooSound = getPackageManager().getLaunchIntentForPackage(mooSound);
        // LENGTH_INDEFINITE keeps the snackbar up until it is dismissed in code.
        Snackbar snackbar = Snackbar.make((RelativeLayout) binding.headerBinding, "", Snackbar.LENGTH_INDEFINITE);
        View snackbarLayout = getLayoutInflater().inflate(R.layout.snackbar, null);
        Snackbar.SnackbarLayout snackbarView = (Snackbar.SnackbarLayout) snackbar.getView();
        if (startMooSound != null) {
          ((TextView) snackbarLayout.findViewById(R.id.snackbar_action)).setText(R.string.open_moo_sound);
        }
        // Transparent, so only the inflated custom layout is visible.
        snackbarView.setBackgroundColor(Color.TRANSPARENT);
        Button snackbarAction = snackbarLayout.findViewById(R.id.snackbar_action);
        // Removing the transformation method shows the label as written instead of transformed,
        // for example into all caps.
        snackbarAction.setTransformationMethod(null);
        // The listener gets both the launch intent, which may be null, and the package name.
        snackbarAction.setOnClickListener(new ActionClickListener(this,startMooSound,mooSound,snackbar,3));
        snackbarLayout.findViewById(R.id.close).setOnClickListener(new RecordsNavigationClickListener(snackbar,2));
        snackbar.setBehavior(new NoSwipeBehavior(3));
        // The custom layout is added into the snackbar's own view.
        snackbarView.addView(snackbarLayout);
        snackbar.show();
      }
    }
  }

  /**
   * Like addReviews but for collected reviews; these are not indexed by id, because
   * onActivityResult updates them by position.
   */
  public final void addCollectedReviews(int totalCount, List<BratatroReview> list) {
    if (list != null) {
      this.otherReviews.addAll(list);
    }
    this.otherReviewsAdapter.totalCount = totalCount;
    this.otherReviewsAdapter.notifyDataSetChanged();
    ((LinearLayout) binding.localSource).setVisibility(otherReviews.size() == 0 ? View.VISIBLE : View.GONE);
  }

  /**
   * Shows the row held in binding.service (load_fail_layout) and hides the sync_progress and
   * footer rows.
   */
  public final void showLoading() {
    ((RelativeButtonBinding) binding.service).rootLayout.setVisibility(View.VISIBLE);
    ((RelativeButtonBinding) binding.recyclerView).rootLayout.setVisibility(View.GONE);
    ((RelativeButtonBinding) binding.footerBinding).rootLayout.setVisibility(View.GONE);
  }

  /**
   * With isEnd true, an empty own list shows the sync_progress row and a non-empty one shows the
   * footer; with isEnd false both are hidden. Only myReviews is counted, and the service row is
   * always hidden.
   */
  public final void updateEmptyState(boolean isEnd) {
    showingEmpty = isEnd;
    ((RelativeButtonBinding) binding.recyclerView).rootLayout.setVisibility(isEnd && myReviews.size() == 0 ? View.VISIBLE : View.GONE);
    ((RelativeButtonBinding) binding.footerBinding).rootLayout.setVisibility(isEnd && myReviews.size() != 0 ? View.VISIBLE : View.GONE);
    ((RelativeButtonBinding) binding.service).rootLayout.setVisibility(View.GONE);
  }

  @Override
  public final void onPositionSelected(int position) {
    // Position 0 shows the content layout and 1 shows the remote layout; any other value leaves
    // both unchanged.
    switch (position) {
      case 0:
        ((LinearLayout) binding.rootView).setVisibility(View.VISIBLE);
        ((LinearLayout) binding.remoteSource).setVisibility(View.GONE);
        break;
      case 1:
        ((LinearLayout) binding.rootView).setVisibility(View.GONE);
        ((LinearLayout) binding.remoteSource).setVisibility(View.VISIBLE);
        break;
    }
  }

}
