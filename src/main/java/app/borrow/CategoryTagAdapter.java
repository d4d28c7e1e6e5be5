/*
 * Adapts one raw list of museum entries for an Android list view, in one of two modes fixed at
 * construction: kind 0 treats every element as a MooBizMuseumCategory, and any other kind treats
 * it as a MooBizMuseumTag. The owner must assign context, items and selectedId before the view
 * asks for rows. getCount and getItem behave the same in both modes, while getItemId and getView
 * cast each element to the mode's type. Each row shows the entry's name with its count in
 * parentheses and a check mark on the row whose id equals selectedId. Each row also gets a click
 * listener that carries its position.
 */
package app.borrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatro.mooreader.R;
import com.bratatro.mooservice.model.moobiz.MooBizMuseumCategory;
import com.bratatro.mooservice.model.moobiz.MooBizMuseumTag;

import java.util.ArrayList;

import widget.ItemClickListener;

/**
 * Because items is a raw ArrayList, a wrong element type only fails at the cast in getItemId or
 * getView, as a ClassCastException.
 */
public final class CategoryTagAdapter extends BaseAdapter {
    public Context context;
    /**
     * This list must be set before first use; getCount calls size() on it, so a null list throws
     * NullPointerException.
     */
    public ArrayList items;
    /**
     * Compared against each entry's id in getView, so at most the rows sharing this id show the
     * check mark.
     */
    public int selectedId;
    public MuseumFragment itemDisplayHelper;
    /**
     * 0 means categories; any other value means tags.
     */
    public final int kind;

    public CategoryTagAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public final int getCount() {
        int size;
        switch (kind) {
            case 0: size = items.size(); break;
            default: size = items.size(); break;
        }
        return size;
    }

    @Override
    public final long getItemId(int position) {
        int id;
        switch (kind) {
            // The row id is the model id rather than the position, so ids stay tied to entries if
            // the list is reordered.
            case 0: id = ((MooBizMuseumCategory) items.get(position)).id(); break;
            default: id = ((MooBizMuseumTag) items.get(position)).id(); break;
        }
        return id;
    }

    @Override
    public final Object getItem(int position) {
        Object item;
        switch (kind) {
            case 0: item = items.get(position); break;
            default: item = items.get(position); break;
        }
        return item;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        switch (kind) {
            // A new row is inflated on every call and replaces the passed convertView. The null
            // parent means the layout's own root parameters are not applied against the list.
            case 0: convertView = LayoutInflater.from(context).inflate(R.layout.item_category, null);
                TextView nameView = (TextView) convertView.findViewById(R.id.item_name);
                ImageView checkView = (ImageView) convertView.findViewById(R.id.check_box);

                ArrayList save = items;
                // For a category named "Art" with count 12, this shows "Art (12)"; the char '(' is
                // appended as a character, not as a number.
                nameView.setText(((MooBizMuseumCategory)save.get(position)).name() + " "
                        + '(' + ((MooBizMuseumCategory)save.get(position)).count() + ')');
                // show the check mark on the selected category
                if (((MooBizMuseumCategory)save.get(position)).id() == selectedId) checkView.setVisibility(View.VISIBLE);
                else checkView.setVisibility(View.GONE);

                // The final argument, 1, marks a category click; the tag branch passes 2. The
                // adapter itself is passed so the listener can reach its items.
                convertView.setOnClickListener(new ItemClickListener(position, this, 1));
                return convertView;
            default: convertView = LayoutInflater.from(context).inflate(R.layout.item_tag, null);
                TextView nameView2 = (TextView) convertView.findViewById(R.id.tag_name);
                ImageView checkView2 = (ImageView) convertView.findViewById(R.id.check_box);
                ArrayList save2 = items;
                // Tags show bookCount() where categories show count().
                nameView2.setText(((MooBizMuseumTag)save2.get(position)).name() + " "
                        + '(' + ((MooBizMuseumTag)save2.get(position)).bookCount() + ')');

                // Same rule as the category branch: only an id equal to selectedId makes the check
                // visible.
                if (((MooBizMuseumTag)save2.get(position)).id() == selectedId) checkView2.setVisibility(View.VISIBLE);
                else checkView2.setVisibility(View.GONE);

                convertView.setOnClickListener(new ItemClickListener(position, this, 2));
                return convertView;
        }
    }
}
