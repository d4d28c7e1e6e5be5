package app.reader.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Modes 1 to 5 make canScrollVertically() return false. Only mode 0 replaces smoothScrollToPosition;
 * it aims a centring CenterSmoothScroller at the position and hands it to startSmoothScroll.
 */
public final class PagingLayoutManager extends LinearLayoutManager {
    public final int mode;

    /**
     * flowReflowed goes straight to the LinearLayoutManager constructor as its orientation.
     */
    public PagingLayoutManager(int flowReflowed, int mode) {
        super(null, flowReflowed, false);
        this.mode = mode;
    }

    @Override
    public final boolean canScrollVertically() {
        switch (this.mode) {
            case 1: {
                return false;
            }
            case 2: {
                return false;
            }
            case 3: {
                return false;
            }
            case 4: {
                return false;
            }
            case 5: {
                return false;
            }
        }
        return super.canScrollVertically();
    }

    @Override
    public final void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        switch (this.mode) {
            case 0: {
                CenterSmoothScroller centerSmoothScroller = new CenterSmoothScroller(recyclerView.getContext(), 0);
                centerSmoothScroller.setTargetPosition(position);
                startSmoothScroll(centerSmoothScroller);
                return;
            }
        }
        super.smoothScrollToPosition(recyclerView, state, position);
    }
}
