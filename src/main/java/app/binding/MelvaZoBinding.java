/*
 * Fills a single holder of mutable fields from one of two layouts. The first constructor takes the
 * details page's views from its caller and stores most under their own names. It then stores
 * several of them a second time under alias names (rootLayout, tabs, loadingView, tagsContainer,
 * coverView, actionButton) and looks up more views by id under the passed root. The second
 * constructor, reached through inflate(), stores the eight views of the highlights list. Any field
 * the chosen constructor does not set stays null, so code must know which form it holds before
 * reading one.
 */
package app.binding;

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
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.store.bookdetails.BookCoverView;
import com.bratatro.mooreader.library.store.customview.AppChipGroup;
import com.bratatro.mooreader.ui.views.Component.MooToolbar;
import com.flyco.tablayout.CommonTabLayout;

/**
 * Views of two layouts that the code binds under one name: the book details page (built by the
 * fragment from its own lookups) and the highlights list of one book, inflated here. Each form
 * keeps the views its screen reads; the other fields stay null. No null checks are made.
 */
public final class MelvaZoBinding {
    // The names other screens read these views under, set by the constructors that bind them.
    public RatingBar ratingBar;
    public TextView ratingText;
    /**
     * In the details form this is the same object as root; the highlights form sets root but
     * leaves this null.
     */
    public RelativeLayout rootLayout;
    public TextView titleText;
    /**
     * The same tab layout as tabLayout; the details constructor sets both from one argument.
     */
    public CommonTabLayout tabs;
    /**
     * Copied from the loading section's rootLayout once, at construction, so it keeps that view
     * even if the section's field is later reassigned.
     */
    public View loadingView;
    /**
     * The same layout as tagsLayout.
     */
    public LinearLayout tagsContainer;
    // book details views bound by id from the page root
    public TextView infoText;
    /**
     * Each id-bound field is null when no view with that id exists under the root, because
     * findViewById returns null then. A cast to TextView, LinearLayout, Button or ImageView throws
     * ClassCastException only when a view is found but is of another type.
     */
    public View adultMask;
    public View adultCover;
    public View adultNotice;
    public TextView subtitleText;
    public TextView priceLabel;
    public TextView priceText;
    public View discountGroup;
    public View originalPriceGroup;
    public TextView originalPriceText;
    public View audiobookBadge;
    public TextView formatText;
    public View formatGroup;
    public View ttsDisabledNotice;
    public View webDisplayDisabledNotice;
    public LinearLayout termsContainer;
    public View restrictionGroup;
    public TextView restrictionText;
    public Button shelfButton;
    public View suspendedNotice;
    public View preOrderNoticeGroup;
    public TextView preOrderNoticeText;
    public View purchaseGroup;
    /**
     * Not looked up by id: the details constructor sets it to the passed subscribe button, so it
     * and subscribeButton are the same view.
     */
    public Button actionButton;
    public ImageView aiBadge;
    public TextView aiDescription;
    public LinearLayout bundleContainer;
    public View defaultActionLayout;
    public View primaryActionLayout;
    public View detailsContainer;
    public View qaContainer;
    public View reviewsContainer;
    public View highlightsContainer;
    public View iapRemoveAlert;


    /**
     * Set by both constructors: the details page's root layout, or the highlights list's inflated
     * root.
     */
    public RelativeLayout root;

    // book details page
    public FrameLayout contentLayout;

    /**
     * Also stored as coverView, so coverView holds a cover in either form.
     */
    public BookCoverView bookCover;

    public Group headerGroup;

    public Button continueButton;

    public ScrollView detailsScrollView;

    public Button readButton;

    public Button subscribeButton;

    /**
     * A nested binding kept whole; the details constructor reads its rootLayout, so it must not be
     * null.
     */
    public ProgressBarBinding loadingSection;

    public CommonTabLayout tabLayout;

    /**
     * Set by both constructors, from the passed toolbar in either form.
     */
    public MooToolbar toolbar;

    public Group actionGroup;

    public ImageButton favoriteButton;

    public Button borrowButton;

    public BasicIconImage collectIcon;

    public Button openBorrowedButton;

    public Button previewButton;

    public Button reserveButton;

    public ProgressBarBinding tagSection;

    public Group extraGroup;

    public BasicIconImage firstActionIcon;

    public BasicIconImage secondActionIcon;

    public ImageView actionImage;

    public LinearLayout tagsLayout;
    // The chip group the museum item's tag chips are added to.
    public AppChipGroup tagContainer;

    public LinearLayout reviewHeaderLayout;

    public LinearLayout stockLayout;

    public LinearLayout borrowLayout;

    public LinearLayout sectionLayout;

    public LinearLayout reviewButtonLayout;

    public LinearLayout tocLayout;

    public LinearLayout highlightLayout;

    public LinearLayout reviewsLayout;

    /**
     * Nested binding for the questions section; its own views are reached through it.
     */
    public RelativeButtonBinding qaSection;

    public TextView reservationCountText;

    public TextView stockCountText;

    public TextView tocTitleText;

    // highlights of one book (its toolbar is the same field as above)
    public RecyclerView recyclerView;

    /**
     * In the highlights form the cover found by id in the inflated layout; in the details form the
     * same view as bookCover.
     */
    public BookCoverView coverView;

    public RelativeLayout stateLayout;

    public LinearLayout footerLayout;

    /**
     * Bound by inflate() from the included empty-state layout, so its views are reached through
     * this nested binding.
     */
    public RelativeButtonBinding emptyBinding;

    /**
     * Bound by inflate() from the included loading layout.
     */
    public ProgressBarBinding progressBinding;

    /**
     * Steps run in a fixed order: first the passed views are stored, then the aliases, then the id
     * lookups under rootLayout. A null rootLayout or loadingSection throws NullPointerException
     * partway through, and the lookups find only views already attached under that root.
     */
    public MelvaZoBinding(RelativeLayout rootLayout, BasicIconImage bookIcon, TextView bookLabel,
            FrameLayout contentLayout, BookCoverView bookCover, TextView titleText, Group headerGroup,
            Button continueButton, TextView summaryText, ScrollView detailsScrollView, Button readButton,
            Button subscribeButton, RatingBar ratingBar, ProgressBarBinding loadingSection, FrameLayout coverLayout,
            CommonTabLayout tabLayout, TextView ratingText, MooToolbar toolbar, Group actionGroup,
            ImageButton favoriteButton, Button borrowButton, BasicIconImage collectIcon, Button openBorrowedButton,
            Button previewButton, Button reserveButton, AppChipGroup categoryChips, AppChipGroup tagChips,
            ProgressBarBinding tagSection, Group infoGroup, Group priceGroup, Group seriesGroup, Group extraGroup,
            ImageView backgroundImage, BasicIconImage firstActionIcon, BasicIconImage secondActionIcon,
            ImageView actionImage, ImageView badgeImage, LinearLayout tagsLayout, LinearLayout reviewHeaderLayout,
            LinearLayout infoLayout, LinearLayout publisherLayout, LinearLayout stockLayout,
            LinearLayout priceLayout, LinearLayout borrowLayout, LinearLayout seriesLayout,
            LinearLayout sectionLayout, LinearLayout reviewButtonLayout, LinearLayout tocLayout,
            LinearLayout highlightLayout, LinearLayout reviewsLayout, LinearLayout relatedLayout,
            RelativeButtonBinding qaSection, CoordinatorLayout coordinatorLayout, TextView reservationCountText,
            TextView stockCountText, TextView authorText, TextView categoryText, TextView publisherText,
            TextView dateText, TextView tocTitleText, TextView noteText, TextView footerText, TextView captionText,
            View divider) {
        // root and rootLayout both receive the same passed layout.
        this.root = rootLayout;
        this.contentLayout = contentLayout;
        this.bookCover = bookCover;
        this.headerGroup = headerGroup;
        this.continueButton = continueButton;
        this.detailsScrollView = detailsScrollView;
        this.readButton = readButton;
        this.subscribeButton = subscribeButton;
        this.loadingSection = loadingSection;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.actionGroup = actionGroup;
        this.favoriteButton = favoriteButton;
        this.borrowButton = borrowButton;
        this.collectIcon = collectIcon;
        this.openBorrowedButton = openBorrowedButton;
        this.previewButton = previewButton;
        this.reserveButton = reserveButton;
        this.tagSection = tagSection;
        this.extraGroup = extraGroup;
        this.firstActionIcon = firstActionIcon;
        this.secondActionIcon = secondActionIcon;
        this.actionImage = actionImage;
        this.tagsLayout = tagsLayout;
        // Takes the tagChips argument, the second of the two chip groups in the parameter list.
        this.tagContainer = tagChips;
        this.reviewHeaderLayout = reviewHeaderLayout;
        this.stockLayout = stockLayout;
        this.borrowLayout = borrowLayout;
        this.sectionLayout = sectionLayout;
        this.reviewButtonLayout = reviewButtonLayout;
        this.tocLayout = tocLayout;
        this.highlightLayout = highlightLayout;
        this.reviewsLayout = reviewsLayout;
        this.qaSection = qaSection;
        this.reservationCountText = reservationCountText;
        this.stockCountText = stockCountText;
        this.tocTitleText = tocTitleText;
        // From here several views already stored above get their second names, so each pair of
        // fields names one object.
        this.ratingBar = ratingBar;
        this.ratingText = ratingText;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.tabs = tabLayout;
        // The only line that reads through a nested binding; a null loadingSection fails here.
        this.loadingView = loadingSection.rootLayout;
        this.tagsContainer = tagsLayout;
        this.coverView = bookCover;
        // Each lookup searches only the tree under the passed rootLayout, so these views must sit
        // inside that layout when the constructor runs.
        this.infoText = (TextView) rootLayout.findViewById(R.id.book_details_info_text);
        this.adultMask = rootLayout.findViewById(R.id.book_details_adult_mask);
        this.adultCover = rootLayout.findViewById(R.id.book_details_adult_cover);
        this.adultNotice = rootLayout.findViewById(R.id.book_details_adult_notice);
        this.subtitleText = (TextView) rootLayout.findViewById(R.id.book_details_subtitle_text);
        this.priceLabel = (TextView) rootLayout.findViewById(R.id.book_details_price_label);
        this.priceText = (TextView) rootLayout.findViewById(R.id.book_details_price_text);
        this.discountGroup = rootLayout.findViewById(R.id.book_details_discount_group);
        this.originalPriceGroup = rootLayout.findViewById(R.id.book_details_original_price_group);
        this.originalPriceText = (TextView) rootLayout.findViewById(R.id.book_details_original_price_text);
        this.audiobookBadge = rootLayout.findViewById(R.id.book_details_audiobook_badge);
        this.formatText = (TextView) rootLayout.findViewById(R.id.book_details_format_text);
        this.formatGroup = rootLayout.findViewById(R.id.book_details_format_group);
        this.ttsDisabledNotice = rootLayout.findViewById(R.id.book_details_tts_disabled_notice);
        this.webDisplayDisabledNotice = rootLayout.findViewById(R.id.book_details_web_display_disabled_notice);
        this.termsContainer = (LinearLayout) rootLayout.findViewById(R.id.book_details_terms_container);
        this.restrictionGroup = rootLayout.findViewById(R.id.book_details_restriction_group);
        this.restrictionText = (TextView) rootLayout.findViewById(R.id.book_details_restriction_text);
        this.shelfButton = (Button) rootLayout.findViewById(R.id.book_details_shelf_button);
        this.suspendedNotice = rootLayout.findViewById(R.id.book_details_suspended_notice);
        this.preOrderNoticeGroup = rootLayout.findViewById(R.id.book_details_pre_order_notice_group);
        this.preOrderNoticeText = (TextView) rootLayout.findViewById(R.id.book_details_pre_order_notice_text);
        this.purchaseGroup = rootLayout.findViewById(R.id.book_details_purchase_group);
        // Reuses the subscribe button instead of a lookup.
        this.actionButton = subscribeButton;
        this.aiBadge = (ImageView) rootLayout.findViewById(R.id.book_details_ai_badge);
        this.aiDescription = (TextView) rootLayout.findViewById(R.id.book_details_ai_description);
        this.bundleContainer = (LinearLayout) rootLayout.findViewById(R.id.book_details_bundle_container);
        this.defaultActionLayout = rootLayout.findViewById(R.id.book_details_default_action_layout);
        this.primaryActionLayout = rootLayout.findViewById(R.id.book_details_primary_action_layout);
        this.detailsContainer = rootLayout.findViewById(R.id.book_details_details_container);
        this.qaContainer = rootLayout.findViewById(R.id.book_details_qa_container);
        this.reviewsContainer = rootLayout.findViewById(R.id.book_details_reviews_container);
        this.highlightsContainer = rootLayout.findViewById(R.id.book_details_highlights_container);
        this.iapRemoveAlert = rootLayout.findViewById(R.id.book_details_iap_remove_alert);
    }

    /**
     * Highlights form: stores only these eight views; rootLayout, the aliases and every id-bound
     * details field stay null.
     */
    public MelvaZoBinding(RelativeLayout root, MooToolbar toolbar, RecyclerView recyclerView, BookCoverView coverView,
            RelativeLayout stateLayout, LinearLayout footerLayout, RelativeButtonBinding emptyBinding,
            ProgressBarBinding progressBinding) {
        this.root = root;
        this.toolbar = toolbar;
        this.recyclerView = recyclerView;
        this.coverView = coverView;
        this.stateLayout = stateLayout;
        this.footerLayout = footerLayout;
        this.emptyBinding = emptyBinding;
        this.progressBinding = progressBinding;
    }

    public static MelvaZoBinding inflate(LayoutInflater inflater, ViewGroup container) {
        // With attachToRoot false the inflated view is returned unattached; the container only
        // supplies layout parameters, and the caller adds the view itself.
        View view = inflater.inflate(R.layout.fragment_melvazo, container, false);
        // The layout's root must be a RelativeLayout or the cast throws; the two included blocks
        // are wrapped by their own bind methods before construction.
        return new MelvaZoBinding((RelativeLayout) view, (MooToolbar) view.findViewById(R.id.toolbar),
                (RecyclerView) view.findViewById(R.id.recyclerView), (BookCoverView) view.findViewById(R.id.coverView),
                (RelativeLayout) view.findViewById(R.id.stateLayout), (LinearLayout) view.findViewById(R.id.footerLayout),
                RelativeButtonBinding.bind(view.findViewById(R.id.emptyLayout)),
                ProgressBarBinding.bind(view.findViewById(R.id.loadingLayout)));
    }
}
