/*
 * Dialog button handler for ReaderActivity whose action code, fixed at construction, decides the
 * effect; the which argument is never read. The codes cover leaving the reader, restarting the
 * book from its beginning, resetting reading state, answering the battery-optimization prompt and
 * removing the current highlight.
 */
package app.reader.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooservice.model.MooHighlight;

import app.settings.ReaderSettings;

public final class ReaderDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final ReaderActivity activity;

    public ReaderDialogClickListener(ReaderActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        ReaderActivity readerActivity = this.activity;
        switch (this.action) {
            case 0: {
                int unset = ReaderActivity.UNSET_STATE;
                readerActivity.finish();
                return;
            }
            case 1: {
                // The saved position is keyed by illustrator. Clearing it and resetting the spine
                // index to 0 and the location to "" makes openBook open from the start.
                String bookId = readerActivity.bookItem.illustrator;
                readerActivity.annotationManager.bookStore.resetProgress(bookId);
                readerActivity.currentSpineIndex2 = 0;
                readerActivity.currentLocation2 = "";
                readerActivity.openBook();
                return;
            }
            case 2: {
                int unset = ReaderActivity.UNSET_STATE;
                // Action 2 sets a fixed result code, stops speech and its timer, resets fragment
                // state and clears the continue-reading book to "". It then only dismisses the
                // dialog, so the activity stays open, unlike actions 0 and 3.
                readerActivity.setResult(69211);
                readerActivity.stopSpeechAndTimer();
                readerActivity.resetFragmentState();
                readerActivity.tapZoneHandler.preferences.setContinueReadingBook("");
                dialogInterface.dismiss();
                return;
            }
            case 3: {
                int unset = ReaderActivity.UNSET_STATE;
                readerActivity.getClass();
                dialogInterface.dismiss();
                readerActivity.finish();
                return;
            }
            case 4: {
                int unset = ReaderActivity.UNSET_STATE;
                readerActivity.startTts();
                ReaderSettings readerSettings = readerActivity.readerSettings;
                // Actions 4 and 5 both clear askBatteryOptimization in memory and in preferences.
                // commit writes synchronously, so the prompt is not asked again after either
                // answer.
                readerSettings.askBatteryOptimization = false;
                readerSettings.preferences.edit().putBoolean("ask-app-battery-optimization", false).commit();
                return;
            }
            case 5: {
                int unset = ReaderActivity.UNSET_STATE;
                // Opens the system screen asking to exempt this package, named as "package:" plus
                // getPackageName(), from battery optimization. Unlike action 4, it does not start
                // speech.
                Intent intent = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                intent.setData(Uri.parse("package:" + readerActivity.getPackageName()));
                readerActivity.startActivity(intent);
                ReaderSettings readerSettings = readerActivity.readerSettings;
                readerSettings.askBatteryOptimization = false;
                readerSettings.preferences.edit().putBoolean("ask-app-battery-optimization", false).commit();
                return;
            }
            default: {
                // Any other code removes currentHighlight by id, so currentHighlight must be
                // non-null. ReaderCallback mode 1 receives the result together with the highlight.
                MooHighlight mooHighlight = readerActivity.currentHighlight;
                readerActivity.readerSettings2.removeHighlight(mooHighlight.id, new ReaderCallback(1, readerActivity, mooHighlight));
            }
        }
    }
}
