/*
 * Connects the records activity to two callbacks: a picked book is opened, and a chosen date range
 * restarts the record list from its first page.
 */
package app.records;

import android.widget.TextView;

import logging.Logger2;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.achievement.record.OpenBookRecordsActivity;

public final class OpenBookListener implements RecordBookListener, PairSelectionListener {
    public final OpenBookRecordsActivity activity;

    public OpenBookListener(OpenBookRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBookSelected(MooBookItem book) {
        this.activity.openBook(book);
    }

    @Override
    public void onPairChosen(String startDate, String endDate) {
        Logger2.begin();
        Logger2.begin();
        this.activity.startDate = startDate;
        this.activity.endDate = endDate;
        ((TextView) this.activity.binding.emptyView).setText(startDate);
        ((TextView) this.activity.binding.countView).setText(this.activity.endDate);
        RecordsPageLoader loader = this.activity.paginator;
        // page and total are reset before loadPeriod, so the fresh load starts at page 0;
        // OpenBookRecordsObserver later replaces this total with the server's total_count.
        loader.page = 0;
        loader.total = Integer.MAX_VALUE;
        this.activity.records.clear();
        this.activity.selectedPeriod = -1;
        ((TextView) this.activity.binding.subtitleView).setText("其他");
        this.activity.loadPeriod();
    }
}
