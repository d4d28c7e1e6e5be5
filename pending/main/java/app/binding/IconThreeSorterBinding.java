package app.binding;

import android.widget.RelativeLayout;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.ui.views.SorterOptionView;

/**
 * Holds the icon and three sorter options exactly as passed. Nothing is checked, so a null
 * argument stays null.
 */
public final class IconThreeSorterBinding {
    public final BasicIconImage iconImage;
    public final SorterOptionView sortByRecent;
    public final SorterOptionView sortByTitle;
    public final SorterOptionView sortByPurchase;

    public IconThreeSorterBinding(RelativeLayout relativeLayout, BasicIconImage basicIconImage, SorterOptionView sorterOptionView, SorterOptionView sorterOptionView2, SorterOptionView sorterOptionView3) {
        this.iconImage = basicIconImage;
        this.sortByRecent = sorterOptionView;
        this.sortByTitle = sorterOptionView2;
        this.sortByPurchase = sorterOptionView3;
    }
}
