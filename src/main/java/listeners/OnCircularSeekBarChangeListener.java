package listeners;

/**
 * The change listener CircularSeekBar.setOnSeekBarChangeListener takes; the bar keeps none and
 * calls nothing on it.
 */
public interface OnCircularSeekBarChangeListener {
}
