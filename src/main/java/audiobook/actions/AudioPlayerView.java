/*
 * Builds an audiobook player panel: setupPlayer creates a TrackMediaPlayer for the manifest's
 * "readingOrder" list, points it at the first track, sums the listed durations and inflates the
 * controls through initView. The player reports back through listeners: TrackPreparedListener
 * handles the first prepare, TrackCompletionListener moves on when a track ends, and
 * TrackMediaPlayer.loadTrack calls onTrackReady once a later track is prepared or the index runs
 * past the end. The player's trackIndex and this view's positionMs are the shared state from which
 * the pin string, the title and the past, future and total durations are derived, with manifest
 * durations counted in seconds.
 */
package audiobook.actions;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.store.view.DeferredTask;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bratatro.mooreader.library.audiobookplayer.AudiobookPlayerActivity;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

import app.settings.ReaderSettings;

import reader.ui.ReaderSeekListener;

public final class AudioPlayerView extends RelativeLayout implements View.OnClickListener, PlaybackCallback {

    public AudiobookPlayerActivity activity;
    public TextView backLabel;
    public TextView currentTimeView;
    /**
     * Posted on the handler by TrackPreparedListener 100 ms after the first prepare, and removed
     * again by resetPlayer.
     */
    public final DeferredTask progressUpdater;
    public TrackMediaPlayer player;
    /**
     * Sum in seconds of the manifest durations from the current track to the end; setupPlayer
     * counts every track, and onTrackReady recounts from trackIndex.
     */
    public int remainingDuration;
    public ImageView pauseButton;
    /**
     * Skip distances in seconds, read once from ReaderSettings in the constructor; onClick
     * multiplies them by 1000 before seeking.
     */
    public int skipBackSeconds;
    public TextView forwardLabel;
    public SeekBar seekBar;
    public int skipForwardSeconds;
    /**
     * Kept apart from the player so onTrackReady can re-apply it after each track change; it
     * starts at 1.0.
     */
    public float speed;
    public TextView infoView;
    public TextView titleView;
    /**
     * Length of the loaded track in milliseconds as reported by the player; it also sets the seek
     * bar maximum.
     */
    public double trackDuration;
    public JSONObject manifest;
    /**
     * Playback position in milliseconds; every reader divides it by 1000 to get whole seconds.
     */
    public int positionMs;
    public final Handler handler;
    public TextView durationView;
    public ImageView playButton;

    public AudioPlayerView(AudiobookPlayerActivity audiobookPlayerActivity, String str, JSONObject jSONObject, ReaderSettings readerSettings) {
        super(audiobookPlayerActivity);
        this.trackDuration = 0.0;
        this.handler = new Handler();
        this.speed = 1.0f;
        this.progressUpdater = new DeferredTask(this, 10);
        try {
            this.activity = audiobookPlayerActivity;
            this.manifest = jSONObject;
            this.skipForwardSeconds = readerSettings.forwardSeconds;
            this.skipBackSeconds = readerSettings.rewindSeconds;
            // The views are inflated at the end of setupPlayer. If any earlier step throws, the
            // failure reaches the caller, which shows its notice for a manifest it cannot play.
            setupPlayer(str);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Formats a millisecond count as minutes and seconds, e.g. 125000 becomes "02:05".
     */
    public static String formatTime(int i) {
        Date date = new Date((long) i);
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        // elapsed time, independent of the device's time zone offset
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /**
     * A null player is skipped and any failure is only printed, so the pending progress run is
     * still removed unless reset itself throws.
     */
    public final void resetPlayer() {
        try {
            TrackMediaPlayer trackMediaPlayer = this.player;
            if (trackMediaPlayer != null) {
                trackMediaPlayer.reset();
            }
            this.handler.removeCallbacks(this.progressUpdater);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the buttons to the playing state before starting; TrackMediaPlayer.start then tells
     * the activity to refresh its play state when its activity field is set.
     */
    public final void play() {
        this.pauseButton.setVisibility(View.VISIBLE);
        this.playButton.setVisibility(View.GONE);
        TrackMediaPlayer mediaPlayer = this.player;
        mediaPlayer.start();
    }

    /**
     * Inflates the controls into this layout, wires their listeners and fills the title, the zero
     * start time and the skip labels with the configured seconds.
     */
    public final void initView(String str) {
        View inflate = View.inflate(getContext(), 2131493083, this);
        this.currentTimeView = inflate.findViewById(2131296923);
        this.durationView = inflate.findViewById(2131296863);
        this.seekBar = inflate.findViewById(2131297359);
        this.playButton = inflate.findViewById(2131297363);
        this.pauseButton = inflate.findViewById(2131297362);
        this.titleView = inflate.findViewById(2131298772);
        this.infoView = inflate.findViewById(2131298721);
        this.titleView.setText(str);
        this.seekBar.setMax((int) this.trackDuration);
        this.forwardLabel = inflate.findViewById(2131298525);
        this.backLabel = inflate.findViewById(2131298663);
        this.seekBar.setOnSeekBarChangeListener(new ReaderSeekListener(this, 2));
        this.playButton.setOnClickListener(this);
        this.pauseButton.setOnClickListener(this);
        // These two views have no field; onClick tells them apart by ID, the first as the
        // skip-forward control and the second as skip-back.
        findViewById(2131296938).setOnClickListener(this);
        findViewById(2131296396).setOnClickListener(this);
        this.currentTimeView.setText("00:00");
        this.forwardLabel.setText(String.valueOf(this.skipForwardSeconds));
        this.backLabel.setText(String.valueOf(this.skipBackSeconds));
    }

    /**
     * Order matters: the callback reference and readingOrder are set before any listener can fire,
     * and prepare() runs before initView, while TrackPreparedListener reads seekBar, which only
     * initView assigns. Any failure, such as an empty readingOrder, a missing "href" or a
     * non-numeric "duration", is recorded with Crashlytics and rethrown as IllegalStateException.
     */
    public final void setupPlayer(String str) {
        try {
            TrackMediaPlayer trackMediaPlayer = new TrackMediaPlayer();
            trackMediaPlayer.trackIndex = 0;
            // Held weakly so the player does not keep this view alive; SeekOnPreparedListener and
            // loadTrack skip the callback once it is cleared.
            trackMediaPlayer.callbackRef = new WeakReference(this);
            this.player = trackMediaPlayer;
            trackMediaPlayer.setAudioStreamType(3);
            this.player.baseUrl = str;
            TrackMediaPlayer mediaPlayer = this.player;
            mediaPlayer.readingOrder = this.manifest.getJSONArray("readingOrder");
            TrackMediaPlayer mediaPlayer2 = this.player;
            JSONObject jSONObject = (JSONObject) mediaPlayer2.readingOrder.get(mediaPlayer2.trackIndex);
            TrackMediaPlayer mediaPlayer3 = this.player;
            String string = jSONObject.getString("href");
            // The URL is the base concatenated directly with the entry's "href", with no separator
            // added between them.
            mediaPlayer3.setDataSource(str + string);
            int i = 0;
            this.remainingDuration = 0;
            while (true) {
                TrackMediaPlayer trackMediaPlayer2 = this.player;
                if (i >= trackMediaPlayer2.readingOrder.length()) {
                    break;
                }
                // Durations "300", "200" and "100" give 600 here.
                this.remainingDuration = (int) (((long) this.remainingDuration) + ((long) Integer.parseInt(((JSONObject) this.player.readingOrder.get(i)).getString("duration"))));
                i++;
            }
            TrackMediaPlayer mediaPlayer4 = this.player;
            mediaPlayer4.setOnCompletionListener(new TrackCompletionListener(this));
            TrackMediaPlayer mediaPlayer5 = this.player;
            mediaPlayer5.setOnPreparedListener(new TrackPreparedListener(this));
            this.player.prepare();
            initView(jSONObject.getString("title"));
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new IllegalStateException(e);
        }
    }

    /**
     * loaded false means the index ran past the end: clamp to the
     * last track, pause, hide the panel and signal finish.
     */
    public final void onTrackReady(boolean loaded, boolean startPlaying) {
        if (loaded) {
            this.trackDuration = (double) this.player.getDuration();
            this.player.getCurrentPosition();
            try {
                TextView textView = this.titleView;
                TrackMediaPlayer mediaPlayer = this.player;
                textView.setText(((JSONObject) mediaPlayer.readingOrder.get(mediaPlayer.trackIndex)).getString("title"));
                this.currentTimeView.setText(formatTime((int) this.trackDuration));
                this.seekBar.setMax((int) this.trackDuration);
                // Re-applies the stored speed to the new track; this also switches the buttons to
                // the playing state, which pause() below reverses when startPlaying is false.
                setmMediaPlayerSpeed(this.speed);
                this.remainingDuration = 0;
                // Counts only the current and later tracks: with durations 300, 200 and 100 and
                // trackIndex 1 the result is 300.
                for (int i = this.player.trackIndex; i < this.player.readingOrder.length(); i++) {
                    this.remainingDuration = (int) (((long) this.remainingDuration) + ((long) Integer.parseInt(((JSONObject) this.player.readingOrder.get(i)).getString("duration"))));
                }
                if (startPlaying) {
                    play();
                } else {
                    pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TrackMediaPlayer trackMediaPlayer = this.player;
            // Clamping keeps trackIndex a valid index, so later lookups such as getCurrentTitle
            // still read the last entry.
            trackMediaPlayer.trackIndex = trackMediaPlayer.readingOrder.length() - 1;
            pause();
            AudiobookPlayerActivity audiobookPlayerActivity = this.activity;
            audiobookPlayerActivity.hidePlaybackPanel();
            audiobookPlayerActivity.checkAndShowPrompt();
        }
    }

    /**
     * Hides the activity's playback panel on every pause, including those from onTrackReady and
     * the pause button.
     */
    public final void pause() {
        this.pauseButton.setVisibility(View.GONE);
        this.playButton.setVisibility(View.VISIBLE);
        this.activity.hidePlaybackPanel();
        TrackMediaPlayer mediaPlayer = this.player;
        mediaPlayer.pause();
    }

    public final float getAudioSpeed() {
        return this.speed;
    }

    /**
     * Builds "href#t=seconds", e.g. "ch2.mp3#t=125" for positionMs 125400; TrackPreparedListener
     * splits a saved location on "#t=" to restore it. Any JSON failure yields an empty string.
     */
    public final String getCurrentPinString() {
        try {
            TrackMediaPlayer mediaPlayer = this.player;
            return ((JSONObject) mediaPlayer.readingOrder.get(mediaPlayer.trackIndex)).getString("href") + "#t=" + (this.positionMs / 1000);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Fraction of the whole book played: with tracks of 300, 200 and 100 seconds, trackIndex 1 and
     * positionMs 50000 it is 350 / 600, about 0.58; values above 1 are clamped to 1.
     */
    public final float getCurrentProgress() {
        int pastTrackDuration = getPastTrackDuration();
        float fullTrackDuration = ((float) pastTrackDuration) / ((float) getFullTrackDuration());
        if (fullTrackDuration > 1.0f) {
            return 1.0f;
        }
        return fullTrackDuration;
    }

    public final String getCurrentTitle() {
        try {
            TrackMediaPlayer mediaPlayer = this.player;
            return ((JSONObject) mediaPlayer.readingOrder.get(mediaPlayer.trackIndex)).getString("title");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Sums every track's seconds; an entry whose duration is missing or not numeric is printed and
     * left out instead of failing the total.
     */
    public final int getFullTrackDuration() {
        int i = 0;
        for (int track = 0; track < this.player.readingOrder.length(); track++) {
            try {
                i = (int) (((long) i) + ((long) Integer.parseInt(((JSONObject) this.player.readingOrder.get(track)).getString("duration"))));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return i;
    }

    /**
     * Seconds left to the end: the current and later tracks' durations minus the seconds already
     * played in the current one, never below 0; the example above gives 300 - 50 = 250.
     */
    public final int getFutureTrackDuration() {
        int i = this.player.trackIndex;
        int seconds = 0;
        while (i < this.player.readingOrder.length()) {
            try {
                seconds = (int) (((long) seconds) + ((long) Integer.parseInt(((JSONObject) this.player.readingOrder.get(i)).getString("duration"))));
            } catch (Exception e) {
                e.printStackTrace();
            }
            i++;
        }
        int remaining = seconds - (this.positionMs / 1000);
        return remaining >= 0 ? remaining : 0;
    }

    public final TrackMediaPlayer getMediaPlayer() {
        return this.player;
    }

    /**
     * Seconds before the current position: earlier tracks plus whole seconds into the current one,
     * floored at 0.
     */
    public final int getPastTrackDuration() {
        int i = 0;
        for (int track = 0; track < this.player.trackIndex; track++) {
            try {
                i = (int) (((long) i) + ((long) Integer.parseInt(((JSONObject) this.player.readingOrder.get(track)).getString("duration"))));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int elapsed = i + (this.positionMs / 1000);
        return elapsed >= 0 ? elapsed : 0;
    }

    /**
     * The skip buttons seek only within the current track, by the configured seconds in
     * milliseconds; e.g. a 30-second back skip at 95000 ms seeks to 65000.
     */
    public final void onClick(View view) {
        switch (view.getId()) {
            case 2131296396:
                TrackMediaPlayer mediaPlayer = this.player;
                int currentPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.seekTo(currentPosition - (this.skipBackSeconds * 1000));
                return;
            case 2131296938:
                TrackMediaPlayer mediaPlayer2 = this.player;
                int currentPosition2 = mediaPlayer2.getCurrentPosition();
                mediaPlayer2.seekTo((this.skipForwardSeconds * 1000) + currentPosition2);
                return;
            case 2131297362:
                pause();
                return;
            case 2131297363:
                play();
                return;
            default:
                return;
        }
    }

    /**
     * The field is stored before the player call, so if the player rejects the speed, the next
     * onTrackReady tries it again.
     */
    public final void setAudioSpeed(float f) {
        this.speed = f;
        setmMediaPlayerSpeed(f);
    }

    /**
     * A failure, for example from setPlaybackParams, is only printed, and the notification and
     * buttons are then left as they were.
     */
    public final void setmMediaPlayerSpeed(float f) {
        try {
            TrackMediaPlayer mediaPlayer = this.player;
            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(f));
            AudiobookPlayerActivity audiobookPlayerActivity = this.activity;
            // Refreshes the activity's notification with the current track title, read through the
            // activity's own audioPlayer reference.
            audiobookPlayerActivity.logService.updateNotificationText(audiobookPlayerActivity.audioPlayer.getCurrentTitle());
            this.pauseButton.setVisibility(View.VISIBLE);
            this.playButton.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
