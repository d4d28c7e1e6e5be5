/*
 * Reacts to LiveData Resource updates for the museum search screen and turns each one into
 * progress, toast, list refresh, broadcast and dialog actions on the activity. The kind chosen at
 * construction picks the flow: category loading, a plain list update, a borrow result, a
 * reservation result, or any other value for the get-my-book result. In every flow, a loading
 * status turns the progress indicator on, and success or error turns it off. Dialogs built here
 * get button handlers from DialogDismissListener and DialogConfirmListener, whose kind values
 * identify each button. onCancel clears the loaded categories and shows the content view again.
 */
package app.borrow;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.moobizmuseum.MooBizSearchMuseumActivity;
import com.bratatro.mooreader.rest.Status;
import com.bratatro.mooservice.exception.MooBizLimitExceededException;
import com.bratatro.mooservice.exception.MooBizNoCopyException;
import com.bratatro.mooservice.model.moobiz.MooBizUserItem;

import logging.Logger2;
import resource.Resource;
import search.SearchListener;
import app.support.ReaderUtils;

/**
 * One instance serves one flow; the activity's adapter, dataStore and binding must already be set
 * up before the first update arrives.
 */
public final class MuseumResultObserver implements Observer, SearchListener {
    public final int kind;
    public final MooBizSearchMuseumActivity activity;

    public MuseumResultObserver(MooBizSearchMuseumActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    // Status ordinals: 0 = success, 1 = error, 2 = loading
    @Override
    public void onChanged(Object resResponse) {
        // Each update must be a Resource; any other object throws ClassCastException here.
        // Ordinals other than 0, 1 and 2 change nothing.
        Resource userItem = (Resource) resResponse;
        switch (kind) {
            case 0: {
                int zero = MooBizSearchMuseumActivity.ZERO;
                int ordinal = userItem.status.ordinal();
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal == 2) {
                            Logger2.log();
                            activity.showProgress(true);
                        }
                    } else {
                        Logger2.log();
                        // This flow shows the fixed text "error" and ignores the resource's
                        // message.
                        Toast.makeText(activity, "error", Toast.LENGTH_SHORT).show();
                        activity.showProgress(false);
                    }
                } else {
                    Logger2.log();
                    // With no categories loaded, the accentStates view is shown in place of an
                    // empty list; with one or more, it is hidden.
                    if (activity.dataStore.museumCategories.size() == 0) {
                        ((LinearLayout) activity.binding.accentStates).setVisibility(View.VISIBLE);
                    } else {
                        ((LinearLayout) activity.binding.accentStates).setVisibility(View.GONE);
                    }
                    activity.adapter.notifyDataSetChanged();
                    activity.showProgress(false);
                }
                return;
            }
            case 1: {
                int zero = MooBizSearchMuseumActivity.ZERO;
                int ordinal = userItem.status.ordinal();
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal == 2) {
                            Logger2.log();
                            activity.showProgress(true);
                        }
                    } else {
                        Logger2.log();
                        // Unlike kind 0, this flow shows the server's message from the resource.
                        Toast.makeText(activity, userItem.message, Toast.LENGTH_SHORT).show();
                        activity.showProgress(false);
                    }
                } else {
                    Logger2.log();
                    activity.adapter.notifyDataSetChanged();
                    activity.showProgress(false);
                }
                return;
            }
            case 2: {
                int zero = MooBizSearchMuseumActivity.ZERO;
                Status status = userItem.status;
                // On error, data holds the exception that decides the dialog; on success, it holds
                // the MooBizUserItem that was borrowed.
                Object data = userItem.data;
                int ordinal = status.ordinal();
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal == 2) {
                            Logger2.log();
                            activity.showProgress(true);
                        }
                    } else {
                        // Limit reached: its confirm button uses DialogConfirmListener kind 0,
                        // which finishes the activity with result 70216. The cancel and close
                        // buttons only dismiss the dialog.
                        if (data instanceof MooBizLimitExceededException) {
                            AlertDialog.Builder limitBuilder = new AlertDialog.Builder(activity);
                            View aView = activity.getLayoutInflater().inflate(R.layout.dialog_moobiz_type_e, null);
                            ((TextView) aView.findViewById(R.id.moobiz_type_e_header)).setText(activity.getString(R.string.moobiz_warn_type_e_book_not_borrowed_title));
                            ((TextView) aView.findViewById(R.id.moobiz_type_e_desc)).setText(activity.getString(R.string.moobiz_warn_type_e_limit_reached_desc));
                            limitBuilder.setView(aView);
                            AlertDialog limitDialog = limitBuilder.show();
                            aView.findViewById(R.id.btn_cancel).setOnClickListener(
                                    new DialogDismissListener(limitDialog, 3));
                            aView.findViewById(R.id.moobiz_type_e_confirm).setOnClickListener(
                                    new DialogConfirmListener(activity, limitDialog, 0));
                            aView.findViewById(R.id.btn_close).setOnClickListener(
                                    new DialogDismissListener(limitDialog, 4));
                        } else if (data instanceof MooBizNoCopyException) {
                            AlertDialog.Builder noCopyBuilder = new AlertDialog.Builder(activity);
                            View bView = activity.getLayoutInflater().inflate(R.layout.dialog_moobiz_type_c, null);
                            noCopyBuilder.setView(bView);
                            AlertDialog dialog3 = noCopyBuilder.show();
                            bView.findViewById(R.id.btn_cancel).setOnClickListener(
                                    new DialogDismissListener(dialog3, 5));
                            bView.findViewById(R.id.btn_close).setOnClickListener(
                                    new DialogDismissListener(dialog3, 6));
                        } else {
                            Toast.makeText(activity, userItem.message, Toast.LENGTH_SHORT).show();
                        }
                        // Runs after whichever error branch was taken, so progress stops even when
                        // only a toast is shown.
                        activity.showProgress(false);
                    }
                } else {
                    Logger2.log();
                    // The list refreshes before both broadcasts go out, so other screens learn of
                    // the new status and the new borrow.
                    activity.adapter.notifyDataSetChanged();
                    activity.sendStatusUpdateBroadcast();
                    activity.sendBorrowUpdateBroadcast();
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // The loan's end time from endedAt() is shown as a date with a four-digit
                    // year, then month and day, separated by slashes.
                    View aView = activity.getLayoutInflater().inflate(R.layout.dialog_moobiz_type_b, null);
                    ((TextView) aView.findViewById(R.id.moobiz_type_b_expire_at)).setText(
                            ReaderUtils.formatDateWithPattern(
                                    ((MooBizUserItem) data).endedAt(), "yyyy/MM/dd"));
                    builder.setView(aView);
                    AlertDialog dialog = builder.show();
                    aView.findViewById(R.id.btn_cancel).setOnClickListener(
                            new DialogDismissListener(dialog, 1));
                    aView.findViewById(R.id.btn_close).setOnClickListener(
                            new DialogDismissListener(dialog, 2));
                    activity.showProgress(false);
                }
                return;
            }
            case 3: {
                int zero = MooBizSearchMuseumActivity.ZERO;
                int ordinal = userItem.status.ordinal();
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal == 2) {
                            Logger2.log();
                            activity.showProgress(true);
                        }
                    } else {
                        Logger2.log();
                        // Same dialog as the borrow limit case, but the header is a fixed literal
                        // here instead of a string resource. Confirm uses DialogConfirmListener
                        // kind 1, which performs the same steps without its own try block.
                        if (userItem.data instanceof MooBizLimitExceededException) {
                            AlertDialog.Builder limitBuilder = new AlertDialog.Builder(activity);
                            View cView = activity.getLayoutInflater().inflate(R.layout.dialog_moobiz_type_e, null);
                            ((TextView) cView.findViewById(R.id.moobiz_type_e_header)).setText("預約失敗");
                            ((TextView) cView.findViewById(R.id.moobiz_type_e_desc)).setText(activity.getString(R.string.moobiz_warn_type_e_limit_reached_desc));
                            limitBuilder.setView(cView);
                            AlertDialog limitDialog = limitBuilder.show();
                            cView.findViewById(R.id.btn_cancel).setOnClickListener(
                                    new DialogDismissListener(limitDialog, 14));
                            cView.findViewById(R.id.moobiz_type_e_confirm).setOnClickListener(
                                    new DialogConfirmListener(activity, limitDialog, 1));
                            cView.findViewById(R.id.btn_close).setOnClickListener(
                                    new DialogDismissListener(limitDialog, 15));
                        } else {
                            Toast.makeText(activity, userItem.message, Toast.LENGTH_SHORT).show();
                        }
                        activity.showProgress(false);
                    }
                } else {
                    Logger2.log();
                    activity.adapter.notifyDataSetChanged();
                    // Sends a reservation broadcast where the borrow flow sends a borrow
                    // broadcast.
                    activity.sendStatusUpdateBroadcast();
                    activity.sendReservationUpdateBroadcast();
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // This success dialog has only a cancel button wired.
                    View aView = activity.getLayoutInflater().inflate(R.layout.dialog_moobiz_type_d, null);
                    builder.setView(aView);
                    AlertDialog dialog = builder.show();
                    aView.findViewById(R.id.btn_cancel).setOnClickListener(
                            new DialogDismissListener(dialog, 13));
                    activity.showProgress(false);
                }
                return;
            }
            default: {
                int zero = MooBizSearchMuseumActivity.ZERO;
                int ordinal = userItem.status.ordinal();
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal == 2) {
                            Logger2.log();
                            activity.showProgress(true);
                        }
                    } else {
                        Logger2.log();
                        Toast.makeText(activity, userItem.message, Toast.LENGTH_SHORT).show();
                        activity.showProgress(false);
                    }
                } else {
                    Logger2.log();
                    activity.adapter.notifyDataSetChanged();
                    // This flow sends only the reservation broadcast, not the status broadcast.
                    activity.sendReservationUpdateBroadcast();
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    View view = activity.getLayoutInflater().inflate(R.layout.dialog_moobiz_get_my_book, null);
                    builder.setView(view);
                    AlertDialog dialog = builder.show();
                    view.findViewById(R.id.btn_cancel).setOnClickListener(
                            new DialogDismissListener(dialog, 0));
                    activity.showProgress(false);
                }
                return;
            }
        }
    }

    /**
     * This is the SearchListener cancel path. It empties both the ordered category list and the id
     * lookup so they stay consistent, refreshes the adapter, and shows the content view again.
     */
    @Override
    public void onCancel() {
        MooBizSearchMuseumActivity museumSearchActivity = this.activity;
        museumSearchActivity.dataStore.museumCategories.clear();
        museumSearchActivity.dataStore.museumCategoriesById.clear();
        museumSearchActivity.adapter.notifyDataSetChanged();
        ((LinearLayout) museumSearchActivity.binding.contentBinding).setVisibility(View.VISIBLE);
    }
}
