/*
 * Extends MediaPlayer with the book's track list, a base URL and the current index, and tells the
 * activity when playback starts or pauses. loadTrack moves to another track: an index inside the
 * list resets the player and prepares the new source, while one past the end tells the view the
 * book is over.
 */
package audiobook.actions;

import android.media.MediaPlayer;

import com.bratatro.mooreader.library.audiobookplayer.AudiobookPlayerActivity;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TrackMediaPlayer extends MediaPlayer {

    public AudiobookPlayerActivity activity;
    public String baseUrl;
    public WeakReference callbackRef;
    public JSONArray readingOrder;
    public int trackIndex;

    public final void loadTrack(int i, int seekOffset, boolean autoPlay) {
        this.trackIndex = i;
        if (i < this.readingOrder.length()) {
            try {
                JSONObject jSONObject = (JSONObject) this.readingOrder.get(this.trackIndex);
                reset();
                setDataSource(this.baseUrl + jSONObject.getString("href"));
                // This replaces the listener installed by setupPlayer, so TrackPreparedListener
                // handles only the first track and every later prepare goes through
                // SeekOnPreparedListener.
                setOnPreparedListener(new SeekOnPreparedListener(this, seekOffset, autoPlay));
                prepare();
            } catch (Exception e) {
                // A failed reset, source or prepare is only printed, with trackIndex already moved
                // to the new value.
                e.printStackTrace();
            }
        } else {
            PlaybackCallback callback = (PlaybackCallback) this.callbackRef.get();
            if (callback != null) {
                ((AudioPlayerView) callback).onTrackReady(false, autoPlay);
            }
        }
    }

    public final void pause() {
        super.pause();
        AudiobookPlayerActivity audiobookPlayerActivity = this.activity;
        if (audiobookPlayerActivity != null) {
            audiobookPlayerActivity.updatePlayState();
        }
    }

    public final void start() {
        super.start();
        AudiobookPlayerActivity audiobookPlayerActivity = this.activity;
        if (audiobookPlayerActivity != null) {
            audiobookPlayerActivity.updatePlayState();
        }
    }
}
