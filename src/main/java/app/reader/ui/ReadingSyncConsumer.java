/*
 * RxJava consumer that decides whether a fetched reading position replaces the one the reader
 * shows. Both modes turn their input into a MooReading, log, and call
 * ScribbleSyncManager.isLocalStale with the book's item, the key, and the remote location and
 * update time. A null answer shows the activity's notice dialog, true hands the reading to
 * onReadingChanged, and false leaves the reader as it is.
 */
package app.reader.ui;

import logging.Logger2;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooservice.model.MooReading;
import com.bratatro.mooservice.model.v3.BratatroDoc;
import com.bratatro.mooservice.model.v3.BratatroReading;

import io.reactivex.functions.Consumer;

import retrofit2.Response;

/**
 * Handles a reading-position result. Mode 0 takes a Retrofit Response wrapping a BratatroReading,
 * and any other mode takes a BratatroDoc.
 */
public final class ReadingSyncConsumer implements Consumer {

    public final int mode;
    public final MooBookItem item;
    public final String bookKey;
    public final ScribbleSyncManager presenter;

    public ReadingSyncConsumer(ScribbleSyncManager presenter, MooBookItem item, String bookKey, int mode) {
        this.mode = mode;
        this.presenter = presenter;
        this.item = item;
        this.bookKey = bookKey;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0: {
                MooReading reading;
                Response response = (Response) obj;
                ReaderActivity activity = this.presenter.activity;
                // The body must be a non-null BratatroReading, because it is cast and used without
                // a check.
                Object body = response.body();

                ((BratatroReading) body).toString();
                Logger2.log();

                // Mode 0 takes location and update time from the converted MooReading, while the
                // default mode reads them straight from doc.reading().
                reading = MooReading.convertFrom((BratatroReading) body);
                String positionUpdatedAt = reading.positionUpdatedAt;
                Boolean isStale = ScribbleSyncManager.isLocalStale(this.item, this.bookKey, reading.location, positionUpdatedAt);
                // The null test must come first, because the else-if unboxes the Boolean and would
                // throw NullPointerException on null.
                if (isStale == null) {
                    activity.showNoticeDialog();
                } else if (isStale) {
                    activity.onReadingChanged(reading);
                }
                return;
            }
            default: {
                // Any mode other than 0 lands here, so the input must be a BratatroDoc.
                BratatroDoc doc = (BratatroDoc) obj;
                ReaderActivity ra = this.presenter.activity;

                doc.toString();
                Logger2.log();
                MooReading reading = MooReading.convertFrom(doc);
                String location = doc.reading().location();
                String posUpdate = doc.reading().positionUpdatedAt();
                Boolean isStale = ScribbleSyncManager.isLocalStale(this.item, this.bookKey, location, posUpdate);
                if (isStale == null) {
                    ra.showNoticeDialog();
                } else if (isStale) {
                    ra.onReadingChanged(reading);
                }
                return;
            }
        }
    }
}
