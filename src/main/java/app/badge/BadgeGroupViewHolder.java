/*
 * Holds a badge group row's view, the adapter that created it, and its title text view, which is
 * looked up once when the holder is made.
 */
package app.badge;

import app.bookshelf.MultiTypeAdapter;

import recycler.BaseViewHolder;

import android.view.View;
import android.widget.TextView;

import com.bratatro.mooreader.R;

public final class BadgeGroupViewHolder extends BaseViewHolder {
    public final MultiTypeAdapter adapter;
    public final View itemView;
    public final TextView titleView;

    public BadgeGroupViewHolder(MultiTypeAdapter multiTypeAdapter, View view) {
        super(view);
        this.adapter = multiTypeAdapter;
        this.itemView = view;
        this.titleView = (TextView) view.findViewById(R.id.txv_no_badge_group_title);
    }
}
