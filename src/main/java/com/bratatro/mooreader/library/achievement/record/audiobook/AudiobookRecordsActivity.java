/*
 * Shows audiobook listening records: a five-bar horizontal chart of playback percentages, two
 * record lists, and a ViewPager2 of record pages whose mode is chosen with a switch. onCreate
 * looks up each required view by id into a PageViewsBinding and throws with the missing view's
 * resource name when one is absent. It then takes services from the app component. A
 * FilterBarBinding presenter holding this activity, the service registry and the settings is
 * started with load(). drawChart renders playbackData, and showSnackbar offers a tip gated by a
 * stored flag. Switch positions arrive in onPositionSelected, which installs a RecordPagerAdapter
 * for that mode, and every pager adapter shares one TaggedDelegate listener.
 */
package com.bratatro.mooreader.library.achievement.record.audiobook;

import app.account.SessionManager;
import app.binding.FilterBarBinding;
import app.binding.PageViewsBinding;
import app.binding.ProgressBarBinding;
import app.binding.RelativeButtonBinding;
import app.bookdetails.ActionClickListener;
import app.bookdetails.RecordsNavigationClickListener;
import app.bookdetails.NoSwipeBehavior;
import app.bookshelf.db.BookshelfDao;
import app.bookshelf.prefs.BookshelfSettingStore;
import app.bookshelf.prefs.UserPreferenceStore;
import app.bridge.TaggedDelegate;
import app.context.ActionDispatcher;
import app.di.AppComponent;
import app.dispatch.KindDispatcher;
import app.library2.ServiceRegistry;
import app.reader.ui.PagingLayoutManager;
import app.records.ReadingListAdapter;
import app.records.RecordAdapter;
import app.records.RecordPagerAdapter;
import app.support.ReaderUtils;
import app.sync.DownloadManager;

import audiobook.ui.AudiobookItemCallback;
import audiobook.ui.AudiobookRecordsClickListener;

import widget.PositionCallback;

import com.github.mikephil.charting.utils.Utils;


import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.google.android.material.snackbar.Snackbar;
import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.ui.views.Component.MooSwitch3;
import com.bratatro.mooreader.ui.views.Component.MooToolbar;
import com.bratatro.mooservice.model.v3.BratatroPlaybacksActivity;
import com.bratatro.mooservice.model.v3.BratatroReadingPercentage;

import java.util.ArrayList;

public class AudiobookRecordsActivity extends LibraryBaseActivity implements PositionCallback
{
    public static final int DEFAULT_INDEX;
    public PageViewsBinding binding;
    public RecordAdapter shelfAdapter;
    public ReadingListAdapter bookAdapter;

    /**
     * Source of the chart: drawChart reads its playbackPercentages list, and a null value here
     * ends in drawChart's catch block.
     */
    public BratatroPlaybacksActivity playbackData;
    /**
     * Bar labels in chart x order, rebuilt on each drawChart call.
     */
    public String[] periodLabels;
    /**
     * Backing lists for shelfAdapter and bookAdapter respectively.
     */
    public final ArrayList shelfItems = new ArrayList();
    public final ArrayList bookItems = new ArrayList();
    public ServiceRegistry dataManager;
    /**
     * Presenter given this activity as its view in onCreate; calling its load() starts the
     * fetching.
     */
    public FilterBarBinding presenter;
    public BookshelfSettingStore settings;
    /**
     * Listener passed to every RecordPagerAdapter this activity creates, both in onCreate and on
     * each switch change.
     */
    public TaggedDelegate pageAdapter;
    public SessionManager tips;
    /**
     * Holds the flag that gates showSnackbar; its value is read as SharedPreferences.
     */
    public UserPreferenceStore appSettings;

    static {
        DEFAULT_INDEX = 0;
    }


    /**
     * Switch callback: returns the pager to page 0 without animation, then installs a new
     * RecordPagerAdapter whose mode is the switch position. Because the adapter is replaced, its
     * pages are built again for that mode instead of being reused.
     */
    @Override
    public final void onPositionSelected(final int position) {
        ((ViewPager2) binding.chartState).setCurrentItem(0, false);
        final TaggedDelegate delegate = pageAdapter;

        RecordPagerAdapter adapter = new RecordPagerAdapter(this, 1);
        adapter.mode = position;
        adapter.listener = delegate;
        ((ViewPager2) binding.chartState).setAdapter(adapter);
    }

    /**
     * Configures the chart and fills it with five bars from playbackData. Any exception, such as a
     * percentage string that is not a number, is printed, and the chart keeps its previous data
     * because setData is never reached.
     */
    public final void drawChart() {
        try {
            final TypedValue typedValue = new TypedValue();
            // Text colour for the axis labels and value labels follows the theme's colorOnSurface
            // attribute.
            this.getTheme().resolveAttribute(R.attr.colorOnSurface, typedValue, true);
            final int color = typedValue.data;

            ((HorizontalBarChart) binding.iconImage).getLegend().setEnabled(false);
            Utils.convertDpToPixel(10.0f);
            final Paint.Align align = Paint.Align.RIGHT;
            Utils.convertDpToPixel(8.0f);
            ((HorizontalBarChart) binding.iconImage).setDescription(null);
            ((HorizontalBarChart) binding.iconImage).setTouchEnabled(false);
            final com.github.mikephil.charting.components.XAxis xAxis = ((HorizontalBarChart) binding.iconImage).getXAxis();
            xAxis.setDrawGridLines(false);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setEnabled(true);
            xAxis.setDrawAxisLine(false);
            xAxis.disableAxisLineDashedLine();
            xAxis.setTextColor(color);
            // A granularity of 1 keeps one label per whole x step, matching the bars at x 0 to 4.
            xAxis.setGranularity(1.0f);
            xAxis.setGranularityEnabled(true);

            // Both value axes are hidden and their fixed bounds are reset, so the value range is
            // computed from the data.
            final com.github.mikephil.charting.components.YAxis axisRight = ((HorizontalBarChart) binding.iconImage).getAxisRight();
            axisRight.resetAxisMaximum();
            axisRight.resetAxisMinimum();
            axisRight.setDrawGridLines(false);
            axisRight.setDrawAxisLine(false);
            axisRight.setEnabled(false);

            final com.github.mikephil.charting.components.YAxis axisLeft = ((HorizontalBarChart) binding.iconImage).getAxisLeft();
            axisLeft.resetAxisMaximum();
            axisLeft.resetAxisMinimum();
            axisLeft.setDrawGridLines(true);
            axisLeft.setDrawAxisLine(false);
            axisLeft.setEnabled(false);

            final ArrayList labels = new ArrayList();
            final ArrayList<BarEntry> entries = new ArrayList<>();

            // There are always five bars. The loop walks source indices 4 down to 0, and each
            // entry's x is the number of entries added so far, so index 4 lands at x 0 and index 0
            // at x 4. With three percentages, indices 4 and 3 become "——" bars of 0 at x 0 and 1,
            // and indices 2, 1 and 0 fill x 2, 3 and 4.
            xAxis.setLabelCount(5);
            for (int i = 4; i >= 0; i--) {
                if (i < playbackData.playbackPercentages().size()) {
                    final BratatroReadingPercentage percentage = playbackData.playbackPercentages().get(i);
                    labels.add(percentage.name());
                    // The percentage string is multiplied by 100, so "0.25" plots as 25.
                    entries.add(new BarEntry(entries.size(), Float.parseFloat(percentage.percentage()) * 100));
                }
                else {
                    labels.add("——");
                    entries.add(new BarEntry(entries.size(), 0));
                }
            }
            // Labels are stored in x order, so periodLabels[x] belongs to the bar at x.
            periodLabels = (String[]) labels.toArray(new String[0]);
            // Each x-axis value is handed to a KindDispatcher built with this activity to produce
            // its label.
            KindDispatcher labelFormat = new KindDispatcher(this, 24);
            xAxis.setValueFormatter((value, axis) -> labelFormat.format(value));

            final com.github.mikephil.charting.data.BarDataSet set = new com.github.mikephil.charting.data.BarDataSet(entries);
            final com.github.mikephil.charting.data.BarData barData = new com.github.mikephil.charting.data.BarData(set);
            // A bar width of 0.4 x units leaves a gap between neighbouring bars, which are one
            // unit apart.
            barData.setBarWidth(0.4f);
            ActionDispatcher valueFormat = new ActionDispatcher();
            barData.setValueFormatter((value, entry, index, handler) -> valueFormat.formatValue(value, (BarEntry) entry, index, null));
            barData.setValueTextColor(color);
            barData.setValueTextSize(12.0f);

            ((HorizontalBarChart) binding.iconImage).setData(barData);
            ((HorizontalBarChart) binding.iconImage).invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the tip only while the show_moosound_snackbar preference is true, and clears the flag
     * before building the snackbar, so the tip appears once each time the flag is set.
     */
    public final void showSnackbar() {
        if (((SharedPreferences) appSettings.value).getBoolean("show_moosound_snackbar", false)) {
            tips.getClass();
            appSettings.setShowMooSoundSnackbar(false);
            final String appPackage = getString(R.string.readerui_moosound_package);
            // A null launch intent means the package has no launchable app. The action button then
            // keeps its layout text, and the click listener receives the null intent together with
            // the package name.
            final Intent intent = this.getPackageManager().getLaunchIntentForPackage(appPackage);
            // Indefinite, with empty text: the visible content is the inflated view that is added
            // to the snackbar's layout below.
            final Snackbar snackbar = Snackbar.make((RelativeLayout)binding.contentLayout, "", Snackbar.LENGTH_INDEFINITE);
            final View snackView = this.getLayoutInflater().inflate(R.layout.readerui_audiobook_records_activity_0dc, null);

            if (intent != null) {
                ((TextView)snackView.findViewById(R.id.tips_action_button)).setText(R.string.readerui_moosound_open);
            }

            final Snackbar.SnackbarLayout group = (Snackbar.SnackbarLayout) snackbar.getView();
            // The snackbar's own background is made transparent, so only the inflated view's
            // styling shows.
            group.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            final Button actionButton = snackView.findViewById(R.id.tips_action_button);
            // A null transformation method shows the button text as written, without any all-caps
            // transformation.
            actionButton.setTransformationMethod(null);
            actionButton.setOnClickListener(new ActionClickListener(this, intent, appPackage, snackbar, 2));
            ((ImageView)snackView.findViewById(R.id.tips_close_button)).setOnClickListener(new RecordsNavigationClickListener(snackbar, 1));
            snackbar.setBehavior(new NoSwipeBehavior(2));
            group.addView(snackView);
            snackbar.show();
        }
    }

    /**
     * Binds the views by hand, then wires the services, presenter, lists, pager and buttons, and
     * starts loading through the presenter.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View root = getLayoutInflater().inflate(R.layout.activity_audiobook_records, null, false);
        int id;

        // Resolve every view of the layout, keeping the id of the first missing one
        lookup:
        {
            id = R.id.activity_my_records_second_button;
            final Button firstButton = (Button) ReaderUtils.findViewByIdRecursive(root, id);
            if (firstButton == null) break lookup;
            id = R.id.activity_my_records_third_button;
            final Button secondButton = (Button) ReaderUtils.findViewByIdRecursive(root, id);
            if (secondButton == null) break lookup;
            id = R.id.activity_my_records_chart;
            final HorizontalBarChart chart = (HorizontalBarChart) ReaderUtils.findViewByIdRecursive(root, id);
            if (chart == null) break lookup;
            id = R.id.load_fail_layout;
            final View buttonView = ReaderUtils.findViewByIdRecursive(root, id);
            if (buttonView == null) break lookup;
            final RelativeButtonBinding buttonBinding = RelativeButtonBinding.bind(buttonView);
            id = R.id.activity_my_reviews_v2;
            // These three views are only checked for presence and are not kept in the binding.
            if ((ImageView) ReaderUtils.findViewByIdRecursive(root, id) == null) break lookup;
            id = R.id.activity_my_records_v6;
            if ((BasicIconImage) ReaderUtils.findViewByIdRecursive(root, id) == null) break lookup;
            // The root itself is cast to RelativeLayout and passed twice to the binding. A root of
            // another type fails with ClassCastException rather than with the missing-view
            // message.
            final RelativeLayout rootLayout = (RelativeLayout) root;
            id = R.id.no_connection_row;
            final LinearLayout firstLayout = (LinearLayout) ReaderUtils.findViewByIdRecursive(root, id);
            if (firstLayout == null) break lookup;
            id = R.id.activity_my_records_third_layout;
            final LinearLayout secondLayout = (LinearLayout) ReaderUtils.findViewByIdRecursive(root, id);
            if (secondLayout == null) break lookup;
            id = R.id.activity_my_records_fourth_layout;
            final LinearLayout thirdLayout = (LinearLayout) ReaderUtils.findViewByIdRecursive(root, id);
            if (thirdLayout == null) break lookup;
            id = R.id.sync_progress;
            final View progressView = ReaderUtils.findViewByIdRecursive(root, id);
            if (progressView == null) break lookup;
            final ProgressBarBinding progressBinding = ProgressBarBinding.bindProgressBar(progressView);
            id = R.id.activity_my_records_second_pager;
            final ViewPager2 pager = (ViewPager2) ReaderUtils.findViewByIdRecursive(root, id);
            if (pager == null) break lookup;
            id = R.id.activity_my_records_recycler_view;
            final RecyclerView firstList = (RecyclerView) ReaderUtils.findViewByIdRecursive(root, id);
            if (firstList == null) break lookup;
            id = R.id.activity_audiobook_records_second_list;
            final RecyclerView secondList = (RecyclerView) ReaderUtils.findViewByIdRecursive(root, id);
            if (secondList == null) break lookup;
            id = R.id.activity_my_records_switch_view;
            final MooSwitch3 modeSwitch = (MooSwitch3) ReaderUtils.findViewByIdRecursive(root, id);
            if (modeSwitch == null) break lookup;
            id = R.id.activity_my_records_third_text_view;
            final TextView titleView = (TextView) ReaderUtils.findViewByIdRecursive(root, id);
            if (titleView == null) break lookup;
            id = R.id.activity_my_records_v21;
            if ((TextView) ReaderUtils.findViewByIdRecursive(root, id) == null) break lookup;
            id = R.id.sync_toolbar;
            final MooToolbar toolbar = (MooToolbar) ReaderUtils.findViewByIdRecursive(root, id);
            if (toolbar == null) break lookup;

            // binding is assigned only when every lookup succeeded; any break skips this line and
            // leaves it null.
            binding = new PageViewsBinding(rootLayout, firstButton, secondButton, chart, buttonBinding, rootLayout,
                    firstLayout, secondLayout, thirdLayout, progressBinding, pager, firstList, secondList, modeSwitch,
                    titleView, toolbar);
        }

        if (binding == null) {
            // The message carries the resource name of the id held when the block was left; for
            // example, if only the recycler view is absent, it names that view's id.
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        // The content view is set only after the binding check passes, so a layout missing a view
        // is never shown.
        setContentView(root);

        final AppComponent component = ((MooApplication)this.getApplication()).components;
        bookStore = (DownloadManager) component.downloadManagerProvider.get();
        loanManager = (BookshelfDao) component.bookshelfDaoProvider.get();
        dataManager = (ServiceRegistry) component.serviceRegistryProvider.get();
        tips = (SessionManager) component.sessionManagerProvider.get();
        settings = (BookshelfSettingStore) component.bookshelfSettingStoreProvider.get();
        appSettings = (UserPreferenceStore) component.userPreferenceStoreProvider.get();

        final FilterBarBinding filterBar = new FilterBarBinding(20);
        filterBar.view = this;
        filterBar.dataManager = dataManager;
        filterBar.settings = settings;
        presenter = filterBar;
        pageAdapter = new TaggedDelegate(this, 21);

        // Each list gets its own adapter over its backing list, a PagingLayoutManager and an
        // AudiobookItemCallback: callback tag 0 serves the shelf list and tag 1 the book list.
        shelfAdapter = new RecordAdapter(shelfItems, 1);
        ((RecyclerView) binding.extraState).setLayoutManager(new PagingLayoutManager(1, 4));
        shelfAdapter.listener = new AudiobookItemCallback(this, 0);
        ((RecyclerView) binding.extraState).setAdapter(shelfAdapter);

        bookAdapter = new ReadingListAdapter(bookItems, 1);
        ((RecyclerView) binding.recyclerList).setLayoutManager(new PagingLayoutManager(1, 5));
        bookAdapter.listener = new AudiobookItemCallback(this, 1);
        ((RecyclerView) binding.recyclerList).setAdapter(bookAdapter);

        ((MooToolbar) binding.toolbar).setNavigationOnClickListener(new AudiobookRecordsClickListener(this, 0));

        // load() is called after both list adapters are attached and before the pager gets its
        // adapter.
        presenter.load();

        // The initial pager adapter uses mode 0 and the shared listener, and onPositionSelected
        // replaces it on each switch change.
        RecordPagerAdapter adapter = new RecordPagerAdapter(this, 1);
        adapter.mode = 0;
        adapter.listener = pageAdapter;
        ((ViewPager2) binding.chartState).setAdapter(adapter);
        ((ViewPager2) binding.chartState).setOffscreenPageLimit(1);

        ((MooSwitch3) binding.footerView).setOnSwitchClickListener(this);
        ((RelativeButtonBinding)binding.firstImage).rootLayout.setVisibility(View.GONE);

        ((Button) binding.coverView).setOnClickListener(new AudiobookRecordsClickListener(this, 1));
        (((RelativeButtonBinding)binding.firstImage).button).setOnClickListener(new AudiobookRecordsClickListener(this, 2));
        ((Button) binding.infoPanel).setOnClickListener(new AudiobookRecordsClickListener(this, 3));
        binding.titleText.setText(getString(R.string.readerui_audiobook_records_title));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Releases the view binding reference after the base class teardown.
        binding = null;
    }
}
