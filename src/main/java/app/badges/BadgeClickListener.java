/*
 * Handles the two clicks on the badge screen. Action 0 goes back through the host activity. Any
 * other action flips the fragment's sortAscending flag, rewrites the sort label, turns the arrow
 * icon, re-sorts the fragment's badge list in place and tells the adapter to redraw.
 */
package app.badges;

import app.library.SortComparator;

import android.view.View;
import android.widget.TextView;

import com.bratatro.mooreader.Classes.BasicIconImage;

import java.util.Collections;

public final class BadgeClickListener implements View.OnClickListener {
    public final int action;
    public final BadgeFragment fragment;

    public BadgeClickListener(BadgeFragment badgeFragment, int action) {
        this.action = action;
        this.fragment = badgeFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only 0 is special, so every other value takes the sorting branch, including the 1 that
        // BadgeFragment passes for the sort container.
        if (this.action == 0) {
            this.fragment.getActivity().onBackPressed();
            return;
        }
        // Toggle the sort order, then re-sort the badges and refresh the list
        BadgeFragment badgeFragment = this.fragment;
        boolean wasAscending = badgeFragment.sortAscending;
        badgeFragment.sortAscending = !wasAscending;
        // The branch follows the old value. A false flag becomes true, shows the unrotated arrow
        // and sorts with comparator 19. A true flag becomes false, shows the arrow at 180 degrees
        // and sorts with comparator 20.
        if (!wasAscending) {
            ((TextView) badgeFragment.binding.pressedStates).setText("由近到遠");
            ((BasicIconImage) badgeFragment.binding.accentStates).setRotation(0.0f);
            Collections.sort(badgeFragment.badges, new SortComparator(19));
            badgeFragment.adapter.notifyDataSetChanged();
            return;
        }
        ((TextView) badgeFragment.binding.pressedStates).setText("由遠到近");
        ((BasicIconImage) badgeFragment.binding.accentStates).setRotation(180.0f);
        Collections.sort(badgeFragment.badges, new SortComparator(20));
        badgeFragment.adapter.notifyDataSetChanged();
    }
}
