/*
 * Bottom sheet that lets the user pick a year and a month and shows that month's daily records in
 * a grid. onCreateDialog builds the pickers, a ContentBinding store and a ReadingRecordAdapter,
 * then starts the sheet on today's year and month. Later picker changes go through
 * PickerChangeListener, which calls showSelection and then refreshes the store and the adapter.
 * Taps on day cells go to a BadgeClickListener.
 */
package app.records;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import app.galvilix.BadgeClickListener;
import app.reader.ui.TaggedValue;
import app.support.ReaderUtils;
import app.binding.ContentBinding;
import errors.ErrorReporter;
import androidx.appcompat.app.AppCompatDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import android.util.Pair;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.bratatro.mooreader.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DailyGoalDatePickerDialog extends BottomSheetDialogFragment {
    public String today;
    public NumberPicker yearPicker;
    public NumberPicker monthPicker;
    public TextView monthLabel;
    public SheetStateListener model;
    public BottomSheetBehavior sheetBehavior;
    public ContentBinding goalStore;
    public GridView calendarGrid;
    public ReadingRecordAdapter adapter;

    @Override
    
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AppCompatDialog dialog = (AppCompatDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(this.getContext(), R.layout.fragment_daily_goal_date_picker, null);
        // today uses the yyyy/MM/dd form, so splitting on '/' below gives the year and the month.
        this.today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        this.yearPicker = view.findViewById(R.id.year_picker);
        this.monthPicker = view.findViewById(R.id.month_picker);
        this.monthLabel = view.findViewById(R.id.month_label);
        int currentYear = ReaderUtils.getCurrentYear();
        this.setupYearPicker(currentYear);
        currentYear = Calendar.getInstance().get(2) + 1;
        this.setupMonthPicker(currentYear);
        this.goalStore = new ContentBinding(22);
        this.calendarGrid = (GridView) view.findViewById(2131296968);
        // The adapter starts on the list the store returns at this point; PickerChangeListener
        // swaps in a fresh list after each change.
        ArrayList items = this.goalStore.monthDays();
        this.adapter = new ReadingRecordAdapter(items, this.getContext(), new BadgeClickListener(this, 13));
        this.calendarGrid.setAdapter(this.adapter);
        int currentYear1 = Integer.parseInt(this.today.split("/")[0]);
        int currentMonth = Integer.parseInt(this.today.split("/")[1]);
        this.setupYearPicker(currentYear1);
        this.setupMonthPicker(currentMonth);
        this.showSelection(currentYear1, currentMonth);

        // The adapter's year and month are read from the store's calendar after selectMonth, so
        // they match the month the store holds.
        this.goalStore.selectMonth(currentYear1, currentMonth);
        this.adapter.setYearMonth(((Calendar) this.goalStore.calendar).get(1), ((Calendar) this.goalStore.calendar).get(2) + 1);

        dialog.setContentView(view);
        // The view's parent exists only after setContentView, so the behavior is looked up
        // afterwards; the sheet then opens fully expanded instead of peeking.
        this.sheetBehavior = BottomSheetBehavior.from((View) view.getParent());
        this.sheetBehavior.addBottomSheetCallback(new TaggedValue(this, 10));
        this.sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        return dialog;
    }

    /**
     * Fills the month picker with values 1 to 12, each labelled with 月, so a picker value equals
     * the month number; attaches PickerChangeListener kind 0.
     */
    public final void setupMonthPicker(int selectedValue) {
        ArrayList labelList = new ArrayList();
        List valueList = new ArrayList();
        int i = 1;
        while (i <= 12) {
            labelList.add(i + "月");
            valueList.add(i);
            ++i;
        }
        String[] labels = (String[]) labelList.toArray(new String[0]);
        this.monthPicker.setDisplayedValues(labels);
        // The labels are set before the range and match it one for one, so every value has its
        // label.
        this.monthPicker.setMinValue((Integer) valueList.get(0));
        this.monthPicker.setMaxValue((Integer) ErrorReporter.fromEnd(valueList, 1));
        // Wrapping is off so scrolling stops at the ends instead of jumping from the last value to
        // the first.
        this.monthPicker.setWrapSelectorWheel(false);
        this.monthPicker.setOnValueChangedListener(new PickerChangeListener(this, 0));
        this.monthPicker.setValue(selectedValue);
    }

    /**
     * Shows the year and month in the label and stores them as a Pair tag.
     */
    public final void showSelection(int year, int month) {
        String selectedYearMonth = year + " 年 " + month + " 月";
        this.monthLabel.setText(selectedYearMonth);
        this.monthLabel.setTag(new Pair(year, month));
    }

    /**
     * Offers the years from 2015 to the current year, each labelled with 年, and attaches
     * PickerChangeListener kind 1; if the current year were before 2015 the list would be empty
     * and get(0) would throw.
     */
    public final void setupYearPicker(int selectedValue) {
        int currentYear = ReaderUtils.getCurrentYear();
        ArrayList labelList = new ArrayList();
        List valueList = new ArrayList();
        int i = 2015;
        while (i <= currentYear) {
            labelList.add(i + "年");
            valueList.add(i);
            ++i;
        }
        String[] labels = (String[]) labelList.toArray(new String[0]);
        this.yearPicker.setDisplayedValues(labels);
        this.yearPicker.setMinValue((Integer) valueList.get(0));
        this.yearPicker.setMaxValue((Integer) ErrorReporter.fromEnd(valueList, 1));
        this.yearPicker.setWrapSelectorWheel(false);
        this.yearPicker.setOnValueChangedListener(new PickerChangeListener(this, 1));
        this.yearPicker.setValue(selectedValue);
    }
}
