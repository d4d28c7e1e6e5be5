/*
 * Builds one month of the daily-goal calendar grid. onViewCreated reads segmentIndex from the
 * arguments and steps back that many months from today. It then fills days with blank cells for
 * the weekday offset plus one record per day of the month. Next it asks the service for daily
 * readings between the month's first and last day and passes them to a ResultObserver. Finally it
 * wires the two arrows and the title button to CalendarActionListener kinds 0, 1 and 2.
 */
package app.records;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.BaseLibraryFragment;
import com.bratatro.mooservice.model.v3.BratatroGoalRecord;

import app.bridge.TaggedDelegate;
import app.library2.ServiceRegistry;
import app.observer.ResultObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DailyGoalChartFragment extends BaseLibraryFragment {
    public TaggedDelegate host;
    public int segmentIndex;
    public ServiceRegistry repository;
    /**
     * Grid cells in display order: padding records with an empty id first, then one record per day
     * keyed by its yyyy-MM-dd date, all starting as not completed.
     */
    public final ArrayList days = new ArrayList<>();
    public GridView grid;
    public int month;
    public int year;
    public String firstDay;
    public ViewGroup root;

    @Override
    public final String getSimpleClassName() {
        return "DailyGoalChartFragment";
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle args) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.layout_daily_goal_chart, group, false);
        root = view;
        return view;
    }

    @Override
    public final void onViewCreated(View root, Bundle args) {
        this.repository = (ServiceRegistry) this.getComponent().serviceRegistryProvider.get();
        // A missing segmentIndex reads as 0, which shows the current month; 2 shows the month two
        // before the current one.
        segmentIndex = this.getArguments().getInt("segmentIndex");
        this.grid = root.findViewById(R.id.grid);
        grid.setNumColumns(7);
        // Locale.US keeps the record ids and the query dates in the yyyy-MM-dd digit form whatever
        // the device locale is.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.MONTH, segmentIndex * -1);
        // Calendar.MONTH is zero-based, hence the +1 in the title below.
        month = cal.get(Calendar.MONTH);
        year = cal.get(Calendar.YEAR);
        TextView title = this.root.findViewById(R.id.textViewTitle);
        title.setText(year + "年" + (month + 1) + "月");
        cal.getActualMinimum(Calendar.DAY_OF_MONTH);
        cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        cal.set(java.util.Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
        firstDay = sdf.format(cal.getTime());
        // Replaces the title just set with the year and the zero-padded month taken from firstDay.
        title.setText(firstDay.split("-")[0] + "年" + firstDay.split("-")[1] + "月");

        // blank cells before the weekday of the month's first day
        for (int i = 0; i < cal.get(java.util.Calendar.DAY_OF_WEEK) - 1; i++) {
            // DAY_OF_WEEK counts Sunday as 1, so a month starting on a Sunday gets no blank cells
            // and one starting on a Wednesday gets three.
            BratatroGoalRecord record = new BratatroGoalRecord();
            record.setId("");
            record.setCompleted(false);
            this.days.add(record);
        }
        // The calendar starts on the 1st and moves one day per pass after the first, so a 30-day
        // month adds 30 records and leaves cal on the 30th, which becomes endDay.
        for (int i = 0; i < cal.getActualMaximum(Calendar.DATE); i++) {
            if (i != 0) {
                cal.add(Calendar.DATE, 1);
            }
            BratatroGoalRecord record = new BratatroGoalRecord();
            record.setId(sdf.format(cal.getTime()));
            record.setCompleted(false);
            this.days.add(record);
        }

        String firstDay = this.firstDay;
        String endDay = sdf.format(cal.getTime());
        // The request runs on the io scheduler and its result is delivered on the main thread,
        // where the observer may touch views.
        this.repository.getMooService().getApi().getDailyReadings(firstDay, endDay).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver(this, firstDay, endDay, 3));
        root.findViewById(R.id.rightdate).setOnClickListener(new CalendarActionListener(this, 0));
        root.findViewById(R.id.leftdate).setOnClickListener(new CalendarActionListener(this, 1));
        root.findViewById(2131297617).setOnClickListener(new CalendarActionListener(this, 2));
    }
}
