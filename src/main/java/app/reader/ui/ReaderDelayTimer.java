/*
 * Waits 1.5 seconds once, then clears the activity's chapterLoadThread and turns the page: forward
 * for mode 1, back for any other mode.
 */
package app.reader.ui;

import android.os.CountDownTimer;

import com.bratatro.mooreader.library.reader.ReaderActivity;

public final class ReaderDelayTimer extends CountDownTimer {
    public final ReaderActivity activity;
    public final int mode;

    public ReaderDelayTimer(ReaderActivity activity, int mode) {
        // The interval equals the total time, so the timer ends after 1500 ms with no intermediate
        // ticks that matter.
        super(1500, 1500);
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        this.activity.chapterLoadThread = null;
        if (this.mode == 1) {
            this.activity.goToNextPage();
        } else {
            this.activity.goToPreviousPage();
        }
    }
}
