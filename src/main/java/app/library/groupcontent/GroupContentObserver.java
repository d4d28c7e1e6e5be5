/*
 * Observes Resource updates for a group content fragment, and also acts as a PositionListener
 * whose selection toggles the presenter's style. The status ordinal selects the handling: 0 shows
 * a confirmation dialog built from a MooBizUserItem, 1 reports the resource message, 2 shows
 * progress, and any other ordinal does nothing. Action 0 also sends status and borrow update
 * broadcasts, shows the start and return dates, refreshes the list and then opens the help page.
 * Any other action shows only the end date on success and reports errors in a dialog rather than a
 * toast.
 */
package app.library.groupcontent;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import app.borrow2.DismissDialogListener;
import resource.Resource;
import app.support.ReaderUtils;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.bookshelf.online.groupcontent.GroupContentFragment;
import com.bratatro.mooreader.rest.Status;
import com.bratatro.mooservice.model.moobiz.MooBizUserItem;

import logging.Logger2;

import widget.PositionListener;

public final class GroupContentObserver implements Observer, PositionListener {

    public final int action;
    public final GroupContentFragment fragment;

    public GroupContentObserver(GroupContentFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onPositionSelected(int position) {
        fragment.presenter.toggleStyle();
    }

    @Override
    public void onChanged(Object o) {
        // The cast requires every observed value to be a Resource.
        Resource userItemResource = (Resource) o;
        switch (action) {
            case 0: {
                int ordinal = userItemResource.status.ordinal();
                if (ordinal == 0) {
                    // Failures in this block, including a ClassCastException when the data is not
                    // a MooBizUserItem, are printed and swallowed. The progress and help-page
                    // calls sit after the try, so they still run.
                    try {
                        Logger2.debug();
                        MooBizUserItem item = (MooBizUserItem) userItemResource.data;
                        ((LibraryBaseActivity) fragment.getActivity()).sendStatusUpdateBroadcast();
                        ((LibraryBaseActivity) fragment.getActivity()).sendBorrowUpdateBroadcast();

                        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
                        LayoutInflater inflater = fragment.getLayoutInflater();
                        // Inflated with no parent because the dialog supplies the container.
                        final View dialogLayout = inflater.inflate(R.layout.dialog_btn_confirm, null);
                        TextView borrowTime = (TextView) dialogLayout.findViewById(R.id.borrow_time);
                        TextView returnTime = (TextView) dialogLayout.findViewById(R.id.return_time);
                        // Both dates use the fixed yyyy/MM/dd pattern.
                        borrowTime.setText(ReaderUtils.formatDateWithPattern(item.startedAt(), "yyyy/MM/dd"));
                        returnTime.setText(ReaderUtils.formatDateWithPattern(item.returnedAt(), "yyyy/MM/dd"));
                        builder.setView(dialogLayout);
                        // show() both builds and displays the dialog. The buttons are wired
                        // afterwards so that their listeners can hold the returned dialog.
                        final AlertDialog dialog = builder.show();
                        dialogLayout.findViewById(R.id.btn_borrow_group_content_confirm)
                                .setOnClickListener(new DismissDialogListener(dialog, 11));
                        dialogLayout.findViewById(R.id.btn_help)
                                .setOnClickListener(new DismissDialogListener(dialog, 12));

                        // Inside the try, so the list is not refreshed if anything earlier throws.
                        fragment.refreshList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    fragment.setProgressVisible(false);
                    fragment.showHelpPage();
                } else if (ordinal == 1) {
                    Logger2.debug();
                    // The toast text is the resource's message, shown for the short duration.
                    Toast.makeText(fragment.getContext(), userItemResource.message, Toast.LENGTH_SHORT).show();
                    fragment.setProgressVisible(false);
                } else if (ordinal == 2) {
                    Logger2.debug();
                    fragment.setProgressVisible(true);
                }
                return;
            }
            default: {
                Status status = userItemResource.status;
                String message = userItemResource.message;
                int ordinal = status.ordinal();
                if (ordinal == 0) {
                    try {
                        Logger2.debug();
                        MooBizUserItem item = (MooBizUserItem) userItemResource.data;
                        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
                        // Raw integer ids are used here, so they must stay in step with the app's
                        // generated resource table.
                        final View dialogLayout = fragment.getLayoutInflater().inflate(2131493182, null);
                        ((TextView) dialogLayout.findViewById(2131298507))
                                .setText(ReaderUtils.formatDateWithPattern(item.endedAt(), "yyyy/MM/dd"));
                        builder.setView(dialogLayout);
                        final AlertDialog dialog = builder.show();
                        dialogLayout.findViewById(R.id.btn_borrow_group_content_confirm)
                                .setOnClickListener(new DismissDialogListener(dialog, 13));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Outside the try, so progress is hidden even when building the dialog fails.
                    fragment.setProgressVisible(false);
                } else if (ordinal == 1) {
                    Logger2.debug();
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
                    // Unlike the success path, this dialog is built outside any try, so an
                    // exception here propagates to the LiveData dispatch.
                    final View dialogLayout = fragment.getLayoutInflater().inflate(2131493181, null);
                    ((TextView) dialogLayout.findViewById(2131298657)).setText(message);
                    builder.setView(dialogLayout);
                    final AlertDialog dialog = builder.show();
                    dialogLayout.findViewById(R.id.btn_borrow_group_content_confirm)
                            .setOnClickListener(new DismissDialogListener(dialog, 14));
                    fragment.setProgressVisible(false);
                } else if (ordinal == 2) {
                    Logger2.debug();
                    // Loading state only shows progress; the success and error paths are what hide
                    // it.
                    fragment.setProgressVisible(true);
                }
                return;
            }
        }
    }
}
