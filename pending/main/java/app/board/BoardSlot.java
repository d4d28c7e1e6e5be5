package app.board;

/**
 * One page's drawing board for the painter: the page's saved drawing (base64 SVG) and its
 * PageScaleLayout. ReaderActivity.buildPageSvgs returns one slot per page shown.
 */
public final class BoardSlot {
    public Object painterData;
    public Object layout;

    public BoardSlot(Object painterData, Object layout) {
        this.painterData = painterData;
        this.layout = layout;
    }
}
