/*
 * Holds the single title text view of a header row in a recycler list.
 */
package app.profile;

import android.view.View;
import android.widget.TextView;

import recycler.BaseViewHolder;

public final class TitleHolder extends BaseViewHolder {

    public TextView titleView;

    public TitleHolder(View view) {
        super(view);
    }

}
