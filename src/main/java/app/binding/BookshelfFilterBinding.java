/*
 * Holds the views of the bookshelf filter popup as public final references set once by the
 * constructor. Filter choices appear as numbered rows grouped by a shared name, 37 rows in twelve
 * groups: duedate, extension, family, display, installment, layout, mooBizSource, privacy,
 * progress, review, tts and archive. Alongside them it keeps twelve section containers, a search
 * view and five text views. The class only stores references; reading and changing the views is
 * left to the code holding it.
 */
package app.binding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.library.store.view.MooSearchView;

/**
 * Views of the bookshelf filter popup: one row per filter choice, the sections that hold them, the search field and the labels. No null checks are made.
 */
public final class BookshelfFilterBinding {

    public final RelativeLayout root;

    public final BasicIconImage iconButton;

    public final Button actionButton;

    /**
     * Row suffixes are indices within a group starting at 0. Extension and progress run 0 to 4,
     * duedate, installment and archive run 0 to 1, and every other group runs 0 to 2.
     */
    public final LinearLayout duedateRow0;

    public final LinearLayout duedateRow1;

    /**
     * The extension rows are declared and passed in the order 3, 0, 1, 2, 4, not by index, so the
     * field name and not its position tells which row it is.
     */
    public final LinearLayout extensionRow3;

    public final LinearLayout extensionRow0;

    public final LinearLayout extensionRow1;

    public final LinearLayout extensionRow2;

    public final LinearLayout extensionRow4;

    /**
     * Family rows come in the order 1, 0, 2. The same mixing holds for installment (1, 0), layout
     * (0, 2, 1), progress (4, 0, 3, 1, 2), review (0, 2, 1) and archive (1, 0), so index order
     * cannot be assumed from declaration order.
     */
    public final LinearLayout familyRow1;

    public final LinearLayout familyRow0;

    public final LinearLayout familyRow2;

    public final LinearLayout displayRow0;

    public final LinearLayout displayRow1;

    public final LinearLayout displayRow2;

    public final LinearLayout installmentRow1;

    public final LinearLayout installmentRow0;

    public final LinearLayout layoutRow0;

    public final LinearLayout layoutRow2;

    public final LinearLayout layoutRow1;

    public final LinearLayout mooBizSourceRow0;

    public final LinearLayout mooBizSourceRow1;

    public final LinearLayout mooBizSourceRow2;

    public final LinearLayout privacyRow0;

    public final LinearLayout privacyRow1;

    public final LinearLayout privacyRow2;

    public final LinearLayout progressRow4;

    public final LinearLayout progressRow0;

    public final LinearLayout progressRow3;

    public final LinearLayout progressRow1;

    public final LinearLayout progressRow2;

    public final LinearLayout reviewRow0;

    public final LinearLayout reviewRow2;

    public final LinearLayout reviewRow1;

    public final LinearLayout ttsRow0;

    public final LinearLayout ttsRow1;

    public final LinearLayout ttsRow2;

    /**
     * The twelve section fields are LinearLayouts like the rows. Nothing in this class records
     * which rows sit in which section.
     */
    public final LinearLayout bizSection;

    public final LinearLayout secondTypeSection;

    public final LinearLayout familySection;

    public final LinearLayout nonThirdTypeSection;

    public final LinearLayout firstTypeSection;

    public final LinearLayout nonPlaybackSection;

    public final LinearLayout bizExtraSection;

    public final LinearLayout uncheckedSection;

    public final LinearLayout standardSection;

    public final LinearLayout standardExtraSection;

    public final LinearLayout extendedSection;

    public final LinearLayout nonBizSection;

    /**
     * The archive rows are passed after the sections, apart from the other row groups, so they sit
     * late in the constructor's argument list.
     */
    public final LinearLayout archiveRow1;

    public final LinearLayout archiveRow0;

    /**
     * Stored as passed; this class neither reads a query from it nor keeps one.
     */
    public final MooSearchView searchView;

    public final TextView titleText;

    /**
     * Three generic labels and a result count view. This class never sets their text, so they show
     * whatever their owner or the layout gives them.
     */
    public final TextView firstLabel;

    public final TextView secondLabel;

    public final TextView thirdLabel;

    public final TextView resultCountText;

    /**
     * Takes 58 arguments, 49 of them LinearLayouts in one unbroken run from duedateRow0 to
     * archiveRow0. Any two rows or sections passed in swapped order compile and bind the wrong
     * views without error. The argument order must match this parameter list, including its mixed
     * index orders within groups.
     */
    public BookshelfFilterBinding(RelativeLayout root, BasicIconImage iconButton, Button actionButton,
            LinearLayout duedateRow0, LinearLayout duedateRow1, LinearLayout extensionRow3,
            LinearLayout extensionRow0, LinearLayout extensionRow1, LinearLayout extensionRow2,
            LinearLayout extensionRow4, LinearLayout familyRow1, LinearLayout familyRow0, LinearLayout familyRow2,
            LinearLayout displayRow0, LinearLayout displayRow1, LinearLayout displayRow2,
            LinearLayout installmentRow1, LinearLayout installmentRow0, LinearLayout layoutRow0,
            LinearLayout layoutRow2, LinearLayout layoutRow1, LinearLayout mooBizSourceRow0,
            LinearLayout mooBizSourceRow1, LinearLayout mooBizSourceRow2, LinearLayout privacyRow0,
            LinearLayout privacyRow1, LinearLayout privacyRow2, LinearLayout progressRow4, LinearLayout progressRow0,
            LinearLayout progressRow3, LinearLayout progressRow1, LinearLayout progressRow2, LinearLayout reviewRow0,
            LinearLayout reviewRow2, LinearLayout reviewRow1, LinearLayout ttsRow0, LinearLayout ttsRow1,
            LinearLayout ttsRow2, LinearLayout bizSection, LinearLayout secondTypeSection,
            LinearLayout familySection, LinearLayout nonThirdTypeSection, LinearLayout firstTypeSection,
            LinearLayout nonPlaybackSection, LinearLayout bizExtraSection, LinearLayout uncheckedSection,
            LinearLayout standardSection, LinearLayout standardExtraSection, LinearLayout extendedSection,
            LinearLayout nonBizSection, LinearLayout archiveRow1, LinearLayout archiveRow0, MooSearchView searchView,
            TextView titleText, TextView firstLabel, TextView secondLabel, TextView thirdLabel,
            TextView resultCountText) {
        // Each argument goes to the field of the same name with no checks, so a null argument
        // leaves a null field that fails only when it is read.
        this.root = root;
        this.iconButton = iconButton;
        this.actionButton = actionButton;
        this.duedateRow0 = duedateRow0;
        this.duedateRow1 = duedateRow1;
        this.extensionRow3 = extensionRow3;
        this.extensionRow0 = extensionRow0;
        this.extensionRow1 = extensionRow1;
        this.extensionRow2 = extensionRow2;
        this.extensionRow4 = extensionRow4;
        this.familyRow1 = familyRow1;
        this.familyRow0 = familyRow0;
        this.familyRow2 = familyRow2;
        this.displayRow0 = displayRow0;
        this.displayRow1 = displayRow1;
        this.displayRow2 = displayRow2;
        this.installmentRow1 = installmentRow1;
        this.installmentRow0 = installmentRow0;
        this.layoutRow0 = layoutRow0;
        this.layoutRow2 = layoutRow2;
        this.layoutRow1 = layoutRow1;
        this.mooBizSourceRow0 = mooBizSourceRow0;
        this.mooBizSourceRow1 = mooBizSourceRow1;
        this.mooBizSourceRow2 = mooBizSourceRow2;
        this.privacyRow0 = privacyRow0;
        this.privacyRow1 = privacyRow1;
        this.privacyRow2 = privacyRow2;
        this.progressRow4 = progressRow4;
        this.progressRow0 = progressRow0;
        this.progressRow3 = progressRow3;
        this.progressRow1 = progressRow1;
        this.progressRow2 = progressRow2;
        this.reviewRow0 = reviewRow0;
        this.reviewRow2 = reviewRow2;
        this.reviewRow1 = reviewRow1;
        this.ttsRow0 = ttsRow0;
        this.ttsRow1 = ttsRow1;
        this.ttsRow2 = ttsRow2;
        this.bizSection = bizSection;
        this.secondTypeSection = secondTypeSection;
        this.familySection = familySection;
        this.nonThirdTypeSection = nonThirdTypeSection;
        this.firstTypeSection = firstTypeSection;
        this.nonPlaybackSection = nonPlaybackSection;
        this.bizExtraSection = bizExtraSection;
        this.uncheckedSection = uncheckedSection;
        this.standardSection = standardSection;
        this.standardExtraSection = standardExtraSection;
        this.extendedSection = extendedSection;
        this.nonBizSection = nonBizSection;
        this.archiveRow1 = archiveRow1;
        this.archiveRow0 = archiveRow0;
        this.searchView = searchView;
        this.titleText = titleText;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
        this.resultCountText = resultCountText;
    }
}
