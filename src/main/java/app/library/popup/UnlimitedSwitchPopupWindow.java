/*
 * Full-screen popup that lists category rows from one of several groups, picked by a two-state
 * switch whose labels can come from the first two aggregations. The constructor inflates the
 * layout, checks and binds the close icon and switch, sets up the window and builds the first
 * list. refresh rebuilds the list by moving existing row views into place, and onPositionSelected
 * triggers it. Dismissal clears the root layout's children.
 */
package app.library.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.support.ReaderUtils;
import app.unlimited.CategoryRow;
import app.bookshelf4.ActionClickListener;
import app.bookshelf3.DismissHandler;
import app.binding.ContentBinding;
import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.ui.views.Component.MooSwitch;
import com.bratatro.mooservice.model.v3.BratatroUnlimitedAggregation;
import logging.Logger;
import widget.PositionListener;

import java.util.ArrayList;
import java.util.List;

public final class UnlimitedSwitchPopupWindow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener, PositionListener {
    /**
     * Indexed by switch status, and each inner list holds the top-level rows for one group.
     */
    public final List<List<CategoryRow>> groups;
    public final String contentType;
    public final LinearLayout container;
    public ContentBinding binding;

    public UnlimitedSwitchPopupWindow(Context context, ArrayList<List<CategoryRow>> rowsGroup, String type, ArrayList<BratatroUnlimitedAggregation> aggregations) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.unlimited_switch_popup, null, false);

        // id always names the last view looked up, so the exception below names the first required
        // view that is missing.
        int id = R.id.iv_close;
        BasicIconImage closeButton = (BasicIconImage) ReaderUtils.findChildViewById(view, R.id.iv_close);

        if (closeButton != null) {
            id = R.id.ll_list;
            if ((LinearLayout) ReaderUtils.findChildViewById(view, R.id.ll_list) != null) {
                id = R.id.unlimited_list_switch;
                MooSwitch switchButton = (MooSwitch) ReaderUtils.findChildViewById(view, R.id.unlimited_list_switch);
                if (switchButton != null) {
                    binding = new ContentBinding((LinearLayout) view, closeButton, switchButton, 6);
                    groups = rowsGroup;
                    contentType = type;
                    container = (LinearLayout) view;

                    setContentView(container);
                    // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the popup fills the screen in
                    // both directions.
                    setWidth(-1);
                    setHeight(-1);
                    setFocusable(true);
                    setTouchable(true);
                    setOutsideTouchable(true);
                    // A background drawable is set, even one with a null bitmap, because
                    // PopupWindow relies on one for outside-touch dismissal on older platform
                    // versions.
                    setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));

                    Logger.trace();
                    // A non-null list needs at least two entries: index 0 labels the on state and
                    // index 1 the off state.
                    if (aggregations != null) {
                        ((MooSwitch) binding.toggle).setOnText(aggregations.get(0).label());
                        ((MooSwitch) binding.toggle).setOffText(aggregations.get(1).label());
                    }

                    // Runs before the switch listener is attached, so the first list follows the
                    // switch's initial status.
                    refresh();
                    ((MooSwitch) binding.toggle).setOnSwitchClickListener(this);
                    ((BasicIconImage) binding.item).setOnClickListener(new ActionClickListener(this, 8));
                    setOnDismissListener(new DismissHandler(this, 14));

                    return;
                }
            }
        }

        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Clicks delivered here do nothing. The list is rebuilt only by the constructor or
     * onPositionSelected.
     */
    @Override
    public final void onClick(View v) {
    }

    @Override
    public final void onPositionSelected(int position) {
        refresh();
    }

    /**
     * Clears ll_list and then re-parents existing views instead of creating new ones. For example,
     * with status 1 and a second group of two rows, ll_list ends up holding exactly those two row
     * views, each with its items inside its ll_items.
     */
    public final void refresh() {
        LinearLayout listContainer = container.findViewById(R.id.ll_list);

        listContainer.removeAllViews();

        // The status is used directly as a list index, so groups needs an entry for every status
        // the switch can report.
        int position = ((MooSwitch) binding.toggle).getStatus();
        List<CategoryRow> list = groups.get(position);

        // Playback content always shows the first group without the switch
        if ("playback".equals(contentType)) {
            list = groups.get(0);
            ((MooSwitch) binding.toggle).setVisibility(View.GONE);
        }

        for (int i = 0; i < list.size(); i++) {
            CategoryRow row = list.get(i);
            View view = row.rootView;
            ArrayList<CategoryRow> items = row.items;

            // A row with no items hides its cover view instead of filling ll_items.
            if (items.size() == 0) {
                view.findViewById(R.id.unlimited_list_item_cover).setVisibility(View.GONE);
            } else {
                for (int p = 0; p < items.size(); p++) {
                    // A view can have only one parent, and addView throws IllegalStateException
                    // otherwise. Each item is therefore detached first, which also keeps repeated
                    // refreshes from duplicating it in ll_items.
                    ViewGroup parent = (ViewGroup) items.get(p).rootView.getParent();

                    if (parent != null) {
                        parent.removeView(items.get(p).rootView);
                    }

                    LinearLayout coverContainer = view.findViewById(R.id.ll_items);
                    coverContainer.addView(items.get(p).rootView);
                }
            }

            // The same one-parent rule applies to the row itself before it joins ll_list.
            ViewGroup parent = (ViewGroup) view.getParent();

            if (parent != null) {
                parent.removeView(view);
            }

            listContainer = container.findViewById(R.id.ll_list);
            listContainer.addView(view);
        }
    }

    @Override
    public final void onDismiss() {
        // Afterwards the root has no children, ll_list included, so refresh must not run again on
        // this window.
        container.removeAllViews();
    }
}
