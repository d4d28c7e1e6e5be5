/*
 * Reacts to clicks on one borrowed-item row, reaching the screen through
 * holder.adapter.hostActivity. Mode 0 opens BookDetailsActivity for the item. Mode 1 shows a
 * return confirmation dialog and any other mode a renew confirmation; in each, the confirm button
 * is wired to a BorrowActionListener that sends the request. BorrowAdapter creates one instance
 * per clickable view on every bind.
 */
package app.borrow2;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.store.bookdetails.BookDetailsActivity;
import com.bratatro.mooreader.library.user.moobiz.MooBizUserCurrentBorrowActivity;
import com.bratatro.mooservice.model.moobiz.MooBizUserItem;
import app.bookdetails.DismissDialogClickListener;
import errors.ErrorReporter;
import logging.Logger2;

public final class BorrowItemClickListener implements View.OnClickListener {
    public final BorrowItemViewHolder holder;
    public final MooBizUserItem item;
    public final int mode;

    public BorrowItemClickListener(BorrowItemViewHolder borrowItemViewHolder, MooBizUserItem borrowItem, int mode) {
        this.mode = mode;
        this.holder = borrowItemViewHolder;
        this.item = borrowItem;
    }

    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                MooBizUserCurrentBorrowActivity activity = this.holder.adapter.hostActivity;
                // Throws NullPointerException here if the adapter's hostActivity was never set,
                // before any intent or dialog is built.
                activity.getClass();
                MooBizUserItem borrowItem = this.item;
                String bratatroId = borrowItem.bratatroId();
                int mooBizId = borrowItem.mooBizId();
                Logger2.log();
                // The details screen gets a MooBookItem carrying the item's bratatroId as bookId,
                // plus the mooBizId under its own key. Request code 50010 is the same one
                // ReservationClickListener uses, so the activity sees results from both paths
                // under one code.
                Intent intent = new Intent(activity, BookDetailsActivity.class);
                MooBookItem mooBookItem = new MooBookItem();
                mooBookItem.bookId = bratatroId;
                mooBookItem.bookTitle = borrowItem.bookTitle();
                mooBookItem.coverUrl = borrowItem.cover();
                Bundle bundle = new Bundle();
                bundle.putSerializable("book-tag", mooBookItem);
                bundle.putInt("mooBizId", mooBizId);
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, 50010);
                return;
            }
            case 1: {
                MooBizUserCurrentBorrowActivity activity = this.holder.adapter.hostActivity;
                activity.getClass();
                Logger2.log();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                View dialogView = activity.getLayoutInflater().inflate(2131493177, null);
                builder.setView(dialogView);
                // show() both displays the dialog and returns it; that instance is handed to the
                // button listeners so each can close it.
                AlertDialog dialog = builder.show();
                // The message is formatted with the book title as its argument. The view returned
                // by setFormattedText gets BorrowActionListener mode 0, which returns the book.
                ErrorReporter.setFormattedText(activity.getString(2131820796), new Object[]{this.item.bookTitle()}, (TextView) dialogView.findViewById(2131298474), dialogView, 2131296536).setOnClickListener(new BorrowActionListener(activity, this.item, dialog, 0));
                // The two other buttons only close the dialog, each through a
                // DismissDialogClickListener with its own mode tag.
                dialogView.findViewById(2131296520).setOnClickListener(new DismissDialogClickListener(dialog, 27));
                dialogView.findViewById(2131297135).setOnClickListener(new DismissDialogClickListener(dialog, 28));
                return;
            }
            default: {
                MooBizUserCurrentBorrowActivity activity = this.holder.adapter.hostActivity;
                activity.getClass();
                Logger2.log();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                View dialogView = activity.getLayoutInflater().inflate(2131493175, null);
                builder.setView(dialogView);
                AlertDialog dialog = builder.show();
                // Same steps as the return dialog but with other resources; the confirm view gets
                // BorrowActionListener mode 1, which renews the loan.
                ErrorReporter.setFormattedText(activity.getString(2131820794), new Object[]{this.item.bookTitle()}, (TextView) dialogView.findViewById(2131298473), dialogView, 2131296536).setOnClickListener(new BorrowActionListener(activity, this.item, dialog, 1));
                dialogView.findViewById(2131296520).setOnClickListener(new DismissDialogClickListener(dialog, 29));
                dialogView.findViewById(2131297135).setOnClickListener(new DismissDialogListener(dialog, 0));
                return;
            }
        }
    }
}
