/*
 * Observes Resource values from the view model and updates the book detail screen, with the type
 * given at construction picking the branch. Every branch switches on the status ordinal. Ordinal 0
 * reads resource.data, ordinal 2 shows the progress indicator, and ordinal 1 hides it. Type 0
 * handles a completed return, type 1 handles a renewal and shows resource.message in an error
 * dialog on ordinal 1, and the default type loads bizUser and sets up the borrow action row.
 */
package app.bookdetail;

import app.support.ReaderUtils;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.rest.Status;
import com.bratatro.mooservice.model.moobiz.MooBizUserItem;

import logging.Logger2;

import app.borrow2.DismissDialogListener;

import resource.Resource;

public final class UserItemObserver implements Observer {
    public final int type;
    public final BookManagementFragment fragment;

    public UserItemObserver(BookManagementFragment bookManagementFragment, int type) {
        this.type = type;
        this.fragment = bookManagementFragment;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.type) {
            case 0:
                Resource resource = (Resource) value;
                // Depends on the declaration order of Status; reordering that enum would send
                // values into the wrong branches, and ordinals above 2 do nothing.
                int ordinal = resource.status.ordinal();
                BookManagementFragment bookManagementFragment = this.fragment;
                if (ordinal != 0) {
                    if (ordinal == 1) {
                        Logger2.log();
                        bookManagementFragment.setProgressVisible(false);
                    } else if (ordinal == 2) {
                        Logger2.log();
                        bookManagementFragment.setProgressVisible(true);
                    }
                    return;
                }
                try {
                    Logger2.log();
                    // A failing cast, null data or any other exception while building the dialog
                    // is caught below, and the progress indicator is still hidden after the catch.
                    MooBizUserItem mooBizUserItem = (MooBizUserItem) resource.data;
                    ((LibraryBaseActivity) bookManagementFragment.getActivity()).sendStatusUpdateBroadcast();
                    ((LibraryBaseActivity) bookManagementFragment.getActivity()).sendBorrowUpdateBroadcast();
                    AlertDialog.Builder builder = new AlertDialog.Builder(bookManagementFragment.getContext());
                    View inflate = bookManagementFragment.getLayoutInflater().inflate(R.layout.dialog_return_success, null);
                    TextView textView = (TextView) inflate.findViewById(R.id.get_date);
                    TextView textView2 = (TextView) inflate.findViewById(R.id.return_date);
                    // Both dates use the "yyyy/MM/dd" pattern, taken from startedAt and
                    // returnedAt.
                    textView.setText(ReaderUtils.formatDateWithPattern(mooBizUserItem.startedAt(), "yyyy/MM/dd"));
                    textView2.setText(ReaderUtils.formatDateWithPattern(mooBizUserItem.returnedAt(), "yyyy/MM/dd"));
                    builder.setView(inflate);
                    AlertDialog show = builder.show();
                    // Ok (type 2) and close (type 3) both pop the back stack and dismiss this
                    // dialog.
                    inflate.findViewById(R.id.ok).setOnClickListener(new DialogButtonListener(bookManagementFragment, show, 2));
                    inflate.findViewById(R.id.close).setOnClickListener(new DialogButtonListener(bookManagementFragment, show, 3));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bookManagementFragment.setProgressVisible(false);
                return;
            case 1:
                Resource resource2 = (Resource) value;
                Status status = resource2.status;
                String str = resource2.message;
                int ordinal2 = status.ordinal();
                BookManagementFragment bookManagementFragment2 = this.fragment;
                if (ordinal2 != 0) {
                    if (ordinal2 == 1) {
                        Logger2.log();
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(bookManagementFragment2.getContext());
                        // The error dialog shows resource.message as given, with no fallback text
                        // when it is null.
                        View inflate2 = bookManagementFragment2.getLayoutInflater().inflate(R.layout.dialog_error_notice, null);
                        ((TextView) inflate2.findViewById(R.id.error_message)).setText(str);
                        builder2.setView(inflate2);
                        AlertDialog show2 = builder2.show();
                        inflate2.findViewById(R.id.ok).setOnClickListener(new DismissDialogListener(show2, 5));
                        bookManagementFragment2.setProgressVisible(false);
                    } else if (ordinal2 == 2) {
                        Logger2.log();
                        bookManagementFragment2.setProgressVisible(true);
                    }
                    return;
                }
                try {
                    Logger2.log();
                    // The due date shown on renewal comes from endedAt, formatted like the return
                    // dates.
                    MooBizUserItem mooBizUserItem2 = (MooBizUserItem) resource2.data;
                    AlertDialog.Builder builder3 = new AlertDialog.Builder(bookManagementFragment2.getContext());
                    View inflate3 = bookManagementFragment2.getLayoutInflater().inflate(R.layout.dialog_renew_success, null);
                    ((TextView) inflate3.findViewById(R.id.due_date)).setText(ReaderUtils.formatDateWithPattern(mooBizUserItem2.endedAt(), "yyyy/MM/dd"));
                    builder3.setView(inflate3);
                    AlertDialog show3 = builder3.show();
                    inflate3.findViewById(R.id.ok).setOnClickListener(new DismissDialogListener(show3, 10));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                bookManagementFragment2.setProgressVisible(false);
                return;
            default:
                Resource resource3 = (Resource) value;
                int ordinal3 = resource3.status.ordinal();
                BookManagementFragment bookManagementFragment3 = this.fragment;
                if (ordinal3 != 0) {
                    if (ordinal3 == 1) {
                        Logger2.log();
                        bookManagementFragment3.setProgressVisible(false);
                    } else if (ordinal3 == 2) {
                        Logger2.log();
                        bookManagementFragment3.setProgressVisible(true);
                    }
                    return;
                }
                try {
                    // Stored before the checks below, because the return and renew notices read
                    // the title from this field.
                    bookManagementFragment3.bizUser = (MooBizUserItem) resource3.data;
                    // The action row appears only for a borrowed book opened outside the reader,
                    // and otherwise stays untouched.
                    if (bookManagementFragment3.isBorrowed && !bookManagementFragment3.fromReader) {
                        bookManagementFragment3.binding.borrowActionRow.setVisibility(View.VISIBLE);
                        // Only non-renewable items change the secondary button; a renewable item
                        // keeps its existing label and enabled state, because nothing here
                        // re-enables it.
                        if (!bookManagementFragment3.bizUser.isRenewable()) {
                            bookManagementFragment3.binding.secondaryButton.setText(bookManagementFragment3.getString(R.string.not_renewable));
                            bookManagementFragment3.binding.secondaryButton.setEnabled(false);
                        }
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                bookManagementFragment3.setProgressVisible(false);
                return;
        }
    }
}
