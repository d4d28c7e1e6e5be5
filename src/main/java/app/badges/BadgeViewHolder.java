/*
 * Holds the three views of one badge cell, looked up once by ID when the holder is built, together
 * with the adapter that created it.
 */
package app.badges;

import app.bookshelf.MultiTypeAdapter;

import recycler.BaseViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatro.mooreader.R;

public final class BadgeViewHolder extends BaseViewHolder {
    public final MultiTypeAdapter adapter;
    public final View itemView;
    public final TextView badge_details_level;
    public final TextView badge_details_st;
    public final ImageView badge_details_svg;
    /**
     * The same views under the names the badge grid (MultiTypeAdapter type 6) binds: the badge
     * image, its title and the year or goal line.
     */
    public final ImageView iconView;
    public final TextView titleView;
    public final TextView subtitleView;

    public BadgeViewHolder(MultiTypeAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.itemView = itemView;
        this.badge_details_level = itemView.findViewById(R.id.badge_details_level);
        this.badge_details_st = itemView.findViewById(R.id.badge_details_st);
        this.badge_details_svg = itemView.findViewById(R.id.badge_details_svg);
        // The aliases point to the same view objects, so writing through titleView or
        // badge_details_level changes the same TextView.
        this.iconView = this.badge_details_svg;
        this.titleView = this.badge_details_level;
        this.subtitleView = this.badge_details_st;
    }
}
