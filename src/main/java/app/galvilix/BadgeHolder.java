/*
 * Holds one row of the top-badge list. It keeps the BadgeListAdapter whose hostActivity receives
 * the row's taps, and it looks up the title, subtitle and icon views once at construction.
 */
package app.galvilix;

import recycler.BaseViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatro.mooreader.R;

public final class BadgeHolder extends BaseViewHolder {
    public final BadgeListAdapter binding;
    public final View root;
    public final TextView title;
    public final TextView subtitle;
    public final ImageView icon;

    public BadgeHolder(BadgeListAdapter badgeListAdapter, View view) {
        super(view);
        this.binding = badgeListAdapter;
        this.root = view;
        this.title = (TextView) view.findViewById(R.id.txt_list_title);
        this.subtitle = (TextView) view.findViewById(R.id.txt_badge_subtitle);
        this.icon = (ImageView) view.findViewById(R.id.icon_list_arrow);
    }
}
