package turnover;

/**
 * One row of the page-turn option list: its picture resource and whether it is the chosen one.
 */
public final class TurnOverOption {
    public int resourceId;
    public boolean selected;
}
