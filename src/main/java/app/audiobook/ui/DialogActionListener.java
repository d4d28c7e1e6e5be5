/*
 * Runs one of the two choices in the dialog that AudiobookFragment.showBookDetail builds for a
 * book. Type 0 requires a login before asking the presenter to open the book; any other type asks
 * the presenter to open the book locally.
 */
package app.audiobook.ui;

import android.content.DialogInterface;

import app.book.model.BookItemViewModel;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int type;
    public final AudiobookFragment fragment;
    public final BookItemViewModel book;

    public DialogActionListener(AudiobookFragment audiobookFragment, BookItemViewModel bookItemViewModel, int type) {
        this.type = type;
        this.fragment = audiobookFragment;
        this.book = bookItemViewModel;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.type) {
            case 0:
                AudiobookFragment audiobookFragment = this.fragment;
                if (!audiobookFragment.isLoggedIn()) {
                    // Without a login the dialog is left open and only the login screen is opened.
                    audiobookFragment.openLogin();
                    return;
                } else {
                    audiobookFragment.presenter.openBook(this.book);
                    // Dismissed only after the presenter has been asked to open the book.
                    dialogInterface.dismiss();
                    return;
                }
            default:
                BookItemViewModel bookItemViewModel = this.book;
                // No login check on this path.
                this.fragment.presenter.openLocalBook(bookItemViewModel);
                dialogInterface.dismiss();
                return;
        }
    }
}
