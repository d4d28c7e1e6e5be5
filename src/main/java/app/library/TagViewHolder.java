/*
 * Holds a tag row's title view and remove view; the constructor leaves both fields null.
 */
package app.library;

import android.view.View;
import android.widget.TextView;

import recycler.BaseViewHolder;

public final class TagViewHolder extends BaseViewHolder {

    public View removeView;
    public TextView titleView;

    public TagViewHolder(View view) {
        super(view);
    }
}
