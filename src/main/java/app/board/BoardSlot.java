package app.board;

/**
 * One page of the scribble board: the page's saved drawing data and the layout that places it
 * (a PageScaleLayout).
 */
public final class BoardSlot {
    public Object painterData;
    public Object layout;

    public BoardSlot(Object painterData, Object layout) {
        this.painterData = painterData;
        this.layout = layout;
    }
}
