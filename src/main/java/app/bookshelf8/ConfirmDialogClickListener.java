/*
 * Handles the two buttons of the dialog built in showBookDetail: kind 0 for the first button and
 * kind 1 for the second. Kind 0 opens the book through the presenter, but only for a logged-in
 * user. Any other kind opens the local copy.
 */
package app.bookshelf8;

import android.content.DialogInterface;

import app.book.model.BookItemViewModel;

public final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {

    public final IntegratedBookshelfFragment fragment;
    public final BookItemViewModel item;
    public final int kind;

    public ConfirmDialogClickListener(IntegratedBookshelfFragment fragment, BookItemViewModel item, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        switch (kind) {
            case 0:
                IntegratedBookshelfFragment integratedBookshelfFragment = fragment;
                // When the user is logged out, the login screen opens and the dialog stays up,
                // because dismiss runs only on the logged-in path.
                if (!integratedBookshelfFragment.isLoggedIn()) {
                    integratedBookshelfFragment.openLogin();
                    break;
                } else {
                    integratedBookshelfFragment.presenter.openBook(item);
                    dialog.dismiss();
                    break;
                }
            default:
                IntegratedBookshelfFragment integratedBookshelfFragment1 = fragment;
                BookItemViewModel bookItemViewModel = item;
                integratedBookshelfFragment1.presenter.openLocalBook(bookItemViewModel);
                dialog.dismiss();
                break;
        }
    }
}
