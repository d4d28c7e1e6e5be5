/*
 * Builds one category row for the unlimited store from a service category. It copies the
 * category's id, label, related-items link and favor flag, inflates the row layout, shows the
 * label, and attaches click handlers that refer back to this row.
 */
package app.unlimited;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.bookshelf4.ActionClickListener;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.unlimiteds.UnlimitedsStoreActivity;
import com.bratatro.mooservice.model.v3.BratatroUnlimitedCategory;

import java.util.ArrayList;

import listeners.RowClickListener;

public final class CategoryRow {
    public final UnlimitedsStoreActivity activity;
    public final String id;
    public final String label;
    public final String link;
    public final View rootView;
    public final View moreView;
    public final boolean allowFavor;
    public final boolean fromStore;
    public final ArrayList items;

    public CategoryRow(UnlimitedsStoreActivity activity, BratatroUnlimitedCategory category) {
        this.activity = activity;
        id = category.id();
        label = category.label();
        link = category.itemsLinks().getLink("related").getHref();
        allowFavor = category.allowFavor();
        // fromStore captures the activity's isActive flag at construction, so later changes on the
        // activity do not reach this row.
        fromStore = activity.isActive;
        items = new ArrayList();
        // The layout is inflated with a null parent, so the caller has to add rootView to a
        // container itself.
        rootView = LayoutInflater.from(activity).inflate(R.layout.unlimited_lists_other_item, null);
        moreView = rootView.findViewById(R.id.view_more_button);
        ((TextView)rootView.findViewById(R.id.label_view)).setText(label);
        // The label and the more button use different listener classes, with action codes 26 and
        // 2.
        rootView.findViewById(R.id.label_view).setOnClickListener(new ActionClickListener(this, 26));
        rootView.findViewById(R.id.view_more_button).setOnClickListener(new RowClickListener(this,2));
    }
}
