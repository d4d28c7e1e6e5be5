/*
 * Runs when the task completes, whether or not it succeeded, and records the next review-reminder
 * step before closing the reader.
 */
package app.reader.ui;

import com.bratatro.mooreader.library.reader.ReaderActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import app.settings.ReaderSettings;

public final class ReviewReminderListener implements OnCompleteListener {
  public final ReaderActivity activity;
  public final int index;
  public final long timestamp;

  public ReviewReminderListener(ReaderActivity activity, int index, long timestamp) {
    this.activity = activity;
    this.index = index;
    this.timestamp = timestamp;
  }

  @Override
  public final void onComplete(Task task) {
    ReaderActivity readerActivity = this.activity;
    ReaderSettings readerSettings = readerActivity.readerSettings;
    // Stored as index plus one, a colon, then the timestamp; for example, index 2 with timestamp
    // 1000 gives "3:1000". commit writes synchronously before finish.
    readerSettings.reviewReminder = (this.index + 1) + ":" + this.timestamp;
    readerSettings.preferences.edit().putString("in-app-review-reminder",
            readerSettings.reviewReminder).commit();
    readerActivity.finish();
  }
}
