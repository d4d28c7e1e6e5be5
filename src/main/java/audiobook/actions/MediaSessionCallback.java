package audiobook.actions;

import android.support.v4.media.session.MediaSessionCompat;

import com.bratatro.mooreader.library.audiobookplayer.AudiobookLogService;

/**
 * Transport controls of the player's media session (notification buttons, headset and D-pad keys):
 * each one acts on the player view that owns the service's media player, as its own buttons do.
 */
public final class MediaSessionCallback extends MediaSessionCompat.Callback {
    public final AudiobookLogService service;

    public MediaSessionCallback(AudiobookLogService service) {
        this.service = service;
    }

    @Override
    public final void onPlay() {
        this.service.mediaPlayer.activity.audioPlayer.play();
    }

    @Override
    public final void onPause() {
        this.service.mediaPlayer.activity.audioPlayer.pause();
    }

    @Override
    public final void onFastForward() {
        this.service.mediaPlayer.activity.audioPlayer.findViewById(2131296938).performClick();
    }

    @Override
    public final void onRewind() {
        this.service.mediaPlayer.activity.audioPlayer.findViewById(2131296396).performClick();
    }

    @Override
    public final void onSeekTo(long position) {
        this.service.mediaPlayer.seekTo((int) position);
        this.service.updatePlaybackState();
    }
}
