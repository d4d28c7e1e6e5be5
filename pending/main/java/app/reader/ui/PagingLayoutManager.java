package app.reader.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Modes 1 to 5 make p() return false. Only mode 0 replaces J0; it aims a centring
 * CenterSmoothScroller at the position and hands it to K0.
 */
public final class PagingLayoutManager extends LinearLayoutManager {
    public final int mode;

    /**
     * flowReflowed goes straight to the LinearLayoutManager constructor.
     */
    public PagingLayoutManager(int flowReflowed, int mode) {
        super(flowReflowed);
        this.mode = mode;
    }

    @Override
    public final boolean p() {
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
        return super.p();
    }

    @Override
    public final void J0(RecyclerView recyclerView, int position) {
        switch (this.mode) {
            case 0: {
                CenterSmoothScroller centerSmoothScroller = new CenterSmoothScroller(recyclerView.getContext(), 0);
                centerSmoothScroller.targetPosition = position;
                K0(centerSmoothScroller);
                return;
            }
        }
        super.J0(recyclerView, position);
    }
}
