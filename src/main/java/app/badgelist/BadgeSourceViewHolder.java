package app.badgelist;

import app.bookshelf.MultiTypeAdapter;

import recycler.BaseViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatro.mooreader.R;

/**
 * Row of a badge with its source line (a year for annual reading badges, the goal for reading
 * badges), in MultiTypeAdapter lists.
 */
public final class BadgeSourceViewHolder extends BaseViewHolder {
    public final MultiTypeAdapter adapter;
    public final TextView titleView;
    public final TextView subtitleView;
    public final ImageView iconView;

    public BadgeSourceViewHolder(MultiTypeAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.titleView = (TextView) view.findViewById(R.id.txt_list_title);
        this.subtitleView = (TextView) view.findViewById(R.id.txt_badge_subtitle);
        this.iconView = (ImageView) view.findViewById(R.id.icon_list_arrow);
    }
}
