/*
 * Applies the results of two requests to the records screen, chosen by `kind`. Kind 0 takes the
 * activity summary and fills two lists. It then switches the empty rows and the chart on or off,
 * hides the progress and category filter views, and releases a held wake lock. Any other kind
 * writes the holder's two day counts into the footers. On error every kind reports the throwable,
 * shows the category filter and hides the progress view; kind 0 also releases the wake lock.
 */
package app.records;

import android.view.View;
import app.binding.ProgressBarBinding;
import app.binding.RelativeButtonBinding;
import errors.ErrorReporter;
import app.events.BadgeState;
import logging.Logger2;

import android.os.PowerManager;
import android.widget.TextView;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.bratatro.mooreader.library.achievement.record.MyRecordsActivity;
import com.bratatro.mooservice.model.v3.BratatroActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import retrofit2.Response;

public final class RecordsObserver implements Observer {
    public final int kind;
    public final BadgeState holder;

    public RecordsObserver(BadgeState holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onNext(Object object) {
        switch (this.kind) {
            case 0:
                Response<JSONAPIDocument<BratatroActivity>> response = (Response) object;
                BratatroActivity activity = (BratatroActivity) ((JSONAPIDocument) response.body()).get();
                BadgeState state = this.holder;
                MyRecordsActivity recordsActivity = (MyRecordsActivity) state.activity;
                PowerManager.WakeLock wakeLock = (PowerManager.WakeLock) state.wakeLock;
                ArrayList badges = recordsActivity.recordItems;
                ArrayList records = recordsActivity.readingItems;
                // The summary is stored on the activity before the UI work, so it is kept even if
                // a step in the try block throws.
                recordsActivity.activity = activity;

                // An exception here skips the remaining list and chart steps, but not the hiding
                // and wake-lock release after the block.
                try {
                    badges.clear();
                    // At most five reading records are kept: eight become five and three stay
                    // three. With none the list is empty, so sideRowA appears.
                    badges.addAll(activity.readingRecords().subList(0, Math.min(5, activity.readingRecords().size())));
                    recordsActivity.recordAdapter.notifyDataSetChanged();
                    recordsActivity.binding.sideRowA.setVisibility(badges.size() == 0 ? View.VISIBLE : View.GONE);
                    records.clear();
                    records.addAll(activity.finishedReadings());
                    recordsActivity.readingListAdapter.notifyDataSetChanged();
                    recordsActivity.binding.sideRowB.setVisibility(records.size() == 0 ? View.VISIBLE : View.GONE);
                    recordsActivity.binding.recyclerB.setVisibility(records.size() == 0 ? View.GONE : View.VISIBLE);
                    // filterRow and the chart swap places: with no reading percentages, filterRow
                    // shows and the chart is hidden.
                    recordsActivity.binding.filterRow.setVisibility(activity.readingPercentages().size() == 0 ? View.VISIBLE : View.GONE);
                    ((HorizontalBarChart) recordsActivity.binding.chartContainer).setVisibility(activity.readingPercentages().size() == 0 ? View.GONE : View.VISIBLE);
                    recordsActivity.setupChart();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                MyRecordsActivity current = (MyRecordsActivity) state.activity;
                ((ProgressBarBinding) current.binding.pagerState).rootLayout.setVisibility(View.GONE);
                ((RelativeButtonBinding) current.binding.categoryFilter).rootLayout.setVisibility(View.GONE);
                // Releasing a lock that is not held throws, hence the isHeld check; a null lock is
                // skipped.
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
                break;
            case 1:
            default:
                Boolean ordered = (Boolean) object;
                BadgeState holder = this.holder;
                MyRecordsActivity activity1 = (MyRecordsActivity) holder.activity;
                // The numbers come from the holder's fields, not from the emitted value.
                int unread = holder.readingDays;
                int reads = holder.goalDays;
                TextView no = (TextView) activity1.binding.footerA;
                no.setText(String.valueOf(unread));
                TextView finish = (TextView) activity1.binding.footerB;
                finish.setText(String.valueOf(reads));
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // The throwable is reported before any UI change, for every kind.
        ErrorReporter.report(throwable);
        switch (this.kind) {
            case 0:
                // Showing categoryFilter and hiding pagerState reverses part of the success path,
                // which hides both.
                BadgeState wrapper = this.holder;
                MyRecordsActivity activity = (MyRecordsActivity) wrapper.activity;
                ((RelativeButtonBinding) activity.binding.categoryFilter).rootLayout.setVisibility(View.VISIBLE);
                ((ProgressBarBinding) activity.binding.pagerState).rootLayout.setVisibility(View.GONE);
                PowerManager.WakeLock wakeLock = (PowerManager.WakeLock) wrapper.wakeLock;
                if (wakeLock != null) {
                    if (wakeLock.isHeld()) {
                        ((PowerManager.WakeLock) wrapper.wakeLock).release();
                    }
                }
                break;
            case 1:
            default:
                MyRecordsActivity activity1 = (MyRecordsActivity) this.holder.activity;
                ((RelativeButtonBinding) activity1.binding.categoryFilter).rootLayout.setVisibility(View.VISIBLE);
                ((ProgressBarBinding) activity1.binding.pagerState).rootLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onComplete() {
        switch (this.kind) {
            case 0:
            default:
                Logger2.end();
                break;
            case 1:
                Logger2.end();
                break;
        }

    }

    private void trackDisposable(Disposable disposable) {
    }

    private void untrackDisposable(Disposable disposable) {
    }
}
