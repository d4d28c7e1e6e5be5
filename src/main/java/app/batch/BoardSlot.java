package app.batch;

import com.bratatro.mooreader.widget.BatchBar;

/**
 * The batch bar's listener: the bookshelf fragment whose selection the bar acts on, and the bar.
 */
public final class BoardSlot {
    public final Object fragment;
    public final BatchBar batchBar;
    public final boolean flag;

    public BoardSlot(Object fragment, BatchBar batchBar, boolean flag) {
        this.fragment = fragment;
        this.batchBar = batchBar;
        this.flag = flag;
    }
}
