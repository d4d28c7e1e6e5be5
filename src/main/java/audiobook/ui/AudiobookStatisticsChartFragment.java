/*
 * Shows a bar chart of audiobook playback totals for one week, month or year, picked by the "type"
 * argument and going back "position" periods from today. onCreateView finds the views, then
 * onViewCreated styles the chart, fills the date keys for the period, writes the range label and
 * requests that period's analytics on an IO thread. PlaybackStatsObserver gets the response on the
 * main thread, writes values into the totals array slot whose key matches and calls updateChart,
 * which builds labels and bars and swaps the empty view for the chart. onCreateView must run
 * first, since onViewCreated uses the views it sets.
 */
package audiobook.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.bridge.TaggedDelegate;
import app.galvilix.BadgeClickListener;
import app.context.ActionDispatcher;
import app.library2.ServiceRegistry;
import app.records.BarValueFormatter;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.data.BarEntry;
import com.bratatro.mooreader.library.BaseLibraryFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.utils.Utils;

public class AudiobookStatisticsChartFragment extends BaseLibraryFragment {
    /**
     * Calendar month from 1 to 12 for the month view, set only for type 2 after Calendar's
     * zero-based month is shifted by one.
     */
    public int month;
    /**
     * One "yyyy-MM-dd" key per day of the shown month; monthTotals holds the value for the same
     * index.
     */
    public String[] monthDays;
    public int[] monthTotals;
    /**
     * How many periods back from today the chart shows; 0 is the current week, month or year.
     */
    public int position;
    public TextView rangeLabel;
    public ViewGroup rootView;
    /**
     * Hidden, and chartContainer shown, only when updateChart finishes without an exception.
     */
    public RelativeLayout emptyView;
    public LinearLayout chartContainer;
    public TextView totalLabel;
    public TaggedDelegate tooltipHelper;
    /**
     * 0 is the week view, 1 the year view and 2 the month view; the observer types passed for
     * these are 0, 2 and 1.
     */
    public int type;
    public BarChart chart;
    /**
     * Seven "yyyy-MM-dd" keys from Sunday to Saturday, index-matched with weekTotals, which the
     * observer fills.
     */
    public final String[] weekDays = new String[7];
    public final int[] weekTotals = new int[7];
    /**
     * Twelve "yyyy-MM" keys for the shown year; the observer matches record ids against them by
     * prefix.
     */
    public String[] yearMonths;
    public int[] yearTotals;
    public int year;
    public ServiceRegistry serviceContainer;

    @Override
    public final String getSimpleClassName() {
        return "AudiobookStatisticsChartFragment";
    }

    /**
     * Builds one bar per entry of iArr, bar i at x = i. arr gives the bar count and, for the year
     * view, the labels, while week and month labels are read from weekDays and monthDays, so those
     * fields must match arr in length. Any exception, such as an index past iArr's end, is printed
     * and leaves the chart and both visibilities unchanged.
     */
    public final void updateChart(String[] arr, int[] iArr) {
        AudiobookStatisticsChartFragment audiobookStatisticsChartFragment = this;
        String[] strArr = arr;
        try {
            int intValue;
            TypedValue typedValue = new TypedValue();
            TypedValue typedValue2 = typedValue;
            // A theme attribute is resolved with reference resolution on, and its data is used as
            // the text color of both axes and the bar values.
            audiobookStatisticsChartFragment.getContext().getTheme().resolveAttribute(2130772205, typedValue2, true);
            intValue = typedValue.data;
            XAxis xAxis = audiobookStatisticsChartFragment.chart.getXAxis();
            YAxis axisLeft = audiobookStatisticsChartFragment.chart.getAxisLeft();
            ArrayList arrayList = new ArrayList();
            ArrayList arrayList2 = new ArrayList();
            // Asks for as many axis labels as there are bars.
            xAxis.setLabelCount(arr.length);
            // Weekday labels Sunday to Saturday, aligned with weekDays, which always starts on a
            // Sunday.
            String[] strArr2 = new String[]{"日", "一", "二", "三", "四", "五", "六"};
            for (int i = 0; i < strArr.length; i++) {
                String str;
                // Week: day of month plus weekday; year: month number; month: every fifth day only
                if (strArr.length == 7) {
                    str = strArr2[i];
                    // Example: a key ending in "-12" at index 0 gives the label "12 日".
                    str = audiobookStatisticsChartFragment.weekDays[i].split("-")[audiobookStatisticsChartFragment.weekDays[i].split("-").length - 1] + " " + str;
                } else if (strArr.length == 12) {
                    // The month part of "yyyy-MM" goes through parseInt, so "03" shows as "3".
                    str = String.valueOf(Integer.parseInt(strArr[i].split("-")[strArr[i].split("-").length - 1]));
                } else {
                    int parseInt = Integer.parseInt(audiobookStatisticsChartFragment.monthDays[i].split("-")[audiobookStatisticsChartFragment.monthDays[i].split("-").length - 1]);
                    // Only days 1, 6, 11, 16, 21, 26 and 31 get a label; the other days get an
                    // empty string but still have a bar.
                    str = parseInt % 5 == 1 ? String.valueOf(parseInt) : "";
                }
                arrayList.add(str);
                // The x value is the list size before adding, which equals i.
                arrayList2.add(new BarEntry((float) arrayList2.size(), (float) iArr[i]));
            }
            // The labels are wrapped in ActionDispatcher, and the axis formatter passes each x
            // value to its format method.
            ActionDispatcher labelFormat = new ActionDispatcher((String[]) arrayList.toArray(new String[0]), 18);
            xAxis.setValueFormatter((value, axis) -> labelFormat.format(value));
            xAxis.setTextColor(intValue);
            axisLeft.setTextColor(intValue);
            BarDataSet barDataSet = new BarDataSet(arrayList2);
            BarData barDataHolder = new BarData(barDataSet);
            // A bar width of 0.3 of the x unit leaves gaps between bars that stand one unit apart.
            barDataHolder.setBarWidth(0.3f);
            barDataHolder.setValueFormatter(new BarValueFormatter(0));
            barDataHolder.setValueTextSize(10.0f);
            barDataHolder.setValueTextColor(intValue);
            audiobookStatisticsChartFragment.chart.setData(barDataHolder);
            // invalidate makes the chart redraw with the new data.
            audiobookStatisticsChartFragment.chart.invalidate();
            audiobookStatisticsChartFragment.emptyView.setVisibility(View.GONE);
            audiobookStatisticsChartFragment.chartContainer.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, since the fragment framework adds the returned view to
        // the container itself.
        this.rootView = (ViewGroup) inflater.inflate(2131493012, container, false);
        this.rangeLabel = this.rootView.findViewById(2131298496);
        this.totalLabel = this.rootView.findViewById(2131298723);
        this.chart = this.rootView.findViewById(2131296707);
        // Extra bottom offset gives room under the x-axis labels.
        this.chart.setExtraBottomOffset(8.0f);
        this.chartContainer = this.rootView.findViewById(2131297705);
        this.emptyView = this.rootView.findViewById(2131297773);
        return this.rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        DateFormat simpleDateFormat;
        Calendar instance;
        NumberFormat decimalFormat;
        // The service registry is taken from the component here, so it is ready before any request
        // below is made.
        this.serviceContainer = (ServiceRegistry) getComponent().serviceRegistryProvider.get();
        Bundle args = getArguments();
        int monthIndex = 0;
        // A missing "position" or "type" key reads as 0, which gives the current week.
        this.position = args.getInt("position");
        this.type = args.getInt("type");
        // An empty no-data text keeps the chart blank until data arrives.
        this.chart.setNoDataText("");
        Legend legend = this.chart.getLegend();
        legend.setEnabled(false);
        Utils.convertDpToPixel(10.0f);
        Paint.Align align = Paint.Align.RIGHT;
        Utils.convertDpToPixel(8.0f);
        this.chart.setDescription(null);
        // With touch off, the chart cannot be scrolled or zoomed.
        this.chart.setTouchEnabled(false);
        XAxis xAxis = this.chart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);
        xAxis.setDrawAxisLine(false);
        xAxis.disableAxisLineDashedLine();
        // Granularity 1 keeps x labels at whole indexes, one per bar.
        xAxis.setGranularity(1.0f);
        xAxis.setGranularityEnabled(true);
        YAxis axisRight = this.chart.getAxisRight();
        axisRight.resetAxisMinimum();
        axisRight.setDrawGridLines(false);
        axisRight.setDrawAxisLine(false);
        // The right axis is disabled, so values show only on the left axis, with grid lines.
        axisRight.setEnabled(false);
        YAxis axisLeft = this.chart.getAxisLeft();
        axisLeft.resetAxisMinimum();
        axisLeft.setDrawGridLines(true);
        axisLeft.setDrawAxisLine(false);
        axisLeft.setEnabled(true);
        switch (this.type) {
            case 0:
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                instance = Calendar.getInstance();
                instance.setTime(new Date());
                // Steps back position weeks by day of year, then back to the Sunday on or before
                // that day.
                instance.add(6, this.position * -7);
                // Example: position 1 on a Wednesday (day of week 4) steps back 7 days, then 1 - 4
                // = -3 more days to that week's Sunday.
                instance.add(6, 1 - instance.get(7));
                this.weekDays[0] = simpleDateFormat.format(instance.getTime());
                // Steps one day at a time, so weekDays[6] ends up as the Saturday of the same
                // week.
                for (int day = 1; day < 7; day++) {
                    instance.add(6, 1);
                    this.weekDays[day] = simpleDateFormat.format(instance.getTime());
                }
                TextView textView = this.rangeLabel;
                StringBuilder stringBuilder = new StringBuilder();
                // The label shows the last day first, as Saturday ~ Sunday, with "-" turned into
                // "/".
                stringBuilder.append(this.weekDays[6]);
                stringBuilder.append(" ~ ");
                stringBuilder.append(this.weekDays[0]);
                textView.setText(stringBuilder.toString().replace("-", "/"));
                // The request spans weekDays[0] to weekDays[6], and observer type 0 handles the
                // week response.
                this.serviceContainer.getMooService().getApi().getPlaybacksAnalyticsByInterval(this.weekDays[0], this.weekDays[6]).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new PlaybackStatsObserver(this, 0));
                break;
            case 1:
                instance = Calendar.getInstance();
                instance.setTime(new Date());
                // Calendar.YEAR goes back position years; month and day are not used after this.
                instance.add(1, this.position * -1);
                this.year = instance.get(1);
                this.yearMonths = new String[12];
                // Zero-padding makes keys run "yyyy-01" through "yyyy-12", the form the year
                // observer matches by prefix.
                decimalFormat = new DecimalFormat("00");
                while (monthIndex < this.yearMonths.length) {
                    this.yearMonths[monthIndex] = this.year + "-" + decimalFormat.format((long) (monthIndex + 1));
                    monthIndex++;
                }
                // Fresh zeroed totals, so a month with no record stays at 0.
                this.yearTotals = new int[12];
                this.rangeLabel.setText(this.year + "/12 ~ " + this.year + "/01");
                // Observer type 2 falls into its default branch, the year handler.
                this.serviceContainer.getMooService().getApi().getPlaybacksAnalyticsByYear(this.year).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new PlaybackStatsObserver(this, 2));
                break;
            case 2:
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                instance = Calendar.getInstance();
                instance.setTime(new Date());
                // Calendar.MONTH goes back position months; if today's day is past that month's
                // end, Calendar moves it to the month's last day, so the month does not roll over.
                instance.add(2, this.position * -1);
                // The month's length, 28 to 31, sizes both parallel arrays.
                this.monthDays = new String[instance.getActualMaximum(5)];
                this.monthTotals = new int[instance.getActualMaximum(5)];
                // Starts at day 1, then the loop walks forward one day per slot.
                instance.set(5, 1);
                this.monthDays[0] = simpleDateFormat.format(instance.getTime());
                for (int day = 1; day < this.monthDays.length; day++) {
                    instance.add(5, 1);
                    this.monthDays[day] = simpleDateFormat.format(instance.getTime());
                }
                TextView textView2 = this.rangeLabel;
                StringBuilder rangeBuilder = new StringBuilder();
                rangeBuilder.append(this.monthDays[this.monthDays.length - 1]);
                rangeBuilder.append(" ~ ");
                rangeBuilder.append(this.monthDays[0]);
                textView2.setText(rangeBuilder.toString().replace("-", "/"));
                // Read after the loop, when the calendar is on the month's last day, so both still
                // name the shown month; the +1 on the next line turns Calendar's zero-based month
                // into 1 to 12.
                this.year = instance.get(1);
                this.month = instance.get(2) + 1;
                // Observer type 1 is the month handler.
                this.serviceContainer.getMooService().getApi().getPlaybacksAnalyticsByMonth(this.year, this.month).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new PlaybackStatsObserver(this, 1));
                break;
        }
        // Same id as rangeLabel, so tapping the range label fires this BadgeClickListener.
        view.findViewById(2131298496).setOnClickListener(new BadgeClickListener(this, 20));
    }
}
