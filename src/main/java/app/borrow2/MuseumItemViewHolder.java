/*
 * Holds the views of one collection row, found once so binding code can fill the cover, title,
 * subtitle, container, status icon and badge. It also keeps the adapter, which the row's click
 * listeners use to reach the activity.
 */
package app.borrow2;

import app.observer.ShelfAdapter;
import recycler.BaseViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatro.mooreader.ui.views.MooImageView;

public final class MuseumItemViewHolder extends BaseViewHolder {
    public final ShelfAdapter adapter;
    public final MooImageView cover;
    public final TextView title;
    public final TextView subtitle;
    public final LinearLayout container;
    public final ImageView statusIcon;
    public final TextView badge;

    public MuseumItemViewHolder(ShelfAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;

        View coverLayout = itemView.findViewById(2131296412);
        // The cover is looked up inside the wrapper view rather than the whole row, so a row
        // layout without that wrapper fails here.
        this.cover = coverLayout.findViewById(2131296846);
        this.title = itemView.findViewById(2131298449);
        this.subtitle = itemView.findViewById(2131298446);

        this.container = itemView.findViewById(2131297567);
        TextView countText = itemView.findViewById(2131298450);
        TextView squareText = itemView.findViewById(2131298658);
        TextView unlimitText = itemView.findViewById(2131298651);
        this.statusIcon = itemView.findViewById(2131297139);
        this.badge = itemView.findViewById(2131298503);
    }
}
