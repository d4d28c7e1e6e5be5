/*
 * Handles clicks on the audiobook records screen with one listener class, where the int given at
 * construction picks the action. The type is final, so each instance always performs the same
 * action for the button it is attached to.
 */
package audiobook.ui;

import android.content.Intent;
import android.view.View;

import com.bratatro.mooreader.library.achievement.record.audiobook.AudiobookRecordsActivity;
import com.bratatro.mooreader.library.achievement.record.audiobook.FinishedAudiobookRecordsActivity;
import com.bratatro.mooreader.library.achievement.record.audiobook.OpenAudiobookRecordsActivity;

public final class AudiobookRecordsClickListener implements View.OnClickListener {
    public final int type;
    public final AudiobookRecordsActivity activity;

    public AudiobookRecordsClickListener(AudiobookRecordsActivity audiobookRecordsActivity, int i) {
        this.type = i;
        this.activity = audiobookRecordsActivity;
    }

    @Override
    public final void onClick(View view) {
        // 0 closes the screen, 1 opens FinishedAudiobookRecordsActivity, 2 (the error view's retry
        // button) loads the records again through the activity's presenter, and any other value
        // opens OpenAudiobookRecordsActivity.
        switch (this.type) {
            case 0:
                this.activity.finish();
                return;
            case 1:
                // Each click builds a new explicit Intent with the activity as context, so the
                // finished-records screen opens on top and this screen stays on the back stack.
                this.activity.startActivity(new Intent(this.activity, FinishedAudiobookRecordsActivity.class));
                return;
            case 2:
                // The presenter is reached through the activity's field and reloads in place; the
                // activity itself is not restarted.
                this.activity.presenter.load();
                return;
            default:
                this.activity.startActivity(new Intent(this.activity, OpenAudiobookRecordsActivity.class));
                return;
        }
    }
}
