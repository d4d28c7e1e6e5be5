/*
 * Runs a floating audio player panel around a MediaPlayer, with a compact main layout and an
 * expanded tuner layout that clicks switch between. Play and pause clicks drive the player, and
 * setPlayingState keeps both button pairs in step. The skip buttons, the speed steps from the
 * speeds table and playback completion all act on the same player. ReaderSeekListener with kind 0
 * seeks that player when its bar is released. Touch events move the whole view through the window
 * manager, but only after setWindowManagerParams has supplied layout params. Closing resets the
 * player and notifies the reader activity through its holder.
 */
package reader.ui;

import app.reader.ui.ReaderActivityHolder;
import app.reader.ui.ReaderPainterListener;
import app.library.DispatchRunnable;
import app.holder.DeferredTask;
import tasks.DelayedTask;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooreader.utils.CircularSeekBar;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class SpeedTunerView extends RelativeLayout implements View.OnClickListener, MediaPlayer.OnCompletionListener {
    public Button speedButton;
    public TextView currentTimeText;
    public TextView remainingText;
    public SeekBar progressBar;
    /**
     * Track length in milliseconds; it is read only when playback completes, where it is truncated
     * to int for the remaining-time label.
     */
    public double durationMs;
    public CircularSeekBar progressRing;
    public Handler handler;
    public DeferredTask hideRunnable;
    public RelativeLayout tunerLayout;
    public RelativeLayout mainLayout;
    public ImageButton playButton;
    public ImageButton pauseButton;
    public ImageButton playAltButton;
    public ImageButton pauseAltButton;
    public MediaPlayer player;
    public ReaderActivityHolder closeCallback;
    public SpeedTunerListener speedTunerListener;
    /**
     * Speeds are stored in hundredths, so an entry of 125 means 1.25x; speedIndex points at the
     * entry last applied by setSpeed.
     */
    public int[] speeds;
    public int speedIndex;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public float rawX;
    public float rawY;
    /**
     * This is the touch point inside this view, recorded on press so the same spot stays under the
     * finger while dragging; it is cleared on release.
     */
    public float offsetX;
    public float offsetY;


    public SpeedTunerView(Context context) {
        super(context);
    }

    /**
     * Formats a duration as minutes and seconds, so 125000 ms gives 02:05.
     */
    public static String formatTime(int millis) {
        Date date = new Date(((long) millis));
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        // The value is a duration, so it must not be shifted by the local time zone.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /**
     * The main pair switches with INVISIBLE, so it keeps its layout space, while the alternate
     * pair uses GONE and collapses.
     */
    public final void setPlayingState(boolean playing) {
        if(playing) {
            this.playButton.setVisibility(View.INVISIBLE);
            this.pauseButton.setVisibility(View.VISIBLE);
            this.playAltButton.setVisibility(View.GONE);
            this.pauseAltButton.setVisibility(View.VISIBLE);
        }
        else {
            this.playButton.setVisibility(View.VISIBLE);
            this.pauseButton.setVisibility(View.INVISIBLE);
            this.playAltButton.setVisibility(View.VISIBLE);
            this.pauseAltButton.setVisibility(View.GONE);
        }
    }

    public void onClick(View view) {
        switch(view.getId()) {
            case 2131296396: {
                // Rewind 10 seconds
                MediaPlayer rewindPlayer = this.player;
                // The seek is relative to the current position in milliseconds: at 25000 the
                // player seeks to 15000.
                rewindPlayer.seekTo(rewindPlayer.getCurrentPosition() - 10000);
                return;
            }
            case 2131296640: {
                int index = this.speedIndex;
                SpeedTunerListener listener = this.speedTunerListener;
                ReaderPainterListener painterListener = (ReaderPainterListener)listener;
                // Hands the current speed index to the listener on the UI thread; the listener
                // must be a ReaderPainterListener, or the cast throws.
                painterListener.activity.runOnUiThread(new DelayedTask(index, painterListener, 2));
                return;
            }
            case 2131296749: {
                this.mainLayout.setVisibility(View.VISIBLE);
                this.tunerLayout.setVisibility(View.GONE);
                break;
            }
            case 2131296938: {
                // Skip forward 10 seconds
                MediaPlayer forwardPlayer = this.player;
                forwardPlayer.seekTo(forwardPlayer.getCurrentPosition() + 10000);
                break;
            }
            case 2131297262:
            case 2131297360: {
                // Closing hides the view, resets the player and removes the pending hide task from
                // the handler. It then clears the fullscreen flag and dispatches to the activity
                // through its holder.
                this.setVisibility(View.GONE);
                this.player.reset();
                this.handler.removeCallbacks(this.hideRunnable);
                ReaderActivityHolder holder = this.closeCallback;
                ReaderActivity activity = holder.activity;
                activity.isFullscreen = false;
                activity.runOnUiThread(new DispatchRunnable(holder, 5));
                break;
            }
            case 2131297263: {
                this.mainLayout.setVisibility(View.GONE);
                this.tunerLayout.setVisibility(View.VISIBLE);
                // Re-reads isPlaying so the buttons match the player's actual state when the tuner
                // opens.
                this.setPlayingState(this.player.isPlaying());
                break;
            }
            // Both pause buttons share this branch, and both play buttons share the next; the
            // buttons switch before the player call.
            case 2131297362:
            case 2131297895: {
                this.setPlayingState(false);
                this.player.pause();
                break;
            }
            case 2131297363:
            case 2131297906: {
                this.setPlayingState(true);
                this.player.start();
                break;
            }
            default:
                return;
        }
    }

    // Drags the floating view along with the finger.
    public boolean onTouchEvent(MotionEvent event) {
        this.rawX = event.getRawX();
        this.rawY = event.getRawY() - 50f;
        // Action codes are MotionEvent constants: 0 is down, 1 is up and 2 is move.
        switch(event.getAction()) {
            case 0: {
                this.offsetX = event.getX();
                this.offsetY = event.getY();
                return true;
            }
            case 1: {
                if(this.layoutParams != null) {
                    // Places the window so the touched point stays under the finger: a raw X of
                    // 400 with an offset of 30 gives x = 370.
                    this.layoutParams.x = ((int)(this.rawX - this.offsetX));
                    this.layoutParams.y = ((int)(this.rawY - this.offsetY));
                    this.windowManager.updateViewLayout(this, this.layoutParams);
                }

                this.offsetX = 0f;
                this.offsetY = 0f;
                return true;
            }
            case 2: {
                if(this.layoutParams != null) {
                    this.layoutParams.x = ((int)(this.rawX - this.offsetX));
                    this.layoutParams.y = ((int)(this.rawY - this.offsetY));
                    this.windowManager.updateViewLayout(this, this.layoutParams);
                }

                break;
            }
        }

        // Returning true for every action, including the initial down, keeps the rest of the
        // gesture coming to this view.
        return true;
    }

    public void onCompletion(MediaPlayer mediaPlayer) {
        this.setPlayingState(false);
        // Resets the panel to the start: both progress indicators go to 0 and the label shows the
        // full length, so 90000 ms reads -01:30. Seeking to 0 makes the next start play from the
        // beginning.
        this.progressRing.setProgress(0);
        this.progressBar.setProgress(0);
        TextView remaining = this.remainingText;
        StringBuilder text = new StringBuilder();
        text.append("-");
        text.append(SpeedTunerView.formatTime(((int)this.durationMs)));
        remaining.setText(text.toString());
        this.player.seekTo(0);
    }

    public void setOpenSpeedTunerListener(SpeedTunerListener listener) {
        this.speedTunerListener = listener;
    }

    public void setSpeed(int index) {
        int[] speeds = this.speeds;
        try {
            MediaPlayer player = this.player;
            // A speed entry of 125 becomes 1.25f for the player.
            player.setPlaybackParams(player.getPlaybackParams().setSpeed((((float)speeds[index]) / 100f)));
            // The pattern 0.## drops trailing zeros, so 100 shows 1x and 150 shows 1.5x.
            DecimalFormat format = new DecimalFormat("0.##");
            double speed = ((double)speeds[index]) / 100.0;
            Button button = this.speedButton;
            StringBuilder text = new StringBuilder();
            text.append(format.format(speed));
            text.append("x");
            button.setText(text.toString());
            // If setting the speed throws, for instance on an index outside speeds, the label and
            // speedIndex keep their previous values.
            this.speedIndex = index;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dragging depends on these params; onTouchEvent moves the window only after they are set.
     */
    public void setWindowManagerParams(WindowManager.LayoutParams params) {
        this.layoutParams = params;
    }
}
