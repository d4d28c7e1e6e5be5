/*
 * Shows the details screen for one unlimited-catalog book and keeps its favorite state, reviews
 * and table of contents on screen. onAttach copies the passed arguments into fields, takes its
 * services from the AppComponent and wires a presenter that observes this fragment's lifecycle.
 * onCreateView checks that every required child view exists, builds BookDetailsBinding and sets
 * the first visibilities and tabs from the copied fields. onActivityCreated gets two view models,
 * registers a broadcast receiver, attaches indexed observers to their LiveData, requests the
 * auto-favor relationship and then starts the presenter. The public show and set methods draw into
 * the binding's rows, so they need a live view between onCreateView and onDestroyView.
 */
package com.bratatro.mooreader.library.unlimiteds.bookdetails;

import app.bookshelf.ActionReceiver;

import callback.ResultConsumer;

import app.sync.DownloadManager;

import app.views.ViewFinder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.lifecycle.ViewModelProvider;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.flyco.tablayout.CommonTabLayout;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.BaseLibraryFragment;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.store.bookdetails.BookCoverView;
import com.bratatro.mooreader.library.store.bookdetails.vo.ReviewVO;
import com.bratatro.mooreader.ui.views.Component.MooToolbar;
import com.bratatro.mooservice.model.v3.json.BratatroToc;

import app.binding.RelativeButtonBinding;
import app.binding.ProgressBarBinding;
import app.binding.BookDetailsBinding;

import app.bookdetails2.UnlimitedBookDetailsViewModel;
import app.bookdetails2.FavorClickListener;
import app.bookdetails2.BookDetailsObserver;
import app.bookdetails2.ReviewActionListener;
import app.bookdetails2.ReviewMenuListener;
import app.bookdetails2.ListClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import app.viewmodel.ViewModelFactory;

import app.account.SessionManager;

import app.bookdetails.BookDetailsViewModel;
import app.notification.BlacklistStore;
import app.library2.ServiceRegistry;
import app.bookshelf5.ReadingStatusLabel;
import app.bookshelf.prefs.UserPreferenceStore;
import app.bookshelf.prefs.BookshelfSettingStore;
import app.bookshelf.ui.DismissClickListener;
import app.library.DispatchClickListener;
import app.di.AppComponent;
import app.db.BookDataStore;
import app.reader.BookFileManager;
import app.sync3.SyncController;
import model.ReadingHistory;
import ui.listener.OnPageSelectedListener;
import helpers.FragmentTransactions;
import logging.Logger2;
import app.callback.CallbackEvent;
import compat.ColorResolver;
import compat.ContextDrawableCompat;
import app.tab.TabEntity;

/**
 * Implementing OnPageSelectedListener lets the tab layout report selections here, and
 * onPageSelected hands each one to the presenter.
 */
public class UnlimitedBookDetailsFragment extends BaseLibraryFragment implements OnPageSelectedListener {

    /**
     * Built in onCreateView and set to null in both onDestroyView and onDestroy; every rendering
     * method dereferences it, so they rely on the view existing.
     */
    public BookDetailsBinding binding;
    public static final int DEFAULT_POSITION = 0;

    /**
     * The fields from here to mode are copied from the UnlimitedPassingObj in onAttach; with no
     * arguments or no "obj" they keep their defaults, null or false.
     */
    public String unlimitedItemId;
    public String categoryId;
    public String passingSource;
    public boolean isFavor;
    public String favorId;
    /**
     * Comes from the passed object's category field. When non-null, onCreateView shows the
     * download button and bottom bar, and onActivityCreated hands it to the ResultConsumer.
     */
    public String playbackId;
    public String passingExtra;
    public boolean isAutoFavor;
    public boolean isPreview;
    /**
     * Created in onAttach with snapshots of the current field values; later changes to this
     * fragment's fields do not reach the presenter's copies.
     */
    public UnlimitedBookDetailsPresenter presenter;
    /**
     * From experienceType. The value "playback" relabels the add button, sets the review model's
     * productType to "audiobook" and drops the fourth tab in refreshTabs.
     */
    public String mode;

    public boolean isEnabled = false;
    public BookDetailsViewModel reviewViewModel;
    /**
     * Used only in showReviews, where a non-null findRuleId result makes a review's menu visible
     * and is stored as its tag.
     */
    public BlacklistStore reviewTextResolver;
    /**
     * Registered in onActivityCreated and unregistered there before being replaced, and again in
     * onDestroy.
     */
    public ActionReceiver reviewVisibilityReceiver;
    /**
     * Stored at the end of onAttach and used as the inflation context for review rows, TOC items
     * and placeholders.
     */
    public Context context;
    public ServiceRegistry repository;
    public DownloadManager favorStore;
    public ReadingStatusLabel favorRepository;
    public UnlimitedBookDetailsViewModel detailsViewModel;
    /**
     * hideFavorIndicator casts its value to SharedPreferences to store a flag.
     */
    public UserPreferenceStore userSession;
    /**
     * Copied from fromLibrary; when true, onCreateView hides rowTwo.
     */
    public boolean hideWriteReview = false;
    public RelativeLayout rootLayout;

    public ViewModelFactory viewModelFactory;
    public SessionManager preferenceStore;

    /**
     * Read from the "book" serializable argument. onActivityCreated reads bookId and showReviews
     * reads productType, so both need it to be non-null.
     */
    public MooBookItem bookItem;

    /**
     * Both titles start with a "(0)" count in onCreateView; showReviews replaces commentTabTitle
     * with the page title, and refreshTabs reads both.
     */
    public String commentTabTitle = "";
    public String ratingTabTitle = "";
    /**
     * The last page passed to showReviews, kept so that onActivityResult can draw it again.
     */
    public ReadingHistory reviewPage;

    @Override
    public final String getSimpleClassName() {
        return "UnlimitedBookDetailsFragment";
    }

    /**
     * Chooses which toast layout showFavorToast inflates, one per value.
     */
    public enum ToastType {
        ADD_FAVOR,
        REMOVE_FAVOR,
        ADD_AUTO_FAVOR,
        REMOVE_AUTO_FAVOR
    }

    /**
     * The dependency lookups, argument copying and presenter wiring all run before super.onAttach,
     * and the context field is stored only after it.
     */
    @Override
    public final void onAttach(Context context) {
        AppComponent component = getComponent();
        viewModelFactory = component.createViewModelFactory();
        preferenceStore = (SessionManager) component.sessionManagerProvider.get();
        BookshelfSettingStore settings = (BookshelfSettingStore) component.settingStoreProvider.get();
        userSession = (UserPreferenceStore) component.userPreferenceStoreProvider.get();
        repository = (ServiceRegistry) component.serviceRegistryProvider.get();
        reviewTextResolver = (BlacklistStore) component.blacklistStoreProvider.get();
        favorStore = (DownloadManager) component.downloadManagerProvider.get();
        favorRepository = component.createLocalDataSource();
        BookFileManager fileManager = (BookFileManager) component.bookFileManagerProvider.get();
        BookDataStore db = (BookDataStore) component.bookDataStoreProvider.get();

        // This local hides the field of the same name; it is the instance the presenter receives
        // as apiProvider.
        ServiceRegistry repository = (ServiceRegistry) component.serviceRegistryProvider.get();
        SyncController syncCenter = (SyncController) component.syncControllerProvider.get();
        SessionManager sessionHolder = (SessionManager) component.sessionManagerProvider.get();

        // Without arguments, bookItem stays null and every passed field keeps its default, and the
        // presenter is still built from those values.
        if (getArguments() != null) {
            bookItem = (MooBookItem) getArguments().getSerializable("book");

            UnlimitedPassingObj unlimitedPassingObj = (UnlimitedPassingObj) getArguments().getParcelable("obj");

            if (unlimitedPassingObj != null) {
                unlimitedItemId = unlimitedPassingObj.unlimitedItemId;
                // The passed names differ from the field names: unlimitedTypeId goes to
                // categoryId, unlimitedTitle to passingSource, categoryLabel to passingExtra,
                // allowFavor to isAutoFavor and isActive to isPreview.
                categoryId = unlimitedPassingObj.unlimitedTypeId;
                passingSource = unlimitedPassingObj.unlimitedTitle;
                isFavor = unlimitedPassingObj.isFavor;
                favorId = unlimitedPassingObj.favorId;
                playbackId = unlimitedPassingObj.category;
                passingExtra = unlimitedPassingObj.categoryLabel;
                isAutoFavor = unlimitedPassingObj.allowFavor;
                isPreview = unlimitedPassingObj.isActive;
                hideWriteReview = unlimitedPassingObj.fromLibrary;
                mode = unlimitedPassingObj.experienceType;

                // Runs after all fields are copied, so the activity result carries the passed id
                // and favor values even if the user leaves at once.
                setResultIntent();
            }
        }

        // The presenter gets the disposables container, this fragment and the services, plus the
        // id and favor values as they stand now.
        presenter = new UnlimitedBookDetailsPresenter();
        presenter.disposables = new CompositeDisposable();
        presenter.fragment = this;
        presenter.bookItem = bookItem;
        presenter.fileCache = fileManager;
        presenter.apiProvider = repository;
        presenter.settings = db;
        presenter.sessionHolder = sessionHolder;
        presenter.unlimitedItemId = unlimitedItemId;
        presenter.favored = isFavor;
        presenter.favorItemId = favorId;

        // Registering makes the presenter receive this fragment's lifecycle events from now on.
        getLifecycle().addObserver(presenter);

        super.onAttach(context);
        this.context = context;
    }

    /**
     * Sets RESULT_OK on the host with unlimitedItemId, isFavor and favorId extras. The cast
     * requires the host activity to be a LibraryBaseActivity.
     */
    public final void setResultIntent() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("unlimitedItemId", unlimitedItemId);
        resultIntent.putExtra("isFavor", isFavor);
        resultIntent.putExtra("favorId", favorId);
        ((LibraryBaseActivity) getActivity()).setResult(Activity.RESULT_OK, resultIntent);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        // Inflated without attaching to the container. The root is later cast to RelativeLayout,
        // so the layout's root must be one.
        View rootView = inflater.inflate(R.layout.activity_details, container, false);

        // Every required child view is looked up; the first one missing is reported after the block
        int missingId;
        // The return at the end of this block is the only way out on success, so the throw after
        // it runs only when a break left missingId naming the absent view.
        lookup:
        {
            // Some views, such as the barriers, are only checked for presence and are not kept in
            // the binding.
            missingId = R.id.book_details_barrier_0a1;
            if ((Barrier) ViewFinder.findChildView(rootView, missingId) == null) {
                break lookup;
            }
            missingId = R.id.book_details_barrier_0a2;
            if ((Barrier) ViewFinder.findChildView(rootView, missingId) == null) {
                break lookup;
            }
            missingId = R.id.book_details_view_0a3;
            if (ViewFinder.findChildView(rootView, missingId) == null) {
                break lookup;
            }
            missingId = R.id.book_details_content_layout;
            FrameLayout frameContainer = (FrameLayout) ViewFinder.findChildView(rootView, missingId);
            if (frameContainer == null) {
                break lookup;
            }
            missingId = R.id.book_details_book_cover;
            BookCoverView coverView = (BookCoverView) ViewFinder.findChildView(rootView, missingId);
            if (coverView == null) {
                break lookup;
            }
            missingId = R.id.book_details_barrier_0a6;
            if ((Barrier) ViewFinder.findChildView(rootView, missingId) == null) {
                break lookup;
            }
            missingId = R.id.book_details_title_text;
            TextView headerText = (TextView) ViewFinder.findChildView(rootView, missingId);
            if (headerText == null) {
                break lookup;
            }
            missingId = R.id.book_details_header_group;
            Group detailGroup = (Group) ViewFinder.findChildView(rootView, missingId);
            if (detailGroup == null) {
                break lookup;
            }
            missingId = R.id.book_details_basic_icon_image_0a9;
            if ((BasicIconImage) ViewFinder.findChildView(rootView, missingId) == null) {
                break lookup;
            }
            missingId = R.id.book_details_continue_button;
            Button buyButton = (Button) ViewFinder.findChildView(rootView, missingId);
            if (buyButton == null) {
                break lookup;
            }
            missingId = R.id.book_details_image_button_0ad;
            if ((ImageButton) ViewFinder.findChildView(rootView, missingId) == null) {
                break lookup;
            }
            missingId = R.id.book_details_image_view_0ae;
            if ((ImageView) ViewFinder.findChildView(rootView, missingId) == null) {
                break lookup;
            }
            missingId = R.id.book_details_summary_text;
            TextView summaryText = (TextView) ViewFinder.findChildView(rootView, missingId);
            if (summaryText == null) {
                break lookup;
            }
            missingId = R.id.book_details_details_scroll_view;
            ScrollView scrollContainer = (ScrollView) ViewFinder.findChildView(rootView, missingId);
            if (scrollContainer == null) {
                break lookup;
            }
            missingId = R.id.book_details_share_button;
            Button shareButton = (Button) ViewFinder.findChildView(rootView, missingId);
            if (shareButton == null) {
                break lookup;
            }
            missingId = R.id.book_details_read_button;
            Button addButton = (Button) ViewFinder.findChildView(rootView, missingId);
            if (addButton == null) {
                break lookup;
            }
            missingId = R.id.book_details_rating_bar;
            RatingBar ratingBar = (RatingBar) ViewFinder.findChildView(rootView, missingId);
            if (ratingBar == null) {
                break lookup;
            }
            missingId = R.id.book_details_loading_view;
            View headerView = ViewFinder.findChildView(rootView, missingId);
            if (headerView == null) {
                break lookup;
            }
            // Binds the included loading layout; setContentVisible later toggles this binding's
            // rootLayout.
            RelativeButtonBinding headerBinding = RelativeButtonBinding.bind(headerView);
            missingId = R.id.book_details_image_button_0b7;
            if ((ImageButton) ViewFinder.findChildView(rootView, missingId) == null) {
                break lookup;
            }
            missingId = R.id.book_details_tab_layout;
            CommonTabLayout tabLayout = (CommonTabLayout) ViewFinder.findChildView(rootView, missingId);
            if (tabLayout == null) {
                break lookup;
            }
            missingId = R.id.book_details_rating_text;
            TextView captionText = (TextView) ViewFinder.findChildView(rootView, missingId);
            if (captionText == null) {
                break lookup;
            }
            missingId = R.id.book_details_toolbar;
            MooToolbar toolbar = (MooToolbar) ViewFinder.findChildView(rootView, missingId);
            if (toolbar == null) {
                break lookup;
            }
            missingId = R.id.book_details_text_view_0bb;
            if ((TextView) ViewFinder.findChildView(rootView, missingId) == null) {
                break lookup;
            }
            missingId = R.id.book_details_action_group;
            Group reviewGroup = (Group) ViewFinder.findChildView(rootView, missingId);
            if (reviewGroup == null) {
                break lookup;
            }
            missingId = R.id.book_details_action_button;
            Button actionButton = (Button) ViewFinder.findChildView(rootView, missingId);
            if (actionButton == null) {
                break lookup;
            }
            missingId = R.id.book_details_extra_button;
            Button extraButton = (Button) ViewFinder.findChildView(rootView, missingId);
            if (extraButton == null) {
                break lookup;
            }
            missingId = R.id.load_fail_layout;
            View footerView = ViewFinder.findChildView(rootView, missingId);
            if (footerView == null) {
                break lookup;
            }
            // Binds the load-fail layout; its button gets a listener here and another through
            // footerBinding.button in onResume.
            RelativeButtonBinding footerBinding = RelativeButtonBinding.bind(footerView);
            missingId = R.id.book_details_info_group;
            Group contentGroup = (Group) ViewFinder.findChildView(rootView, missingId);
            if (contentGroup == null) {
                break lookup;
            }
            missingId = R.id.book_details_background_image;
            if ((ImageView) ViewFinder.findChildView(rootView, missingId) == null) {
                break lookup;
            }
            missingId = R.id.book_details_image_view_2fd;
            if ((ImageView) ViewFinder.findChildView(rootView, missingId) == null) {
                break lookup;
            }
            missingId = R.id.book_details_action_image_3df;
            ImageView actionImage = (ImageView) ViewFinder.findChildView(rootView, missingId);
            if (actionImage == null) {
                break lookup;
            }
            missingId = R.id.book_details_badge_icon;
            BasicIconImage badgeIcon = (BasicIconImage) ViewFinder.findChildView(rootView, missingId);
            if (badgeIcon == null) {
                break lookup;
            }
            missingId = R.id.book_details_bottom_bar;
            RelativeLayout bottomBar = (RelativeLayout) ViewFinder.findChildView(rootView, missingId);
            if (bottomBar == null) {
                break lookup;
            }
            missingId = R.id.book_details_row_one;
            LinearLayout rowOne = (LinearLayout) ViewFinder.findChildView(rootView, missingId);
            if (rowOne == null) {
                break lookup;
            }
            missingId = R.id.book_details_row_two;
            LinearLayout rowTwo = (LinearLayout) ViewFinder.findChildView(rootView, missingId);
            if (rowTwo == null) {
                break lookup;
            }
            missingId = R.id.book_details_toc_layout;
            LinearLayout rowThree = (LinearLayout) ViewFinder.findChildView(rootView, missingId);
            if (rowThree == null) {
                break lookup;
            }
            missingId = R.id.book_details_highlight_layout;
            LinearLayout rowFour = (LinearLayout) ViewFinder.findChildView(rootView, missingId);
            if (rowFour == null) {
                break lookup;
            }
            missingId = R.id.book_details_reviews_layout;
            LinearLayout rowFive = (LinearLayout) ViewFinder.findChildView(rootView, missingId);
            if (rowFive == null) {
                break lookup;
            }
            missingId = R.id.book_details_related_layout;
            LinearLayout rowSix = (LinearLayout) ViewFinder.findChildView(rootView, missingId);
            if (rowSix == null) {
                break lookup;
            }
            missingId = R.id.sync_progress;
            View progressView = ViewFinder.findChildView(rootView, missingId);
            if (progressView == null) {
                break lookup;
            }
            // Binds the sync progress include, whose rootLayout setTabVisibility shows for tabs 2
            // and 3.
            ProgressBarBinding progressBinding = ProgressBarBinding.bind(progressView);
            missingId = R.id.book_details_auto_buy_switch;
            Switch autoBuySwitch = (Switch) ViewFinder.findChildView(rootView, missingId);
            if (autoBuySwitch == null) {
                break lookup;
            }
            missingId = R.id.book_details_status_text;
            TextView statusText = (TextView) ViewFinder.findChildView(rootView, missingId);
            if (statusText == null) {
                break lookup;
            }
            missingId = R.id.book_details_text_view_852;
            if ((TextView) ViewFinder.findChildView(rootView, missingId) == null) {
                break lookup;
            }
            missingId = R.id.book_details_text_view_a0b;
            if ((TextView) ViewFinder.findChildView(rootView, missingId) == null) {
                break lookup;
            }
            missingId = R.id.book_details_author_text;
            TextView countText = (TextView) ViewFinder.findChildView(rootView, missingId);
            if (countText == null) {
                break lookup;
            }
            missingId = R.id.book_details_note_text;
            TextView labelText = (TextView) ViewFinder.findChildView(rootView, missingId);
            if (labelText == null) {
                break lookup;
            }
            missingId = R.id.book_details_caption_text;
            TextView noteText = (TextView) ViewFinder.findChildView(rootView, missingId);
            if (noteText == null) {
                break lookup;
            }
            missingId = R.id.book_details_divider;
            if (ViewFinder.findChildView(rootView, missingId) == null) {
                break lookup;
            }

            RelativeLayout root = (RelativeLayout) rootView;
            // The constructor is positional, so the argument order must match BookDetailsBinding's
            // parameter list exactly.
            binding = new BookDetailsBinding(root, frameContainer, coverView, headerText, detailGroup,
                    buyButton, summaryText, scrollContainer, shareButton, addButton, ratingBar,
                    headerBinding, tabLayout, captionText, toolbar, reviewGroup, actionButton,
                    extraButton, footerBinding, contentGroup, actionImage, badgeIcon, bottomBar,
                    rowOne, rowTwo, rowThree, rowFour, rowFive, rowSix, progressBinding,
                    autoBuySwitch, statusText, countText, labelText, noteText);
            rootLayout = root;

            // Index 8 is passed to FavorClickListener together with this fragment for the
            // toolbar's navigation click.
            toolbar.setNavigationOnClickListener(new FavorClickListener(this, 8));

            // These stay hidden until data arrives. INVISIBLE keeps their layout space and GONE
            // removes it. setContentVisible, showFavorState and showFavoredState later show some
            // of them.
            binding.reviewGroup.setVisibility(View.GONE);
            binding.detailGroup.setVisibility(View.INVISIBLE);
            binding.buyButton.setVisibility(View.INVISIBLE);
            binding.badgeIcon.setVisibility(View.INVISIBLE);
            binding.addButton.setVisibility(View.INVISIBLE);

            // With a null playbackId the download button and bottom bar keep whatever visibility
            // the layout gives them.
            if (playbackId != null) {
                binding.downloadButton.setVisibility(View.VISIBLE);
                binding.bottomBar.setVisibility(View.VISIBLE);
            }

            if (hideWriteReview) {
                binding.rowTwo.setVisibility(View.GONE);
            }

            // refreshTabs depends on mode, which onAttach has already set. For example, mode
            // "playback" gives three tabs and any other value gives four.
            commentTabTitle = getString(R.string.book_details_book_reviews_menu_title) + "(0)";
            ratingTabTitle = getString(R.string.book_details_book_highlight) + "(0)";
            refreshTabs();
            // Each tab tap comes back through onPageSelected.
            binding.tabLayout.setOnTabSelectListener(this);

            binding.footerBinding.rootLayout.findViewById(R.id.button).setOnClickListener(new FavorClickListener(this, 0));

            // In playback mode the add button shows a fixed literal label instead of its layout
            // text.
            if ("playback".equals(mode)) {
                binding.addButton.setText("試聽");
            }

            return rootLayout;
        }
        // For example, a missing book_details_toolbar ends the lookup with missingId set to that
        // id, and the message ends with its full resource name.
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * The saved review page is drawn again on every result, whatever its request code; a null page
     * gives the "no reviews" placeholder.
     */
    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        showReviews(reviewPage);

        // Request code 59239 with RESULT_OK and a true "set_favor" extra toggles the favorite
        // through the presenter and hides the indicator. Any exception in here, including one from
        // a null data Intent, is only logged.
        if (requestCode == 59239 && resultCode == Activity.RESULT_OK) {
            try {
                if (data.getBooleanExtra("set_favor", false)) {
                    presenter.toggleFavorite();
                    hideFavorIndicator();
                }
            } catch (Exception ex) {
                Logger2.logError();
            }
        } else if (requestCode == 59220 && resultCode == Activity.RESULT_OK) {
            // For request code 59220 the review list is reloaded only when the result asks for it.
            boolean needUpdate = data.getBooleanExtra("REVIEW_LIST_NEED_UPDATE", false);
            if (needUpdate) {
                reviewViewModel.loadReviews();
            }
        }

        // This is a separate check, not an else branch. Request code 59213 is matched against
        // result code 70212 rather than RESULT_OK, and the "is_favor" extra picks one of the two
        // button layouts.
        if (requestCode == 59213 && resultCode == 70212) {
            if (data.getBooleanExtra("is_favor", false)) {
                showFavoredState();
            } else {
                showFavorState();
            }
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The details model is scoped to this fragment, while the review model is scoped to the
        // activity, so other fragments of the same activity share its instance.
        detailsViewModel = new ViewModelProvider(this, viewModelFactory).get(UnlimitedBookDetailsViewModel.class);
        reviewViewModel = new ViewModelProvider(getActivity(), viewModelFactory).get(BookDetailsViewModel.class);
        reviewViewModel.bookId = bookItem.bookId;
        // Because the review model is shared across the activity, a non-playback mode leaves any
        // productType set earlier unchanged.
        if ("playback".equals(mode)) {
            reviewViewModel.productType = "audiobook";
        }

        // Unregistering the previous receiver first keeps a repeated onActivityCreated from
        // leaving two receivers registered.
        if (reviewVisibilityReceiver != null) {
            getContext().unregisterReceiver(reviewVisibilityReceiver);
        }
        reviewVisibilityReceiver = new ActionReceiver(this, 14);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("review_visibility_changed");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver; only
        // the "review_visibility_changed" action is matched.
        getContext().registerReceiver(reviewVisibilityReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);

        // Each handler index chooses the branch inside BookDetailsObserver or FavorStateListener.
        // The indices do not follow field order (tabIndicator uses 2), so change them together
        // with those classes.
        detailsViewModel.details.observe(getViewLifecycleOwner(), new BookDetailsObserver(this, 1));
        // Observing with the view lifecycle owner removes every observer when the view is
        // destroyed, before onDestroyView sets binding to null.
        detailsViewModel.addFavorResult.observe(getViewLifecycleOwner(), new FavorStateListener(this, 1));
        detailsViewModel.removeFavorResult.observe(getViewLifecycleOwner(), new FavorStateListener(this, 2));
        reviewViewModel.tocLiveData.observe(getViewLifecycleOwner(), new BookDetailsObserver(this, 3));
        reviewViewModel.reviewsLiveData.observe(getViewLifecycleOwner(), new BookDetailsObserver(this, 4));
        reviewViewModel.highlightsLiveData.observe(getViewLifecycleOwner(), new BookDetailsObserver(this, 5));
        reviewViewModel.errorState.observe(getViewLifecycleOwner(), new BookDetailsObserver(this, 6));
        reviewViewModel.shareState.observe(getViewLifecycleOwner(), new BookDetailsObserver(this, 7));
        detailsViewModel.mediaFavorResult.observe(getViewLifecycleOwner(), new BookDetailsObserver(this, 8));
        detailsViewModel.loading3.observe(getViewLifecycleOwner(), new BookDetailsObserver(this, 9));
        detailsViewModel.tabIndicator.observe(getViewLifecycleOwner(), new BookDetailsObserver(this, 2));
        detailsViewModel.favorState.observe(getViewLifecycleOwner(), new FavorStateListener(this, 0));

        // Index 13 is passed to FavorClickListener for the auto-buy switch's click.
        binding.autoBuySwitch.setOnClickListener(new FavorClickListener(this, 13));

        // Asks the service about the "unlimiteds" relationship for categoryId on the IO scheduler.
        // The result reaches ResultConsumer on the main thread, along with the view model and
        // playbackId.
        UnlimitedBookDetailsViewModel viewModel = detailsViewModel;
        String typeId = categoryId;
        String category = playbackId;
        viewModel.unlimitedRepository.getMooService().getApi().getAutoFavorCategoryRelationship("unlimiteds", typeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultConsumer(9, viewModel, category));

        // Runs last, after both view models exist and every observer is attached.
        presenter.initScreen();
    }

    @Override
    public final void onViewCreated(View view,
                                    Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Unlike the other buttons, the download button gets its listener once per view here, not
        // on each resume.
        binding.downloadButton.setOnClickListener(new FavorClickListener(this, 1));
    }

    @Override
    public final void onStop() {
        super.onStop();
        dismissDialog();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Listeners are attached again on each resume. onPause clears only the add, footer and
        // badge listeners and the cover cancel listener, so buy, share and read keep theirs until
        // they are replaced here.
        binding.addButton.setOnClickListener(new FavorClickListener(this, 2));
        binding.buyButton.setOnClickListener(new FavorClickListener(this, 3));
        binding.shareButton.setOnClickListener(new FavorClickListener(this, 4));
        binding.footerBinding.button.setOnClickListener(new FavorClickListener(this, 5));
        binding.badgeIcon.setOnClickListener(new FavorClickListener(this, 6));
        binding.readButton.setOnClickListener(new FavorClickListener(this, 7));

        // Index 0 is passed to BookDetailsObserver for the cover view's cancel callback.
        binding.coverView.setCancelListener(new BookDetailsObserver(this, 0));
    }

    @Override
    public final void onPause() {
        super.onPause();
        binding.addButton.setOnClickListener(null);
        binding.footerBinding.button.setOnClickListener(null);
        binding.badgeIcon.setOnClickListener(null);

        binding.coverView.setCancelListener(null);
    }

    @Override
    public final void onDestroy(){
        super.onDestroy();

        // Pairs with the registration in onActivityCreated.
        getContext().unregisterReceiver(reviewVisibilityReceiver);
        binding = null;
    }

    @Override
    public final void onDestroyView(){
        super.onDestroyView();
        binding = null;
    }

    @Override
    public final void onPageSelected(final int position) {
        // The presenter receives the raw tab position; setTabVisibility gives each position its
        // meaning.
        presenter.updateTabVisibility(position);
    }

    /**
     * Stores the page before any check so that onActivityResult can draw it again. A null page or
     * an empty entry list shows the placeholder and leaves commentTabTitle unchanged.
     */
    public final void showReviews(final ReadingHistory reviewsLiveData) {
        reviewPage = reviewsLiveData;

        if (reviewsLiveData == null) {
            showNoReviews();
            return;
        }
        final ArrayList<ReviewVO> reviewVOS = reviewsLiveData.entries;
        if (reviewVOS.isEmpty()) {
            showNoReviews();
            return;
        }

        // Clearing first means each call fully replaces the previous rows rather than adding to
        // them.
        binding.rowFive.removeAllViews();

        for (ReviewVO reviewVO : reviewVOS) {
            final View reviewView = View.inflate(context, R.layout.item_book_review, null);
            final TextView nickname = (TextView) reviewView.findViewById(R.id.text_view_book_review_nickname);
            nickname.setText(reviewVO.nameAndDate);
            final String reviewId = reviewVO.reviewId;

            // The title row is shown only for a non-empty title, so title must not be null.
            if (!reviewVO.title.isEmpty()) {
                reviewView.findViewById(R.id.text_view_book_review_title).setVisibility(View.VISIBLE);
                final TextView tvReviewTitle = (TextView) reviewView.findViewById(R.id.text_view_book_review_title);
                tvReviewTitle.setText(reviewVO.title);
            }
            final TextView tvReviewContent = (TextView) reviewView.findViewById(R.id.text_view_book_review_content);
            tvReviewContent.setText(reviewVO.content);

            final TextView tvReviewCommentCount = (TextView) reviewView.findViewById(R.id.text_view_book_review_comment_count);
            tvReviewCommentCount.setText(String.valueOf(reviewVO.commentCount));

            final RatingBar ratingBar = (RatingBar) reviewView.findViewById(R.id.rating_bar);
            ratingBar.setRating(reviewVO.rating);

            // The same ReviewMenuListener type handles the row click, like, share and delete, with
            // indices 0, 1, 2 and 3.
            reviewView.setOnClickListener(new ReviewMenuListener(this, reviewVO, 0));

            TextView reviewLikeCountTextView = reviewView.findViewById(R.id.text_view_book_review_like_count);
            reviewLikeCountTextView.setText(String.valueOf(reviewVO.likeCount));

            TextView reviewCollectCountTextView = reviewView.findViewById(R.id.text_view_book_review_collect_count);
            reviewCollectCountTextView.setText(String.valueOf(reviewVO.collectCount));

            // A non-null likeId shows the filled icon tinted with colorPrimary. Otherwise the
            // outline icon is tinted with the theme's iconTintColor attribute, resolved with
            // references followed so that data holds the color.
            if (reviewVO.likeId != null) {
                ((ImageView) reviewView.findViewById(R.id.image_view_like)).setImageResource(R.drawable.icon_like_filled);
                ((ImageView) reviewView.findViewById(R.id.image_view_like)).setColorFilter(ColorResolver.getColor(getContext(), R.color.colorPrimary));
            } else {
                ((ImageView) reviewView.findViewById(R.id.image_view_like)).setImageResource(R.drawable.icon_like);

                TypedValue typedValue = new TypedValue();
                getContext().getTheme().resolveAttribute(R.attr.iconTintColor, typedValue, true);

                ((ImageView) reviewView.findViewById(R.id.image_view_like)).setColorFilter(typedValue.data);
            }

            // Same pattern as the like icon, driven by collectId and the interest icons on the
            // share image.
            if (reviewVO.collectId != null) {
                ((ImageView) reviewView.findViewById(R.id.image_view_share)).setImageResource(R.drawable.icon_interest_filled);
                ((ImageView) reviewView.findViewById(R.id.image_view_share)).setColorFilter(ColorResolver.getColor(getContext(), R.color.colorPrimary));
            } else {
                ((ImageView) reviewView.findViewById(R.id.image_view_share)).setImageResource(R.drawable.icon_interest);

                TypedValue typedValue = new TypedValue();
                getContext().getTheme().resolveAttribute(R.attr.iconTintColor, typedValue, true);

                ((ImageView) reviewView.findViewById(R.id.image_view_share)).setColorFilter(typedValue.data);
            }

            reviewView.findViewById(R.id.image_view_like).setOnClickListener(new ReviewMenuListener(this, reviewVO, 1));

            reviewView.findViewById(R.id.image_view_share).setOnClickListener(new ReviewMenuListener(this, reviewVO, 2));

            // The menu is hidden unless the resolver returns a rule id. The key is
            // "playback_reviews" when the book's productType is "audiobook" and "reviews"
            // otherwise, so it follows bookItem, not mode.
            final View reviewMenu = reviewView.findViewById(R.id.review_menu);
            reviewMenu.setVisibility(View.GONE);

            String contentId = bookItem.productType.equals("audiobook") ?
                    reviewTextResolver.findRuleId("playback_reviews", reviewId) :
                    reviewTextResolver.findRuleId("reviews", reviewId);
            if (contentId != null) {
                reviewMenu.setVisibility(View.VISIBLE);
                reviewMenu.setTag(contentId);
            }

            reviewView.findViewById(R.id.image_view_three_dot).setOnClickListener(new ReviewActionListener(this, reviewVO, reviewMenu, 1));

            // The cancel button receives the menu view through DispatchClickListener with index
            // 21.
            reviewView.findViewById(R.id.cancel_menu_button).setOnClickListener(new DispatchClickListener(21, this, reviewMenu));

            reviewView.findViewById(R.id.delete_button).setOnClickListener(new ReviewMenuListener(this, reviewVO, 3));

            final ImageView avatar = (ImageView) reviewView.findViewById(R.id.image_view_book_review_user_avatar);

            // The avatar is circle-cropped, and the default avatar drawable shows as placeholder
            // until the URL loads.
            String userAvatarUrl = reviewVO.userAvatarUrl;

            //      此方法為使用Glide加載圖片
            ((RequestBuilder) ((RequestBuilder) Glide.with(reviewView.getContext())
                    .load(userAvatarUrl)
                    .placeholder(ContextDrawableCompat.getDrawable(getContext(), R.drawable.default_avatar)))
                    .circleCrop())
                    .into(avatar);

            // Rows are appended in the order the page lists its entries.
            binding.rowFive.addView(reviewView);

        }

        // The comments tab title is taken from the page, and every tab is rebuilt with it.
        commentTabTitle = reviewsLiveData.title;
        refreshTabs();

        final int total = reviewsLiveData.total;

        // The "more" row appears only for a total above 5. For example, a total of 12 shows "12"
        // followed by a fixed suffix, and a total of 5 adds no row. Its listener receives the same
        // entry list.
        if (total > 5) {
            final View moreReviewView = View.inflate(context, R.layout.item_book_detail_more, null);
            final TextView more = (TextView) moreReviewView.findViewById(R.id.text_view_more);
            more.setText(total + "則");
            final TextView reviewOrHighlight = (TextView) moreReviewView.findViewById(R.id.text_view_reviewOrHighlight);
            reviewOrHighlight.setText(getString(R.string.book_details_reviews));
            moreReviewView.setOnClickListener(new ListClickListener(this, reviewVOS, 1));
            binding.rowFive.addView(moreReviewView);
        }
    }

    /**
     * Walks the tree depth first, appending one TextView per nav point to rowThree and then
     * recursing into that point's children, so children follow their parent. A null or childless
     * toc adds nothing, and rowThree is not cleared here.
     */
    public final void addTocItems(BratatroToc toc) {
        if (toc != null && toc.hasChildren()) {
            List<BratatroToc> navPoint = toc.getNavPoint();
            for (int i = 0; i < navPoint.size(); i++) {
                BratatroToc t = navPoint.get(i);
                TextView tv = (TextView) View.inflate(context, R.layout.item_book_detail_toc, null);
                StringBuilder sb = new StringBuilder();
                ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Levels below 2 get no explicit params, so addView supplies the LinearLayout
                // default. A childless entry gets a trailing newline, which leaves space after it.
                if (t.getLevel() < 2) {
                    if (t.hasChildren()) {
                        sb.append(t.getLabel());
                    } else {
                        sb.append(t.getLabel()).append("\n");
                    }
                } else if (t.getLevel() == 2) {
                    layoutParams.setMargins((int) CallbackEvent.dpToPx(24, context), 0, 0, 0);
                    tv.setLayoutParams(layoutParams);
                    sb.append(t.getLabel());
                    if (i == navPoint.size() - 1) {
                        sb.append("\n");
                    }
                } else {
                    // Levels above 2 are indented 48 dp and never get a trailing newline.
                    layoutParams.setMargins((int) CallbackEvent.dpToPx(48, context), 0, 0, 0);
                    tv.setLayoutParams(layoutParams);
                    sb.append(t.getLabel());
                }
                tv.setText(sb.toString());
                binding.rowThree.addView(tv);
                if (t.hasChildren()) {
                    addTocItems(t);
                }
            }
        }
    }

    /**
     * Stores false under "show_unlimiteds_favor_indicator" in the user's preferences before hiding
     * rowOne.
     */
    public final void hideFavorIndicator() {
        FragmentTransactions.putBoolean((SharedPreferences) userSession.value,
                "show_unlimiteds_favor_indicator", false);
        binding.rowOne.setVisibility(View.GONE);
    }

    /**
     * An empty string falls back to the default no-highlight text; any other value is shown as is,
     * so empty must not be null. rowFour is cleared first, so one placeholder remains.
     */
    public final void showEmptyState(String empty) {
        binding.rowFour.removeAllViews();
        final View notReviewView = View.inflate(context, R.layout.item_book_detail_not_review,
                null);
        final TextView tvNotReview = notReviewView.findViewById(R.id.text_view_no_review);

        tvNotReview.setText(empty.isEmpty() ?
                getString(R.string.book_details_not_highlight) : empty);

        binding.rowFour.addView(notReviewView);
    }

    /**
     * Clears rowFive first, so repeated calls leave exactly one placeholder.
     */
    public final void showNoReviews() {
        binding.rowFive.removeAllViews();
        final View notReviewView = View.inflate(
                context, R.layout.item_book_detail_not_review, null);
        final TextView tvNotReview = notReviewView.findViewById(R.id.text_view_no_review);
        tvNotReview.setText(getString(R.string.book_details_not_review));
        binding.rowFive.addView(notReviewView);
    }

    /**
     * Builds a short toast anchored at the bottom and stretched horizontally, whose custom view
     * comes from the layout matching the type.
     */
    public final void showFavorToast(final ToastType type) {
        Toast toast = new Toast(getContext());
        toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View favorToastView = null;
        switch (type) {
            case ADD_FAVOR:
                favorToastView = inflater.inflate(R.layout.add_favor_toast,
                        null);
                break;
            case REMOVE_FAVOR:
                favorToastView = inflater.inflate(R.layout.remove_favor_toast,
                        null);
                break;
            case ADD_AUTO_FAVOR:
                favorToastView = inflater.inflate(R.layout.add_auto_favor_toast,
                        null);
                break;
            case REMOVE_AUTO_FAVOR:
                favorToastView = inflater.inflate(R.layout.remove_auto_favor_toast,
                        null);
                break;
        }
        if (favorToastView != null) {
            toast.setView(favorToastView);
            toast.show();
        }
    }

    /**
     * message is a string resource id, resolved before the toast is shown.
     */
    public final void showShortToast(int message) {
        Toast.makeText(context, getString(message), Toast.LENGTH_SHORT).show();
    }

    /**
     * Passes the audio-purchase confirmation texts to the base class's showConfirm, with
     * DismissClickListener index 26 for the button.
     */
    public final void showConfirmDialog() {
        String title = getString(R.string.confirm_sign_audio_purchase_title);
        String msg = getString(R.string.confirm_sign_audio_purchase_content);
        String okBT = getString(R.string.button_ok);
        showConfirm(title, msg, okBT, new DismissClickListener(26));
    }

    /**
     * true shows the loading layout and hides the buy, add and badge controls, the tabs and the
     * content frame; false does the opposite.
     */
    public final void setContentVisible(boolean isLoading) {
        binding.headerBinding.rootLayout.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        binding.buyButton.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        binding.addButton.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        binding.badgeIcon.setVisibility(isLoading ? View.GONE : View.VISIBLE);

        binding.tabLayout.setVisibility(isLoading ? View.GONE : View.VISIBLE);

        binding.frameContainer.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    }

    /**
     * The two state methods mirror each other. This one shows the badge and add button and hides
     * read, buy and share, while showFavoredState does the reverse.
     */
    public final void showFavorState() {
        binding.badgeIcon.setVisibility(View.VISIBLE);
        binding.readButton.setVisibility(View.GONE);
        binding.addButton.setVisibility(View.VISIBLE);

        binding.buyButton.setVisibility(View.GONE);
        binding.shareButton.setVisibility(View.GONE);
    }

    public final void showFavoredState() {
        binding.badgeIcon.setVisibility(View.GONE);
        binding.readButton.setVisibility(View.VISIBLE);
        binding.addButton.setVisibility(View.GONE);

        binding.buyButton.setVisibility(View.VISIBLE);
        binding.shareButton.setVisibility(View.VISIBLE);
    }

    /**
     * Position 0 shows only the footer, 1 only the scroll view, 2 only the progress layout, and 3
     * both the scroll view and progress; any other value hides all three.
     */
    public final void setTabVisibility(int selectedTab) {
        binding.scrollContainer.setVisibility(selectedTab == 1 || selectedTab == 3 ? View.VISIBLE : View.GONE);
        binding.footerBinding.rootLayout.setVisibility(selectedTab == 0 ? View.VISIBLE : View.GONE);
        binding.progressBinding.rootLayout.setVisibility(selectedTab == 2 || selectedTab == 3 ? View.VISIBLE : View.GONE);
    }

    /**
     * Rebuilds the whole list on each call. The comments tab stays at position 2 in both modes,
     * and the fourth tab is left out only in playback mode.
     */
    public final void refreshTabs() {
        final ArrayList<TabEntity> tabs = new ArrayList<>();
        tabs.add(new TabEntity(getString(R.string.book_details_intro)));
        tabs.add(new TabEntity(getString(R.string.book_details_toc)));
        tabs.add(new TabEntity(commentTabTitle));
        if (!"playback".equals(mode)) {
            tabs.add(new TabEntity(ratingTabTitle));
        }
        binding.tabLayout.setTabData(tabs);
    }
}
