package app.reader3;

/**
 * Where the reader is for a reading ping: the CFI of the page (or of the spoken text) and the
 * progress through the book as a fraction.
 */
public final class ReadingPosition {

    public final String cfi;
    public final float progress;

    public ReadingPosition(String cfi, float progress) {
        this.cfi = cfi;
        this.progress = progress;
    }
}
