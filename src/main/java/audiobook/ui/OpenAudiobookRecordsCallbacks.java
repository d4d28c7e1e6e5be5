/*
 * Routes two events from the open-records screen back into OpenAudiobookRecordsActivity: a chosen
 * book goes to openBook, and a chosen start and end date restart the record list for that period.
 */
package audiobook.ui;

import android.widget.TextView;

import app.records.PairSelectionListener;
import app.records.RecordBookListener;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.achievement.record.audiobook.OpenAudiobookRecordsActivity;

public final class OpenAudiobookRecordsCallbacks implements RecordBookListener, PairSelectionListener {
    public final OpenAudiobookRecordsActivity activity;

    public OpenAudiobookRecordsCallbacks(OpenAudiobookRecordsActivity openAudiobookRecordsActivity) {
        this.activity = openAudiobookRecordsActivity;
    }

    @Override
    public final void onBookSelected(MooBookItem mooBookItem) {
        this.activity.openBook(mooBookItem);
    }

    @Override
    public final void onPairChosen(String startDate, String endDate) {
        // The start date is written to binding.emptyView and the end date to binding.countView.
        this.activity.startDate = startDate;
        this.activity.endDate = endDate;
        ((TextView) this.activity.binding.emptyView).setText(startDate);
        ((TextView) this.activity.binding.countView).setText(this.activity.endDate);
        // Page and total start over before loadPeriodRecords runs, so the load begins at page 0
        // into an empty list; Integer.MAX_VALUE is a total no real count exceeds.
        this.activity.presenter.page = 0;
        this.activity.presenter.total = Integer.MAX_VALUE;
        this.activity.records.clear();
        this.activity.selectedIndex = -1;
        ((TextView) this.activity.binding.subtitleView).setText("其他");
        this.activity.loadPeriodRecords();
    }
}
