/*
 * Bottom sheet with a year picker and a month picker, opened from the goal chart's title by
 * CalendarActionListener, which sets model before showing it. Years run from 2015 to the current
 * year and months from 1 to 12, and the year picker starts on the current year. One button
 * dismisses the sheet; the other passes this dialog and the sheet to DispatchClickListener.
 */
package app.records;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import app.reader.ui.TaggedValue;
import app.library.DispatchClickListener;
import app.support.ReaderUtils;
import errors.ErrorReporter;
import androidx.appcompat.app.AppCompatDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.bratatro.mooreader.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class YearMonthPickerDialog extends BottomSheetDialogFragment {
    public SheetStateListener model;
    public BottomSheetBehavior sheetBehavior;
    public NumberPicker yearPicker;
    public NumberPicker monthPicker;

    @Override
    
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AppCompatDialog dialog = (AppCompatDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(this.getContext(), R.layout.fragment_daily_goal_date_picker_dialog, null);
        this.yearPicker = view.findViewById(R.id.year_picker);
        this.monthPicker = view.findViewById(R.id.month_picker);
        int currentYear = ReaderUtils.getCurrentYear();
        int lastYear = ReaderUtils.getCurrentYear();
        List valueList4 = new ArrayList();
        List valueList5 = new ArrayList();

        String[] yearLabels;
        // Labels get 年 and values are the plain years, so labels and values line up one for one; a
        // current year before 2015 would leave the lists empty and make get(0) throw.
        int i = 2015;
        while (i <= lastYear) {
            valueList4.add(i + "年");
            valueList5.add(i);
            ++i;
        }
        yearLabels = (String[]) valueList4.toArray(new String[0]);
        this.yearPicker.setDisplayedValues(yearLabels);
        this.yearPicker.setMinValue((Integer) valueList5.get(0));
        this.yearPicker.setMaxValue((Integer) ErrorReporter.fromEnd(valueList5, 1));
        this.yearPicker.setWrapSelectorWheel(false);
        this.yearPicker.setValue(currentYear);
        // i is reused to hold the month picker's starting value.
        i = Calendar.getInstance().get(2) + 1;

        List valueList = new ArrayList();
        List valueList2 = new ArrayList();
        int j = 1;
        while (j <= 12) {
            valueList.add(j + "月");
            valueList2.add((Object) j);
            ++j;
        }
        String[] requiredArray = (String[]) valueList.toArray(new String[0]);
        monthPicker.setDisplayedValues(requiredArray);
        monthPicker.setMinValue((Integer) valueList2.get(0));
        monthPicker.setMaxValue((Integer) ErrorReporter.fromEnd(valueList2, 1));
        monthPicker.setWrapSelectorWheel(false);
        monthPicker.setValue(i);
        dialog.setContentView(view);
        // The parent exists only after setContentView, so the behavior is looked up afterwards and
        // the sheet then opens fully expanded.
        this.sheetBehavior = BottomSheetBehavior.from((View) view.getParent());
        this.sheetBehavior.addBottomSheetCallback(new TaggedValue(this, 11));
        this.sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // The two button views are found by id: one closes the sheet, and the other hands this
        // dialog and the sheet to DispatchClickListener kind 26.
        view.findViewById(2131298456).setOnClickListener(new DialogDismissListener(dialog, 0));
        view.findViewById(2131298469).setOnClickListener(new DispatchClickListener(26, this, dialog));
        return dialog;
    }
}
