package listeners;

import android.view.View;

import app.bookshelf4.ActionClickListener;
import app.unlimited.CategoryRow;

/**
 * Clicks of a category row. Kind 2, the row's "more" button, opens the category's full list, as a
 * tap on the row's label does (ActionClickListener 26).
 */
public final class RowClickListener implements View.OnClickListener {
    public final CategoryRow row;
    public final int kind;

    public RowClickListener(CategoryRow row, int kind) {
        this.row = row;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 2:
                new ActionClickListener(row, 26).onClick(view);
                return;
            default:
                return;
        }
    }
}
