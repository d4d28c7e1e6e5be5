package app.menu;

import android.content.Context;
import android.graphics.Rect;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

public abstract class MenuPopupBase implements ToolbarClickListener, MenuPresenter, AdapterView.OnItemClickListener {
    public Rect epicenterBounds;

    /**
     * Measures every row at its natural size and returns the widest width. The result is capped at
     * maxAllowedWidth, and the loop stops at the first row that reaches the cap. An empty adapter
     * gives 0.
     */
    public static int measureContentWidth(ListAdapter listAdapter, Context context, int maxAllowedWidth) {
        View view;
        // Mode 0 is UNSPECIFIED, so rows report their natural width and height with no limit.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int count = listAdapter.getCount();
        int maxWidth = 0;
        int itemType = 0;
        View reusableView = null;
        int position = 0;
        FrameLayout frameLayout = null;
        while (position < count) {
            int itemViewType = listAdapter.getItemViewType(position);
            // A view is passed back for reuse only when the previous row had the same view type.
            // getView must never get a convertView of a different type.
            if (itemViewType != itemType) {
                view = null;
            } else {
                view = reusableView;
                itemViewType = itemType;
            }
            // One parent is shared by all rows. It is created only when the adapter has at least
            // one row.
            if (frameLayout == null) {
                frameLayout = new FrameLayout(context);
            }
            View itemView = listAdapter.getView(position, view, frameLayout);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            int measuredWidth = itemView.getMeasuredWidth();
            if (measuredWidth >= maxAllowedWidth) {
                return maxAllowedWidth;
            }
            if (measuredWidth > maxWidth) {
                maxWidth = measuredWidth;
            }
            position++;
            reusableView = itemView;
            itemType = itemViewType;
        }
        return maxWidth;
    }

    public abstract void setAnchorView(View view);

    public abstract void setForceShowIcon(boolean forceShowIcon);

    public abstract void setGravity(int gravity);

    public abstract void setHorizontalOffset(int offset);

    public abstract void setHorizontalOffsetFromAnchor(boolean fromAnchor);

    public abstract void setMenu(EventBadgeClickListener eventBadgeClickListener);

    public abstract void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener);

    public abstract void setVerticalOffset(int offset);

    /**
     * These presenter hooks are final no-ops, so subclasses cannot override them. The two boolean
     * hooks always return false.
     */
    @Override
    public final void initForMenu(Context context, EventBadgeClickListener eventBadgeClickListener) {
    }

    @Override
    public final boolean onItemSelected(BadgeItemListener badgeItemListener) {
        return false;
    }

    @Override
    public final boolean onSubMenuSelected(BadgeItemListener badgeItemListener) {
        return false;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        MenuListAdapter menuAdapter;
        ListAdapter adapter = (ListAdapter) adapterView.getAdapter();
        // When header or footer rows are present, the menu adapter is wrapped, so it is unwrapped
        // here.
        if (adapter instanceof HeaderViewListAdapter) {
            menuAdapter = (MenuListAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        } else {
            menuAdapter = (MenuListAdapter) adapter;
        }
        // getItem goes to the outer adapter, so position already counts any header rows. Cascading
        // popups pass flag 4 and all other subclasses pass 0.
        menuAdapter.menu.invokeItem((MenuItem) adapter.getItem(position), this, !(this instanceof CascadingMenuPopup) ? 0 : 4);
    }
}
