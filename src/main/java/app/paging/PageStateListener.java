package app.paging;

/**
 * Receives the page state reported by the painter page; ReaderPainterListener is the reader's.
 */
public interface PageStateListener {
    void setPenSize(int size, int page);
}
