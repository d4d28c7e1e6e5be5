/*
 * Routes a tap on a museum book row to one MuseumFragment action chosen by kind: 0 opens details,
 * 1 the confirm dialog and 2 the reservation dialog. Kind 3 toggles the favourite, and any other
 * value borrows or opens the book.
 */
package app.borrow;

import android.view.View;

import com.bratatro.mooservice.model.moobiz.MooBizMuseumItem;

public final class MuseumItemClickListener2 implements View.OnClickListener {
    public final int kind;
    public final MuseumBookHolder holder;
    public final MooBizMuseumItem item;

    public MuseumItemClickListener2(MuseumBookHolder holder, MooBizMuseumItem item, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            // The fragment is reached through the holder's adapter, whose presenter field
            // MuseumFragment.onViewCreated sets to itself; every cast here relies on that.
            case 0:
                ((MuseumFragment) this.holder.adapter.presenter).openBookDetails(this.item);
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
        }
    }
}
