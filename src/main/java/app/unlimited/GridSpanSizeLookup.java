/*
 * Supplies span sizes for the fragment's two grids: kind 0 for bookLayoutManager and any other
 * kind for groupLayoutManager. In both, the item at position 0 fills a whole row and each other
 * item takes one column.
 */
package app.unlimited;

import androidx.recyclerview.widget.GridLayoutManager;

public final class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final UnlimitedsBookshelfFragment fragment;
    public final int kind;

    public GridSpanSizeLookup(UnlimitedsBookshelfFragment bookshelfFragment, int i) {
        this.kind = i;
        this.fragment = bookshelfFragment;
    }

    @Override
    public final int getSpanSize(int position) {
        switch(this.kind) {
            case 0:
                // Position 0 takes the layout manager's whole span count; every other position
                // spans 1.
                return position == 0 ? this.fragment.bookLayoutManager.getSpanCount() : 1;
            default:
                UnlimitedsBookshelfFragment target = this.fragment;
                // Example: with a span count of 3, position 0 gets 3 and position 5 gets 1.
                return position == 0 ? target.groupLayoutManager.getSpanCount() : 1;
        }
    }
}
