/*
 * Reacts to a change on either picker of DailyGoalDatePickerDialog by refreshing the whole
 * selection. Both kinds read the current values of both pickers rather than newValue, so a single
 * path serves year changes and month changes alike.
 */
package app.records;

import android.widget.NumberPicker;

import java.util.ArrayList;

public final class PickerChangeListener implements NumberPicker.OnValueChangeListener {
    public final DailyGoalDatePickerDialog dialog;
    public final int kind;

    public PickerChangeListener(DailyGoalDatePickerDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
        switch (this.kind) {
            case 0: {
                DailyGoalDatePickerDialog dialog = this.dialog;
                int year = dialog.yearPicker.getValue();
                int month = dialog.monthPicker.getValue();
                dialog.showSelection(year, month);
                // The store is moved to the chosen month before monthDays is read, so the list
                // belongs to the new month.
                dialog.goalStore.selectMonth(year, month);
                ArrayList list = dialog.goalStore.monthDays();
                // The adapter's year and month are set before notifyDataSetChanged, because
                // getView builds each day's tag from them.
                dialog.adapter.setYearMonth(year, month);
                dialog.adapter.items = list;
                dialog.adapter.notifyDataSetChanged();
                break;
            }
            default: {
                DailyGoalDatePickerDialog dialog = this.dialog;
                int year = dialog.yearPicker.getValue();
                int month = dialog.monthPicker.getValue();
                dialog.showSelection(year, month);
                dialog.goalStore.selectMonth(year, month);
                ArrayList list = dialog.goalStore.monthDays();
                dialog.adapter.setYearMonth(year, month);
                dialog.adapter.items = list;
                dialog.adapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
