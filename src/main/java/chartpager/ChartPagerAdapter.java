/*
 * Counts how many months lie between today and 2015-01-01 and builds one DailyGoalChartFragment
 * per page. Each page gets its position as the "segmentIndex" argument and the shared delegate as
 * its host.
 */
package chartpager;

import app.bridge.TaggedDelegate;
import app.records.DailyGoalChartFragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Pager of daily-goal calendar months: page 0 is the current month, each next page one month
 * earlier, back to 2015-01 (the start RecordPagerAdapter counts from). `delegate` goes to every page.
 */
public final class ChartPagerAdapter extends FragmentStateAdapter {
    public TaggedDelegate delegate;

    public ChartPagerAdapter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public int getItemCount() {
        try {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            Calendar current = Calendar.getInstance();
            current.setTime(new Date());
            Calendar end = Calendar.getInstance();
            end.setTime(df.parse("2015-01-01"));
            int pages = 0;
            // Steps back one month while still strictly after the start date. For example, from
            // 2015-03-10 this counts 03-10, 02-10 and 01-10, then stops at 2014-12-10, giving 3
            // pages.
            while (current.after(end)) {
                pages++;
                current.add(Calendar.MONTH, -1);
            }
            return pages;
        } catch (Exception e) {
            e.printStackTrace();
            // If the start date cannot be parsed, the pager falls back to five pages.
            return 5;
        }
    }

    @Override
    public Fragment createFragment(int position) {
        DailyGoalChartFragment page = new DailyGoalChartFragment();
        Bundle args = new Bundle();
        // Position 0 is the current month, and higher positions are earlier months.
        args.putInt("segmentIndex", position);
        page.setArguments(args);
        page.host = this.delegate;
        return page;
    }
}
