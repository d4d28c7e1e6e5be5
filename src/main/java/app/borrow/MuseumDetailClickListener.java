/*
 * Routes one click on a detailed museum row to the MuseumFragment stored as the adapter's
 * presenter. The adapter creates one instance per clickable view, each with its own action code
 * and the item bound at that time. Code 0 opens details, 1 confirms, 2 shows the reserve dialog
 * and 3 toggles the favourite. Any other code calls borrowOrRead.
 */
package app.borrow;

import android.view.View;

import com.bratatro.mooservice.model.moobiz.MooBizMuseumItem;

public final class MuseumDetailClickListener implements View.OnClickListener {
    public final int action;
    public final MuseumDetailHolder holder;
    public final MooBizMuseumItem item;

    // Constructor with action parameter
    public MuseumDetailClickListener(MuseumDetailHolder museumDetailHolder, MooBizMuseumItem museumItem, int action) {
        this.action = action;
        this.holder = museumDetailHolder;
        this.item = museumItem;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // The presenter is cast on every click, so it must be a MuseumFragment whenever
                // this listener's row is clicked.
                MuseumFragment museumFragment = (MuseumFragment) this.holder.adapter.presenter;
                MooBizMuseumItem museumItem = this.item;
                museumFragment.openBookDetails(museumItem);
                return;
            case 1:
                ((MuseumFragment) this.holder.adapter.presenter).showConfirmDialog(this.item);
                return;
            case 2:
                ((MuseumFragment) this.holder.adapter.presenter).showReserveDialog(this.item);
                return;
            case 3:
                ((MuseumFragment) this.holder.adapter.presenter).toggleFavorite(this.item);
                return;
            default:
                ((MuseumFragment) this.holder.adapter.presenter).borrowOrRead(this.item);
                return;
        }
    }
}
