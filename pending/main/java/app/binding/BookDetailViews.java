package app.binding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.ui.views.Component.MooSwitch;

/**
 * Views of two layouts that the code binds under one name: the book detail page and the badge
 * wall. Each constructor keeps the views its screen reads; the other fields stay null. No null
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

    public BasicIconImage closeButton;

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
    }
}
