/*
 * Receives one page of playback records for the open-records screen and hands it to
 * OpenAudiobookRecordsActivity through the RecordsPageLoader that made the request. A success
 * stores total_count in the loader and the activity, shows the records, moves the loader to the
 * next page and clears loading. An error is reported and also clears loading, leaving the page
 * unchanged, so the next request asks for the same page. Both switch branches in every method run
 * the same code, so the type does not change behavior.
 */
package audiobook.ui;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooreader.library.achievement.record.audiobook.OpenAudiobookRecordsActivity;

import errors.ErrorReporter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import logging.Logger2;

import app.records.RecordsPageLoader;

import retrofit2.Response;

public final class OpenAudiobookStatsObserver implements Observer {
    public final int type;
    public final RecordsPageLoader loader;

    public OpenAudiobookStatsObserver(RecordsPageLoader recordsPageLoader, int i) {
        this.type = i;
        this.loader = recordsPageLoader;
    }

    @Override
    public final void onComplete() {
        switch (this.type) {
            case 0:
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
                ((OpenAudiobookRecordsActivity) this.loader.activity).setLoading(false);
                return;
            default:
                ErrorReporter.report(th);
                ((OpenAudiobookRecordsActivity) this.loader.activity).setLoading(false);
                return;
        }
    }

    @Override
    public final void onNext(Object obj) {
        switch (this.type) {
            case 0: {
                JSONAPIDocument document = (JSONAPIDocument) ((Response) obj).body();
                // total_count must be an Integer in the meta map; a missing key or another number
                // type throws here, before the loader or the activity is changed.
                int intValue = (Integer) document.getMeta().get("total_count");
                RecordsPageLoader recordsPageLoader = this.loader;
                recordsPageLoader.total = intValue;
                List list = (List) document.get();
                OpenAudiobookRecordsActivity activity = (OpenAudiobookRecordsActivity) recordsPageLoader.activity;
                // adapterMode gets the same total before showRecords runs, so the activity sees
                // the new count while adding the records.
                activity.adapterMode = recordsPageLoader.total;
                activity.showRecords(list);
                // The page advances only after the records are shown, so the next request asks for
                // the following page.
                recordsPageLoader.page++;
                activity.setLoading(false);
                return;
            }
            default: {
                JSONAPIDocument document = (JSONAPIDocument) ((Response) obj).body();
                int intValue = (Integer) document.getMeta().get("total_count");
                RecordsPageLoader recordsPageLoader = this.loader;
                recordsPageLoader.total = intValue;
                List list = (List) document.get();
                OpenAudiobookRecordsActivity activity = (OpenAudiobookRecordsActivity) recordsPageLoader.activity;
                activity.adapterMode = recordsPageLoader.total;
                activity.showRecords(list);
                recordsPageLoader.page++;
                activity.setLoading(false);
                return;
            }
        }
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        int i = this.type;
    }
}
