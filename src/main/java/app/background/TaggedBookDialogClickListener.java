/*
 * Dialog button handler for a book in TaggedBooksFragment. Action 0 calls the presenter's openBook
 * only for a logged-in user, and any other action calls openLocalBook; both of these paths dismiss
 * the dialog.
 */
package app.background;

import android.content.DialogInterface;

import app.book.model.BookItemViewModel;

import com.bratatro.mooreader.library.bookshelf.online.taggedbooks.TaggedBooksFragment;

public final class TaggedBookDialogClickListener implements android.content.DialogInterface.OnClickListener {

	public final int action;
	public final TaggedBooksFragment fragment;
	public final BookItemViewModel item;

	public TaggedBookDialogClickListener(TaggedBooksFragment fragment, BookItemViewModel item, int index) {
		this.action = index;
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (action) {
			case 0:
				// When logged out, the login screen is opened and the dialog is not dismissed.
				if (!fragment.isLoggedIn()) {
					fragment.openLogin();
				} else {
					fragment.presenter.openBook(item);
					dialog.dismiss();
				}
				break;
			default:
				fragment.presenter.openLocalBook(item);
				dialog.dismiss();
				break;
		}
	}
}
