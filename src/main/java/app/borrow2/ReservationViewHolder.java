/*
 * Looks up the views of one reservation row at creation, reusing the same ids as
 * BorrowItemViewHolder for cover, title, author and details area. It keeps the adapter so click
 * listeners can reach its hostActivity.
 */
package app.borrow2;

import recycler.BaseViewHolder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatro.mooreader.ui.views.MooImageView;

public final class ReservationViewHolder extends BaseViewHolder {
    public final TextView cancelButton;
    public final BorrowAdapter adapter;
    public final MooImageView cover;
    public final LinearLayout detailsLayout;
    public final TextView title;
    public final TextView author;
    public final TextView reservationCountText;
    public final TextView reservationDateText;

    public ReservationViewHolder(BorrowAdapter borrowAdapter, View view) {
        super(view);
        this.adapter = borrowAdapter;
        this.cover = (MooImageView) view.findViewById(2131296412).findViewById(2131296846);
        this.title = (TextView) view.findViewById(2131298449);
        this.author = (TextView) view.findViewById(2131298446);
        this.detailsLayout = (LinearLayout) view.findViewById(2131297567);
        TextView textView = (TextView) view.findViewById(2131298661);
        TextView textView2 = (TextView) view.findViewById(2131298656);
        // The count, reservation date and cancel views belong to the reservation row; findViewById
        // gives null for any id the inflated layout lacks, and the later setText or
        // setOnClickListener then throws.
        this.reservationCountText = (TextView) view.findViewById(2131298494);
        this.reservationDateText = (TextView) view.findViewById(2131298737);
        this.cancelButton = (TextView) view.findViewById(2131298459);
    }
}
