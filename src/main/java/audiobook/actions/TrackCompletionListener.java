/*
 * Advances to the next reading-order entry when a track finishes, letting loadTrack either play it
 * from the start or signal the end of the book.
 */
package audiobook.actions;

import android.media.MediaPlayer;
import android.util.Log;

import logging.Logger2;

public final class TrackCompletionListener implements MediaPlayer.OnCompletionListener {

    public final AudioPlayerView view;

    public TrackCompletionListener(AudioPlayerView view2) {
        this.view = view2;
    }

    public final void onCompletion(MediaPlayer mediaPlayer) {
        TrackMediaPlayer trackMediaPlayer = this.view.player;
        int i = trackMediaPlayer.trackIndex + 1;
        trackMediaPlayer.trackIndex = i;
        try {
            trackMediaPlayer.loadTrack(i, 0, true);
        } catch (Exception e) {
            // Restores the previous index so a failed load leaves trackIndex on the finished
            // track.
            trackMediaPlayer.trackIndex = i - 1;
            Log.e("TrackCompletionListener", "Could not load track " + i, e);
            Logger2.d();
        }
    }
}
