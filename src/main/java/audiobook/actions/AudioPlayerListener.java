package audiobook.actions;

/**
 * Marks the screen that the audio player view reports the end of playback to.
 */
public interface AudioPlayerListener {
}
