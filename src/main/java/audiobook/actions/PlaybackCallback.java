package audiobook.actions;

/**
 * Marks the view that TrackMediaPlayer reports prepared tracks to through its weak reference.
 */
public interface PlaybackCallback {
}
