/*
 * Builds a row of three rank cells, each with a "Top 100" button, a title and a cover image, and
 * sends taps to the store callback. Tapping the button opens the rank's list page. Tapping the
 * image opens that rank's top book and logs the selection. Both paths read row, which the binder
 * must set with a rank for each tapped index before any tap.
 */
package app.store.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.utils.AppHelper;
import com.bratatro.mooreader.Classes.Store.StorePage;
import com.bratatro.mooservice.model.v3.BratatroPageRow;
import com.bratatro.mooservice.model.v3.BratatroRankCell;

import app.sync.ImageStore;
import recycler.BaseViewHolder;
import app.notification.StoreCallback;

public final class RankRowHolder extends BaseViewHolder implements View.OnClickListener {

    public final Context context;
    public final View itemView;
    public final StoreCallback callback;
    public BratatroPageRow row;
    public final boolean showRanks;
    public final boolean showTop;

    public RankRowHolder(StoreCallback callback, View itemView, boolean showTop, boolean showRanks) {
        super(itemView);
        context = callback.getContext();
        this.itemView = itemView;
        this.callback = callback;
        this.showTop = showTop;
        this.showRanks = showRanks;
        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        LinearLayout layout = itemView.findViewById(2131297629);
        ImageStore.getScreenWidth(this.context);
        ImageStore.toPixels(this.context, 110);
        for (int i = 0; i < 3; i++) {
            View convertView = layoutInflater.inflate(2131493382, null);
            convertView.setTag(i);
            convertView.setOnClickListener(this);
            Button button = convertView.findViewById(2131296653);
            // Buttons carry a plain Integer index, while images carry an "i_" String tag, so
            // onClick parses each kind differently.
            button.setTag(i);
            button.setText("Top 100");
            button.setOnClickListener(this);
            ((TextView) convertView.findViewById(2131298422)).setTag("t_" + i);
            ImageView imageView = convertView.findViewById(2131297046);
            imageView.setTag("i_" + i);
            imageView.setOnClickListener(this);
            layout.addView(convertView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    @Override
    public final void onClick(View v) {
        int i;
        // The cell view itself is neither a Button nor an ImageView, so a tap on the cell outside
        // its button and image does nothing here.
        if (v instanceof Button) {
            i = (int) v.getTag();
            StorePage sp = new StorePage();
            sp.categoryId = this.row.ranks().get(i).title();
            sp.pageType = "ranks";
            sp.pageTitle = this.row.ranks().get(i).id;
            this.callback.openStorePage(sp);
        } else if (v instanceof ImageView) {
            // A tag of "i_1" yields index 1.
            i = Integer.parseInt(((String) v.getTag()).replace("i_", ""));
            BratatroRankCell rc = this.row.ranks().get(i);
            StorePage sp = new StorePage();
            sp.pageType = "books";
            sp.pageTitle = this.row.ranks().get(i).topBook().id();
            this.callback.openStorePage(sp);
            // The selection is logged after the page request, with the list name "home_" plus the
            // row id, the rank title and the cell index.
            AppHelper.logSelectBookItem(rc.toBratatroBookCell(), "home_" + this.row.id(), rc.title(), i);
        }
    }
}
