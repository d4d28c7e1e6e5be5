/*
 * Holds the highlight style screen's views as final references fixed at construction, so the
 * screen reaches each swatch, option, check mark and sample through a field rather than a fresh
 * lookup. The one constructor takes all thirty-three views by position and stores each unchanged
 * in the field of the same name. Nothing is inflated, looked up or checked here, so whatever the
 * caller passes, null included, is what later readers get.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratatro.mooreader.Classes.BasicIconImage;

/**
 * Views of the highlight style screen: five colour swatches and their options (the fifth colour is
 * the default), five opacity options with their check marks, and the block and underline samples
 * of each opacity. No null checks are made.
 */
public final class HighlightSettingBinding {

    /**
     * The outermost layout, stored exactly as passed; the other views sit in their own fields, so
     * nothing here walks down from it.
     */
    public final RelativeLayout root;

    public final ImageView colorSwatch1;

    public final ImageView colorSwatch2;

    /**
     * The style button sits between the second and third swatch in the constructor's parameter
     * order, so a caller passing views by position must keep it in that slot.
     */
    public final Button styleButton;

    public final ImageView colorSwatch3;

    public final ImageView colorSwatch4;

    public final ImageView colorSwatch5;

    public final BasicIconImage closeButton;

    public final RelativeLayout colorOption1;

    public final RelativeLayout colorOption2;

    public final RelativeLayout colorOption3;

    public final RelativeLayout colorOption4;

    /**
     * Comes right after the four colour options, in both field order and parameter order.
     */
    public final RelativeLayout defaultButton;

    public final LinearLayout opacityOption1;

    public final LinearLayout opacityOption2;

    public final LinearLayout opacityOption3;

    public final LinearLayout opacityOption4;

    public final LinearLayout opacityOption5;

    /**
     * Block samples are named by suffix rather than numbered 1 to 5 like the options and checks,
     * so which sample goes with which option is set only by the order in which the caller passes
     * them.
     */
    public final TextView blockOpacity100;

    public final TextView blockOpacity20;

    public final TextView blockOpacity30;

    public final TextView blockOpacity40;

    public final TextView blockOpacity60;

    public final ImageView opacityCheck1;

    public final ImageView opacityCheck2;

    public final ImageView opacityCheck3;

    public final ImageView opacityCheck4;

    public final ImageView opacityCheck5;

    public final View underlineOpacity100;

    public final View underlineOpacity20;

    public final View underlineOpacity30;

    public final View underlineOpacity40;

    public final View underlineOpacity60;

    /**
     * The parameters follow the field order and fall into runs of one type (three swatch
     * ImageViews in a row, five LinearLayouts, five TextViews, five check ImageViews, five Views).
     * Swapping two views within a run still compiles and binds the wrong view.
     */
    public HighlightSettingBinding(RelativeLayout root, ImageView colorSwatch1, ImageView colorSwatch2,
            Button styleButton, ImageView colorSwatch3, ImageView colorSwatch4, ImageView colorSwatch5,
            BasicIconImage closeButton, RelativeLayout colorOption1, RelativeLayout colorOption2,
            RelativeLayout colorOption3, RelativeLayout colorOption4, RelativeLayout defaultButton,
            LinearLayout opacityOption1, LinearLayout opacityOption2, LinearLayout opacityOption3,
            LinearLayout opacityOption4, LinearLayout opacityOption5, TextView blockOpacity100,
            TextView blockOpacity20, TextView blockOpacity30, TextView blockOpacity40, TextView blockOpacity60,
            ImageView opacityCheck1, ImageView opacityCheck2, ImageView opacityCheck3, ImageView opacityCheck4,
            ImageView opacityCheck5, View underlineOpacity100, View underlineOpacity20, View underlineOpacity30,
            View underlineOpacity40, View underlineOpacity60) {
        // Each assignment copies a reference only; no view is cloned, measured or given a listener
        // here.
        this.root = root;
        this.colorSwatch1 = colorSwatch1;
        this.colorSwatch2 = colorSwatch2;
        this.styleButton = styleButton;
        this.colorSwatch3 = colorSwatch3;
        this.colorSwatch4 = colorSwatch4;
        this.colorSwatch5 = colorSwatch5;
        this.closeButton = closeButton;
        this.colorOption1 = colorOption1;
        this.colorOption2 = colorOption2;
        this.colorOption3 = colorOption3;
        this.colorOption4 = colorOption4;
        this.defaultButton = defaultButton;
        this.opacityOption1 = opacityOption1;
        this.opacityOption2 = opacityOption2;
        this.opacityOption3 = opacityOption3;
        this.opacityOption4 = opacityOption4;
        this.opacityOption5 = opacityOption5;
        // Block samples are stored in the suffix order 100, 20, 30, 40, 60, matching the parameter
        // list; the underline samples below follow the same order.
        this.blockOpacity100 = blockOpacity100;
        this.blockOpacity20 = blockOpacity20;
        this.blockOpacity30 = blockOpacity30;
        this.blockOpacity40 = blockOpacity40;
        this.blockOpacity60 = blockOpacity60;
        // Check marks keep the 1 to 5 numbering of the opacity options above.
        this.opacityCheck1 = opacityCheck1;
        this.opacityCheck2 = opacityCheck2;
        this.opacityCheck3 = opacityCheck3;
        this.opacityCheck4 = opacityCheck4;
        this.opacityCheck5 = opacityCheck5;
        this.underlineOpacity100 = underlineOpacity100;
        this.underlineOpacity20 = underlineOpacity20;
        this.underlineOpacity30 = underlineOpacity30;
        this.underlineOpacity40 = underlineOpacity40;
        this.underlineOpacity60 = underlineOpacity60;
    }
}
