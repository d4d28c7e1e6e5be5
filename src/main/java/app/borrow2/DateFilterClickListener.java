/*
 * Handles the buttons of the custom date-range dialog for the borrow record screen. Modes 0 and 1
 * open a date picker seeded with the current start or end text. Mode 2 validates the range and
 * normalizes both labels. It then stores them on the MooBizUserBorrowRecordActivity reached
 * through the dialog's listener, updates that activity's label and reloads records. Any other mode
 * just closes the dialog.
 */
package app.borrow2;

import android.view.View;
import android.widget.TextView;

import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.user.moobiz.MooBizUserBorrowRecordActivity;
import app.highlights.DismissClickListener;
import logging.Logger2;
import app.records.DatePickerDialog;
import helpers.FragmentTransactions;

public final class DateFilterClickListener implements View.OnClickListener {
    public final DateRangeDialog fragment;
    public final int mode;

    public DateFilterClickListener(DateRangeDialog dateRangeDialog, int mode) {
        this.mode = mode;
        this.fragment = dateRangeDialog;
    }

    public final void onClick(View view) {
        DateRangeDialog dateRangeDialog;
        switch (this.mode) {
            case 0:
                dateRangeDialog = this.fragment;
                new DatePickerDialog(dateRangeDialog.getContext(), dateRangeDialog.startText.getText().toString(), new CookieClearCallback(dateRangeDialog, 0)).show();
                return;
            case 1:
                dateRangeDialog = this.fragment;
                new DatePickerDialog(dateRangeDialog.getContext(), dateRangeDialog.endText.getText().toString(), new CookieClearCallback(dateRangeDialog, 1)).show();
                return;
            case 2:
                DateRangeDialog rangeDialog = this.fragment;
                if (!rangeDialog.isRangeValid()) {
                    // When the range is invalid, the error dialog is shown and the method returns
                    // without applying the range. If the context is not a LibraryBaseActivity or
                    // showing the dialog throws, the exception is swallowed and the range below is
                    // applied anyway.
                    try {
                        ((LibraryBaseActivity) rangeDialog.getContext()).showDialog(rangeDialog.getString(2131820816), rangeDialog.getString(2131820815), rangeDialog.getString(2131820758), new DismissClickListener(3), true);
                        return;
                    } catch (Exception e) {
                    }
                }
                // Turns the displayed form into slash-separated text: "YYYY年 MM月 DD日" becomes
                // "YYYY/MM/DD", with spaces stripped.
                String startDate = rangeDialog.startText.getText().toString().replace("年", "/").replace("月", "/").replace("日", "").replace(" ", "");
                String endDate = rangeDialog.endText.getText().toString().replace("年", "/").replace("月", "/").replace("日", "").replace(" ", "");
                MooBizUserBorrowRecordActivity mooBizUserBorrowRecordActivity = rangeDialog.listener.activity;
                Logger2.log();
                mooBizUserBorrowRecordActivity.userId = startDate;
                mooBizUserBorrowRecordActivity.userName = endDate;
                ((TextView) mooBizUserBorrowRecordActivity.binding.sourceSettings).setText(FragmentTransactions.concat("自訂範圍 (", startDate, " ~ ", endDate, ")"));
                // The view model receives dashes instead of slashes, as "YYYY-MM-DD", while the
                // label and the activity fields keep the slash form.
                mooBizUserBorrowRecordActivity.borrowedRecordsViewModel.loadRecords(startDate.replace("/", "-"), endDate.replace("/", "-"));
                rangeDialog.dismiss();
                return;
            default:
                this.fragment.dismiss();
                return;
        }
    }
}
