/*
 * Handles a dialog button for one book item. Kind 0 opens the item through the presenter, but only
 * when the user is logged in; otherwise it starts login. Any other kind opens the item as a local
 * book.
 */
package app.unlimited;

import android.content.DialogInterface;

import app.book.model.BookItemViewModel;

public final class ItemDialogListener implements DialogInterface.OnClickListener {
    public final UnlimitedsBookshelfFragment fragment;
    public final int kind;
    public final BookItemViewModel item;

    public ItemDialogListener(UnlimitedsBookshelfFragment bookshelfFragment, BookItemViewModel bookItem, int i) {
        this.kind = i;
        this.fragment = bookshelfFragment;
        this.item = bookItem;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch(this.kind) {
            case 0:
                UnlimitedsBookshelfFragment loginHost = this.fragment;
                if(!loginHost.isLoggedIn()) {
                    loginHost.openLogin();
                    // Returning before dismiss leaves the dialog showing while login is opened.
                    return;
                }

                loginHost.presenter.openBook(item);
                dialog.dismiss();
                return;
            default:
                UnlimitedsBookshelfFragment localHost = this.fragment;
                localHost.presenter.openLocalBook(item);
                dialog.dismiss();
        }
    }
}
