/*
 * Holds one grid cell for BadgeListAdapter's kind 0: the cell's root, its title, and the adapter
 * whose activity serves as the Glide context.
 */
package app.galvilix;

import com.bratatro.mooreader.R;
import recycler.BaseViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class BadgeGridHolder extends BaseViewHolder {

    public final BadgeListAdapter adapter;
    /**
     * Not looked up here. onBindViewHolder assigns it on each bind.
     */
    public ImageView icon;
    public final View root;
    public final TextView title;

    public BadgeGridHolder(BadgeListAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.root = view;
        title = (TextView) this.root.findViewById(R.id.milestone_badge_title);
    }
}
