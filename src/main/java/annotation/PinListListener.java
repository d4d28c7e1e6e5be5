/*
 * Handles clicks in the audiobook pin popup's chapter list. A group click seeks to the entry's
 * order and a child click seeks to the entry's href, both through the popup's callback and
 * followed by dismissal. A collapse request toggles the group's expanded state.
 */
package annotation;

import app.reader.notes.ChildClickCallback;
import app.reader.notes.CollapseCallback;
import app.reader.notes.GroupClickCallback;
import app.sync2.BookEventHandler;
import epub.TocEntry;

public final class PinListListener implements CollapseCallback, GroupClickCallback, ChildClickCallback {
    public final AudiobookPinPopup popup;

    public PinListListener(AudiobookPinPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onGroupClick(int groupPosition) {
        AudiobookPinPopup popup = this.popup;
        TocEntry item = (TocEntry) popup.chapterAdapter.groups.get(groupPosition);
        BookEventHandler handler = popup.callback;
        // Without a callback the click does nothing and the popup stays open; the same holds for
        // child clicks.
        if (handler != null) {
            handler.seekToPosition(item.order);
            popup.dismiss();
        }
    }

    @Override
    public void onChildClick(int groupPosition, int childPosition) {
        AudiobookPinPopup popup = this.popup;
        TocEntry item = popup.chapterAdapter.getChildItem(groupPosition, childPosition);
        BookEventHandler handler = popup.callback;
        if (handler != null) {
            handler.seekToPosition(item.href);
            popup.dismiss();
        }
    }

    @Override
    public void onCollapse(int groupPosition) {
        AudiobookPinPopup popup = this.popup;
        // Works as a toggle: an expanded group collapses and a collapsed group expands.
        if (popup.binding.expandableList.isGroupExpanded(groupPosition)) {
            popup.binding.expandableList.collapseGroup(groupPosition);
        } else {
            popup.binding.expandableList.expandGroup(groupPosition);
        }
    }
}
