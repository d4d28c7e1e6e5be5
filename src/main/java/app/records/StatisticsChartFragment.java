/*
 * Shows a bar chart of counts for one week or month (one bar per day) or one year (one bar per
 * month), chosen by the "type" argument and shifted into the past by "position". onCreateView
 * binds the views. onViewCreated styles the chart, fills the period's date keys into this
 * fragment's arrays, sets the title and starts an RxJava request on the io scheduler. A
 * StatisticsObserver, given the mode that matches the type, fills the count arrays on the main
 * thread and calls updateChart, which turns keys into axis labels and counts into bars. The
 * observer reads and writes the public arrays directly, so they must be sized before the request
 * starts.
 */
package app.records;

import app.galvilix.BadgeClickListener;
import app.bridge.TaggedDelegate;
import app.dispatch.KindDispatcher;
import app.library2.ServiceRegistry;

import com.bratatro.mooreader.library.BaseLibraryFragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.data.BarEntry;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StatisticsChartFragment extends BaseLibraryFragment {

    /**
     * Seven yyyy-MM-dd keys, Sunday first, for the weekly view. The observer matches record ids
     * against them, and updateChart reads them for labels.
     */
    public final String[] weekDates = new String[7];
    /**
     * Weekly counts, stored at the same indices as weekDates.
     */
    public final int[] weekCounts = new int[7];

    /**
     * How many periods back from today: 0 is the current week, month or year.
     */
    public int position;
    /**
     * 0 is weekly, 1 yearly and 2 monthly; any other value starts no request.
     */
    public int type;
    /**
     * Monthly keys, one per day of the month; counts has the same length.
     */
    public String[] dates;
    public int[] counts;
    public int year;
    /**
     * Yearly keys "year-01" to "year-12"; values holds the matching monthly counts at the same
     * indices.
     */
    public String[] labels;
    public int[] values;
    /**
     * 1-based month of the monthly view, sent together with year in the monthly request.
     */
    public int month;

    public ServiceRegistry apiHolder;
    public TextView titleView;
    public TextView totalView;
    public BarChart chart;
    public LinearLayout listContainer;
    public RelativeLayout emptyView;
    public ViewGroup rootView;

    public KindDispatcher tooltipHelper;

    public StatisticsChartFragment() {
        super();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle arg) {
        rootView = (ViewGroup) inflater.inflate(2131493060, container, false);
        titleView = (TextView) rootView.findViewById(2131298496);
        totalView = (TextView) rootView.findViewById(2131298723);
        chart = (BarChart) rootView.findViewById(2131296707);
        // Reserves 8 dp of extra space below the chart content, where the bottom x labels are
        // drawn.
        chart.setExtraBottomOffset(8.0f);
        listContainer = (LinearLayout) rootView.findViewById(2131297705);
        emptyView = (RelativeLayout) rootView.findViewById(2131297773);

        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        apiHolder = (ServiceRegistry) getComponent().serviceRegistryProvider.get();

        // Bundle.getInt returns 0 for a missing key, so absent arguments select the current period
        // and the weekly view.
        int arg_position = getArguments().getInt("position");
        position = arg_position;
        type = getArguments().getInt("type");
        // An empty no-data text keeps the chart blank until updateChart sets data.
        chart.setNoDataText("");

        com.github.mikephil.charting.components.Legend legend = chart.getLegend();
        legend.setEnabled(false);

        com.github.mikephil.charting.utils.Utils.convertDpToPixel(10.f);
        Paint.Align align = Paint.Align.RIGHT;
        com.github.mikephil.charting.utils.Utils.convertDpToPixel(8.0f);

        chart.setDescription(null);
        // The chart is display-only; taps and gestures are ignored.
        chart.setTouchEnabled(false);

        com.github.mikephil.charting.components.XAxis xAxis = chart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);
        xAxis.setDrawAxisLine(false);
        xAxis.disableAxisLineDashedLine();

        float spaceMin = 1.0f;

        // Granularity 1 keeps x labels on whole bar indices, so there is one label per bar at x =
        // 0, 1, 2 and so on.
        xAxis.setGranularity(spaceMin);
        xAxis.setGranularityEnabled(true);

        com.github.mikephil.charting.components.YAxis rightAxis = chart.getAxisRight();
        // resetAxisMinimum lets the chart compute the axis minimum from the data.
        rightAxis.resetAxisMinimum();
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setEnabled(false);

        com.github.mikephil.charting.components.YAxis leftAxis = chart.getAxisLeft();
        leftAxis.resetAxisMinimum();
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setEnabled(true);

        switch (type) {
            case 0: {
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                Date currentTime = new Date();
                calendar.setTime(currentTime);
                // Example: position 2 moves 14 days back. It then steps back to the Sunday on or
                // before that day.
                calendar.add(Calendar.DAY_OF_YEAR, position * -7);   // Move to previous week
                // SUNDAY is 1 and DAY_OF_WEEK runs from 1 to 7, so a Wednesday (4) moves back 3
                // days and a Sunday stays where it is.
                calendar.add(Calendar.DAY_OF_YEAR, Calendar.SUNDAY - calendar.get(Calendar.DAY_OF_WEEK)); // Move to first (Sunday)

                // weekDates[0] is that Sunday and each later slot is one day on, so index i lines
                // up with the weekday names in updateChart.
                String firstDay = format.format(calendar.getTime());
                weekDates[0] = firstDay;
                for (int i = 1; i < 7; i++) {
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                    String otherDay = format.format(calendar.getTime());
                    weekDates[i] = otherDay;
                }
                String startDate = weekDates[6];
                String endDate = weekDates[0];
                // The title shows weekDates[6] before weekDates[0], with dashes turned into
                // slashes.
                titleView.setText((startDate + " ~ " + endDate).replace("-", "/"));

                // The request spans weekDates[0] to weekDates[6]; StatisticsObserver mode 0 fills
                // weekCounts and redraws.
                apiHolder.getMooService().getApi().getAnalyticsByInterval(weekDates[0], weekDates[6]).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new StatisticsObserver(this, 0));
                break;

            }
            case 2: {
                Calendar c = Calendar.getInstance();
                c.setTime(new Date());
                // Calendar.add clamps the day to the target month's length, so moving back from a
                // 31st lands on that month's last day.
                c.add(Calendar.MONTH, position * -1);
                year = c.get(Calendar.YEAR);
                // Calendar.MONTH is 0-based; the +1 gives the 1-to-12 value sent in the request.
                month = c.get(Calendar.MONTH) + 1;

                // One key and one count per day, so a 30-day month gives arrays of length 30.
                // Month lengths are never 7 or 12, so updateChart always takes its per-day branch
                // here.
                dates = new String[c.getActualMaximum(Calendar.DAY_OF_MONTH)];
                counts = new int[c.getActualMaximum(Calendar.DAY_OF_MONTH)];

                // Moved to day 1 before formatting, so dates[i] holds day i + 1.
                c.set(Calendar.DAY_OF_MONTH, 1);
                dates[0] = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());

                for (int i = 1; i < dates.length; i++) {
                    c.add(Calendar.DATE, 1);
                    dates[i] = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
                }
                String startDate = dates[dates.length - 1];
                String endDate = dates[0];
                titleView.setText((startDate + " ~ " + endDate).replace("-", "/"));

                // Mode 1 of StatisticsObserver matches records against dates by exact id.
                apiHolder.getMooService().getApi().getAnalyticsByMonth(year, month).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new StatisticsObserver(this, 1));
                break;

            }
            case 1: {
                Calendar calendar = Calendar.getInstance();
                Date currentTime = new Date();
                calendar.setTime(currentTime);
                calendar.add(Calendar.YEAR, position * -1);
                year = calendar.get(Calendar.YEAR);

                labels = new String[12];
                NumberFormat f = new DecimalFormat("00");
                for (int i = 0; i < labels.length; i++) {
                    // The "00" pattern zero-pads the month, giving suffixes "-01" to "-12"; the
                    // observer matches record ids by this prefix.
                    labels[i] = year + "-" + f.format(i + 1);
                }
                values = new int[12];

                String startDate = year + "/12";
                String endDate = year + "/01";
                // The title reads "year/12 ~ year/01".
                titleView.setText(startDate + " ~ " + endDate);

                // Mode 2 fills values and also logs once per month label.
                apiHolder.getMooService().getApi().getAnalyticsByYear(year).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new StatisticsObserver(this, 2));
                break;
            }
        }
        // Registered for every type, including values outside 0 to 2, for which no request is
        // made.
        view.findViewById(2131298496).setOnClickListener(new BadgeClickListener(this, 16));

    }

    @Override
    public final String getSimpleClassName() {
        return "StatisticsChartFragment";
    }

    /**
     * labels is read only for its length and, when it has 12 entries, for month numbers; the
     * 7-entry and other cases read weekDates and dates instead. values[i] becomes the bar at x =
     * i. Any exception, such as a missing context or arrays of different lengths, is printed and
     * the remaining steps are skipped.
     */
    public final void updateChart(String[] labels, int[] values) {
        try {
            TypedValue tv = new TypedValue();
            // The resolved attribute's data is used as the color of axis and value text.
            getContext().getTheme().resolveAttribute(2130772205, tv, true);
            int colorOnSurface = tv.data;

            com.github.mikephil.charting.components.XAxis xAxis = chart.getXAxis();
            com.github.mikephil.charting.components.YAxis yAxis = chart.getAxisLeft();

            List<String> xLabels = new ArrayList<>();
            List<BarEntry> entries = new ArrayList<>();
            xAxis.setLabelCount(labels.length);
            // Weekday suffixes, indexed from Sunday to match the order of weekDates.
            String[] weekdays = {"日", "一", "二", "三", "四", "五", "六"};
            for (int i = 0; i < labels.length; i++) {
                if (labels.length == 7) {
                    // Takes the zero-padded day after the last dash, so a key ending in "-05" at i
                    // = 0 becomes "05 日".
                    xLabels.add(weekDates[i].split("-")[weekDates[i].split("-").length - 1] + " " + weekdays[i]);
                } else if (labels.length == 12) {
                    // A label ending in "-07" gives "7", because parseInt drops the leading zero.
                    xLabels.add(String.valueOf(Integer.parseInt(labels[i].split("-")[labels[i].split("-").length - 1])));
                } else {
                    int day = Integer.parseInt(dates[i].split("-")[dates[i].split("-").length - 1]);
                    // Only days 1, 6, 11, 16, 21, 26 and 31 get text; for example day 16 is
                    // labeled and day 17 gets "".
                    xLabels.add(day % 5 == 1 ? String.valueOf(day) : "");
                }
                // entries.size() equals i here, so bar x positions match label indices.
                entries.add(new BarEntry(entries.size(), values[i]));
            }
            String[] labelArray = xLabels.toArray(new String[]{});

            TaggedDelegate labelFormat = new TaggedDelegate(labelArray, 19);
            // labelFormat, built from labelArray, supplies the text for each float x position the
            // axis asks about.
            xAxis.setValueFormatter((value, axis) -> labelFormat.format(value));
            xAxis.setTextColor(colorOnSurface);
            yAxis.setTextColor(colorOnSurface);

            com.github.mikephil.charting.data.BarDataSet dataSet = new com.github.mikephil.charting.data.BarDataSet(entries);
            com.github.mikephil.charting.data.BarData data = new com.github.mikephil.charting.data.BarData(dataSet);
            // The bar width of 0.3 is in x units, so bars set one unit apart leave gaps between
            // them.
            data.setBarWidth(0.3f);
            // Zero decimal digits, and bars with a count of zero get no value label.
            data.setValueFormatter(new BarValueFormatter(0));
            data.setValueTextSize(10.0f);
            data.setValueTextColor(colorOnSurface);

            chart.setData(data);
            chart.invalidate();
            // Once data is set, the empty view is hidden and the content is shown.
            emptyView.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
