/*
 * Reacts to Resource updates for the current-borrow screen, with a type code choosing which stream
 * it handles. Type 0 is the borrow list load, 1 a borrow action, 2 a return, 3 the reservation
 * list and any other value a reservation action. Every branch reads the status ordinal: 2 shows
 * the progress indicator, 1 handles the error, and 0 refills the list. A refill takes the source
 * list (the view model cache for borrows, the user repository for reservations), switches the
 * empty layout on or off, copies the items into the displayed list, sorts it, tells the adapter,
 * and rewrites the tab label with the item count. Action branches also send broadcasts and show a
 * result dialog.
 */
package app.borrow2;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.user.moobiz.MooBizUserCurrentBorrowActivity;
import com.bratatro.mooreader.rest.Status;
import com.bratatro.mooreader.ui.views.Component.MooTabItemView;
import com.bratatro.mooservice.model.moobiz.MooBizUserItem;

import app.bookdetails.DismissDialogClickListener;
import app.support.ReaderUtils;
import resource.Resource;
import logging.Logger2;

import java.util.ArrayList;

/**
 * The type code, given by whoever registers the observer, picks one of five handlers in onChanged.
 */
public final class BorrowDataObserver implements Observer {
    /**
     * Values 0 to 3 have their own branches, and any other value takes the reservation-action
     * branch.
     */
    public final int type;
    /**
     * The activity whose views, lists, adapters and broadcast methods every branch uses.
     */
    public final MooBizUserCurrentBorrowActivity activity;

    public BorrowDataObserver(MooBizUserCurrentBorrowActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    /**
     * Each value is cast to Resource, so a value of any other type throws ClassCastException
     * before any branch runs. A status ordinal outside 0 to 2 changes nothing.
     */
    @Override
    public final void onChanged(Object value) {
        MooBizUserCurrentBorrowActivity mooBizUserCurrentBorrowActivity;
        Resource resource;
        int ordinal;
        switch (this.type) {
            case 0:
                mooBizUserCurrentBorrowActivity = this.activity;
                resource = (Resource) value;
                ArrayList displayedBorrows = mooBizUserCurrentBorrowActivity.displayedBorrows;
                ordinal = resource.status.ordinal();
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        // A load in progress hides any earlier error layout and shows the progress
                        // indicator.
                        if (ordinal == 2) {
                            Logger2.log();
                            ((LinearLayout) mooBizUserCurrentBorrowActivity.viewHolder.errorLayout).setVisibility(View.GONE);
                            mooBizUserCurrentBorrowActivity.showProgress(true);
                        }
                    } else {
                        // On error, the error layout is shown and its retry button gets click type
                        // 10, which reloads the borrow summary and returns to tab 0.
                        Logger2.log();
                        ((LinearLayout) mooBizUserCurrentBorrowActivity.viewHolder.errorLayout).setVisibility(View.VISIBLE);
                        ((LinearLayout) mooBizUserCurrentBorrowActivity.viewHolder.errorLayout).findViewById(R.id.btnRetry).setOnClickListener(new BorrowClickListener(mooBizUserCurrentBorrowActivity, 10));
                        mooBizUserCurrentBorrowActivity.showProgress(false);
                    }
                } else {
                    // If anything in the refill throws, the stack trace is printed and the list
                    // may be only partly updated. The progress indicator is still hidden after the
                    // catch.
                    try {
                        // The empty layout's button here gets click type 9, which sets the
                        // activity's result code and finishes.
                        if (mooBizUserCurrentBorrowActivity.viewModel.cache.userItems.size() == 0) {
                            ((LinearLayout) mooBizUserCurrentBorrowActivity.viewHolder.emptyBorrowLayout).setVisibility(View.VISIBLE);
                            ((LinearLayout) mooBizUserCurrentBorrowActivity.viewHolder.emptyBorrowLayout).findViewById(R.id.btnPlaza).setOnClickListener(new BorrowClickListener(mooBizUserCurrentBorrowActivity, 9));
                        } else {
                            ((LinearLayout) mooBizUserCurrentBorrowActivity.viewHolder.emptyBorrowLayout).setVisibility(View.GONE);
                        }
                        // borrowItems takes the cache's list itself, while displayedBorrows is
                        // cleared and refilled, so the displayed list holds the same elements in a
                        // separate list object.
                        mooBizUserCurrentBorrowActivity.borrowItems = mooBizUserCurrentBorrowActivity.viewModel.cache.userItems;
                        displayedBorrows.clear();
                        displayedBorrows.addAll(mooBizUserCurrentBorrowActivity.borrowItems);
                        // Sorting runs before notifyDataSetChanged, so the adapter redraws after
                        // the order is settled.
                        mooBizUserCurrentBorrowActivity.sortBorrows();
                        mooBizUserCurrentBorrowActivity.borrowAdapter.notifyDataSetChanged();
                        // The tab label is the fixed text plus the count in parentheses. For
                        // example, 3 borrowed items end the label with "(3)".
                        StringBuilder stringBuilder = new StringBuilder("借閱中 (");
                        stringBuilder.append(mooBizUserCurrentBorrowActivity.borrowItems.size());
                        stringBuilder.append(")");
                        ((MooTabItemView) mooBizUserCurrentBorrowActivity.viewHolder.borrowTab).setText(stringBuilder.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mooBizUserCurrentBorrowActivity.showProgress(false);
                }
                return;
            // Handles the result of a borrow action. On success it refills the borrow list like
            // type 0 and then shows the borrowed period.
            case 1:
                mooBizUserCurrentBorrowActivity = this.activity;
                resource = (Resource) value;
                ArrayList arrayList = mooBizUserCurrentBorrowActivity.displayedBorrows;
                ordinal = resource.status.ordinal();
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal == 2) {
                            Logger2.log();
                            // Loading only shows the progress indicator. Unlike type 0, this
                            // branch does not touch the error layout.
                            mooBizUserCurrentBorrowActivity.showProgress(true);
                        }
                    } else {
                        Logger2.log();
                        mooBizUserCurrentBorrowActivity.showProgress(false);
                    }
                } else {
                    try {
                        Logger2.log();
                        // Both update broadcasts go out before the list is refilled. The borrow
                        // update broadcast is sent again after the try block.
                        mooBizUserCurrentBorrowActivity.sendStatusUpdateBroadcast();
                        mooBizUserCurrentBorrowActivity.sendBorrowUpdateBroadcast();
                        if (mooBizUserCurrentBorrowActivity.viewModel.cache.userItems.size() == 0) {
                            ((LinearLayout) mooBizUserCurrentBorrowActivity.viewHolder.emptyBorrowLayout).setVisibility(View.VISIBLE);
                            ((LinearLayout) mooBizUserCurrentBorrowActivity.viewHolder.emptyBorrowLayout).findViewById(R.id.btnPlaza).setOnClickListener(new BorrowClickListener(mooBizUserCurrentBorrowActivity, 11));
                        } else {
                            ((LinearLayout) mooBizUserCurrentBorrowActivity.viewHolder.emptyBorrowLayout).setVisibility(View.GONE);
                        }
                        mooBizUserCurrentBorrowActivity.borrowItems = mooBizUserCurrentBorrowActivity.viewModel.cache.userItems;
                        arrayList.clear();
                        arrayList.addAll(mooBizUserCurrentBorrowActivity.borrowItems);
                        mooBizUserCurrentBorrowActivity.sortBorrows();
                        mooBizUserCurrentBorrowActivity.borrowAdapter.notifyDataSetChanged();
                        StringBuilder stringBuilder2 = new StringBuilder("借閱中 (");
                        stringBuilder2.append(mooBizUserCurrentBorrowActivity.borrowItems.size());
                        stringBuilder2.append(")");
                        ((MooTabItemView) mooBizUserCurrentBorrowActivity.viewHolder.borrowTab).setText(stringBuilder2.toString());
                        Logger2.log();
                        // setPackage makes this an explicit broadcast, delivered only to receivers
                        // in the named package.
                        Intent intent = new Intent("moobiz_bookshelf_update_broadcast");
                        intent.setPackage("com.bratatro.mooreader.v2");
                        mooBizUserCurrentBorrowActivity.sendBroadcast(intent);
                        // The payload is cast to MooBizUserItem for its start and end times. A
                        // wrong type throws inside the try, which skips the dialog.
                        MooBizUserItem mooBizUserItem = (MooBizUserItem) resource.data;
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(mooBizUserCurrentBorrowActivity);
                        View inflate2 = mooBizUserCurrentBorrowActivity.getLayoutInflater().inflate(R.layout.dialog_borrow_success, null);
                        TextView textView = (TextView) inflate2.findViewById(R.id.tvStartTime);
                        TextView textView2 = (TextView) inflate2.findViewById(R.id.tvExpiryTime);
                        // Both dates use the pattern yyyy/MM/dd, so, for example, the fifth day of
                        // March is shown with zero-padded month and day.
                        textView.setText(ReaderUtils.formatDateWithPattern(mooBizUserItem.startedAt(), "yyyy/MM/dd"));
                        textView2.setText(ReaderUtils.formatDateWithPattern(mooBizUserItem.endedAt(), "yyyy/MM/dd"));
                        builder2.setView(inflate2);
                        AlertDialog show = builder2.show();
                        // The OK and close buttons both dismiss the same dialog, with codes 23 and
                        // 24.
                        inflate2.findViewById(R.id.btnOk).setOnClickListener(new DismissDialogClickListener(show, 23));
                        inflate2.findViewById(R.id.btnClose).setOnClickListener(new DismissDialogClickListener(show, 24));
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    mooBizUserCurrentBorrowActivity.showProgress(false);
                    // This runs whether or not the try block finished, so a successful borrow
                    // sends this broadcast both before the refill and here.
                    mooBizUserCurrentBorrowActivity.sendBorrowUpdateBroadcast();
                }
                return;
            // Handles the result of a return. On error, a dialog shows the server message. On
            // success, the borrow list is refilled and the return time is shown.
            case 2:
                mooBizUserCurrentBorrowActivity = this.activity;
                resource = (Resource) value;
                int defaultTab = MooBizUserCurrentBorrowActivity.DEFAULT_TAB;
                Status status = resource.status;
                String message = resource.message;
                ordinal = status.ordinal();
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal == 2) {
                            Logger2.log();
                            mooBizUserCurrentBorrowActivity.showProgress(true);
                        }
                    } else {
                        Logger2.log();
                        AlertDialog.Builder builder3 = new AlertDialog.Builder(mooBizUserCurrentBorrowActivity);
                        View inflate3 = mooBizUserCurrentBorrowActivity.getLayoutInflater().inflate(R.layout.dialog_return_error_general, null);
                        ((TextView) inflate3.findViewById(R.id.tvErrorMessage)).setText(message);
                        builder3.setView(inflate3);
                        AlertDialog show2 = builder3.show();
                        // The dialog's only button dismisses it with code 21.
                        inflate3.findViewById(R.id.btnOk).setOnClickListener(new DismissDialogClickListener(show2, 21));
                        mooBizUserCurrentBorrowActivity.showProgress(false);
                    }
                } else {
                    try {
                        Logger2.log();
                        // Empty borrows after a return show the empty layout with click type 6.
                        // The list and the tab count are refilled as in types 0 and 1.
                        if (mooBizUserCurrentBorrowActivity.viewModel.cache.userItems.size() == 0) {
                            ((LinearLayout) mooBizUserCurrentBorrowActivity.viewHolder.emptyBorrowLayout).setVisibility(View.VISIBLE);
                            ((LinearLayout) mooBizUserCurrentBorrowActivity.viewHolder.emptyBorrowLayout).findViewById(R.id.btnPlaza).setOnClickListener(new BorrowClickListener(mooBizUserCurrentBorrowActivity, 6));
                        } else {
                            ((LinearLayout) mooBizUserCurrentBorrowActivity.viewHolder.emptyBorrowLayout).setVisibility(View.GONE);
                        }
                        mooBizUserCurrentBorrowActivity.borrowItems = mooBizUserCurrentBorrowActivity.viewModel.cache.userItems;
                        mooBizUserCurrentBorrowActivity.displayedBorrows.clear();
                        mooBizUserCurrentBorrowActivity.displayedBorrows.addAll(mooBizUserCurrentBorrowActivity.borrowItems);
                        mooBizUserCurrentBorrowActivity.sortBorrows();
                        mooBizUserCurrentBorrowActivity.borrowAdapter.notifyDataSetChanged();
                        ((MooTabItemView) mooBizUserCurrentBorrowActivity.viewHolder.borrowTab).setText("借閱中 (" + mooBizUserCurrentBorrowActivity.borrowItems.size() + ")");
                        // The payload is read as a MooBizUserItem for its return time. A mismatch
                        // throws and is caught, which skips the dialog.
                        MooBizUserItem itemReturn = (MooBizUserItem) resource.data;
                        AlertDialog.Builder builder4 = new AlertDialog.Builder(mooBizUserCurrentBorrowActivity);
                        View inflate4 = mooBizUserCurrentBorrowActivity.getLayoutInflater().inflate(R.layout.dialog_return_success, null);
                        ((TextView) inflate4.findViewById(R.id.tvReturnTime)).setText(ReaderUtils.formatDateWithPattern(itemReturn.returnedAt(), "yyyy/MM/dd"));
                        builder4.setView(inflate4);
                        AlertDialog show3 = builder4.show();
                        inflate4.findViewById(R.id.btnOk).setOnClickListener(new DismissDialogClickListener(show3, 20));
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                    mooBizUserCurrentBorrowActivity.showProgress(false);
                }
                return;
            // Handles the reservation list load, taking its items from
            // userRepository.myReservations rather than from the Resource payload.
            case 3:
                mooBizUserCurrentBorrowActivity = this.activity;
                resource = (Resource) value;
                ArrayList displayedReservations2 = mooBizUserCurrentBorrowActivity.displayedReservations;
                ordinal = resource.status.ordinal();
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal == 2) {
                            // While loading, the sort label is looked up in reservationSortLabels
                            // by the current mode's field (mode / 2; its parity is the direction).
                            Logger2.log();
                            ((TextView) mooBizUserCurrentBorrowActivity.viewHolder.reservationSortText).setText(mooBizUserCurrentBorrowActivity.reservationSortLabels[mooBizUserCurrentBorrowActivity.reservationSortMode / 2]);
                            mooBizUserCurrentBorrowActivity.showProgress(true);
                        }
                    } else {
                        Logger2.log();
                        // An error only hides the progress indicator. No error layout or message
                        // is shown.
                        mooBizUserCurrentBorrowActivity.showProgress(false);
                    }
                } else {
                    try {
                        Logger2.log();
                        ((ArrayList) resource.data).size();
                        Logger2.log();
                        if (mooBizUserCurrentBorrowActivity.userRepository.myReservations.size() == 0) {
                            ((LinearLayout) mooBizUserCurrentBorrowActivity.viewHolder.emptyReservationLayout).setVisibility(View.VISIBLE);
                            ((LinearLayout) mooBizUserCurrentBorrowActivity.viewHolder.emptyReservationLayout).findViewById(R.id.btnPlazaReservation).setOnClickListener(new BorrowClickListener(mooBizUserCurrentBorrowActivity, 7));
                        } else {
                            ((LinearLayout) mooBizUserCurrentBorrowActivity.viewHolder.emptyReservationLayout).setVisibility(View.GONE);
                        }
                        // reservationItems takes the repository's list itself, and
                        // displayedReservations is cleared and refilled with copies of the
                        // references before sorting.
                        mooBizUserCurrentBorrowActivity.reservationItems = mooBizUserCurrentBorrowActivity.userRepository.myReservations;
                        displayedReservations2.clear();
                        displayedReservations2.addAll(mooBizUserCurrentBorrowActivity.reservationItems);
                        mooBizUserCurrentBorrowActivity.sortReservations();
                        mooBizUserCurrentBorrowActivity.reservationAdapter.notifyDataSetChanged();
                        // Same label format as the borrow tab. For example, 2 reservations end the
                        // label with "(2)".
                        StringBuilder stringBuilder17 = new StringBuilder("已預約 (");
                        stringBuilder17.append(mooBizUserCurrentBorrowActivity.reservationItems.size());
                        stringBuilder17.append(")");
                        ((MooTabItemView) mooBizUserCurrentBorrowActivity.viewHolder.reservationTab).setText(stringBuilder17.toString());
                    } catch (Exception e22) {
                        e22.printStackTrace();
                    }
                    mooBizUserCurrentBorrowActivity.showProgress(false);
                }
                return;
            // Handles the result of a reservation action. Errors show the message as a short
            // toast, and success refills the reservation list and shows a confirmation dialog.
            default:
                mooBizUserCurrentBorrowActivity = this.activity;
                resource = (Resource) value;
                ArrayList displayedReservations3 = mooBizUserCurrentBorrowActivity.displayedReservations;
                ordinal = resource.status.ordinal();
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal == 2) {
                            Logger2.log();
                            mooBizUserCurrentBorrowActivity.showProgress(true);
                        }
                    } else {
                        Logger2.log();
                        Toast.makeText(mooBizUserCurrentBorrowActivity, resource.message, Toast.LENGTH_SHORT).show();
                        mooBizUserCurrentBorrowActivity.showProgress(false);
                    }
                } else {
                    // This success path has no try/catch, so an exception here goes back to the
                    // caller of onChanged and the lines after it are not run.
                    Logger2.log();
                    if (mooBizUserCurrentBorrowActivity.userRepository.myReservations.size() == 0) {
                        ((LinearLayout) mooBizUserCurrentBorrowActivity.viewHolder.emptyReservationLayout).setVisibility(View.VISIBLE);
                        ((LinearLayout) mooBizUserCurrentBorrowActivity.viewHolder.emptyReservationLayout).findViewById(R.id.btnPlazaReservation).setOnClickListener(new BorrowClickListener(mooBizUserCurrentBorrowActivity, 8));
                    } else {
                        ((LinearLayout) mooBizUserCurrentBorrowActivity.viewHolder.emptyReservationLayout).setVisibility(View.GONE);
                    }
                    mooBizUserCurrentBorrowActivity.reservationItems = mooBizUserCurrentBorrowActivity.userRepository.myReservations;
                    displayedReservations3.clear();
                    displayedReservations3.addAll(mooBizUserCurrentBorrowActivity.reservationItems);
                    mooBizUserCurrentBorrowActivity.sortReservations();
                    mooBizUserCurrentBorrowActivity.reservationAdapter.notifyDataSetChanged();
                    StringBuilder stringBuilder18 = new StringBuilder("已預約 (");
                    stringBuilder18.append(mooBizUserCurrentBorrowActivity.reservationItems.size());
                    stringBuilder18.append(")");
                    ((MooTabItemView) mooBizUserCurrentBorrowActivity.viewHolder.reservationTab).setText(stringBuilder18.toString());
                    // The status broadcast is sent before the dialog is shown, and the reservation
                    // update broadcast is sent last, after the progress indicator is hidden.
                    mooBizUserCurrentBorrowActivity.sendStatusUpdateBroadcast();
                    AlertDialog.Builder builder = new AlertDialog.Builder(mooBizUserCurrentBorrowActivity);
                    View inflate = mooBizUserCurrentBorrowActivity.getLayoutInflater().inflate(R.layout.dialog_reservation_success, null);
                    builder.setView(inflate);
                    AlertDialog alertDialog = builder.show();
                    // The dialog's OK button dismisses it with code 22.
                    inflate.findViewById(R.id.btnOk).setOnClickListener(new DismissDialogClickListener(alertDialog, 22));
                    mooBizUserCurrentBorrowActivity.showProgress(false);
                    mooBizUserCurrentBorrowActivity.sendReservationUpdateBroadcast();
                }
                return;
        }
    }
}
