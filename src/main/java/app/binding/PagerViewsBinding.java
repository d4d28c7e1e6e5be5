/*
 * Holds views of one pager layout in seven final fields, each set once by the single constructor:
 * an icon, two LinearLayout panels, a ViewPager2 and three TextViews.
 */
package app.binding;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.bratatro.mooreader.Classes.BasicIconImage;

public final class PagerViewsBinding {
    public final BasicIconImage iconImage;
    public final LinearLayout leftPanel;
    public final LinearLayout rightPanel;
    public final ViewPager2 pager;
    public final TextView labelOne;
    public final TextView labelTwo;
    public final TextView labelThree;

    /**
     * Arguments map to fields by position, not by parameter name. The ViewPager2 arrives as
     * linearLayout and becomes pager, and the LinearLayout named basicIconImage becomes
     * rightPanel.
     */
    public PagerViewsBinding(RelativeLayout relativeLayout, BasicIconImage qrcodeIcon, LinearLayout relativeLayout2, LinearLayout basicIconImage, ViewPager2 linearLayout, TextView tv_hyper_viewing_remarks_rules, TextView loadingView, TextView view) {
        this.iconImage = qrcodeIcon;
        this.leftPanel = relativeLayout2;
        this.rightPanel = basicIconImage;
        this.pager = linearLayout;
        this.labelOne = tv_hyper_viewing_remarks_rules;
        this.labelTwo = loadingView;
        this.labelThree = view;
    }
}
