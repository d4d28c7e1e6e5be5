/*
 * Handles a dialog button for one book. Kind 0 opens the book through the presenter only when the
 * user is logged in, and every other kind opens it as a local book without that check.
 */
package app.bookshelf4;

import android.content.DialogInterface;

import app.book.model.BookItemViewModel;

/** Confirmation dialog click handler */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final MarathonBookshelfFragment target; public final BookItemViewModel item;

    public ConfirmClickListener(MarathonBookshelfFragment target, BookItemViewModel item, int kind) {
        this.kind = kind;
        this.target = target;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MarathonBookshelfFragment fragment = target;
        BookItemViewModel bookItem = item;
        switch (kind) {
        case 0: {
            // When the user is logged out, the login screen opens and the dialog stays open, since
            // dismiss runs only on the open paths. The which argument is ignored in every kind.
            if (!fragment.isLoggedIn()) {
                fragment.openLogin();
            } else {
                fragment.presenter.openBook(bookItem);
                dialog.dismiss();
            }
            break;
        }
        default: {
            fragment.presenter.openLocalBook(bookItem);
            dialog.dismiss();
            break;
        }
    }
    }
}
