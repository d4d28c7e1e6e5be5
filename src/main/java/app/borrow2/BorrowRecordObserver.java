/*
 * Reacts to each state of the borrow-record load on the activity's screen. While loading, it hides
 * the empty and error panels and shows progress. On failure, it shows the error panel with a retry
 * button. On success, it splits the records into the activity's borrowed and returned lists, and
 * the activity's switch decides which of the two the adapter shows.
 */
package app.borrow2;

import android.view.View;
import android.widget.LinearLayout;

import com.bratatro.mooreader.library.user.moobiz.MooBizUserBorrowRecordActivity;
import com.bratatro.mooreader.ui.views.Component.MooSwitch;
import com.bratatro.mooservice.model.moobiz.MooBizUserItem;

import java.util.ArrayList;

import logging.Logger2;

import androidx.lifecycle.Observer;
import resource.Resource;

public final class BorrowRecordObserver implements Observer {
    public final MooBizUserBorrowRecordActivity activity;

    public BorrowRecordObserver(MooBizUserBorrowRecordActivity activity) {
        this.activity = activity;
    }

    // Status ordinal 0: loaded, 1: failed, 2: loading
    @Override
    public void onChanged(Object value) {
        Resource resource = (Resource) value;
        MooBizUserBorrowRecordActivity activity = this.activity;
        // These are the activity's own lists, filled in place, so anything already holding them
        // sees the new rows.
        ArrayList returnedRecords = activity.returnedRecords;
        ArrayList borrowedRecords = activity.borrowedRecords;
        int ordinal = resource.status.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    // Any other status leaves the screen unchanged.
                    return;
                }

                Logger2.log();
                ((LinearLayout) activity.binding.typeSource).setVisibility(View.GONE);
                ((LinearLayout) activity.binding.mapStorage).setVisibility(View.GONE);
                activity.showProgress(true);
                return;
            }

            Logger2.log();
            ((LinearLayout) activity.binding.mapStorage).setVisibility(View.VISIBLE);
            ((LinearLayout) activity.binding.mapStorage).findViewById(2131296610)
                    .setOnClickListener(new BorrowRecordClickListener(activity, 1));
            activity.showProgress(false);
            return;
        }
        try {
            Logger2.log();
            // A null data list throws at size(), before the lists are cleared, so the old rows
            // remain.
            ArrayList records = (ArrayList) resource.data;
            records.size();
            Logger2.log();
            borrowedRecords.clear();
            returnedRecords.clear();
            for (MooBizUserItem item : (ArrayList<MooBizUserItem>) records) {
                item.bookTitle();
                item.borrowType();
                Logger2.log();
                // Calling equals on the literal lets a null type fall through to neither list.
                // Example: types borrow, assign, borrow and anything else give two borrowed rows
                // and one returned row, and the fourth is dropped.
                if ("borrow".equals(item.borrowType())) {
                    borrowedRecords.add(item);
                    continue;
                }
                if ("assign".equals(item.borrowType())) {
                    returnedRecords.add(item);
                }
            }

            // Switch status 0 selects the borrowed list; any other status selects the returned
            // list.
            activity.adapter.items = ((MooSwitch) activity.binding.settingsMap).getStatus() == 0
                    ? borrowedRecords : returnedRecords;
            activity.adapter.notifyDataSetChanged();
            activity.updateEmptyState();
            activity.showProgress(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
