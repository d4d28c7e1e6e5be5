/*
 * Holds one title-and-icon row of a MultiTypeAdapter. BadgeClickListener kind 1 reaches the
 * adapter's listener through this holder, and the title and icon views are looked up once at
 * construction.
 */
package app.galvilix;

import app.bookshelf.MultiTypeAdapter;

import recycler.BaseViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatro.mooreader.R;

public final class TitleIconHolder extends BaseViewHolder {
    public final MultiTypeAdapter binding;
    public final View root;
    public final TextView title;
    public final ImageView icon;

    public TitleIconHolder(MultiTypeAdapter multiTypeAdapter, View view) {
        super(view);
        this.binding = multiTypeAdapter;
        this.root = view;
        this.title = (TextView) view.findViewById(R.id.txt_list_title);
        this.icon = (ImageView) view.findViewById(R.id.icon_list_arrow);
    }
}
