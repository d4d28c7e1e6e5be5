/*
 * Counts down in one-second ticks. Each tick makes the timer row visible and rewrites the
 * remaining minutes and seconds through the caller's DecimalFormat, and the finish pauses the
 * audio and hides the panel.
 */
package audiobook.actions;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatro.mooreader.library.audiobookplayer.AudiobookPlayerActivity;

import java.text.DecimalFormat;

/**
 * The player's sleep timer: shows the time left as mm:ss in the timer panel and pauses playback
 * when it runs out.
 */
public final class SleepTimer extends CountDownTimer {
    public final AudiobookPlayerActivity activity;
    public final DecimalFormat format;

    public SleepTimer(AudiobookPlayerActivity activity, long millis, DecimalFormat format) {
        super(millis, 1000L);
        this.activity = activity;
        this.format = format;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Integer division drops the partial second, so 125900 ms left shows as 125 seconds.
        long seconds = millisUntilFinished / 1000L;
        ((LinearLayout) this.activity.binding.rightRow).setVisibility(View.VISIBLE);
        // Minutes and seconds are formatted separately: 125 seconds gives 125 / 60 = 2 and 125 %
        // 60 = 5, padded as the format's pattern decides.
        this.activity.binding.summaryText.setText(this.format.format(seconds / 60L) + ":" + this.format.format(seconds % 60L));
    }

    @Override
    public final void onFinish() {
        this.activity.audioPlayer.pause();
        this.activity.hidePlaybackPanel();
    }
}
