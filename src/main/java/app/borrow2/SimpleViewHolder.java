/*
 * Wraps a row view; the constructor leaves label null for other code to assign.
 */
package app.borrow2;

import recycler.BaseViewHolder;

import android.view.View;
import android.widget.TextView;

public final class SimpleViewHolder extends BaseViewHolder {
    public TextView label;

    public SimpleViewHolder(View itemView) {
        super(itemView);
    }
}
