package app.reader3;

/**
 * A reading position as a ping reports it: the CFI and the book progress.
 */
public final class ReadingPosition {

    public final String cfi;
    public final float progress;

    public ReadingPosition(String cfi, float progress) {
        this.cfi = cfi;
        this.progress = progress;
    }
}
