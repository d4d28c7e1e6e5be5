package app.reader.ui;

/**
 * Marks the reader activity that hosts a PainterDialog; the painter's bridge casts it back to
 * ReaderActivity.
 */
public interface ReaderHost {
}
