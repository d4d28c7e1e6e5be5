/*
 * Builds a year-and-month picker dialog over a grid of days and forwards clicks to the caller's
 * listener. The constructor parses the starting date, fills the year wheel from 2015 to the
 * current year and the month wheel from 1 to 12, and wires a DatePickerChangeListener to each
 * wheel. Later turns of either wheel then refresh the title, the calendar and the day adapter. The
 * dialog passes itself to the day adapter, and its onClick forwards to the caller's listener
 * before closing.
 */
package app.records;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import app.galvilix.BadgeClickListener;

import androidx.appcompat.app.AlertDialog;

import app.binding.ContentBinding;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Calendar;

import logging.Logger2;

public final class DatePickerDialog extends AlertDialog implements View.OnClickListener {
    public final View.OnClickListener clickListener;
    public final GridView gridView;
    public final TextView titleView;
    public final NumberPicker yearPicker;
    public final NumberPicker monthPicker;
    public final ContentBinding calendar;
    public final ReadingRecordAdapter dayAdapter;

    public DatePickerDialog(Context context, String dateStr, View.OnClickListener listener) {
        super(context, 0);
        this.clickListener = listener;
        View view = LayoutInflater.from(context).inflate(2131493203, null);
        this.gridView = (GridView) view.findViewById(2131296968);
        this.titleView = (TextView) view.findViewById(2131298910);
        this.yearPicker = (NumberPicker) view.findViewById(2131297903);
        this.monthPicker = (NumberPicker) view.findViewById(2131297900);
        this.calendar = new ContentBinding(22);
        // Turns a date such as "2020年5月1日" into "2020/5/1".
        String normalized = dateStr.replace("年", "/")
                .replace("月", "/")
                .replace("日", "")
                .replace(" ", "");
        // The input must hold at least a year and a month in the form above. A string without them
        // makes split or parseInt throw, and the dialog is never built.
        int initialYear = Integer.parseInt(normalized.split("/")[0]);
        int initialMonth = Integer.parseInt(normalized.split("/")[1]);
        Logger2.begin();
        Logger2.begin();
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // There is one entry per year from 2015 through the current year inclusive, so a current
        // year nine years after 2015 gives 10 entries.
        String[] years = new String[currentYear - 2015 + 1];
        Integer[] yearVals = new Integer[currentYear - 2015 + 1];
        for (int i = 0; i < years.length; i++) {
            years[i] = (2015 + i) + "年";
            yearVals[i] = 2015 + i;
        }
        yearPicker.setDisplayedValues(years);
        // Picker values are the years themselves, so getValue returns a real year and callers need
        // no index conversion.
        yearPicker.setMinValue(yearVals[0]);
        yearPicker.setMaxValue(yearVals[yearVals.length - 1]);
        yearPicker.setWrapSelectorWheel(false);
        yearPicker.setOnValueChangedListener(new DatePickerChangeListener(this, 0));
        // setValue does not call the change listener, so the month limit that the listener would
        // apply is set by hand below.
        yearPicker.setValue(initialYear);
        String[] months = new String[12];
        Integer[] monthVals = new Integer[12];
        for (int i = 0; i < 12; i++) {
            months[i] = (i + 1) + "月";
            monthVals[i] = i + 1;
        }
        monthPicker.setDisplayedValues(months);
        monthPicker.setMinValue(monthVals[0]);
        monthPicker.setMaxValue(monthVals[monthVals.length - 1]);
        monthPicker.setWrapSelectorWheel(false);
        monthPicker.setOnValueChangedListener(new DatePickerChangeListener(this, 1));
        // The month limit is the current month in the current year and 12 for other years; the
        // year handler keeps it in step when the year changes.
        int monthMax = yearPicker.getValue() == currentYear ? currentMonth() : 12;
        // The value is clamped before the maximum is lowered. For example, a starting month of 8
        // in the current year, when now is month 5, selects 5.
        monthPicker.setValue(Math.min(initialMonth, monthMax));
        monthPicker.setMaxValue(monthMax);
        this.showSelection(initialYear, initialMonth);
        this.calendar.update(initialYear, initialMonth);
        ArrayList days = this.calendar.buildDays();
        this.dayAdapter = new ReadingRecordAdapter(days, this.getContext(), this);
        // Calendar months count from 0, hence the +1 to match the 1-based month wheel.
        this.dayAdapter.setYearMonth(((Calendar) this.calendar.calendar).get(Calendar.YEAR),
                ((Calendar) this.calendar.calendar).get(Calendar.MONTH) + 1);
        if (((Calendar) this.calendar.calendar).get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) &&
                ((Calendar) this.calendar.calendar).get(Calendar.MONTH) + 1 == currentMonth()) {
            this.dayAdapter.maxDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        } else {
            this.dayAdapter.maxDay = 31;
        }
        this.gridView.setAdapter(this.dayAdapter);
        setView(view);
        setCancelable(false);
        this.titleView.setOnClickListener(new BadgeClickListener(this, 15));
        this.setCanceledOnTouchOutside(true);
    }

    /**
     * Besides writing the label, stores the year and month as a Pair tag on the title, so code
     * holding that view can read the numbers without parsing the text.
     */
    public void showSelection(int year, int month) {
        String label = year + " 年 " + month + " 月";
        TextView title = this.titleView;
        title.setText(label);
        title.setTag(new Pair(year, month));
    }

    public static int currentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    @Override
    public void onClick(View v) {
        // The caller's listener runs first, while the dialog is still showing, and only then does
        // the dialog close.
        this.clickListener.onClick(v);
        this.dismiss();
    }
}
