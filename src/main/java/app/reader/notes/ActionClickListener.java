/*
 * Routes a click on a group row of ExpandableBookAdapter to one of its callbacks: action 0 reports
 * the group position to collapseListener, and any other action value reports it to
 * groupClickListener. The callback is read from the adapter when the click happens, so one set
 * after this listener was built still receives it, and a null callback drops the click.
 */
package app.reader.notes;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final ExpandableBookAdapter owner;
    public final int position;

    public ActionClickListener(final ExpandableBookAdapter owner, final int position, final int action) {
        this.action = action;
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(final View v) {
        switch (action) {
            case 0:
                final CollapseCallback collapseListener = owner.collapseListener;
                if (collapseListener != null)
                    collapseListener.onCollapse(position);
                break;
            default:
                final GroupClickCallback groupClickListener = owner.groupClickListener;
                if (groupClickListener != null) {
                    groupClickListener.onGroupClick(position);
                }
        }
    }

}
