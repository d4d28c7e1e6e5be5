/*
 * Collects the views of the book details page so that screen code can reach them through fields
 * instead of repeated lookups. The constructor keeps the widgets and nested bindings it is given
 * in final fields, then fills the mutable fields in two ways: some take a widget already passed in
 * under a second name, and the rest are found by id under the page root. A built object only holds
 * references; it neither inflates a layout nor changes any view it holds.
 */
package app.binding;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.flyco.tablayout.CommonTabLayout;
import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.library.store.bookdetails.BookCoverView;
import com.bratatro.mooreader.ui.views.Component.MooToolbar;

public final class BookDetailsBinding {
    // The names other screens read these views under, set by the constructors that bind them.
    public Button actionButton;
    public TextView titleView;
    /**
     * Not a separate widget: it is set to the root layout of the header binding, so anything
     * written through it acts on that header's root.
     */
    public android.view.View progressView;
    // views bound by id from the page root
    public TextView detailText;
    public TextView subtitleView;
    public TextView messageView;
    public android.view.View messageContainer;
    public android.view.View audioBadge;
    public android.view.View ttsView;
    public LinearLayout infoContainer;
    public TextView ratingText;
    public TextView favorLabel;
    public android.view.View favorButton;
    public android.view.View favorIndicator;
    public android.view.View firstTabContent;
    public android.view.View secondTabContent;
    public android.view.View thirdTabContent;
    public android.view.View fourthTabContent;


    public final BookCoverView coverView;

    public final TextView titleText;

    public final Group detailGroup;

    public final Button buyButton;

    public final TextView priceText;

    public final ScrollView scrollContainer;

    public final Button shareButton;

    public final Button addButton;

    public final RatingBar ratingBar;

    /**
     * Nested binding for the header block; the constructor reads its rootLayout, so it must not be
     * null.
     */
    public final RelativeButtonBinding headerBinding;

    public final CommonTabLayout tabLayout;

    public final TextView summaryText;

    public final Group reviewGroup;

    public final Button readButton;

    public final Button downloadButton;

    /**
     * Nested binding for a second block of the same binding class as the header.
     */
    public final RelativeButtonBinding footerBinding;

    public final Group extraGroup;

    public final ImageView coverImage;

    public final BasicIconImage badgeIcon;

    public final RelativeLayout bottomBar;

    public final LinearLayout rowOne;

    public final LinearLayout rowTwo;

    public final LinearLayout rowThree;

    public final LinearLayout rowFour;

    public final LinearLayout rowFive;

    public final LinearLayout rowSix;

    /**
     * Nested binding for the progress block, kept exactly as passed.
     */
    public final ProgressBarBinding progressBinding;

    public final Switch autoBuySwitch;

    public final TextView infoOne;

    public final TextView infoTwo;

    public final TextView infoThree;

    public final TextView infoFour;

    public final FrameLayout frameContainer;

    /**
     * rootView is not stored; it serves only as the search root for the id lookups below, so it
     * must already contain those children when this runs.
     */
    public BookDetailsBinding(
            RelativeLayout rootView,
            FrameLayout frameContainer,
            BookCoverView coverView,
            TextView titleText,
            Group detailGroup,
            Button buyButton,
            TextView priceText,
            ScrollView scrollContainer,
            Button shareButton,
            Button addButton,
            RatingBar ratingBar,
            RelativeButtonBinding headerBinding,
            CommonTabLayout tabLayout,
            TextView summaryText,
            MooToolbar toolbar,
            Group reviewGroup,
            Button readButton,
            Button downloadButton,
            RelativeButtonBinding footerBinding,
            Group extraGroup,
            ImageView coverImage,
            BasicIconImage badgeIcon,
            RelativeLayout bottomBar,
            LinearLayout rowOne,
            LinearLayout rowTwo,
            LinearLayout rowThree,
            LinearLayout rowFour,
            LinearLayout rowFive,
            LinearLayout rowSix,
            ProgressBarBinding progressBinding,
            Switch autoBuySwitch,
            TextView infoOne,
            TextView infoTwo,
            TextView infoThree,
            TextView infoFour) {
        this.frameContainer = frameContainer;
        this.coverView = coverView;
        this.titleText = titleText;
        this.detailGroup = detailGroup;
        this.buyButton = buyButton;
        this.priceText = priceText;
        this.scrollContainer = scrollContainer;
        this.shareButton = shareButton;
        this.addButton = addButton;
        this.ratingBar = ratingBar;
        this.headerBinding = headerBinding;
        this.tabLayout = tabLayout;
        this.summaryText = summaryText;
        this.reviewGroup = reviewGroup;
        this.readButton = readButton;
        this.downloadButton = downloadButton;
        this.footerBinding = footerBinding;
        this.extraGroup = extraGroup;
        this.coverImage = coverImage;
        this.badgeIcon = badgeIcon;
        this.bottomBar = bottomBar;
        this.rowOne = rowOne;
        this.rowTwo = rowTwo;
        this.rowThree = rowThree;
        this.rowFour = rowFour;
        this.rowFive = rowFive;
        this.rowSix = rowSix;
        this.progressBinding = progressBinding;
        this.autoBuySwitch = autoBuySwitch;
        this.infoOne = infoOne;
        this.infoTwo = infoTwo;
        this.infoThree = infoThree;
        this.infoFour = infoFour;
        // These names are set after the final fields and from the same arguments, so actionButton
        // and readButton are one Button object, and titleView and titleText are one TextView.
        this.actionButton = readButton;
        this.titleView = titleText;
        // Throws NullPointerException here if headerBinding is null, which stops construction
        // before any id lookup runs.
        this.progressView = headerBinding.rootLayout;
        // Each cast is checked at run time: a view found under this id but of another class throws
        // ClassCastException, while a missing view gives null, which passes the cast.
        this.detailText = (TextView) rootView.findViewById(com.bratatro.mooreader.R.id.book_details_info_text);
        this.subtitleView = (TextView) rootView.findViewById(com.bratatro.mooreader.R.id.book_details_subtitle_text);
        this.messageView = (TextView) rootView.findViewById(com.bratatro.mooreader.R.id.book_details_format_text);
        // messageContainer, audioBadge, ttsView, favorButton, favorIndicator and the four tab
        // containers are kept as plain View, so no cast can fail for them.
        this.messageContainer = rootView.findViewById(com.bratatro.mooreader.R.id.book_details_format_group);
        this.audioBadge = rootView.findViewById(com.bratatro.mooreader.R.id.book_details_audiobook_badge);
        this.ttsView = rootView.findViewById(com.bratatro.mooreader.R.id.book_details_tts_disabled_notice);
        // infoContainer is cast to LinearLayout, so the view under this id has to be a
        // LinearLayout or a subclass of it.
        this.infoContainer = (LinearLayout) rootView.findViewById(com.bratatro.mooreader.R.id.book_details_terms_container);
        this.ratingText = (TextView) rootView.findViewById(com.bratatro.mooreader.R.id.book_details_rating_text);
        this.favorLabel = (TextView) rootView.findViewById(com.bratatro.mooreader.R.id.book_details_favor_label);
        this.favorButton = rootView.findViewById(com.bratatro.mooreader.R.id.book_details_favor_button);
        this.favorIndicator = rootView.findViewById(com.bratatro.mooreader.R.id.book_details_favor_indicator);
        // The four content containers map in this order onto firstTabContent through
        // fourthTabContent, so swapping two ids here swaps which container a caller gets under
        // each field.
        this.firstTabContent = rootView.findViewById(com.bratatro.mooreader.R.id.book_details_details_container);
        this.secondTabContent = rootView.findViewById(com.bratatro.mooreader.R.id.book_details_qa_container);
        this.thirdTabContent = rootView.findViewById(com.bratatro.mooreader.R.id.book_details_reviews_container);
        this.fourthTabContent = rootView.findViewById(com.bratatro.mooreader.R.id.book_details_highlights_container);
    }
}
