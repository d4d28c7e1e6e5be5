/*
 * Holds four TextViews of one layout in final fields, set once by the constructor.
 */
package app.binding;

import android.view.ViewGroup;
import android.widget.TextView;

public final class TextViewsBinding {
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView detailView;
    public final TextView footerText;

    /**
     * After the root, the four TextViews are stored in argument order as titleView, subtitleView,
     * detailView and footerText.
     */
    public TextViewsBinding( ViewGroup view, TextView titleText, TextView bookNumber, TextView rcyViewFlirtMoreDetailsButton, TextView rcyViewFlirtMoreDetailsButtonList) {
        this.titleView = titleText;
        this.subtitleView = bookNumber;
        this.detailView = rcyViewFlirtMoreDetailsButton;
        this.footerText = rcyViewFlirtMoreDetailsButtonList;
    }
}
