/*
 * Wraps a row view; titleView is a public field the constructor leaves unset.
 */
package app.bookshelf7;

import recycler.BaseViewHolder;

import android.view.View;
import android.widget.TextView;

public final class TitleHolder extends BaseViewHolder {
    public TextView titleView;

    public TitleHolder(View view) {
        super(view);
    }
}
