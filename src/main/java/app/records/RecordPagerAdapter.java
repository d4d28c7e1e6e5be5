/*
 * Supplies the pages of a ViewPager2 of statistics charts, one page per week, year or month back
 * to the start of 2015. `kind` is fixed at construction and picks the fragment class: 0 gives
 * StatisticsChartFragment and any other value gives AudiobookStatisticsChartFragment. `mode` can
 * change and picks the period length. Each fragment gets its page position and the mode through
 * its arguments, and the shared listener as its tooltip helper.
 */
package app.records;

import app.bridge.TaggedDelegate;
import app.dispatch.KindDispatcher;
import audiobook.ui.AudiobookStatisticsChartFragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class RecordPagerAdapter extends FragmentStateAdapter {
    /**
     * Must implement KindDispatcher when kind is 0 and TaggedDelegate otherwise, or the cast in
     * createFragment fails.
     */
    public SheetStateListener listener;
    /**
     * Any value other than 0, 1 or 2 makes getItemCount return 0.
     */
    public int mode;
    public final int kind;

    public RecordPagerAdapter(FragmentActivity fragmentManager, int kind) {
        super(fragmentManager);
        this.kind = kind;
    }

    // Counts the pages back to 2015-01-01: weeks for mode 0, years for mode 1, months for mode 2.
    @Override
    public int getItemCount() {
        switch (this.kind) {
            case 0:
                try {
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    Date now = new Date();
                    // The count is recomputed from the clock on every call. For example, with mode
                    // 1 on a day in March nine years after 2015, the loop counts that year's March
                    // and each earlier March down to 2015's, giving 10 pages, and stops once a
                    // step lands in 2014.
                    Date start = df.parse("2015-01-01");
                    Calendar current = Calendar.getInstance();
                    current.setTime(now);
                    Calendar end = Calendar.getInstance();
                    end.setTime(start);
                    int pages = 0;
                    switch (this.mode) {
                        case 0:
                            while (current.after(end)) {
                                pages++;
                                // Calendar field 3 steps back one week; fields 1 and 2 below are
                                // the year and month fields.
                                current.add(3, -1);
                            }
                            break;
                        case 1:
                            while (current.after(end)) {
                                pages++;
                                current.add(1, -1);
                            }
                            break;
                        case 2:
                            while (current.after(end)) {
                                pages++;
                                current.add(2, -1);
                            }
                            break;
                    }
                    return pages;
                } catch (Exception e) {
                    e.printStackTrace();
                    return 5;
                }
            default:
                // The listening charts use the same counting.
                try {
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    Date now = new Date();
                    Date start = df.parse("2015-01-01");
                    Calendar current = Calendar.getInstance();
                    current.setTime(now);
                    Calendar end = Calendar.getInstance();
                    end.setTime(start);
                    int pages = 0;
                    switch (this.mode) {
                        case 0:
                            while (current.after(end)) {
                                pages++;
                                current.add(3, -1);
                            }
                            break;
                        case 1:
                            while (current.after(end)) {
                                pages++;
                                current.add(1, -1);
                            }
                            break;
                        case 2:
                            while (current.after(end)) {
                                pages++;
                                current.add(2, -1);
                            }
                            break;
                    }
                    return pages;
                } catch (Exception e) {
                    e.printStackTrace();
                    return 5;
                }
        }
    }

    @Override
    public Fragment createFragment(int position) {
        Fragment chart;
        switch (this.kind) {
            case 0:
                // mode is read when the fragment is made and fixed in its arguments, so pages
                // created earlier keep their old type.
                int type = this.mode;
                chart = new StatisticsChartFragment();
                Bundle args = new Bundle();
                args.putInt("position", position);
                args.putInt("type", type);
                chart.setArguments(args);
                ((StatisticsChartFragment) chart).tooltipHelper = (KindDispatcher) this.listener;
                break;
            default:
                type = this.mode;
                chart = new AudiobookStatisticsChartFragment();
                args = new Bundle();
                args.putInt("position", position);
                args.putInt("type", type);
                chart.setArguments(args);
                ((AudiobookStatisticsChartFragment) chart).tooltipHelper = (TaggedDelegate) this.listener;
                break;
        }
        return chart;
    }
}
