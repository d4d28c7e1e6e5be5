/*
 * Holds one icon and three sort-option views of a sorter layout. Each option is exposed both under
 * a sort-key name and under a positional name, and both names refer to one instance.
 */
package app.binding;

import android.widget.RelativeLayout;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.ui.views.SorterOptionView;

public final class IconThreeSorterBinding {
    public final BasicIconImage iconImage;
    public final SorterOptionView sortByRecent;
    public final SorterOptionView sortByTitle;
    public final SorterOptionView sortByPurchase;
    // The same three options under the names the tag and wishlist sorters use.
    public final SorterOptionView firstSorterOption;
    public final SorterOptionView secondSorterOption;
    public final SorterOptionView thirdSorterOption;

    /**
     * The root layout argument is not stored. The first option becomes sortByRecent and
     * firstSorterOption, the second sortByTitle and secondSorterOption, and the third
     * sortByPurchase and thirdSorterOption.
     */
    public IconThreeSorterBinding(RelativeLayout relativeLayout, BasicIconImage basicIconImage, SorterOptionView sorterOptionView, SorterOptionView sorterOptionView2, SorterOptionView sorterOptionView3) {
        this.iconImage = basicIconImage;
        this.sortByRecent = sorterOptionView;
        this.sortByTitle = sorterOptionView2;
        this.sortByPurchase = sorterOptionView3;
        this.firstSorterOption = sorterOptionView;
        this.secondSorterOption = sorterOptionView2;
        this.thirdSorterOption = sorterOptionView3;
    }
}
