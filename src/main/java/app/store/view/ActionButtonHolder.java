/*
 * Holds one grid action cell's button, which the adapter fills in after inflating the cell.
 */
package app.store.view;

import android.view.View;
import android.widget.Button;

import recycler.BaseViewHolder;

public final class ActionButtonHolder extends BaseViewHolder {

    public Button button;

    public ActionButtonHolder(View itemView) {
        super(itemView);
    }
}
