/*
 * Keeps the date picker dialog's day grid in step with its year and month wheels. One instance is
 * made per wheel, and `kind` chooses the path: 0 serves the year wheel and also tightens the month
 * limit, and any other value serves the month wheel. Both paths read the wheel values from the
 * dialog, relabel its title, rebuild the calendar days and replace the day adapter's items before
 * notifying it.
 */
package app.records;

import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;

import app.binding.ContentBinding;

public final class DatePickerChangeListener implements NumberPicker.OnValueChangeListener {
    public final int kind;
    public final DatePickerDialog dialog;

    public DatePickerChangeListener(DatePickerDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public void onValueChange(NumberPicker np, int oldValue, int newValue) {
        ArrayList days;
        DatePickerDialog dialog = this.dialog;
        switch (this.kind) {
            case 0:
                ContentBinding calendar = dialog.calendar;
                NumberPicker monthPicker = dialog.monthPicker;
                ReadingRecordAdapter dayAdapter = dialog.dayAdapter;
                int year = dialog.yearPicker.getValue();
                // In the current year only months up to now can be chosen.
                if (year == Calendar.getInstance().get(1)) {
                    monthPicker.setMaxValue(DatePickerDialog.currentMonth());
                } else {
                    monthPicker.setMaxValue(12);
                }

                // The month is read only after the limit is set, because lowering a NumberPicker's
                // maximum pulls a larger selected value down. Turning to the current year from a
                // later month therefore yields the current month here.
                int month = monthPicker.getValue();
                dialog.showSelection(year, month);
                calendar.update(year, month);
                days = calendar.buildDays();
                dayAdapter.setYearMonth(year, month);
                // Days after today are cut off only in the current month. For example, on day 14
                // of that month maxDay is 14, and in any other month 31 acts as a cap that no
                // month exceeds.
                if (year == Calendar.getInstance().get(1) && month == DatePickerDialog.currentMonth()) {
                    dayAdapter.maxDay = Calendar.getInstance().get(5);
                } else {
                    dayAdapter.maxDay = 31;
                }

                dayAdapter.items = days;
                dayAdapter.notifyDataSetChanged();
                break;
            case 1:
            default:
                // The month wheel needs no limit change, because that limit depends only on the
                // year.
                int year2 = dialog.yearPicker.getValue();
                int month2 = dialog.monthPicker.getValue();
                dialog.showSelection(year2, month2);
                ContentBinding calendar2 = dialog.calendar;
                calendar2.update(year2, month2);
                days = calendar2.buildDays();
                ReadingRecordAdapter dayAdapter2 = dialog.dayAdapter;
                dayAdapter2.setYearMonth(year2, month2);
                if (year2 == Calendar.getInstance().get(1) && month2 == DatePickerDialog.currentMonth()) {
                    dayAdapter2.maxDay = Calendar.getInstance().get(5);
                } else {
                    dayAdapter2.maxDay = 31;
                }

                dayAdapter2.items = days;
                dayAdapter2.notifyDataSetChanged();
        }

    }
}
