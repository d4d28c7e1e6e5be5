/*
 * Holds one icon and two sort-option views of a sorter layout. Each view is exposed under two
 * field names, so both groups of callers read the same instances.
 */
package app.binding;

import android.widget.RelativeLayout;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.ui.views.SorterOptionView;

public final class IconSorterBinding {
    public final BasicIconImage iconImage;
    public final SorterOptionView firstSorterOption;
    public final SorterOptionView secondSorterOption;
    // The same views under the names the trail-record sorter uses.
    public final BasicIconImage closeButton;
    public final SorterOptionView firstOption;
    public final SorterOptionView secondOption;

    /**
     * The root layout argument is not kept. Each view is stored twice, so every alias field points
     * to the same object as its counterpart.
     */
    public IconSorterBinding(RelativeLayout relativeLayout, BasicIconImage basicIconImage, SorterOptionView sorterOptionView, SorterOptionView sorterOptionView2) {
        this.iconImage = basicIconImage;
        this.firstSorterOption = sorterOptionView;
        this.secondSorterOption = sorterOptionView2;
        this.closeButton = basicIconImage;
        this.firstOption = sorterOptionView;
        this.secondOption = sorterOptionView2;
    }
}
