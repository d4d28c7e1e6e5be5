/*
 * Binds one RecyclerView list for the current-borrow screen in one of two modes: mode 0 shows
 * borrowed items as MooBizUserItem rows, and any other mode shows reservations as
 * MooBizUserReservation rows. Both modes put a count header at position 0 and shift the data down
 * one place, so getItemCount, getItemViewType and onBindViewHolder must agree on that offset. Each
 * row's holder keeps a reference back to this adapter, through which the click listeners reach
 * hostActivity and Glide reaches activity. Those fields and items must be assigned before the list
 * is first laid out.
 */
package app.borrow2;

import recycler.BaseAdapter2;
import recycler.BaseViewHolder;
import com.bumptech.glide.request.RequestOptions;
import app.support.ReaderUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratatro.mooreader.library.user.moobiz.MooBizUserCurrentBorrowActivity;
import com.bratatro.mooservice.model.moobiz.MooBizUserItem;
import com.bratatro.mooservice.model.moobiz.MooBizUserReservation;

import java.util.ArrayList;

public final class BorrowAdapter extends BaseAdapter2 {
    public MooBizUserCurrentBorrowActivity activity;
    /**
     * Holds MooBizUserItem objects in mode 0 and MooBizUserReservation objects otherwise;
     * onBindViewHolder casts each element to the type for the mode, so a list of the wrong type
     * fails with ClassCastException.
     */
    public ArrayList items;
    public MooBizUserCurrentBorrowActivity hostActivity;
    public final int mode;

    public BorrowAdapter(int mode) {
        this.mode = mode;
    }

    /**
     * One header row plus one row per element, in either mode: three items give a count of four.
     */
    @Override
    public final int getItemCount() {
        switch (this.mode) {
            case 0:
                return this.items.size() + 1;
            default:
                return this.items.size() + 1;
        }
    }

    /**
     * Type 0 marks the header at position 0 and type 1 every data row; onCreateViewHolder only
     * builds holders for these two values.
     */
    @Override
    public final int getItemViewType(int position) {
        switch (this.mode) {
            case 0:
                return position == 0 ? 0 : 1;
            default:
                return position == 0 ? 0 : 1;
        }
    }

    /**
     * Position i shows element i - 1, so with three items positions 1, 2 and 3 read indexes 0, 1
     * and 2. The header shows items.size(), not getItemCount(), so it counts books without
     * counting itself.
     */
    @Override
    public final void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
        switch (this.mode) {
            case 0: {
                ArrayList list = this.items;
                if (i == 0) {
                    BorrowHeaderViewHolder borrowHeaderViewHolder = (BorrowHeaderViewHolder) baseViewHolder;
                    borrowHeaderViewHolder.countText.setText("共有" + list.size() + "本書");
                    return;
                }
                BorrowItemViewHolder borrowItemViewHolder = (BorrowItemViewHolder) baseViewHolder;
                MooBizUserItem item = (MooBizUserItem) list.get(i - 1);
                View view = borrowItemViewHolder.renewButton;
                com.bumptech.glide.Glide.with(borrowItemViewHolder.adapter.activity).load(item.cover()).apply(new RequestOptions()).into(borrowItemViewHolder.cover);
                borrowItemViewHolder.title.setText(item.bookTitle());
                borrowItemViewHolder.author.setText(item.author());
                borrowItemViewHolder.dueDateText.setText("借閱到期日：" + ReaderUtils.formatDateWithPattern(item.endedAt(), "yyyy/MM/dd"));
                // Listeners are replaced on every bind because recycled holders would otherwise
                // act on the item they showed before. Mode 0 opens details and mode 1 opens the
                // return confirmation.
                borrowItemViewHolder.detailsLayout.setOnClickListener(new BorrowItemClickListener(borrowItemViewHolder, item, 0));
                borrowItemViewHolder.renewLayout.setOnClickListener(new BorrowItemClickListener(borrowItemViewHolder, item, 1));
                // Visibility is set in both branches for the same recycling reason: a holder
                // reused from a renewable row must hide the button again. Mode 2 opens the renew
                // confirmation.
                if (item.isRenewable()) {
                    view.setVisibility(View.VISIBLE);
                    view.setOnClickListener(new BorrowItemClickListener(borrowItemViewHolder, item, 2));
                    return;
                }
                view.setVisibility(View.GONE);
                return;
            }
            default: {
                ArrayList list = this.items;
                if (i == 0) {
                    ReservationHeaderViewHolder reservationHeaderViewHolder = (ReservationHeaderViewHolder) baseViewHolder;
                    reservationHeaderViewHolder.countText.setText("共有" + list.size() + "本書");
                    return;
                }
                ReservationViewHolder reservationViewHolder = (ReservationViewHolder) baseViewHolder;
                MooBizUserReservation reservation = (MooBizUserReservation) list.get(i - 1);
                com.bumptech.glide.Glide.with(reservationViewHolder.adapter.activity).load(reservation.cover()).apply(new RequestOptions()).into(reservationViewHolder.cover);
                reservationViewHolder.title.setText(reservation.bookTitle());
                reservationViewHolder.author.setText(reservation.author());
                reservationViewHolder.reservationCountText.setText(String.valueOf(reservation.reservationCount()));
                reservationViewHolder.reservationDateText.setText("預約日期：" + ReaderUtils.formatDateWithPattern(reservation.createdAt(), "yyyy/MM/dd"));
                // Mode 0 opens book details and mode 1 opens the cancel-reservation confirmation;
                // both are rebuilt on each bind so recycled holders point at the current
                // reservation.
                reservationViewHolder.detailsLayout.setOnClickListener(new ReservationClickListener(reservationViewHolder, reservation, 0));
                reservationViewHolder.cancelButton.setOnClickListener(new ReservationClickListener(reservationViewHolder, reservation, 1));
                return;
            }
        }
    }

    /**
     * Inflates the row layout for type 1 or a header layout for type 0; both modes use the same
     * header layout and count view id. Any other type returns null, which getItemViewType never
     * produces.
     */
    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (this.mode) {
            case 0: {
                LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
                if (viewType != 0) {
                    if (viewType == 1) {
                        return new BorrowItemViewHolder(this, inflater.inflate(2131493303, null));
                    }
                    return null;
                }
                View headerView = inflater.inflate(2131493306, null);
                BorrowHeaderViewHolder borrowHeaderViewHolder = new BorrowHeaderViewHolder(headerView);
                // Header holders do no view lookups in their constructors, so countText is filled
                // in here, right after creation and before any bind.
                borrowHeaderViewHolder.countText = (TextView) headerView.findViewById(2131298653);
                return borrowHeaderViewHolder;
            }
            default: {
                LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
                if (viewType != 0) {
                    if (viewType == 1) {
                        return new ReservationViewHolder(this, inflater.inflate(2131493301, null));
                    }
                    return null;
                }
                View headerView = inflater.inflate(2131493306, null);
                ReservationHeaderViewHolder reservationHeaderViewHolder = new ReservationHeaderViewHolder(headerView);
                reservationHeaderViewHolder.countText = (TextView) headerView.findViewById(2131298653);
                return reservationHeaderViewHolder;
            }
        }
    }
}
