/*
 * Shows a book's reviews in a paged list, switching between empty, loading, content and load-more
 * panels. onCreate reads the arguments written by newInstance, scopes a ReviewListViewModel to the
 * fragment and a BookDetailsViewModel to the host activity, and starts the first load.
 * onCreateView then builds the adapter and attaches ReviewObserver instances, which route
 * view-model results back into showState and the adapter. Scrolling near the end goes through
 * LoadMoreScrollListener, retry and back go through FragmentClickListener, and onActivityResult
 * folds counts changed on a detail screen into the loaded rows. onAttach must fill
 * viewModelFactory before onCreate uses it.
 */
package library.reviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.lifecycle.ViewModelProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.BaseLibraryFragment;
import com.bratatro.mooreader.library.store.bookdetails.BookCoverView;
import com.bratatro.mooreader.library.store.bookdetails.vo.ReviewVO;
import com.bratatro.mooreader.ui.views.Component.MooToolbar;

import app.oblanex.AuthManager;
import app.bookdetails.BookDetailsViewModel;
import app.bookshelf4.CoverBitmapTarget;
import app.binding.ProgressBarBinding;
import app.binding.RelativeButtonBinding;
import app.di.AppComponent;
import app.notification.BlacklistStore;
import app.viewmodel.ViewModelFactory;

import java.util.ArrayList;

public class AllReviewsFragment extends BaseLibraryFragment {

    /**
     * Passed as the first loadReviews argument. ReviewObserver later passes the loaded count
     * through the same parameter, so 0 starts from the beginning.
     */
    public static final int DEFAULT_FILTER = 0;
    private static final String BOOK_ID = "BOOK_ID";

    public ReviewListViewModel viewModel;
    public AuthManager binding;
    public ReviewAdapter adapter;
    public Context context;
    /**
     * Stays empty when the arguments carry no id, and that empty value is still handed to the view
     * model.
     */
    public String bookId = "";
    public String coverUrl = "";
    public String productType = "book";
    public RelativeLayout rootLayout;
    public BlacklistStore reviewRepository;
    public MooBookItem book;
    public String bookTitle;
    public ViewModelFactory viewModelFactory;
    public BookDetailsViewModel bookViewModel;

    /**
     * Packs everything into the argument bundle rather than into fields, so it is restored with
     * the fragment. The id and product type are copied out of item, which must be non-null, and
     * the whole item is also stored serialized.
     */
    public static AllReviewsFragment newInstance(MooBookItem item, String coverUrl, String title) {
        Bundle args;

        AllReviewsFragment fragment = new AllReviewsFragment();
        args = new Bundle();
        args.putString(BOOK_ID, item.bookId);
        args.putString("BOOK_COVER_URL", coverUrl);
        args.putString("productType", item.productType);
        args.putSerializable("bookItem", item);
        args.putSerializable("bookTitle", title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Maps a state code to panel visibility: 0 shows only the empty view, 1 only the content, 2
     * only the progress view, 3 content plus progress, and 4 content plus the load-more footer.
     * Any other value hides all four. For example, 3 gives content VISIBLE, empty GONE, progress
     * VISIBLE and footer GONE.
     */
    public final void showState(int i) {
        // The view may not exist yet (onCreate) or may already be destroyed.
        if (binding == null) {
            return;
        }
        RelativeLayout relativeLayout = (RelativeLayout) binding.contentLayout;
        boolean show = i == 1 || i == 3 || i == 4;
        relativeLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        ((RelativeButtonBinding) binding.emptyView).rootLayout.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
        ((ProgressBarBinding) binding.progressView).rootLayout.setVisibility(
                i == 2 || i == 3 ? View.VISIBLE : View.GONE
        );
        ((LinearLayout) binding.loadingMoreLayout).setVisibility(
                i == 4 ? View.VISIBLE : View.GONE
        );
    }

    /**
     * Every result redraws the whole list first. For the request code checked below with
     * RESULT_OK, each count that came back (not -1) is written into the row at review_position if
     * that index is inside the list. For example, position 2 and comment_count 5 on a 10-row list
     * set row 2's commentCount to 5 and redraw it. errorState is posted TRUE whenever a position
     * and a count were sent, even when the index is out of range.
     */
    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        adapter.notifyDataSetChanged();
        if (i == 59220 && i2 == Activity.RESULT_OK) {
            int intExtra = intent.getIntExtra("review_position", -1);
            int intExtra2 = intent.getIntExtra("comment_count", -1);
            int intExtra3 = intent.getIntExtra("like_count", -1);
            int intExtra4 = intent.getIntExtra("collect_count", -1);
            String stringExtra = intent.getStringExtra("likeId");
            String stringExtra2 = intent.getStringExtra("collectId");
            if (intExtra > -1 && intExtra2 > -1) {
                if (intExtra < adapter.reviews.size()) {
                    ((ReviewVO) adapter.reviews.get(intExtra)).commentCount = (long) intExtra2;
                    adapter.notifyItemChanged(intExtra);
                }
                bookViewModel.errorState.postValue(Boolean.TRUE);
            }
            // likeId travels with the like count, so a missing likeId extra stores null in the
            // row.
            if (intExtra > -1 && intExtra3 > -1) {
                if (intExtra < adapter.reviews.size()) {
                    ((ReviewVO) adapter.reviews.get(intExtra)).likeCount = intExtra3;
                    ((ReviewVO) adapter.reviews.get(intExtra)).likeId = stringExtra;
                    adapter.notifyItemChanged(intExtra);
                }
                bookViewModel.errorState.postValue(Boolean.TRUE);
            }
            if (intExtra > -1 && intExtra4 > -1) {
                if (intExtra < adapter.reviews.size()) {
                    ((ReviewVO) adapter.reviews.get(intExtra)).collectCount = intExtra4;
                    ((ReviewVO) adapter.reviews.get(intExtra)).collectId = stringExtra2;
                    adapter.notifyItemChanged(intExtra);
                }
                bookViewModel.errorState.postValue(Boolean.TRUE);
            }
        }
    }

    /**
     * Dependencies are pulled from the component before super.onAttach, and the factory must exist
     * before onCreate builds the view models. The session and setting providers are read only for
     * their get calls; their results are not kept.
     */
    @Override
    public final void onAttach(Context context) {
        AppComponent component = getComponent();
        viewModelFactory = component.createViewModelFactory();
        component.sessionManagerProvider.get();
        component.settingStoreProvider.get();
        reviewRepository = (BlacklistStore) component.blacklistStoreProvider.get();
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Scoped to this fragment, so review paging state lives as long as the fragment. The book
        // view model below is scoped to the activity, so other fragments there share it.
        viewModel = new ViewModelProvider(this, viewModelFactory).get(ReviewListViewModel.class);
        bookViewModel = new ViewModelProvider(
                getActivity(),
                viewModelFactory
        ).get(BookDetailsViewModel.class);
        if (getArguments() != null) {
            String stringBookId = getArguments().getString(BOOK_ID);
            coverUrl = getArguments().getString("BOOK_COVER_URL");
            productType = getArguments().getString("productType");
            viewModel.bookType = productType;
            book = (MooBookItem) getArguments().getSerializable("bookItem");
            bookTitle = getArguments().getString("bookTitle");
            // A missing id leaves bookId empty, and the load below still runs with it.
            if (stringBookId == null) {
                showState(0);
            } else {
                bookId = stringBookId;
            }
        }
        viewModel.bookId = bookId;
        viewModel.loadReviews(DEFAULT_FILTER);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // binding is set here and cleared in onDestroyView. showState and the observers read it,
        // so they only change panels between those two calls.
        binding = AuthManager.inflate(layoutInflater, viewGroup);
        rootLayout = (RelativeLayout) binding.rootLayout;
        ((MooToolbar) binding.toolbar).setTitle(getString(2131821519));
        ((MooToolbar) binding.toolbar).setNavigationOnClickListener(new FragmentClickListener(this, 1));

        // The adapter starts on an empty list and gets the view model, context and BlacklistStore
        // that onAttach and onCreate have already set, so this must run after both.
        ReviewAdapter adapter2 = new ReviewAdapter();
        MooBookItem bookItem = book;
        String bookType = bookTitle;
        ArrayList reviews = new ArrayList();
        ReviewListViewModel owner = viewModel;
        Context owner2 = context;
        BlacklistStore owner3 = reviewRepository;
        adapter2.reviews = reviews;
        adapter2.actions = this;
        adapter2.owner = owner;
        adapter2.bookItem = bookItem;
        adapter2.bookType = bookType;
        adapter2.context = owner2;
        adapter2.tagProvider = owner3;
        adapter = adapter2;
        ((RecyclerView) binding.recyclerView).setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        ((RecyclerView) binding.recyclerView).setAdapter(adapter);
        ((RecyclerView) binding.recyclerView).addOnScrollListener(
                new LoadMoreScrollListener(
                        this,
                        (LinearLayoutManager) ((RecyclerView) binding.recyclerView).getLayoutManager(),
                        0
                )
        );
        ((BookCoverView) binding.bookCover).loadCover(coverUrl);
        // The same cover URL is also fetched as a bitmap and handed to CoverBitmapTarget.
        com.bumptech.glide.Glide.with(this).asBitmap().load(coverUrl).into(new CoverBitmapTarget(this, 1));
        ((RelativeButtonBinding) binding.emptyView).rootLayout.findViewById(2131296649).setOnClickListener(new FragmentClickListener(this, 0));
        // The first three observers use the fragment as lifecycle owner, and the purchase status
        // observer uses the view's. loadMoreResult turns a posted offset into loadReviews,
        // actionResult carries a bitmap that is blurred into the background, and reviewsResult and
        // purchaseStatus drive showState.
        viewModel.reviewsResult.observe(this, new ReviewObserver(this, 0));
        viewModel.loadMoreResult.observe(this, new ReviewObserver(this, 1));
        viewModel.actionResult.observe(this, new ReviewObserver(this, 2));
        bookViewModel.purchaseStatus.observe(getViewLifecycleOwner(), new ReviewObserver(this, 3));
        return rootLayout;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing the binding makes later showState calls return without touching views.
        binding = null;
    }

    @Override
    public final String getSimpleClassName() {
        return "AllReviewsFragment";
    }
}
