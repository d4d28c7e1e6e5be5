/*
 * Fills AudiobookStatisticsChartFragment with the playback analytics response for its period and
 * redraws the chart. The type matches the request made in onViewCreated: 0 for a week, 1 for a
 * month and any other value for a year. Each branch walks the returned BratatroReadingTimeRecord
 * list, stores each value in the totals slot whose date key matches the record id, sums every
 * value into the total label and then calls updateChart with the fragment's key and totals arrays.
 * Errors are only reported, so the chart keeps its earlier state.
 */
package audiobook.ui;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooservice.model.v3.BratatroReadingTimeRecord;

import errors.ErrorReporter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Iterator;
import java.util.List;

import logging.Logger2;

import retrofit2.Response;

public final class PlaybackStatsObserver implements Observer {
    public final int type;
    /**
     * Its date-key and totals arrays must already be set by onViewCreated when onNext runs.
     */
    public final AudiobookStatisticsChartFragment fragment;

    public PlaybackStatsObserver(AudiobookStatisticsChartFragment audiobookStatisticsChartFragment, int i) {
        this.type = i;
        this.fragment = audiobookStatisticsChartFragment;
    }

    @Override
    public final void onComplete() {
        // Only logs; the chart was already drawn in onNext.
        switch (this.type) {
            case 0:
                Logger2.info();
                return;
            case 1:
                Logger2.info();
                return;
            default:
                Logger2.info();
                return;
        }
    }

    @Override
    public final void onError(Throwable th) {
        switch (this.type) {
            case 0:
                ErrorReporter.report(th);
                return;
            case 1:
                ErrorReporter.report(th);
                return;
            default:
                ErrorReporter.report(th);
                return;
        }
    }

    @Override
    public final void onNext(Object obj) {
        AudiobookStatisticsChartFragment audiobookStatisticsChartFragment = this.fragment;
        switch (this.type) {
            case 0: {
                int i = 0;
                // A null body, as Retrofit gives for a non-2xx response, returns without touching
                // the label or chart.
                if (((Response) obj).body() == null) {
                    return;
                }
                Iterator it = ((List) ((JSONAPIDocument) ((Response) obj).body()).get()).iterator();
                while (it.hasNext()) {
                    BratatroReadingTimeRecord bratatroReadingTimeRecord = (BratatroReadingTimeRecord) it.next();
                    for (int dayIndex = 0; dayIndex < 7; dayIndex++) {
                        // Exact match on "yyyy-MM-dd"; a record with the same id as an earlier one
                        // overwrites the slot rather than adding to it.
                        if (audiobookStatisticsChartFragment.weekDays[dayIndex].equals(bratatroReadingTimeRecord.id())) {
                            audiobookStatisticsChartFragment.weekTotals[dayIndex] = bratatroReadingTimeRecord.value();
                        }
                    }
                    // The sum counts every record, also ones whose id matches none of the seven
                    // days. Example: 30 and 15 for two days of the week plus 10 for a day outside
                    // it give 55 in the label but bars of only 30 and 15.
                    i += bratatroReadingTimeRecord.value();
                }
                audiobookStatisticsChartFragment.totalLabel.setText(String.valueOf(i));
                audiobookStatisticsChartFragment.updateChart(audiobookStatisticsChartFragment.weekDays, audiobookStatisticsChartFragment.weekTotals);
                return;
            }
            case 1: {
                int i = 0;
                // This branch has no null-body check; a null body throws, and the catch prints it
                // and leaves the label and chart unchanged.
                try {
                    Iterator it = ((List) ((JSONAPIDocument) ((Response) obj).body()).get()).iterator();
                    while (it.hasNext()) {
                        BratatroReadingTimeRecord bratatroReadingTimeRecord = (BratatroReadingTimeRecord) it.next();
                        int dayIndex = 0;
                        // Every record is compared with every day key, 28 to 31 comparisons per
                        // record.
                        while (dayIndex < audiobookStatisticsChartFragment.monthDays.length) {
                            if (audiobookStatisticsChartFragment.monthDays[dayIndex].equals(bratatroReadingTimeRecord.id())) {
                                audiobookStatisticsChartFragment.monthTotals[dayIndex] = bratatroReadingTimeRecord.value();
                            }
                            dayIndex++;
                        }
                        i += bratatroReadingTimeRecord.value();
                    }
                    audiobookStatisticsChartFragment.totalLabel.setText(String.valueOf(i));
                    audiobookStatisticsChartFragment.updateChart(audiobookStatisticsChartFragment.monthDays, audiobookStatisticsChartFragment.monthTotals);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            default: {
                int total = 0;
                try {
                    Iterator it = ((List) ((JSONAPIDocument) ((Response) obj).body()).get()).iterator();
                    while (it.hasNext()) {
                        BratatroReadingTimeRecord bratatroReadingTimeRecord = (BratatroReadingTimeRecord) it.next();
                        for (int i = 0; i < audiobookStatisticsChartFragment.yearMonths.length; i++) {
                            // Prefix match, so ids "yyyy-03" and "yyyy-03-15" both land in index
                            // 2, and a later record for the same month overwrites that slot
                            // instead of adding to it.
                            if (bratatroReadingTimeRecord.id().startsWith(audiobookStatisticsChartFragment.yearMonths[i])) {
                                audiobookStatisticsChartFragment.yearTotals[i] = bratatroReadingTimeRecord.value();
                            }
                        }
                        total += bratatroReadingTimeRecord.value();
                    }
                    int i = 0;
                    while (i < audiobookStatisticsChartFragment.yearMonths.length) {
                        String str = audiobookStatisticsChartFragment.yearMonths[i];
                        int monthTotal = audiobookStatisticsChartFragment.yearTotals[i];
                        Logger2.debug();
                        i++;
                    }
                    // The label shows the sum of every record, matched or not, while each bar
                    // holds only the last value written to its month.
                    audiobookStatisticsChartFragment.totalLabel.setText(String.valueOf(total));
                    audiobookStatisticsChartFragment.updateChart(audiobookStatisticsChartFragment.yearMonths, audiobookStatisticsChartFragment.yearTotals);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        int i = this.type;
    }
}
