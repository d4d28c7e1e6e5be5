/*
 * Bundles the views of two chart-and-pager layouts behind one set of final slots. Extra named
 * fields point at some of those same views for the screens that read them. The first constructor
 * sets only pager among the named fields. The second sets mCategoryFilter, mContainerSyncFavor,
 * mSyncStatusView, mBtnSubMenu and progressbar, and leaves pager null. The View- and Object-typed
 * slots take different kinds of objects per constructor, so callers must know which constructor
 * built an instance before casting.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.oblanex.ViewTransformer;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.ui.views.Component.MooSwitch3;
import com.bratatro.mooreader.ui.views.Component.MooToolbar;
import com.bratatro.mooreader.ui.views.Component.moocategoryfilter.MooCategoryFilter;
import com.bratatro.mooreader.widget.BatchBar;

// Shared holder of view references; each constructor fills it from a different layout.
public final class ChartViewsBinding {
    // The names other screens read these views under, set by the constructors that bind them.
    public ViewPager2 pager;

    /**
     * The unlimited bookshelf (filter constructor) reads these under its own names: the category
     * filter, the sync-in-progress row (also its sync status) and the menu button.
     */
    public MooCategoryFilter mCategoryFilter;
    public RelativeLayout mContainerSyncFavor;
    public View mSyncStatusView;
    public BasicIconImage mBtnSubMenu;
    public BasicIconImage progressbar;

    /**
     * Both constructors assign every final slot. chartContainer, typed ViewGroup, holds the
     * HorizontalBarChart in one constructor and the MooCategoryFilter in the other. topButton
     * holds a Button or a BatchBar.
     */
    public final Button leftButton;
    public final Button rightButton;
    public final View topButton;
    public final ViewGroup chartContainer;
    /**
     * Holds an RelativeButtonBinding or a BasicIconImage; pagerState likewise holds a
     * ProgressBarBinding or a BasicIconImage.
     */
    public final Object categoryFilter;
    public final LinearLayout filterRow;
    public final LinearLayout sideRowA;
    public final LinearLayout sideRowB;
    public final Object pagerState;
    public final View pagerView;
    /**
     * Holds a ViewPager2 or a ViewTransformer, depending on the constructor.
     */
    public final Object pagerTarget;
    public final RecyclerView recyclerA;
    public final RecyclerView recyclerB;
    public final MooSwitch3 switchView;
    public final View footerA;
    /**
     * The three footer slots are plain Views. They take TextViews in the chart constructor, and
     * two LinearLayouts plus a RelativeLayout in the filter constructor.
     */
    public final View footerB;
    public final View footerC;
    public final MooToolbar toolbar;

    /**
     * Chart layout. ebookPager is stored as both pagerView and the named pager field, so both
     * names reach one ViewPager2. containerView, a second ViewPager2, becomes pagerTarget. The
     * RelativeButtonBinding and ProgressBarBinding arguments fill the Object slots categoryFilter
     * and pagerState.
     */
    public ChartViewsBinding(RelativeLayout relativeLayout, Button button, Button button2, Button button3, HorizontalBarChart loanDurationChart, RelativeButtonBinding chartLowerHeaderOverlayerImageView, LinearLayout chartParent, LinearLayout chartHeaderContainer, LinearLayout linearLayout2, LinearLayout chartUpperHeaderContainer, ProgressBarBinding recyclerviewRoot, ViewPager2 ebookPager, ViewPager2 containerView, RecyclerView viewPagerContainer, RecyclerView filterRecyclerView, MooSwitch3 mooSwitch3, TextView webErrorText, TextView textView2, TextView subTitleText, MooToolbar mooToolbar) {
        this.leftButton = button;
        this.rightButton = button2;
        this.topButton = button3;
        this.chartContainer = loanDurationChart;
        this.categoryFilter = chartLowerHeaderOverlayerImageView;
        this.filterRow = chartHeaderContainer;
        this.sideRowA = linearLayout2;
        this.sideRowB = chartUpperHeaderContainer;
        this.pagerState = recyclerviewRoot;
        this.pagerView = ebookPager;
        this.pagerTarget = containerView;
        this.recyclerA = viewPagerContainer;
        this.recyclerB = filterRecyclerView;
        this.switchView = mooSwitch3;
        this.footerA = webErrorText;
        this.footerB = textView2;
        this.footerC = subTitleText;
        this.toolbar = mooToolbar;
        this.pager = ebookPager;
    }

    /**
     * Filter layout. The RelativeLayout chartContainer fills footerC, mContainerSyncFavor and
     * mSyncStatusView, so all three names point at one view. The placeholder icon is both
     * categoryFilter and mBtnSubMenu. recyclerview2 is both pagerState and progressbar. pager is
     * never set here and stays null.
     */
    public ChartViewsBinding(RelativeLayout relativeLayout, BatchBar hotSearchTabLayout, MooCategoryFilter moocategoryfilter, LinearLayout moocategoryfilter2, Button loanDurationChart, Button loanLengthDurationDetailsDescription, BasicIconImage loanLengthDurationChartHeaderGesturePlaceholder, BasicIconImage recyclerview2, BasicIconImage recyclerview, ViewTransformer retainDupeIndexRangesRect, LinearLayout chartCollapsingHeader, LinearLayout mAnswerStatusRoot, LinearLayout annotationList, LinearLayout chartDetailContainer, RecyclerView chartDetailPoints, RecyclerView chartDetailTitle, RelativeLayout chartContainer, MooSwitch3 chartLeftHeaderChartHeader, MooToolbar chartErrorToolbar) {
        this.topButton = hotSearchTabLayout;
        this.chartContainer = moocategoryfilter;
        this.filterRow = moocategoryfilter2;
        this.leftButton = loanDurationChart;
        this.rightButton = loanLengthDurationDetailsDescription;
        this.categoryFilter = loanLengthDurationChartHeaderGesturePlaceholder;
        this.pagerState = recyclerview2;
        this.pagerView = recyclerview;
        this.pagerTarget = retainDupeIndexRangesRect;
        this.sideRowA = chartCollapsingHeader;
        this.sideRowB = mAnswerStatusRoot;
        this.footerA = annotationList;
        this.footerB = chartDetailContainer;
        this.recyclerA = chartDetailPoints;
        this.recyclerB = chartDetailTitle;
        this.footerC = chartContainer;
        this.switchView = chartLeftHeaderChartHeader;
        this.toolbar = chartErrorToolbar;
        this.mCategoryFilter = moocategoryfilter;
        this.mContainerSyncFavor = chartContainer;
        this.mSyncStatusView = chartContainer;
        this.mBtnSubMenu = loanLengthDurationChartHeaderGesturePlaceholder;
        this.progressbar = recyclerview2;
    }
}
