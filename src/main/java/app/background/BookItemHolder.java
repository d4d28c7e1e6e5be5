/*
 * Holds the views of one selectable book row; MultiTypeAdapter mode 0 assigns these public fields
 * after construction and fills them per position.
 */
package app.background;

import recycler.BaseViewHolder;

import android.view.View;
import android.widget.TextView;

import com.bratatro.mooreader.ui.views.MooImageView;

public final class BookItemHolder extends BaseViewHolder {
    public View checkIcon;
    public MooImageView cover;
    public TextView titleView, authorView;
    public View divider;

    public BookItemHolder(View shelveView) {
        super(shelveView);
    }
}
