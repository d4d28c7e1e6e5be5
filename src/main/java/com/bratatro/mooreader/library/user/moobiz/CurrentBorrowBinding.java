package com.bratatro.mooreader.library.user.moobiz;

import android.view.View;

/**
 * The views of the current-borrow screen (borrow and reservation tabs), as
 * MooBizUserCurrentBorrowActivity binds them and its listeners read them.
 */
public final class CurrentBorrowBinding {
    public View toolbar;
    public View actionIcon;
    public View borrowSortIcon;
    public View reservationSortIcon;
    public View errorLayout;
    public View borrowLayout;
    public View emptyBorrowLayout;
    public View emptyReservationLayout;
    public View reservationLayout;
    public View borrowSortLayout;
    public View reservationSortLayout;
    public View borrowRecycler;
    public View reservationRecycler;
    public View borrowTab;
    public View reservationTab;
    public View borrowSortText;
    public View reservationSortText;
}
