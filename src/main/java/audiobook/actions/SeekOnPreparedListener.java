/*
 * Finishes a track change started by TrackMediaPlayer.loadTrack: once the track is prepared, the
 * player seeks to the requested second and, if the view is still referenced, reports the track as
 * loaded with the requested autoplay choice.
 */
package audiobook.actions;

import android.media.MediaPlayer;

public final class SeekOnPreparedListener implements MediaPlayer.OnPreparedListener {

    public final boolean startPlaying;
    public final int seekSeconds;
    public final TrackMediaPlayer player;

    public SeekOnPreparedListener(TrackMediaPlayer trackMediaPlayer, int i, boolean z) {
        this.player = trackMediaPlayer;
        this.seekSeconds = i;
        this.startPlaying = z;
    }

    public final void onPrepared(MediaPlayer mediaPlayer) {
        // Seconds to milliseconds, so 95 seeks to 95000.
        int i = this.seekSeconds * 1000;
        TrackMediaPlayer trackMediaPlayer = this.player;
        trackMediaPlayer.seekTo(i);
        PlaybackCallback callback = (PlaybackCallback) trackMediaPlayer.callbackRef.get();
        if (callback != null) {
            ((AudioPlayerView) callback).onTrackReady(true, startPlaying);
        }
    }
}
