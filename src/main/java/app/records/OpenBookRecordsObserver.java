/*
 * Receives one page of open-book records from a Retrofit call and feeds it into the records
 * activity through the shared RecordsPageLoader. A successful page stores the server's total,
 * appends the rows, advances the page counter and hides the loading state. A failure is reported
 * and also hides the loading state. Both kinds run the same steps.
 */
package app.records;

import errors.ErrorReporter;
import logging.Logger2;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooreader.library.achievement.record.OpenBookRecordsActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import retrofit2.Response;

public final class OpenBookRecordsObserver implements Observer {
    public final int kind;
    public final RecordsPageLoader holder;

    public OpenBookRecordsObserver(RecordsPageLoader holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    /**
     * The subscription is kept in the activity's disposables collection rather than in this
     * observer.
     */
    @Override
    public void onSubscribe(Disposable disposable) {
        ((OpenBookRecordsActivity) this.holder.activity).disposables.add(disposable);
    }

    @Override
    public void onNext(Object object) {
        switch (this.kind) {
            case 0:
                JSONAPIDocument document = (JSONAPIDocument) ((Response) object).body();
                // The meta entry must be a present Integer: a missing key fails when it is
                // unboxed, and any other number type fails the cast.
                int itemCount = (Integer) document.getMeta().get("total_count");
                RecordsPageLoader paginator = this.holder;
                paginator.total = itemCount;
                List rows = (List) document.get();
                OpenBookRecordsActivity recordsActivity = (OpenBookRecordsActivity) paginator.activity;
                // mode also receives the total count, and it is assigned before appendRecords
                // runs.
                recordsActivity.mode = paginator.total;
                recordsActivity.appendRecords(rows);
                // The page counter moves only after a successful append, so the next request asks
                // for the following page.
                paginator.page++;
                recordsActivity.showLoadingState(false);
                break;
            default:
                JSONAPIDocument document2 = (JSONAPIDocument) ((Response) object).body();
                int itemCount2 = (Integer) document2.getMeta().get("total_count");
                RecordsPageLoader paginator2 = this.holder;
                paginator2.total = itemCount2;
                List rows2 = (List) document2.get();
                OpenBookRecordsActivity recordsActivity2 = (OpenBookRecordsActivity) paginator2.activity;
                recordsActivity2.mode = paginator2.total;
                recordsActivity2.appendRecords(rows2);
                paginator2.page++;
                recordsActivity2.showLoadingState(false);
        }

    }

    @Override
    public void onError(Throwable throwable) {
        switch (this.kind) {
            case 0:
                // On error the page counter is not advanced.
                ErrorReporter.report(throwable);
                ((OpenBookRecordsActivity) this.holder.activity).showLoadingState(false);
                break;
            case 1:
            default:
                ErrorReporter.report(throwable);
                ((OpenBookRecordsActivity) this.holder.activity).showLoadingState(false);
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
        }

    }

    private void trackDisposable(Disposable disposable) {
    }

    private void untrackDisposable(Disposable disposable) {
    }
}
