/*
 * Shows a bottom sheet with a NumberPicker of years from 2015 through the current year. Each year
 * is displayed with a "年" suffix, while the picker's value stays the plain year number. The sheet
 * is forced open to its expanded state and gets a TaggedValue as its state callback. Two buttons
 * get a DialogDismissListener and a DispatchClickListener, which receive the dialog.
 */
package app.records;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import app.library.DispatchClickListener;
import app.reader.ui.TaggedValue;
import app.support.ReaderUtils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;

public class YearPickerDialogFragment extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {

    public BottomSheetBehavior behavior;
    public SheetStateListener callback;
    public NumberPicker yearPicker;

    public YearPickerDialogFragment() {
        super();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        com.google.android.material.bottomsheet.BottomSheetDialog dialog = (com.google.android.material.bottomsheet.BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), 2131493268, null);
        yearPicker = (NumberPicker) view.findViewById(2131297903);

        int currentYear = ReaderUtils.getCurrentYear();
        int maxYear = ReaderUtils.getCurrentYear();
        List<String> displayValues = new ArrayList<String>();
        List<Integer> minMaxValues = new ArrayList<Integer>();
        // Picker values are the years themselves, so minValue 2015 maps to displayNames[0], and
        // the displayed array holds exactly max - min + 1 entries.
        for (int i = 2015; i <= maxYear; i++) {
            displayValues.add(i + "年");
            minMaxValues.add(i);
        }
        String[] displayNames = displayValues.toArray(new String[]{});
        yearPicker.setDisplayedValues(displayNames);
        yearPicker.setMinValue(minMaxValues.get(0));
        yearPicker.setMaxValue(minMaxValues.get(minMaxValues.size() - 1));
        yearPicker.setWrapSelectorWheel(false);
        // Starts on the current year, which is the last and highest entry; with wrapping off,
        // scrolling stops at 2015 and at the current year.
        yearPicker.setValue(currentYear);

        dialog.setContentView(view);
        // The sheet's parent view exists only after setContentView, so this lookup must come after
        // it.
        behavior = BottomSheetBehavior.from((View) view.getParent());
        behavior.addBottomSheetCallback(new TaggedValue(this, 12));
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        view.findViewById(2131298456).setOnClickListener(new DialogDismissListener(dialog, 1));
        view.findViewById(2131298469).setOnClickListener(new DispatchClickListener(28, this, dialog));
        return dialog;
    }

}
