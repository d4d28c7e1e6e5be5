/*
 * Dialog button handler for one book: type 0 opens its details screen for a result, and any other
 * type opens the book action dialog after a network check.
 */
package com.bratatro.mooreader.library;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.store.bookdetails.BookDetailsActivity;

import app.borrow.DialogActionRunnable;
import highlights.BookActionDialog;

// Dialog click handler: opens the book details page, or the book action dialog when online.
public final class LibraryDialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final LibraryBaseActivity outer;
    public final MooBookItem book;

    public LibraryDialogClickListener(LibraryBaseActivity libraryBaseActivity, MooBookItem mooBookItem, int i) {
        this.type = i;
        this.outer = libraryBaseActivity;
        this.book = mooBookItem;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.type) {
            case 0:
                LibraryBaseActivity libraryBaseActivity = this.outer;
                MooBookItem mooBookItem = this.book;
                libraryBaseActivity.getClass();
                Intent intent = new Intent(libraryBaseActivity, BookDetailsActivity.class);
                Bundle bundle = new Bundle();
                // The book travels as a Serializable under the key "book-tag"; whatever reads it
                // needs the same key.
                bundle.putSerializable("book-tag", mooBookItem);
                intent.putExtras(bundle);
                // Request code 50010 identifies this launch when the result returns to the outer
                // activity's onActivityResult.
                libraryBaseActivity.startActivityForResult(intent, 50010);
                return;
            default:
                LibraryBaseActivity libraryBaseActivity2 = this.outer;
                // While offline, only the host's error message is shown and no dialog is built.
                if (!libraryBaseActivity2.isNetworkAvailable()) {
                    libraryBaseActivity2.showErrorMessage();
                    return;
                }
                MooBookItem mooBookItem2 = this.book;
                BookActionDialog bookActionDialog = new BookActionDialog(libraryBaseActivity2, mooBookItem2, libraryBaseActivity2.bookStore);
                // The listener is attached before show(), with action code 4, and receives both
                // the activity and the dialog it belongs to.
                bookActionDialog.listener = new DialogActionRunnable(libraryBaseActivity2, bookActionDialog, mooBookItem2, 4);
                bookActionDialog.show();
                return;
        }
    }
}
