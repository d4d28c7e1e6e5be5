/*
 * Reports a tap on one child row of ExpandableBookAdapter to its childClickListener, with the
 * group and child positions fixed when the row was bound. The callback is read from the adapter at
 * click time, so a later change to it takes effect, and a null callback drops the tap.
 */
package app.reader.notes;

import android.view.View;

public final class ChildItemClickListener implements View.OnClickListener {
    public final int childPosition;
    public final int groupPosition;
    public final ExpandableBookAdapter owner;

    public ChildItemClickListener(final ExpandableBookAdapter owner, final int groupPosition, final int childPosition) {
        this.owner = owner;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override
    public final void onClick(final View v) {
        final ChildClickCallback childClickCallback = owner.childClickListener;
        if (childClickCallback != null)
            childClickCallback.onChildClick(groupPosition, childPosition);
    }
}
