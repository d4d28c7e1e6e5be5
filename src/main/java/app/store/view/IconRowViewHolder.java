/*
 * Builds a fixed row of five icon cells once, in the constructor, and turns a tap on a cell into a
 * store page request for the row action at the same index. Each cell carries its index as an
 * Integer tag. Its icon and text views carry tags built from that index, so they can be told apart
 * even though every cell is inflated from the same layout.
 */
package app.store.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatro.mooreader.Classes.Store.StorePage;
import com.bratatro.mooservice.model.v3.BratatroActionCell;
import com.bratatro.mooservice.model.v3.BratatroPageRow;

import recycler.BaseViewHolder;
import app.notification.StoreCallback;

import java.util.LinkedHashMap;
import java.util.Map;

public final class IconRowViewHolder extends BaseViewHolder implements View.OnClickListener {

    public final View itemView;
    public final StoreCallback callback;
    /**
     * Must be set before any tap and must hold an action for each tapped index up to 4, because
     * onClick looks up actions by cell index.
     */
    public BratatroPageRow row;

    public final int iconCount = 5;
    private final Map<String,Integer> iconImageCache = new LinkedHashMap();
    public final String iconTagFormat = "i_%s";
    public final String textTagFormat = "t_%s";
    public final int[] iconResIds = new int[]{2131231592, 2131231595, 2131231596, 2131231594, 2131231593};

    public IconRowViewHolder(StoreCallback callback, View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.callback = callback;
        View convertView;
        ImageView imageView;
        TextView textView;
        LayoutInflater layoutInflater = LayoutInflater.from(callback.getContext());
        LinearLayout layout = itemView.findViewById(2131297594);
        for (int i = 0; i < this.iconCount; i++) {
            convertView = layoutInflater.inflate(2131493377, null);
            convertView.setTag(i);
            convertView.setOnClickListener(this);
            imageView = convertView.findViewById(2131297043);
            textView = convertView.findViewById(2131298416);
            // String.format gives cell 2 the tags "i_2" and "t_2".
            imageView.setTag(String.format(this.iconTagFormat, i));
            textView.setTag(String.format(this.textTagFormat, i));
            // Each cell gets weight 1, so the five cells share the row's spare width.
            layout.addView(convertView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    @Override
    public void onClick(View v) {
        int i = (int) v.getTag();
        StorePage sp = new StorePage();

        // Action ids have the form "<type>_<value>"
        String id = this.row.actions().get(i).id();
        sp.categoryId = this.row.actions().get(i).title();
        sp.pageType = id.split("_")[0];
        sp.pageTitle = id.split("_")[1];
        // pageIndex records which of the five cells was tapped.
        sp.pageIndex = i;
        this.callback.openStorePage(sp);
    }
}
