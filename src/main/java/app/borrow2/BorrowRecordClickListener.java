/*
 * Handles clicks on the borrow-record screen, with one class serving several buttons through the
 * action code given at construction. Action 0 cancels and closes the screen, action 1 resets the
 * filter to show all records and reloads them, and every other code opens the sort options dialog.
 */
package app.borrow2;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bratatro.mooreader.library.user.moobiz.MooBizUserBorrowRecordActivity;
import com.bratatro.mooreader.ui.views.Component.MooSwitch;

import logging.Logger2;

public final class BorrowRecordClickListener implements View.OnClickListener {
    public final int action;
    public final MooBizUserBorrowRecordActivity activity;

    public BorrowRecordClickListener(MooBizUserBorrowRecordActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int i;
        MooBizUserBorrowRecordActivity activity = this.activity;
        
        switch (this.action) {
            case 0:
                i = MooBizUserBorrowRecordActivity.initialStatus;
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
                break;

            case 1:
                MooSwitch moSw = (MooSwitch) activity.binding.settingsMap;
                moSw.setStatus(0);
                ((TextView) activity.binding.sourceSettings).setText("全部紀錄");
                // Reloads with both arguments null; once the observer gets the result, switch
                // status 0 makes it show the borrowed list.
                activity.borrowedRecordsViewModel.loadRecords(null, null);
                break;

            default:
                i = MooBizUserBorrowRecordActivity.initialStatus;
                Logger2.log();
                SortOptionsDialogFragment dlg = new SortOptionsDialogFragment();
                // Each dialog gets a fresh observer bound to the same activity.
                dlg.listener = new BorrowRecordObserver(activity);
                dlg.show(activity.getSupportFragmentManager(), "");
                break;

        }
    }


}
