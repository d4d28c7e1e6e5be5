/*
 * Backs an expandable list whose groups are TocEntry objects in groups, and whose children are
 * TocEntry lists in childrenMap, keyed by the group's parentId. Group rows show a title, a
 * formatted value from the entry's index, and a collapse button that appears only when the group
 * has children. Child rows show the child's title. Both row kinds mark themselves selected from
 * selectedGroup and selectedChild. Taps are passed through ActionClickListener and
 * ChildItemClickListener to the three callback fields, which those listeners read at click time.
 */
package app.reader.notes;

import annotation.ExpandableGroupView;
import annotation.FilterTabView;

import app.context.ActionDispatcher;
import app.reader4.ReaderHelper;
import app.support.ReaderUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.R;

import epub.TocEntry;

import java.util.ArrayList;
import java.util.HashMap;

import logging.Logger2;

public final class ExpandableBookAdapter extends BaseExpandableListAdapter {

    /**
     * Holds TocEntry groups in display order; a group's position here is the position passed to
     * the callbacks.
     */
    public ArrayList groups=new ArrayList<TocEntry>();
    /**
     * Maps a group's parentId to that group's children, in display order.
     */
    public HashMap childrenMap= new HashMap<String,ArrayList<TocEntry>>();
    public GroupClickCallback groupClickListener;
    public ChildClickCallback childClickListener;
    public CollapseCallback collapseListener;

    /**
     * Index of the selected group, or -1 for none. With selectedChild at -1 the group row itself
     * is highlighted; otherwise the child at (selectedGroup, selectedChild) is highlighted.
     */
    public int selectedGroup=-1;
    public int selectedChild=-1;

    /**
     * Looks the children up under the group's parentId, so two groups that share a parentId show
     * the same children. A child position past the end of the list yields null, which getChildView
     * skips when setting text.
     */
    public final TocEntry getChildItem(int groupPosition, int childPosition) {
        TocEntry group=(TocEntry) groups.get(groupPosition);
        ArrayList<TocEntry> childrens=null;
        if (childrenMap.containsKey(group.parentId)) {
            childrens=(ArrayList<TocEntry>)childrenMap.get(group.parentId);
        }
        if (childPosition < childrens.size())
            return childrens.get(childPosition);
        else
            return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Return a child at the specified position
        return getChildItem(groupPosition,childPosition);
    }

    /**
     * Ids are positions, so they shift when the data changes; hasStableIds reports false to match.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Return the same child ID as childPosition
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View resultView, ViewGroup parent) {
        // A new row wraps the inflated layout in a FilterTabView. The layout is inflated with
        // attachToRoot false and then added, so its own layout params are kept.
        if (resultView == null) {
            final Context context = parent.getContext();
            FilterTabView tabView;
            tabView = new FilterTabView(context);
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.readerui_expandable_book_adapter_08c, tabView, false);

            tabView.addView(view);
            LinearLayout layParent;
            TextView txtLabel;

            txtLabel = (TextView) ReaderUtils.findChildViewById(view, R.id.readerui_expandable_book_adapter_08c_v1);
            // A layout without the label view fails at once, with the resource name in the
            // message, instead of failing later at setText.
            if (txtLabel == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.readerui_expandable_book_adapter_08c_v1)));
            }
            layParent = (LinearLayout) view;
            // labelView.target is the label TextView that receives the child's title below.
            tabView.labelView = new ActionDispatcher(txtLabel, 1);
            resultView = tabView;
        }
        // A recycled view of another type is logged and returned unbound.
        if (!(resultView instanceof FilterTabView))
            Logger2.logUnexpectedView();
        else {
            FilterTabView tabView = (FilterTabView) resultView;

            final TocEntry item = getChildItem(groupPosition, childPosition);
            if (item != null) {
                ((TextView) tabView.labelView.target).setText(item.title);
            }

            // Cleared first because recycled rows may still carry the selected state of another
            // position.
            tabView.setItemSelected(false);
            if (groupPosition == selectedGroup && childPosition == selectedChild)
                tabView.setItemSelected(true);


            tabView.setOnChildItemClickListener(new ChildItemClickListener(this, groupPosition, childPosition));
        }

        return resultView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        TocEntry group=(TocEntry) groups.get(groupPosition);
        ArrayList<TocEntry> childrens=null;
        // A group with no entry under its parentId has no children, which also hides its collapse
        // button.
        if (childrenMap.containsKey(group.parentId)) {
            childrens=(ArrayList<TocEntry>)childrenMap.get(group.parentId);
        }
        if (childrens==null) return  0;
        return childrens.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return (TocEntry)groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View resultView, ViewGroup parent) {
        // A new group row wraps the inflated layout in an ExpandableGroupView, and each required
        // child view is checked so a layout mismatch fails here with the view's resource name.
        if (resultView == null) {
            Context context = parent.getContext();
            ExpandableGroupView groupView;
            groupView = new ExpandableGroupView(context);
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.readerui_expandable_book_adapter_08d, groupView, false);

            groupView.addView(view);

            final BasicIconImage imgCollapse = (BasicIconImage) ReaderUtils.findChildViewById(view, R.id.readerui_expandable_book_adapter_08d_img_collapse);
            if (imgCollapse == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.readerui_expandable_book_adapter_08d_img_collapse)));
            }
            final TextView txtTitle = (TextView) ReaderUtils.findChildViewById(view, R.id.readerui_expandable_book_adapter_08d_txt_title);
            if (txtTitle == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.readerui_expandable_book_adapter_08d_txt_title)));
            }
            final LinearLayout layParent = (LinearLayout) view;
            final TextView txtDuration = (TextView) ReaderUtils.findChildViewById(view, R.id.readerui_expandable_book_adapter_08d_txt_duration);
            if (txtDuration == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.readerui_expandable_book_adapter_08d_txt_duration)));
            }
            groupView.views = new ReaderHelper(imgCollapse, txtTitle, layParent, txtDuration,0x11);

            resultView = groupView;


        }

        // A recycled view of another type is logged and returned unbound.
        if (!(resultView instanceof ExpandableGroupView))
            Logger2.logUnexpectedView();
        else {

            ExpandableGroupView groupView = (ExpandableGroupView) resultView;
            final TocEntry item = (TocEntry) getGroup(groupPosition);
            // views.secondary receives the title and views.quaternary the formatted index; a null
            // entry leaves both as they were.
            if (item != null) {
                ((TextView) groupView.views.secondary).setText(item.title);
                // Only a non-negative depth shows the duration. Otherwise the duration is hidden.
                if (item.index >= 0) {
                    ((TextView) groupView.views.quaternary).setVisibility(View.VISIBLE);
                    ((TextView) groupView.views.quaternary).setText(ReaderUtils.formatDuration(item.index));
                } else {
                    ((TextView) groupView.views.quaternary).setVisibility(View.GONE);
                }

            }

            groupView.setExpanded(isExpanded);
            // Example: with selectedGroup 2 and selectedChild -1, group 2 is highlighted; with
            // selectedChild 3, only child (2, 3) is highlighted and group 2 is not.
            groupView.setItemSelected(groupPosition == selectedGroup && selectedChild == -1);

            groupView.setCollapseButtonVisiable(getChildrenCount(groupPosition) > 0);
            // Action 0 sends collapse-button taps to collapseListener, and action 1 sends taps on
            // the row body to groupClickListener.
            groupView.setOnCollapseButtonClickListener(new ActionClickListener(this, groupPosition, 0));
            groupView.setOnGroupItemClickListener(new ActionClickListener(this, groupPosition, 1));
            return groupView;
        }
        return resultView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so the list delivers child taps for all rows.
        return true;
    }
}
