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
    public RelativeLayout rootLayout;
    public TextView titleText;


    public RelativeLayout root;

    // book details page
    public FrameLayout contentLayout;

    public BookCoverView bookCover;

    public Group headerGroup;

    public Button continueButton;

    public ScrollView detailsScrollView;

    public Button readButton;

    public Button subscribeButton;

    public ProgressBarBinding loadingSection;

    public CommonTabLayout tabLayout;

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

    public AppChipGroup tagChips;

    public LinearLayout reviewHeaderLayout;

    public LinearLayout stockLayout;

    public LinearLayout borrowLayout;

    public LinearLayout sectionLayout;

    public LinearLayout reviewButtonLayout;

    public LinearLayout tocLayout;

    public LinearLayout highlightLayout;

    public LinearLayout reviewsLayout;

    public RelativeButtonBinding qaSection;

    public TextView reservationCountText;

    public TextView stockCountText;

    public TextView tocTitleText;

    // highlights of one book (its toolbar is the same field as above)
    public RecyclerView recyclerView;

    public BookCoverView coverView;

    public RelativeLayout stateLayout;

    public LinearLayout footerLayout;

    public RelativeButtonBinding emptyBinding;

    public ProgressBarBinding progressBinding;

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
        this.tagChips = tagChips;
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
        this.ratingBar = ratingBar;
        this.ratingText = ratingText;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
    }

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
        View view = inflater.inflate(R.layout.fragment_melvazo, container, false);
        return new MelvaZoBinding((RelativeLayout) view, (MooToolbar) view.findViewById(R.id.toolbar),
                (RecyclerView) view.findViewById(R.id.recyclerView), (BookCoverView) view.findViewById(R.id.coverView),
                (RelativeLayout) view.findViewById(R.id.stateLayout), (LinearLayout) view.findViewById(R.id.footerLayout),
                RelativeButtonBinding.bind(view.findViewById(R.id.emptyLayout)),
                ProgressBarBinding.bind(view.findViewById(R.id.loadingLayout)));
    }
}
