package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.ui.views.Component.MooSwitch;

/**
 * Views of three layouts that the code binds under one name: the book detail page, the badge
 * wall and the reader. Each constructor keeps the views its screen reads; the other fields stay null. No null
 * checks are made.
 */
public final class BookDetailViews {

    public RelativeLayout root;

    // book detail page
    public BasicIconImage backButton;

    public ImageView coverImage;

    public LinearLayout authorRow;

    public LinearLayout languageRow;

    public LinearLayout lengthRow;

    public LinearLayout originalTitleRow;

    public LinearLayout productSection;

    public LinearLayout publishDateRow;

    public LinearLayout publisherRow;

    public LinearLayout viewProductButton;

    public TextView authorText;

    public TextView descriptionText;

    public TextView isbnText;

    public TextView lengthLabel;

    public TextView lengthText;

    public TextView originalTitleText;

    public TextView publishDateText;

    public TextView publisherText;

    public TextView titleText;

    public TextView viewProductLabel;

    public TextView languageText;

    // badge wall
    public RelativeButtonBinding relativeButton;
    public ProgressBarBinding giftviewProgress;

    public View closeButton;

    public BasicIconImage imageAlt;

    public BasicIconImage imageBack;

    public BasicIconImage imageMore;

    public BasicIconImage shareButton;

    public LinearLayout emptyLayout;

    public LinearLayout emptyText;

    public RecyclerView gridRecycler;

    public RecyclerView gridRecycler2;

    public RecyclerView horizontalRecycler;

    public RecyclerView ownedRecycler;

    public NestedScrollView scrollView;

    public MooSwitch switchView;

    public TextView tabAll;

    public TextView tabOwned;

    /**
     * The badge wall under the names its load observer and sort button read: the loading block,
     * the top badges row and its count, the year's badges and their year, the link to the other
     * years (the tabOwned text) and the sort label and icon (the shareButton icon).
     */
    public ProgressBarBinding progressBinding;

    public RecyclerView topRecycler;

    public RecyclerView annualRecycler;

    public TextView countView;

    public TextView yearView;

    public TextView moreYearsView;

    public TextView sortLabel;

    public BasicIconImage sortIcon;

    // reader
    public ImageView popupCloseButton;

    public BasicIconImage iconView;

    public BottomBarViews bottomBar;

    public RelativeLayout readerContainer;

    public RootRelativeBinding overlay;

    public View pageInfoView;

    public RecyclerView thumbnailList;

    public TextView statusText;

    public VideoView videoView;

    public View webView;

    /** The reader's text-to-speech panel (a LibrarySyncController built as a view holder). */
    public Object syncBinding;

    public BookDetailViews(RelativeLayout root, BasicIconImage backButton, ImageView coverImage,
            LinearLayout authorRow, LinearLayout languageRow, LinearLayout lengthRow, LinearLayout originalTitleRow,
            LinearLayout productSection, LinearLayout publishDateRow, LinearLayout publisherRow,
            LinearLayout viewProductButton, TextView authorText, TextView descriptionText, TextView isbnText,
            TextView lengthLabel, TextView lengthText, TextView originalTitleText, TextView publishDateText,
            TextView publisherText, TextView titleText, TextView viewProductLabel, TextView languageText) {
        this.root = root;
        this.backButton = backButton;
        this.coverImage = coverImage;
        this.authorRow = authorRow;
        this.languageRow = languageRow;
        this.lengthRow = lengthRow;
        this.originalTitleRow = originalTitleRow;
        this.productSection = productSection;
        this.publishDateRow = publishDateRow;
        this.publisherRow = publisherRow;
        this.viewProductButton = viewProductButton;
        this.authorText = authorText;
        this.descriptionText = descriptionText;
        this.isbnText = isbnText;
        this.lengthLabel = lengthLabel;
        this.lengthText = lengthText;
        this.originalTitleText = originalTitleText;
        this.publishDateText = publishDateText;
        this.publisherText = publisherText;
        this.titleText = titleText;
        this.viewProductLabel = viewProductLabel;
        this.languageText = languageText;
    }

    public BookDetailViews(RelativeLayout root, RelativeButtonBinding relativeButton, BasicIconImage closeButton,
            BasicIconImage imageAlt, BasicIconImage imageBack, BasicIconImage imageMore, BasicIconImage shareButton,
            LinearLayout badgeLayout, LinearLayout emptyLayout, LinearLayout emptyText,
            ProgressBarBinding giftviewProgress, RecyclerView gridRecycler, RecyclerView gridRecycler2,
            RecyclerView horizontalRecycler, RecyclerView ownedRecycler, NestedScrollView scrollView,
            MooSwitch switchView, TextView firstText, TextView secondText, TextView thirdText, TextView tabAll,
            TextView tabOwned) {
        this.root = root;
        this.relativeButton = relativeButton;
        this.giftviewProgress = giftviewProgress;
        this.closeButton = closeButton;
        this.imageAlt = imageAlt;
        this.imageBack = imageBack;
        this.imageMore = imageMore;
        this.shareButton = shareButton;
        this.emptyLayout = emptyLayout;
        this.emptyText = emptyText;
        this.gridRecycler = gridRecycler;
        this.gridRecycler2 = gridRecycler2;
        this.horizontalRecycler = horizontalRecycler;
        this.ownedRecycler = ownedRecycler;
        this.scrollView = scrollView;
        this.switchView = switchView;
        this.tabAll = tabAll;
        this.tabOwned = tabOwned;
        this.progressBinding = giftviewProgress;
        this.topRecycler = horizontalRecycler;
        this.annualRecycler = gridRecycler;
        this.countView = firstText;
        this.yearView = secondText;
        this.sortLabel = thirdText;
        this.moreYearsView = tabOwned;
        this.sortIcon = shareButton;
    }

    /**
     * The reader's screen. The tool panel binding is kept as syncBinding. The record panel and popup bindings, the second header
     * button and image, the footer and the two labels are looked up by the reader but not kept.
     */
    public BookDetailViews(RelativeLayout root, ImageButton closeButton, ImageButton headerButton2,
            ImageView popupCloseButton, ImageView headerImage2, BasicIconImage iconView, BottomBarViews bottomBar,
            Object recordBinding, Object popupBinding, Object toolPanelBinding, RelativeLayout readerContainer,
            RootRelativeBinding overlay, View pageInfoView, RecyclerView thumbnailList, RelativeLayout rootLayout,
            LinearLayout footerLayout, TextView statusText, TextView labelText, TextView noteText, VideoView videoView,
            View webView) {
        this.root = root;
        this.closeButton = closeButton;
        this.popupCloseButton = popupCloseButton;
        this.iconView = iconView;
        this.bottomBar = bottomBar;
        this.readerContainer = readerContainer;
        this.overlay = overlay;
        this.pageInfoView = pageInfoView;
        this.thumbnailList = thumbnailList;
        this.statusText = statusText;
        this.videoView = videoView;
        this.webView = webView;
        this.syncBinding = toolPanelBinding;
    }
}
