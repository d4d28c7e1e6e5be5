package audiobook.actions;

/**
 * Marks the screen whose play and pause buttons follow the media player's state.
 */
public interface PlaybackStateListener {
}
