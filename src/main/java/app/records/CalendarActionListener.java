/*
 * Handles taps on the header controls of the monthly goal chart. The kind given by
 * DailyGoalChartFragment picks the action: 0 moves the records activity's pager one page forward,
 * 1 moves it one page back, and any other value opens a YearMonthPickerDialog that shares the
 * fragment's host.
 */
package app.records;

import android.content.Context;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.achievement.record.MyRecordsActivity;

public final class CalendarActionListener implements View.OnClickListener {
    public final int kind;
    public final DailyGoalChartFragment fragment;

    public CalendarActionListener(DailyGoalChartFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                // The host's target must be the MyRecordsActivity that owns the pager, or the cast
                // fails.
                ViewPager2 pager = (ViewPager2) ((MyRecordsActivity) this.fragment.host.target).binding.pagerTarget;
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                break;
            }
            case 1: {
                ViewPager2 pager = (ViewPager2) ((MyRecordsActivity) this.fragment.host.target).binding.pagerTarget;
                pager.setCurrentItem(pager.getCurrentItem() - 1);
                break;
            }
            default: {
                YearMonthPickerDialog dialog = new YearMonthPickerDialog();
                dialog.model = this.fragment.host;
                Context context = this.fragment.getContext();
                // The fragment's context is cast to LibraryBaseActivity to reach its fragment
                // manager, so the fragment must be attached to such an activity when the tap
                // arrives.
                dialog.show(((LibraryBaseActivity) context).getSupportFragmentManager(), "Dialog");
                break;
            }
        }
    }
}
