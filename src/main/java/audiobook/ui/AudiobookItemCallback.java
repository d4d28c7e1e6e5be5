/*
 * Receives a book chosen in a records list and hands it to AudiobookRecordsActivity.openBook. The
 * type given at construction is stored, but both switch branches make the same call, so every type
 * behaves alike.
 */
package audiobook.ui;

import app.records.RecordBookListener;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.achievement.record.audiobook.AudiobookRecordsActivity;

public final class AudiobookItemCallback implements RecordBookListener {
    public final int type;
    public final AudiobookRecordsActivity activity;

    public AudiobookItemCallback(AudiobookRecordsActivity audiobookRecordsActivity, int i) {
        this.type = i;
        this.activity = audiobookRecordsActivity;
    }

    @Override
    public final void onBookSelected(MooBookItem mooBookItem) {
        switch (this.type) {
            case 0:
                this.activity.openBook(mooBookItem);
                return;
            default:
                this.activity.openBook(mooBookItem);
                return;
        }
    }
}
