/*
 * Holds the views of one book-management layout as public final references, filled once by a
 * single constructor and read directly by the code that holds the binding. Four extra fields
 * (privacySwitch, archiveSwitch, borrowLayout, renewButton) are second names for objects already
 * passed in. The class therefore keeps 36 references under 40 names, and a change made through one
 * name shows through its twin.
 */
package app.binding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.ui.views.Component.MooRatingStar;

/**
 * Views of the book management screen. No null checks are made.
 */
public final class BookManagementBinding {

    public final RelativeLayout rootLayout;

    /**
     * primaryButton and secondaryButton are separate arguments, but only secondaryButton also has
     * a second name, renewButton.
     */
    public final Button primaryButton;

    public final Button secondaryButton;

    public final BasicIconImage iconImage;

    public final ImageView coverImage;

    public final LinearLayout genreRow;

    public final LinearLayout ageRangeRow;

    public final LinearLayout lastPositionContainer;

    /**
     * A nested binding object rather than a view. The progress views are reached through its own
     * fields, and it is stored exactly as passed.
     */
    public final ProgressBarBinding progressBar;

    /**
     * Same object as borrowLayout, so visibility or listeners set under either name apply to the
     * one row.
     */
    public final RelativeLayout borrowActionRow;

    public final LinearLayout thirdActionRow;

    public final LinearLayout firstActionRow;

    public final LinearLayout fourthActionRow;

    public final LinearLayout tagsRow;

    public final LinearLayout infoRow;

    public final LinearLayout returnRow;

    public final LinearLayout renewRow;

    public final MooRatingStar ratingStar;

    /**
     * Same Switch as archiveSwitch. Its checked state is one value, and a listener set through one
     * name replaces one set through the other.
     */
    public final Switch favoriteSwitch;

    /**
     * Same Switch as privacySwitch, so the download and privacy names can never hold different
     * checked states.
     */
    public final Switch downloadSwitch;

    public final TextView genreText;

    public final TextView readingStateText;

    public final TextView titleText;

    public final TextView dueHintText;

    public final TextView remainingDaysText;

    public final TextView noteText;

    public final TextView dueText;

    public final TextView ageRangeText;

    public final TextView finishListenLabel;

    public final TextView lastPositionText;

    public final TextView lastListenLabel;

    public final TextView borrowDateText;

    public final TextView tagsDateText;

    public final TextView startListenLabel;

    public final TextView isbnText;

    public final TextView pageCountText;

    // The privacy and archive toggles and the loan row read these views under their own names.
    public final Switch privacySwitch;
    public final Switch archiveSwitch;
    public final RelativeLayout borrowLayout;
    public final Button renewButton;

    /**
     * Takes 36 arguments in a fixed order with long runs of one type: seven LinearLayouts from
     * thirdActionRow to renewRow, and sixteen TextViews at the end. Two swapped arguments of the
     * same type still compile and silently bind the wrong views, so callers must follow this order
     * exactly.
     */
    public BookManagementBinding(RelativeLayout rootLayout, Button primaryButton, Button secondaryButton,
            BasicIconImage iconImage, ImageView coverImage, LinearLayout genreRow, LinearLayout ageRangeRow,
            LinearLayout lastPositionContainer, ProgressBarBinding progressBar, RelativeLayout borrowActionRow,
            LinearLayout thirdActionRow, LinearLayout firstActionRow, LinearLayout fourthActionRow,
            LinearLayout tagsRow, LinearLayout infoRow, LinearLayout returnRow, LinearLayout renewRow,
            MooRatingStar ratingStar, Switch favoriteSwitch, Switch downloadSwitch, TextView genreText,
            TextView readingStateText, TextView titleText, TextView dueHintText, TextView remainingDaysText,
            TextView noteText, TextView dueText, TextView ageRangeText, TextView finishListenLabel,
            TextView lastPositionText, TextView lastListenLabel, TextView borrowDateText, TextView tagsDateText,
            TextView startListenLabel, TextView isbnText, TextView pageCountText) {
        this.rootLayout = rootLayout;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        // The four alias fields are plain copies of arguments that also fill their primary fields.
        // Renaming or removing one of those parameters must update both assignments that use it.
        this.privacySwitch = downloadSwitch;
        this.archiveSwitch = favoriteSwitch;
        this.borrowLayout = borrowActionRow;
        this.renewButton = secondaryButton;
        this.iconImage = iconImage;
        this.coverImage = coverImage;
        this.genreRow = genreRow;
        this.ageRangeRow = ageRangeRow;
        this.lastPositionContainer = lastPositionContainer;
        this.progressBar = progressBar;
        this.borrowActionRow = borrowActionRow;
        this.thirdActionRow = thirdActionRow;
        this.firstActionRow = firstActionRow;
        this.fourthActionRow = fourthActionRow;
        this.tagsRow = tagsRow;
        this.infoRow = infoRow;
        this.returnRow = returnRow;
        this.renewRow = renewRow;
        this.ratingStar = ratingStar;
        this.favoriteSwitch = favoriteSwitch;
        this.downloadSwitch = downloadSwitch;
        this.genreText = genreText;
        this.readingStateText = readingStateText;
        this.titleText = titleText;
        this.dueHintText = dueHintText;
        this.remainingDaysText = remainingDaysText;
        this.noteText = noteText;
        this.dueText = dueText;
        this.ageRangeText = ageRangeText;
        this.finishListenLabel = finishListenLabel;
        this.lastPositionText = lastPositionText;
        this.lastListenLabel = lastListenLabel;
        this.borrowDateText = borrowDateText;
        this.tagsDateText = tagsDateText;
        this.startListenLabel = startListenLabel;
        this.isbnText = isbnText;
        this.pageCountText = pageCountText;
    }
}
