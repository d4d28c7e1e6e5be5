/*
 * Holds a badge row's view, the adapter that made it, and its title text view, found once at
 * construction. iconView stays null because the constructor never assigns it, and it is left
 * public for other code to set.
 */
package app.badge;

import app.bookshelf.MultiTypeAdapter;

import recycler.BaseViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatro.mooreader.R;

public final class BadgeViewHolder extends BaseViewHolder {
    public final MultiTypeAdapter adapter;
    public ImageView iconView;
    public final View itemView;
    public final TextView titleView;

    public BadgeViewHolder(MultiTypeAdapter multiTypeAdapter, View view) {
        super(view);
        this.adapter = multiTypeAdapter;
        this.itemView = view;
        this.titleView = (TextView) view.findViewById(R.id.txv_badge_title);
    }
}
