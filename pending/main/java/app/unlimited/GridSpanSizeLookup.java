package app.unlimited;

import grid.BaseDao;

public final class GridSpanSizeLookup extends BaseDao {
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
                // Position 0 takes its span from the layout manager's F; every other position
                // spans 1.
                return position == 0 ? this.fragment.gridLayoutManager3.F : 1;
            default:
                UnlimitedsBookshelfFragment target = this.fragment;
                return position == 0 ? target.secondaryLayoutManager.F : 1;
        }
    }
}
