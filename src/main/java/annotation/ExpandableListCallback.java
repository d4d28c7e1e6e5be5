/*
 * Handles a search cancel and table-of-contents clicks for the annotation popup's expandable list.
 * Cancelling clears searchKeyword and reloads the highlights. Group and child clicks open the
 * entry's href through bookmarksTab and then dismiss the popup. A collapse request toggles the
 * group's expanded state.
 */
package annotation;

import app.reader.notes.ChildClickCallback;
import app.reader.notes.CollapseCallback;
import app.reader.notes.GroupClickCallback;
import app.reader.ui.ReaderBookLoader;
import epub.TocEntry;
import search.SearchListener;

public final class ExpandableListCallback implements SearchListener, CollapseCallback, GroupClickCallback, ChildClickCallback {
    public final AnnotationPopup owner;

    public ExpandableListCallback(AnnotationPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
        AnnotationPopup owner = this.owner;
        owner.searchKeyword = "";
        owner.loadHighlights();
    }

    @Override
    public void onGroupClick(int groupPosition) {
        AnnotationPopup owner = this.owner;
        // Groups are read straight from the adapter's list, while children go through
        // getChildItem, so positions must come from the same adapter.
        TocEntry item = (TocEntry) owner.contentsAdapter.groups.get(groupPosition);
        ReaderBookLoader loader = owner.bookmarksTab;
        // Group and child clicks both open the entry's href. With no bookmarksTab, nothing happens
        // and the popup stays open.
        if (loader != null) {
            loader.openBook(item.href);
            owner.dismiss();
        }
    }

    @Override
    public void onChildClick(int groupPosition, int childPosition) {
        AnnotationPopup owner = this.owner;
        TocEntry item = owner.contentsAdapter.getChildItem(groupPosition, childPosition);
        ReaderBookLoader loader = owner.bookmarksTab;
        if (loader != null) {
            loader.openBook(item.href);
            owner.dismiss();
        }
    }

    @Override
    public void onCollapse(int groupPosition) {
        AnnotationPopup owner = this.owner;
        if (owner.views.expandableList.isGroupExpanded(groupPosition)) {
            owner.views.expandableList.collapseGroup(groupPosition);
        } else {
            owner.views.expandableList.expandGroup(groupPosition);
        }
    }
}
