package reader.ui;

/**
 * Listener that SpeedTunerView is given (setOpenSpeedTunerListener); ReaderPainterListener is the
 * reader's. It is told when a panel is shown or hidden, so the reader can show or hide its bars.
 */
public interface SpeedTunerListener {
    void onPanelVisibilityChanged(int panel, Boolean visible);
}
