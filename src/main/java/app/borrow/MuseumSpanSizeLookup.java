/*
 * Tells the museum grid how many columns each position spans, reading the fragment's fields on
 * every call, so changed counts apply at the next layout pass.
 */
package app.borrow;

import androidx.recyclerview.widget.GridLayoutManager;

public final class MuseumSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final int mode;
    public final MuseumFragment museum;

    public MuseumSpanSizeLookup(MuseumFragment museum, int mode) {
        this.mode = mode;
        this.museum = museum;
    }

    @Override
    public final int getSpanSize(int position) {
        switch (mode) {
            case 0:
                // Position 0 always spans the full width; in a 3-column grid with layout mode 0
                // every other item gets spanCount 1.
                return position == 0 ? museum.layoutManager.getSpanCount() : museum.spanCount;
            default:
                return position == 0 ||
                        museum.layoutMode != 0 ?
                        museum.layoutManager.getSpanCount() : 1;
        }

    }
}
