/*
 * Feeds a row of store action buttons into a RecyclerView, either category buttons with icons for
 * a horizontal row or plain buttons for a grid row, chosen once by kind. The owning row holder
 * supplies the layout context when cells are created and, on click, the row's actions and the
 * callback. The items list supplies the button titles when binding. Each button keeps its position
 * as its tag, so the one click handler can find the matching action, split its id into page type
 * and title, and open that store page.
 */
package app.store.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratatro.mooreader.Classes.Store.StorePage;
import com.bratatro.mooservice.model.v3.BratatroActionCell;

import recycler.BaseAdapter2;
import recycler.BaseViewHolder;

import java.util.List;

public final class ActionCellAdapter extends BaseAdapter2 implements View.OnClickListener {

    // 0: category buttons of a horizontal row, otherwise action buttons of a grid row
    public final int kind;
    /**
     * Cast to HorizontalRowHolder when kind is 0 and to GridRowHolder otherwise, so any other
     * holder type fails with a ClassCastException.
     */
    public final BaseViewHolder holder;
    /**
     * Elements are read as BratatroActionCell when binding.
     */
    public final List items;

    public ActionCellAdapter(BaseViewHolder holder, List items, int i) {
        this.kind = i;
        this.holder = holder;
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        // Every kind reports six cells, so items and the row's actions must each hold at least six
        // entries, or get(position) throws.
        switch (kind) {
            case 0:
            default:
                return 6;
        }
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder holder, int position) {
        CategoryButtonHolder cvh;
        ActionButtonHolder abh;
        switch (kind) {
            case 0:
                cvh = (CategoryButtonHolder) holder;
                cvh.button.setText(((BratatroActionCell) this.items.get(position)).title());
                // onClick reads this position tag back to find the action.
                cvh.button.setTag(position);
                cvh.button.setOnClickListener(this);
                String title = ((BratatroActionCell) this.items.get(position)).title();
                // A title other than the six listed gets no leading icon; a matched title sets
                // only a start drawable, with no top, end or bottom drawable.
                switch (title) {
                    case "所有分類":
                        cvh.button.setCompoundDrawablesRelativeWithIntrinsicBounds(2131230947, 0, 0, 0);
                        return;
                    case "商業理財":
                        cvh.button.setCompoundDrawablesRelativeWithIntrinsicBounds(2131230944, 0, 0, 0);
                        return;
                    case "文學小說":
                        cvh.button.setCompoundDrawablesRelativeWithIntrinsicBounds(2131230946, 0, 0, 0);
                        return;
                    case "社會科學":
                        cvh.button.setCompoundDrawablesRelativeWithIntrinsicBounds(2131230949, 0, 0, 0);
                        return;
                    case "自然科普":
                        cvh.button.setCompoundDrawablesRelativeWithIntrinsicBounds(2131230948, 0, 0, 0);
                        return;
                    case "生活風格":
                        cvh.button.setCompoundDrawablesRelativeWithIntrinsicBounds(2131230945, 0, 0, 0);
                        return;
                    default:
                        return;
                }
            default:
                abh = (ActionButtonHolder) holder;
                abh.button.setText(((BratatroActionCell) this.items.get(position)).title());
                abh.button.setTag(position);
                abh.button.setOnClickListener(this);
                return;
        }
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CategoryButtonHolder holder;
        View convertView;
        ActionButtonHolder holder2;
        View convertView2;
        switch (kind) {
            case 0:
                // Category cells are inflated with the horizontal row's context and not attached
                // to the parent, because RecyclerView attaches them itself.
                convertView = LayoutInflater.from(((HorizontalRowHolder) this.holder).context).inflate(2131493378, parent, false);
                holder = new CategoryButtonHolder(convertView);
                holder.button = convertView.findViewById(2131296650);
                return holder;
            default:
                // Any nonzero kind builds grid cells from the grid row's context.
                convertView2 = LayoutInflater.from(((GridRowHolder) this.holder).context).inflate(2131493381, parent, false);
                holder2 = new ActionButtonHolder(convertView2);
                holder2.button = convertView2.findViewById(2131296652);
                return holder2;
        }
    }

    @Override
    public final void onClick(View v) {
        int i;
        StorePage sp;
        String id;
        switch (kind) {
            case 0:
                // onBindViewHolder set this tag to the bound position.
                i = (int) v.getTag();
                id = ((HorizontalRowHolder) this.holder).row.actions().get(i).id;
                sp = new StorePage();
                sp.categoryId = ((HorizontalRowHolder) this.holder).row.actions().get(i).title();
                // For an id such as "category_12", pageType becomes "category" and pageTitle
                // becomes "12"; an id without an underscore makes index 1 throw, and any part
                // after a second underscore is dropped.
                sp.pageType = id.split("_")[0];
                sp.pageTitle = id.split("_")[1];
                ((HorizontalRowHolder) this.holder).callback.openStorePage(sp);
                return;
            default:
                i = (int) v.getTag();
                sp = new StorePage();
                GridRowHolder gvh = (GridRowHolder) this.holder;
                id = gvh.row.actions().get(i).id();
                // For both kinds the action's title goes into categoryId.
                sp.categoryId = gvh.row.actions().get(i).title();
                sp.pageType = id.split("_")[0];
                sp.pageTitle = id.split("_")[1];
                gvh.callback.openStorePage(sp);
                return;
        }
    }
}
