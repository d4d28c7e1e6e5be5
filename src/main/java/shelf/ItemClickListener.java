/*
 * A single click listener whose action code chooses the behavior; the dispatcher, integer value
 * and item are cast to suit that action. Action 0 sends a CategoryFilter to a ResultCallback.
 * Action 1 clicks a toolbar view and dismisses a popup. Action 2 and every other value set a
 * ChoiceListAdapter's layoutId, refresh it and forward the click to its source listener. Arguments
 * that don't match the action make onClick throw ClassCastException.
 */
package shelf;

import android.view.View;
import android.widget.PopupWindow;

import app.bookshelf4.ActionClickListener;
import app.picker.ChoiceListAdapter;
import app.profile.DeviceExceededClickListener;
import app.callback.ResultCallback;

import com.bratatro.mooreader.library.bookshelf.CategoryFilter;
import com.bratatro.mooreader.widget.BatchBar;

public final class ItemClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;
    public final int value;
    public final Object payload;

    /**
     * The parameter order differs from the field order: dispatcher becomes target, and valueTag
     * becomes value.
     */
    public ItemClickListener(Object dispatcher, int valueTag, Object item, int action) {
        this.action = action;
        this.target = dispatcher;
        this.value = valueTag;
        this.payload = item;
    }

    @Override
    public void onClick(View v) {
        int key = action;
        Object item = payload;
        int valueTag = value;
        Object dispatcher = target;
        switch (key) {
            case 0:
                ResultCallback callback = (ResultCallback) dispatcher;
                CategoryItem category = (CategoryItem) item;
                // When built by ShelfAdapter, valueTag is the adapter's selectedPosition at bind
                // time, not the clicked row.
                CategoryFilter filter = new CategoryFilter(valueTag, category.key, category.label);
                callback.onCategorySelected(filter);
                break;
            case 1:
                BatchBar toolbar = (BatchBar) dispatcher;
                PopupWindow popup = (PopupWindow) item;
                int idExtra = BatchBar.DEFAULT_VALUE;
                // Here the value is a view id. If no such view exists, the click is skipped, but
                // the popup is still dismissed.
                View targetView = toolbar.findViewById(valueTag);
                if (targetView != null) {
                    targetView.performClick();
                }
                popup.dismiss();
                break;
            case 2:
                ChoiceListAdapter adapterOne = (ChoiceListAdapter) dispatcher;
                View triggerView = (View) item;
                adapterOne.layoutId = valueTag;
                // Only action 2 tags the trigger view with the value, and only action 2 tolerates
                // a null source.
                triggerView.setTag(Integer.valueOf(valueTag));
                adapterOne.notifyDataSetChanged();
                ActionClickListener listener = (ActionClickListener) adapterOne.source;
                if (listener != null) {
                    listener.onClick(triggerView);
                    break;
                }
                break;
            default:
                // Unlike action 2, this branch does not check source for null before calling it.
                ChoiceListAdapter adapterTwo = (ChoiceListAdapter) dispatcher;
                View triggerTwo = (View) item;
                adapterTwo.layoutId = valueTag;
                adapterTwo.notifyDataSetChanged();
                ((DeviceExceededClickListener) adapterTwo.source).onClick(triggerTwo);
                break;
        }
    }
}
