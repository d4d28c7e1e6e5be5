/*
 * PopupWindow with no behavior of its own; it carries a list view, its ChoiceListAdapter, an item
 * click listener and a selected position as public fields for callers to fill and read.
 */
package app.library.popup;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import app.picker.ChoiceListAdapter;

public final class ListPopup extends PopupWindow {
    public ListView listView;
    public ChoiceListAdapter adapter;
    public AdapterView.OnItemClickListener itemClickListener;
    public int selectedPosition;

    public ListPopup(Context context) {
        super(context);
    }
}
