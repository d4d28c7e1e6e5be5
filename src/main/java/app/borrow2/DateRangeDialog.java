/*
 * Builds a bottom-sheet dialog for choosing a date range. It fills the start and end fields from
 * the stored slash-separated dates and falls back to today's date for both. The click listeners on
 * the fields and buttons get this dialog, and isRangeValid compares the two displayed texts.
 */
package app.borrow2;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.reader.ui.TaggedValue;
import app.support.ReaderUtils;
import androidx.appcompat.app.AppCompatDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Bottom-sheet dialog with a start and an end date field. Each date text and the cancel and
 * confirm buttons get a DateFilterClickListener with their own action code, 0 to 3.
 */
public final class DateRangeDialog extends BottomSheetDialogFragment {
    public BottomSheetBehavior behavior;
    public BorrowRecordObserver listener;
    /**
     * Expected as year, month and day separated by slashes; only the first three parts are used.
     */
    public String startDate;
    public String endDate;
    public TextView startText;
    public TextView endText;
    /**
     * Taken from the start field right after inflation, before this method sets any text.
     */
    public ColorStateList defaultTextColors;

    @Override
    public final Dialog onCreateDialog(Bundle b) {
        String endCopy = this.endDate;
        AppCompatDialog dialog = (AppCompatDialog) super.onCreateDialog(b);
        View content = View.inflate(this.getContext(), 2131493168, null);
        dialog.setContentView(content);

        this.startText = content.findViewById(2131298690);
        this.endText = content.findViewById(2131298512);
        this.defaultTextColors = startText.getTextColors();

        String start = this.startDate;
        // Both dates must be present; if either is null, both fields show today.
        if (start != null && endCopy != null) {
            try {
                String[] startParts = start.split("/");
                startText.setText(startParts[0] + " 年 " + startParts[1] + " 月 " + startParts[2] + " 日");

                String[] endParts = endCopy.split("/");
                endText.setText(endParts[0] + " 年 " + endParts[1] + " 月 " + endParts[2] + " 日");
            } catch (Exception e) {
                startText.setText(ReaderUtils.getTodayChineseDate());
                endText.setText(ReaderUtils.getTodayChineseDate());
            }
        } else {
            startText.setText(ReaderUtils.getTodayChineseDate());
            endText.setText(ReaderUtils.getTodayChineseDate());
        }

        View cancel = (TextView) content.findViewById(2131298471);
        View confirm = (TextView) content.findViewById(2131298457);
        this.startText.setOnClickListener(new DateFilterClickListener(this, 0));
        this.endText.setOnClickListener(new DateFilterClickListener(this, 1));
        cancel.setOnClickListener(new DateFilterClickListener(this, 2));
        confirm.setOnClickListener(new DateFilterClickListener(this, 3));

        // The sheet is the content's parent, which exists only after setContentView above.
        this.behavior = BottomSheetBehavior.from((View) content.getParent());

        this.behavior.addBottomSheetCallback(new TaggedValue(this, 14));

        // Opens fully expanded instead of at the peek height.
        this.behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        return dialog;
    }

    public final boolean isRangeValid() {
        String startDateString = startText.getText().toString();
        // Compares the displayed texts character by character, not as dates; equal texts give 0
        // and count as valid.
        return startDateString.compareTo(endText.getText().toString()) <= 0;
    }
}
