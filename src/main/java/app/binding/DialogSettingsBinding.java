/*
 * Holds the reader settings dialog's controls as public final references set once by the
 * constructor. These are buttons, paired decrease and increase image buttons for font size and
 * line height, setting rows, a two-page switch and text views. The class does no work itself; the
 * code that owns the dialog reads the fields.
 */
package app.binding;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

/**
 * The views of the reader settings dialog's content (layout dialog_reader_settings, the
 * dialog_settings_content block), handed over once they are all found. justifyTypeText is the
 * same view as justifyText.
 */
public final class DialogSettingsBinding {
    public final Button columnGapButton;
    public final Button justifyButton;
    public final Button verticalColumnGapButton;
    public final Button writingModeButton;
    /**
     * The font size and line height controls are separate decrease and increase ImageButtons,
     * passed in that order with decrease first.
     */
    public final ImageButton fontSizeDecreaseButton;
    public final ImageButton fontSizeIncreaseButton;
    public final Button resetButton;
    public final ImageButton lineHeightDecreaseButton;
    public final ImageButton lineHeightIncreaseButton;
    public final LinearLayout readingModeRow;
    public final LinearLayout fontSizeRow;
    public final LinearLayout forceBlackRow;
    public final LinearLayout lineHeightRow;
    public final LinearLayout fontTypeRow;
    public final LinearLayout fontSettingsRow;
    public final TextView readingModeText;
    public final TextView fontTypeText;
    public final LinearLayout fixedLayoutRow;
    public final LinearLayout spacingRow;
    public final LinearLayout marginRow;
    public final LinearLayout alignmentRow;
    public final Switch twoPageSwitch;
    /**
     * columnGapText, justifyText, verticalColumnGapText and writingModeText come in the same order
     * as the four Buttons that open the parameter list.
     */
    public final TextView columnGapText;
    public final TextView justifyText;
    /**
     * The only field with no parameter of its own, which is why the constructor takes 26 arguments
     * for 27 fields.
     */
    public final TextView justifyTypeText;
    public final TextView verticalColumnGapText;
    public final TextView writingModeText;

    /**
     * Arguments are bound by position with runs of one type, such as the four Buttons at the start
     * and the four TextViews at the end. Swapped arguments of one kind still compile and bind the
     * wrong view, so callers must follow this order.
     */
    public DialogSettingsBinding(Button columnGapButton, Button justifyButton, Button verticalColumnGapButton,
            Button writingModeButton, ImageButton fontSizeDecreaseButton, ImageButton fontSizeIncreaseButton,
            Button resetButton, ImageButton lineHeightDecreaseButton, ImageButton lineHeightIncreaseButton,
            LinearLayout readingModeRow, LinearLayout fontSizeRow, LinearLayout forceBlackRow,
            LinearLayout lineHeightRow, LinearLayout fontTypeRow, LinearLayout fontSettingsRow,
            TextView readingModeText, TextView fontTypeText, LinearLayout fixedLayoutRow, LinearLayout spacingRow,
            LinearLayout marginRow, LinearLayout alignmentRow, Switch twoPageSwitch, TextView columnGapText,
            TextView justifyText, TextView verticalColumnGapText, TextView writingModeText) {
        this.columnGapButton = columnGapButton;
        this.justifyButton = justifyButton;
        this.verticalColumnGapButton = verticalColumnGapButton;
        this.writingModeButton = writingModeButton;
        this.fontSizeDecreaseButton = fontSizeDecreaseButton;
        this.fontSizeIncreaseButton = fontSizeIncreaseButton;
        this.resetButton = resetButton;
        this.lineHeightDecreaseButton = lineHeightDecreaseButton;
        this.lineHeightIncreaseButton = lineHeightIncreaseButton;
        this.readingModeRow = readingModeRow;
        this.fontSizeRow = fontSizeRow;
        this.forceBlackRow = forceBlackRow;
        this.lineHeightRow = lineHeightRow;
        this.fontTypeRow = fontTypeRow;
        this.fontSettingsRow = fontSettingsRow;
        this.readingModeText = readingModeText;
        this.fontTypeText = fontTypeText;
        this.fixedLayoutRow = fixedLayoutRow;
        this.spacingRow = spacingRow;
        this.marginRow = marginRow;
        this.alignmentRow = alignmentRow;
        this.twoPageSwitch = twoPageSwitch;
        this.columnGapText = columnGapText;
        this.justifyText = justifyText;
        // Copied from the justifyText parameter, so text or visibility set through either name
        // lands on the one view.
        this.justifyTypeText = justifyText;
        this.verticalColumnGapText = verticalColumnGapText;
        this.writingModeText = writingModeText;
    }
}
