package com.bratatro.mooreader.library.achievement.record;

import app.sync.DownloadManager;

import widget.PositionCallback;

import app.reader.ui.PagingLayoutManager;

import app.bookshelf.db.BookshelfDao;

import app.library2.ServiceRegistry;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.Utils;
import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.ui.views.Component.MooSwitch3;
import com.bratatro.mooreader.ui.views.Component.MooToolbar;
import com.bratatro.mooservice.model.v3.BratatroActivity;
import com.bratatro.mooservice.model.v3.BratatroReadingPercentage;

import app.binding.RelativeButtonBinding;
import app.binding.ChartViewsBinding;
import app.binding.ProgressBarBinding;

import app.di.AppComponent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import app.records.BookSelectListener;
import app.records.RecordsNavListener;
import app.records.RecordPagerAdapter;
import app.records.RecordsObserver;
import app.records.RecordAdapter;
import app.records.ReadingListAdapter;

import app.account.SessionManager;

import app.bookshelf.prefs.BookshelfSettingStore;

import chartpager.ChartPagerAdapter;

import app.context.ActionDispatcher;

import app.bridge.TaggedDelegate;

import app.dispatch.KindDispatcher;

import app.events.BadgeState;

import app.sync2.BookEventHandler;

/**
 * Records overview: badge counts, two record lists, a chart pager, and a record pager whose mode
 * follows the switch.
 */
public class MyRecordsActivity extends LibraryBaseActivity
        implements PositionCallback {
    public static final int defaultPage = 0;

    public ChartViewsBinding binding;

    public ServiceRegistry serviceRepository;
    public SessionManager sessionManager;

    public BratatroActivity activity;
    public String[] labels;

    public RecordAdapter recordAdapter;
    public ReadingListAdapter readingListAdapter;

    public BadgeState badgeState;
    public ChartPagerAdapter pagerAdapter;
    public PowerManager.WakeLock wakeLock;
    public TaggedDelegate chartDelegate;
    public KindDispatcher pagerDispatcher;

    public final ArrayList recordItems = new ArrayList();
    public final ArrayList readingItems = new ArrayList();

    /**
     * Called back by the switch registered in setupRecordPager. It jumps to the first page without
     * animation, then installs a fresh adapter built for the selected mode, so no page from the
     * previous mode is reused.
     */
    @Override
    public final void onPositionSelected(int mode) {
        ((ViewPager2) this.binding.pagerView).setCurrentItem(0, false);
        KindDispatcher dispatcher = this.pagerDispatcher;
        RecordPagerAdapter expandableListAdapter = new RecordPagerAdapter(this, 0);
        expandableListAdapter.mode = mode;
        expandableListAdapter.listener = dispatcher;
        ((ViewPager2) this.binding.pagerView).setAdapter(expandableListAdapter);
    }

    /**
     * chartDelegate must already be assigned, because its current value is copied into the adapter
     * here.
     */
    public final void setupChartPager() {
        TaggedDelegate delegate = this.chartDelegate;
        ChartPagerAdapter expandableListAdapter = new ChartPagerAdapter(this);
        expandableListAdapter.delegate = delegate;
        this.pagerAdapter = expandableListAdapter;
        ((ViewPager2) this.binding.pagerTarget).setOffscreenPageLimit(1);
        ((ViewPager2) this.binding.pagerTarget).setAdapter(this.pagerAdapter);
    }

    /**
     * The record pager always starts in mode 0. Registering this activity on the switch is what
     * lets onPositionSelected change the mode later.
     */
    public final void setupRecordPager() {
        KindDispatcher dispatcher = this.pagerDispatcher;
        RecordPagerAdapter expandableListAdapter = new RecordPagerAdapter(this, 0);
        expandableListAdapter.mode = 0;
        expandableListAdapter.listener = dispatcher;
        ((ViewPager2) this.binding.pagerView).setAdapter(expandableListAdapter);
        ((ViewPager2) this.binding.pagerView).setOffscreenPageLimit(1);
        this.binding.switchView.setOnSwitchClickListener(this);
    }

    /**
     * Builds a five-bar horizontal chart of reading percentages from activity. Any exception,
     * including an unparsable percentage, is printed and leaves the chart as it was.
     */
    public final void setupChart() {
        try {
            int i;
            TypedValue typedValue = new TypedValue();
            // resolveRefs is true, so typedValue.data holds the final color and not a reference to
            // it.
            getTheme().resolveAttribute(R.attr.colorOnSurface, typedValue, true);
            int textColor = typedValue.data;
            ((HorizontalBarChart) this.binding.chartContainer).getLegend().setEnabled(false);
            Utils.convertDpToPixel(10.0f);
            Paint.Align align = Paint.Align.RIGHT;
            Utils.convertDpToPixel(8.0f);
            ((HorizontalBarChart) this.binding.chartContainer).setDescription(null);
            ((HorizontalBarChart) this.binding.chartContainer).setTouchEnabled(false);
            XAxis xAxis = ((HorizontalBarChart) this.binding.chartContainer).getXAxis();
            xAxis.setDrawGridLines(false);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setEnabled(true);
            xAxis.setDrawAxisLine(false);
            xAxis.disableAxisLineDashedLine();
            xAxis.setTextColor(textColor);
            xAxis.setGranularity(1.0f);
            xAxis.setGranularityEnabled(true);
            YAxis axisRight = ((HorizontalBarChart) this.binding.chartContainer).getAxisRight();
            axisRight.resetAxisMaximum();
            axisRight.resetAxisMinimum();
            axisRight.setDrawGridLines(false);
            axisRight.setDrawAxisLine(false);
            axisRight.setEnabled(false);
            YAxis axisLeft = ((HorizontalBarChart) this.binding.chartContainer).getAxisLeft();
            axisLeft.resetAxisMaximum();
            axisLeft.resetAxisMinimum();
            axisLeft.setDrawGridLines(true);
            axisLeft.setDrawAxisLine(false);
            axisLeft.setEnabled(false);
            ArrayList arrayList = new ArrayList();
            ArrayList arrayList2 = new ArrayList();
            // The label count matches the five bars added below.
            xAxis.setLabelCount(5);
            // Always five bars; missing entries get a placeholder label and zero value
            for (i = 4; i >= 0; i--) {
                // Indexes run from 4 down to 0, so entry 0 gets the highest x position. Example
                // with three percentages: placeholders take x 0 and 1, and entries 2, 1, 0 take x
                // 2, 3 and 4.
                if (i < this.activity.readingPercentages().size()) {
                    BratatroReadingPercentage readingPercentage = this.activity.readingPercentages().get(i);
                    arrayList.add(readingPercentage.name());
                    // The percentage string is read as a fraction and scaled to percent, e.g.
                    // "0.25" becomes 25.0. A non-numeric string throws NumberFormatException,
                    // which is caught below.
                    arrayList2.add(new BarEntry((float) arrayList2.size(), Float.parseFloat(readingPercentage.percentage()) * 100.0f));
                } else {
                    arrayList.add("\u2014\u2014");
                    arrayList2.add(new BarEntry((float) arrayList2.size(), 0.0f));
                }
            }
            // labels keeps the same order as the bar x positions, so label i belongs to the bar at
            // x = i.
            this.labels = (String[]) arrayList.toArray(new String[0]);
            ActionDispatcher labelFormat = new ActionDispatcher(this, 15);
            xAxis.setValueFormatter((value, axis) -> labelFormat.format(value));
            BarDataSet barDataSet = new BarDataSet(arrayList2);
            BarData barData = new BarData(barDataSet);
            barData.setBarWidth(0.4f);
            ActionDispatcher valueFormat = new ActionDispatcher();
            barData.setValueFormatter((value, entry, index, handler) -> valueFormat.formatValue(value, (BarEntry) entry, index, null));
            barData.setValueTextColor(textColor);
            barData.setValueTextSize(12.0f);
            ((HorizontalBarChart) this.binding.chartContainer).setData(barData);
            ((HorizontalBarChart) this.binding.chartContainer).invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Each required child is looked up in turn, and id tracks the one being checked so the
        // exception can name it. Three of these views are only checked for presence and are not
        // kept.
        View view = getLayoutInflater().inflate(R.layout.activity_my_records, null, false);
        int id = R.id.activity_my_records_button;
        Button button = (Button) ViewBindings.findChildViewById(view, R.id.activity_my_records_button);
        if (button != null) {
            id = R.id.activity_my_records_second_button;
            Button secondButton = (Button) ViewBindings.findChildViewById(view, R.id.activity_my_records_second_button);
            if (secondButton != null) {
                id = R.id.activity_my_records_third_button;
                Button thirdButton = (Button) ViewBindings.findChildViewById(view, R.id.activity_my_records_third_button);
                if (thirdButton != null) {
                    id = R.id.activity_my_records_chart;
                    HorizontalBarChart chart = (HorizontalBarChart) ViewBindings.findChildViewById(view, R.id.activity_my_records_chart);
                    if (chart != null) {
                        id = R.id.load_fail_layout;
                        View categoryView = ViewBindings.findChildViewById(view, R.id.load_fail_layout);
                        if (categoryView != null) {
                            RelativeButtonBinding categoryBinding = RelativeButtonBinding.bind(categoryView);
                            id = R.id.activity_my_records_v6;
                            if ((BasicIconImage) ViewBindings.findChildViewById(view, R.id.activity_my_records_v6) != null) {
                                id = R.id.activity_my_records_layout;
                                LinearLayout layout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.activity_my_records_layout);
                                if (layout != null) {
                                    id = R.id.no_connection_row;
                                    LinearLayout secondLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.no_connection_row);
                                    if (secondLayout != null) {
                                        id = R.id.activity_my_records_third_layout;
                                        LinearLayout thirdLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.activity_my_records_third_layout);
                                        if (thirdLayout != null) {
                                            id = R.id.activity_my_records_fourth_layout;
                                            LinearLayout fourthLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.activity_my_records_fourth_layout);
                                            if (fourthLayout != null) {
                                                id = R.id.sync_progress;
                                                View footerView = ViewBindings.findChildViewById(view, R.id.sync_progress);
                                                if (footerView != null) {
                                                    ProgressBarBinding footerBinding = ProgressBarBinding.bindInclude(footerView);
                                                    id = R.id.activity_my_records_pager;
                                                    ViewPager2 pager = (ViewPager2) ViewBindings.findChildViewById(view, R.id.activity_my_records_pager);
                                                    if (pager != null) {
                                                        id = R.id.activity_my_records_second_pager;
                                                        ViewPager2 secondPager = (ViewPager2) ViewBindings.findChildViewById(view, R.id.activity_my_records_second_pager);
                                                        if (secondPager != null) {
                                                            id = R.id.activity_my_records_recycler_view;
                                                            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.activity_my_records_recycler_view);
                                                            if (recyclerView != null) {
                                                                id = R.id.activity_my_records_second_recycler_view;
                                                                RecyclerView secondRecyclerView = (RecyclerView) ViewBindings.findChildViewById(view,
                                                                        R.id.activity_my_records_second_recycler_view);
                                                                if (secondRecyclerView != null) {
                                                                    id = R.id.activity_my_records_switch_view;
                                                                    MooSwitch3 switchView = (MooSwitch3) ViewBindings.findChildViewById(view,
                                                                            R.id.activity_my_records_switch_view);
                                                                    if (switchView != null) {
                                                                        id = R.id.activity_my_records_text_view;
                                                                        TextView textView = (TextView) ViewBindings.findChildViewById(view,
                                                                                R.id.activity_my_records_text_view);
                                                                        if (textView != null) {
                                                                            id = R.id.activity_my_records_second_text_view;
                                                                            TextView secondTextView = (TextView) ViewBindings.findChildViewById(view,
                                                                                    R.id.activity_my_records_second_text_view);
                                                                            if (secondTextView != null) {
                                                                                id = R.id.activity_my_records_third_text_view;
                                                                                TextView thirdTextView = (TextView) ViewBindings.findChildViewById(view,
                                                                                        R.id.activity_my_records_third_text_view);
                                                                                if (thirdTextView != null) {
                                                                                    id = R.id.activity_my_records_v20;
                                                                                    if ((TextView) ViewBindings.findChildViewById(view, R.id.activity_my_records_v20) != null) {
                                                                                        id = R.id.activity_my_records_v21;
                                                                                        if ((TextView) ViewBindings.findChildViewById(view, R.id.activity_my_records_v21) != null) {
                                                                                            id = R.id.sync_toolbar;
                                                                                            MooToolbar toolbar = (MooToolbar) ViewBindings.findChildViewById(view,
                                                                                                    R.id.sync_toolbar);
                                                                                            if (toolbar != null) {
                                                                                                RelativeLayout root = (RelativeLayout) view;
                                                                                                this.binding = new ChartViewsBinding(root, button, secondButton, thirdButton,
                                                                                                        chart, categoryBinding, layout, secondLayout, thirdLayout,
                                                                                                        fourthLayout, footerBinding, pager, secondPager, recyclerView,
                                                                                                        secondRecyclerView, switchView, textView, secondTextView, thirdTextView, toolbar);
                                                                                                setContentView(root);
                                                                                                // A partial wake lock is created here but not
                                                                                                // acquired. It is handed to BadgeState.
                                                                                                this.wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                                                                                                        .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "bookapp:wakelock-tag");
                                                                                                AppComponent components = ((MooApplication) getApplication()).components;
                                                                                                this.bookStore = (DownloadManager) components.downloadManagerProvider.get();
                                                                                                this.loanManager = (BookshelfDao) components.bookshelfDaoProvider.get();
                                                                                                this.serviceRepository = (ServiceRegistry) components.serviceRegistryProvider.get();
                                                                                                this.sessionManager = (SessionManager) components.sessionManagerProvider.get();
                                                                                                BookshelfSettingStore settingStore = (BookshelfSettingStore) components.bookshelfSettingStoreProvider.get();
                                                                                                ServiceRegistry mooServiceRepository = this.serviceRepository;
                                                                                                SessionManager session = this.sessionManager;
                                                                                                PowerManager.WakeLock lock = this.wakeLock;
                                                                                                // Badge counts start at zero before the request
                                                                                                // below fills them.
                                                                                                BadgeState state = new BadgeState();
                                                                                                state.readingDays = 0;
                                                                                                state.goalDays = 0;
                                                                                                state.activity = this;
                                                                                                state.repository = mooServiceRepository;
                                                                                                state.sessionManager = session;
                                                                                                state.settingStore = settingStore;
                                                                                                state.wakeLock = lock;
                                                                                                this.badgeState = state;
                                                                                                // Both must be set before setupRecordPager and
                                                                                                // setupChartPager run, which read the fields at call
                                                                                                // time.
                                                                                                this.chartDelegate = new TaggedDelegate(this, 18);
                                                                                                this.pagerDispatcher = new KindDispatcher(this, 21);
                                                                                                this.recordAdapter = new RecordAdapter(this.recordItems, 0);
                                                                                                this.binding.recyclerA.setLayoutManager(new PagingLayoutManager(1, 2));
                                                                                                RecordAdapter records = this.recordAdapter;
                                                                                                records.listener = new BookSelectListener(this, 0);
                                                                                                this.binding.recyclerA.setAdapter(records);
                                                                                                this.readingListAdapter = new ReadingListAdapter(this.readingItems, 0);
                                                                                                this.binding.recyclerB.setLayoutManager(new PagingLayoutManager(1, 3));
                                                                                                ReadingListAdapter readings = this.readingListAdapter;
                                                                                                readings.listener = new BookSelectListener(this, 1);
                                                                                                this.binding.recyclerB.setAdapter(readings);
                                                                                                this.binding.toolbar.setNavigationOnClickListener(new RecordsNavListener(this, 0));
                                                                                                // Loading state is entered before the request so
                                                                                                // progress is visible until the observer receives
                                                                                                // the result.
                                                                                                this.badgeState.startLoading();
                                                                                                BadgeState badgeState = this.badgeState;
                                                                                                ServiceRegistry mooServiceRepository2 = (ServiceRegistry) badgeState.repository;
                                                                                                // zip emits only after both the owned-badge and the
                                                                                                // "read" badge requests have produced a value. They
                                                                                                // are combined by BookEventHandler, and an error
                                                                                                // from either source ends the whole stream. Work
                                                                                                // runs on io and the result reaches RecordsObserver
                                                                                                // on the main thread.
                                                                                                Observable.zip(mooServiceRepository2.getMooService().getApi().getOwnBadges(),
                                                                                                        mooServiceRepository2.getMooService().getApi()
                                                                                                                .getBadgesById(((SessionManager) badgeState.sessionManager).getUserId(), "read"),
                                                                                                        new BookEventHandler(badgeState, 2))
                                                                                                        .subscribeOn(Schedulers.io())
                                                                                                        .observeOn(AndroidSchedulers.mainThread())
                                                                                                        .subscribe(new RecordsObserver(badgeState, 1));
                                                                                                // Placed after chartDelegate and pagerDispatcher are
                                                                                                // assigned.
                                                                                                setupRecordPager();
                                                                                                setupChartPager();
                                                                                                ((Button) this.binding.topButton).setOnClickListener(new RecordsNavListener(this, 1));
                                                                                                this.binding.rightButton.setOnClickListener(new RecordsNavListener(this, 2));
                                                                                                this.binding.leftButton.setOnClickListener(new RecordsNavListener(this, 3));
                                                                                                ((RelativeButtonBinding) this.binding.categoryFilter)
                                                                                                        .button.setOnClickListener(new RecordsNavListener(this, 4));
                                                                                                ((TextView) this.binding.footerC).setText(getString(R.string.readerui_records_footer));
                                                                                                return;
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the id of the first child not found into its resource name for the
        // message.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Drops the view references once the activity is gone.
        this.binding = null;
    }
}
