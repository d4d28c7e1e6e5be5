/*
 * Fills a single holder of mutable fields from one of two layouts: the first constructor fills
 * only dashboard fields and the second only pen popup fields. No field is set by both, so the
 * fields of the form not built stay null. The dashboard constructor stores several views under
 * names unlike their parameter names (cover, title row, spacer). The popup constructor stores all
 * twenty-six of its parameters under their own names.
 */
package app.binding;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.ui.views.Component.MooToolbar;
import com.bratatro.mooreader.utils.CircularSeekBar;

/**
 * Views of two layouts that the code binds under one name: the reading dashboard and the reader's
 * pen popup (colour, alpha, highlight and stroke choices). Each constructor keeps the views its
 * screen reads; the other fields stay null. No null checks are made.
 */
public final class PenPopupBinding {

    // reading dashboard
    public ConstraintLayout root;

    public Button stateButton;

    public Button actionButton1;

    public Button actionButton2;

    public CircularSeekBar goalSeekBar;

    public BasicIconImage iconImage;

    public LinearLayout entryLayout;

    public LinearLayout notificationLayout;

    public RecyclerView primaryRecycler;

    public RecyclerView secondaryRecycler;

    public ScrollView scrollView;

    public TextView actionText;

    public MooToolbar toolbar;

    public TextView percentText;

    public TextView goalMinutesText;

    public TextView todayMinutesText;

    /**
     * Nested binding for the goal-reached block, kept whole so its inner views are reached through
     * it.
     */
    public RootRelativeBinding goalReachedBinding;

    /**
     * ViewStub.inflate() takes the stub out of its parent and returns the new view; this field
     * still points at the stub afterwards.
     */
    public ViewStub bookStub;

    // The dashboard header, as the dashboard's book observer reads it: the blurred cover, the
    // title over it, the header book's title row and the row shown with it, and the spacer above
    // the second list.
    public ImageView coverImage;

    /**
     * Set from the titleText parameter, the one dashboard field whose name matches its argument
     * among these header views.
     */
    public TextView titleText;

    public RelativeLayout headerTitleLayout;

    /**
     * Holds the constructor's recommendLayout argument.
     */
    public RelativeLayout moreText;

    /**
     * Holds the constructor's divider argument, typed as a plain View.
     */
    public View spacerView;

    // pen popup
    public RelativeLayout rootLayout;

    /**
     * Each of the four button rows counts 0 to 4, five buttons per row, stored in this order by
     * the popup constructor.
     */
    public ImageButton alphaButton0;

    public ImageButton alphaButton1;

    public ImageButton alphaButton2;

    public ImageButton alphaButton3;

    public ImageButton alphaButton4;

    public ImageButton colorButton0;

    public ImageButton colorButton1;

    public ImageButton colorButton2;

    public ImageButton colorButton3;

    public ImageButton colorButton4;

    public ImageButton highlightButton0;

    public ImageButton highlightButton1;

    public ImageButton highlightButton2;

    public ImageButton highlightButton3;

    public ImageButton highlightButton4;

    public ImageButton strokeButton0;

    public ImageButton strokeButton1;

    public ImageButton strokeButton2;

    public ImageButton strokeButton3;

    public ImageButton strokeButton4;

    /**
     * An ImageView, not an ImageButton like the rows above.
     */
    public ImageView previewButton;

    /**
     * A RelativeLayout, not an ImageButton, though it sits with the buttons.
     */
    public RelativeLayout paletteButton;

    /**
     * The containers of three of the button rows, passed last to the popup constructor.
     */
    public LinearLayout colorRow;

    public LinearLayout highlightRow;

    public LinearLayout strokeRow;

    /**
     * Several arguments land in fields named differently: notificationIcon becomes coverImage,
     * bookLayout becomes headerTitleLayout, recommendLayout becomes moreText, and divider becomes
     * spacerView. Callers passing views by position must follow the parameter order, not the field
     * names.
     */
    public PenPopupBinding(ConstraintLayout root, Button stateButton, Button actionButton1, Button actionButton2,
            CircularSeekBar goalSeekBar, BasicIconImage iconImage, ImageView notificationIcon, LinearLayout goalLayout,
            LinearLayout entryLayout, LinearLayout notificationLayout, LinearLayout recordLayout,
            RelativeLayout bookLayout, RelativeLayout recommendLayout, RecyclerView primaryRecycler,
            RecyclerView secondaryRecycler, ScrollView scrollView, TextView actionText, TextView titleText,
            MooToolbar toolbar, TextView percentText, TextView goalMinutesText, TextView todayMinutesText,
            View divider, RootRelativeBinding goalReachedBinding, ViewStub bookStub) {
        this.root = root;
        this.stateButton = stateButton;
        this.actionButton1 = actionButton1;
        this.actionButton2 = actionButton2;
        this.goalSeekBar = goalSeekBar;
        this.iconImage = iconImage;
        this.entryLayout = entryLayout;
        this.notificationLayout = notificationLayout;
        this.primaryRecycler = primaryRecycler;
        this.secondaryRecycler = secondaryRecycler;
        this.scrollView = scrollView;
        this.actionText = actionText;
        this.toolbar = toolbar;
        this.percentText = percentText;
        this.goalMinutesText = goalMinutesText;
        this.todayMinutesText = todayMinutesText;
        this.goalReachedBinding = goalReachedBinding;
        this.bookStub = bookStub;
        // The header fields are assigned last, after the fields that keep their parameter names.
        this.coverImage = notificationIcon;
        this.titleText = titleText;
        this.headerTitleLayout = bookLayout;
        this.moreText = recommendLayout;
        this.spacerView = divider;
    }

    /**
     * Twenty ImageButtons come in one run, ordered alpha, colour, highlight, stroke and each 0 to
     * 4. Swapping two of them still compiles and binds the wrong button.
     */
    public PenPopupBinding(RelativeLayout rootLayout, ImageButton alphaButton0, ImageButton alphaButton1,
            ImageButton alphaButton2, ImageButton alphaButton3, ImageButton alphaButton4, ImageButton colorButton0,
            ImageButton colorButton1, ImageButton colorButton2, ImageButton colorButton3, ImageButton colorButton4,
            ImageButton highlightButton0, ImageButton highlightButton1, ImageButton highlightButton2,
            ImageButton highlightButton3, ImageButton highlightButton4, ImageButton strokeButton0,
            ImageButton strokeButton1, ImageButton strokeButton2, ImageButton strokeButton3, ImageButton strokeButton4,
            ImageView previewButton, RelativeLayout paletteButton, LinearLayout colorRow, LinearLayout highlightRow,
            LinearLayout strokeRow) {
        // Assignments follow the parameter order exactly, one per parameter.
        this.rootLayout = rootLayout;
        this.alphaButton0 = alphaButton0;
        this.alphaButton1 = alphaButton1;
        this.alphaButton2 = alphaButton2;
        this.alphaButton3 = alphaButton3;
        this.alphaButton4 = alphaButton4;
        this.colorButton0 = colorButton0;
        this.colorButton1 = colorButton1;
        this.colorButton2 = colorButton2;
        this.colorButton3 = colorButton3;
        this.colorButton4 = colorButton4;
        this.highlightButton0 = highlightButton0;
        this.highlightButton1 = highlightButton1;
        this.highlightButton2 = highlightButton2;
        this.highlightButton3 = highlightButton3;
        this.highlightButton4 = highlightButton4;
        this.strokeButton0 = strokeButton0;
        this.strokeButton1 = strokeButton1;
        this.strokeButton2 = strokeButton2;
        this.strokeButton3 = strokeButton3;
        this.strokeButton4 = strokeButton4;
        this.previewButton = previewButton;
        this.paletteButton = paletteButton;
        this.colorRow = colorRow;
        this.highlightRow = highlightRow;
        this.strokeRow = strokeRow;
    }
}
