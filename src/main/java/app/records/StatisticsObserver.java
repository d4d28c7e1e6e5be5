/*
 * Consumes one analytics response for a StatisticsChartFragment and writes the results straight
 * into that fragment's arrays and views, on the main thread where the fragment observes. Mode 0
 * matches records to the seven weekDates, mode 1 matches them to the month's dates, and any other
 * mode matches them by prefix to the twelve "year-MM" labels. Each mode sums every record's value
 * into the total text, then calls updateChart with the filled arrays. Stream errors go to
 * ErrorReporter, and completion is only logged.
 */
package app.records;

import errors.ErrorReporter;
import logging.Logger2;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooservice.model.v3.BratatroReadingTimeRecord;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Iterator;
import java.util.List;

import retrofit2.Response;

public final class StatisticsObserver implements Observer {

    /**
     * 0 is weekly, 1 monthly and anything else yearly; it must match the arrays the owner prepared
     * for its type.
     */
    public final int mode;
    public final StatisticsChartFragment owner;

    public StatisticsObserver(StatisticsChartFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    private void disposeOnExit(Disposable arg) {
    }

    private void trackSubscription(Disposable arg) {
    }

    private void releaseSubscription(Disposable arg) {
    }

    @Override
    public final void onComplete() {
        switch (mode) {
            case 0: {
                Logger2.logCompletion();
                break;
            }
            case 1: {
                Logger2.logCompletion();
                break;
            }
            default: {
                Logger2.logCompletion();
            }
        }
    }

    @Override
    public final void onError(Throwable arg) {
        switch (mode) {
            case 0: {
                ErrorReporter.report(arg);
                break;
            }
            case 1: {
                ErrorReporter.report(arg);
                break;
            }
            default: {
                ErrorReporter.report(arg);
            }
        }
    }

    @Override
    public final void onNext(Object arg) {
        switch (mode) {
            case 0: {
                Iterator datesRemaining;
                try {
                    // The body must be a JSON:API document holding a List of
                    // BratatroReadingTimeRecord. A null body or any other shape is printed here,
                    // and nothing is updated.
                    datesRemaining = ((List) ((JSONAPIDocument) ((Response) arg).body()).get()).iterator();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                int total = 0;
                StatisticsChartFragment self;
                while (true) {
                    boolean hasData = datesRemaining.hasNext();
                    // owner is copied into self before the exit test, so self is set when the loop
                    // breaks.
                    self = owner;
                    if (!hasData) {
                        break;
                    }
                    BratatroReadingTimeRecord item = (BratatroReadingTimeRecord) datesRemaining.next();
                    for (int sensorIndex = 0; sensorIndex < 7; sensorIndex++) {
                        // Exact string match against the yyyy-MM-dd keys. A repeated id overwrites
                        // the earlier count, and a record that matches no day still adds to the
                        // total.
                        if (self.weekDates[sensorIndex].equals(item.id())) {
                            self.weekCounts[sensorIndex] = item.value();
                        }
                    }
                    total += item.value();
                }
                // Mode 0 has no try around the loop, so any exception there leaves this method.
                self.totalView.setText(String.valueOf(total));
                self.updateChart(self.weekDates, self.weekCounts);
                break;
            }
            case 1: {
                Response doc = (Response) arg;
                Iterator datesRemaining;
                int total;
                Throwable error;
                try {
                    datesRemaining = ((List) ((JSONAPIDocument) doc.body()).get()).iterator();
                    total = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                while (true) {
                    boolean hasData;
                    try {
                        hasData = datesRemaining.hasNext();
                    } catch (Exception e) {
                        error = e;
                        break;
                    }
                    final StatisticsChartFragment self = owner;
                    try {
                        if (hasData) {
                            BratatroReadingTimeRecord item = (BratatroReadingTimeRecord) datesRemaining.next();
                            // Exact id match against the month keys; dates and counts must already
                            // be sized by the fragment.
                            for (int sensorIndex = 0; sensorIndex < self.dates.length; sensorIndex++) {
                                if (self.dates[sensorIndex].equals(item.id())) {
                                    self.counts[sensorIndex] = item.value();
                                }
                            }
                            total += item.value();
                        } else {
                            // Reached when the iterator is exhausted, so the total and chart are
                            // updated once, after all records.
                            self.totalView.setText(String.valueOf(total));
                            self.updateChart(self.dates, self.counts);
                            return;
                        }
                    } catch (Exception e) {
                        // Any exception in the loop, such as a failed cast to
                        // BratatroReadingTimeRecord, ends processing with nothing shown.
                        error = e;
                        break;
                    }
                }
                // error is always set here, because each break assigns it first.
                error.printStackTrace();
                return;
            }
            default: {
                Response doc = (Response) arg;
                Iterator datesRemaining;
                int labelIndex;
                int total;
                Throwable error;
                try {
                    datesRemaining = ((List) ((JSONAPIDocument) doc.body()).get()).iterator();
                    // labelIndex is used only by the logging loop below.
                    labelIndex = 0;
                    total = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                while (true) {
                    boolean hasData;
                    try {
                        hasData = datesRemaining.hasNext();
                    } catch (Exception e) {
                        error = e;
                        break;
                    }
                    final StatisticsChartFragment self = owner;
                    try {
                        if (hasData) {
                            BratatroReadingTimeRecord item = (BratatroReadingTimeRecord) datesRemaining.next();
                            for (int j = 0; j < self.labels.length; j++) {
                                // Prefix match: an id such as "year-03-15" or "year-03" matches
                                // the label "year-03". The value is assigned, not added, so when
                                // several records share a month the last one seen is kept, while
                                // the total counts them all.
                                if (item.id().startsWith(self.labels[j])) {
                                    self.values[j] = item.value();
                                }
                            }
                            total += item.value();
                            continue;
                        }
                        // Logs once for each of the twelve labels after every record has been
                        // read.
                        while (labelIndex < self.labels.length) {
                            String label = self.labels[labelIndex];
                            int value = self.values[labelIndex];
                            Logger2.logValue();
                            labelIndex++;
                        }
                        self.totalView.setText(String.valueOf(total));
                        self.updateChart(self.labels, self.values);
                        return;
                    } catch (Exception e) {
                        error = e;
                        break;
                    }
                }
                // error is always set here, because each break assigns it first.
                error.printStackTrace();
            }
        }
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        // Every mode ignores the Disposable, so nothing here can cancel the request.
        switch (mode) {
            case 0: {
                break;
            }
            case 1: {
                break;
            }
            default:
        }
    }
}
