/*
 * Holds one shelf item row. It keeps its ShelfAdapter, whose listener receives card taps from
 * BadgeClickListener kind 0, and looks up the icon and title views once at construction.
 */
package app.galvilix;

import shelf.ShelfAdapter;

import recycler.BaseViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatro.mooreader.R;

public final class ImageTextHolder extends BaseViewHolder {
    public final ShelfAdapter binding;
    public final View root;
    public final ImageView icon;
    public final TextView title;

    public ImageTextHolder(ShelfAdapter shelfAdapter, View view) {
        super(view);
        this.binding = shelfAdapter;
        this.root = view;
        this.icon = (ImageView) view.findViewById(R.id.icon_item_holder);
        this.title = (TextView) view.findViewById(R.id.txt_item_holder);
    }
}
