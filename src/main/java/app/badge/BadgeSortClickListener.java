/*
 * Handles clicks on the badge screen, choosing the action by the mode fixed at construction. Mode
 * 0 presses back on the host activity, and any other mode flips the fragment's sort direction. On
 * a flip it updates the sort label and the arrow icon, sorts the shared group list in place and
 * tells the adapter to redraw.
 */
package app.badge;

import app.library.SortComparator;

import android.view.View;
import android.widget.TextView;

import com.bratatro.mooreader.Classes.BasicIconImage;

import java.util.Collections;

public final class BadgeSortClickListener implements View.OnClickListener {
    public final int mode;
    public final AnnualBadgeFragment owner;

    public BadgeSortClickListener(AnnualBadgeFragment annualBadgeFragment, int mode) {
        this.mode = mode;
        this.owner = annualBadgeFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.owner.getActivity().onBackPressed();
                return;
            default:
                AnnualBadgeFragment annualBadgeFragment = this.owner;
                boolean wasAscending = annualBadgeFragment.sortAscending;
                annualBadgeFragment.sortAscending = !wasAscending;
                // wasAscending holds the old value. If it is false, the list becomes ascending,
                // with the label set, the arrow upright and comparator 17. If it is true, the code
                // falls through to the other label, a 180-degree arrow and comparator 18.
                if (!wasAscending) {
                    ((TextView) annualBadgeFragment.binding.scratchBuffer).setText("由近到遠");
                    ((BasicIconImage) this.owner.binding.inverseMatrix).setRotation(0.0f);
                    Collections.sort(this.owner.badgeGroups, new SortComparator(17));
                    this.owner.badgeAdapter.notifyDataSetChanged();
                    return;
                }
                ((TextView) annualBadgeFragment.binding.scratchBuffer).setText("由遠到近");
                ((BasicIconImage) this.owner.binding.inverseMatrix).setRotation(180.0f);
                Collections.sort(this.owner.badgeGroups, new SortComparator(18));
                this.owner.badgeAdapter.notifyDataSetChanged();
                return;
        }
    }
}
