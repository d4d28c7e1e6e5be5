package app.audio;

import android.widget.SeekBar;

import reader.ui.SpeedTunerView;

/**
 * Seek bar of the reader's floating audio player. kind 0: a drag by the user moves playback to
 * the chosen position; the bar's unit is milliseconds, as set from MediaPlayer's duration.
 */
public final class AudioSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final SpeedTunerView player;
    public final int kind;

    public AudioSeekBarListener(SpeedTunerView player, int kind) {
        this.player = player;
        this.kind = kind;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (this.kind) {
            default:
                if (fromUser) {
                    this.player.player.seekTo(progress);
                }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
