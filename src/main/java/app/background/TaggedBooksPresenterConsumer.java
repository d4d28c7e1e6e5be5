/*
 * Rx consumer for TaggedBooksPresenter. Action 0 handles a successful load by turning batch mode
 * off, redrawing the style, message and selected count from bookshelfSettings, and reloading the
 * book list. Any other action receives a Throwable and repeats that redraw, after clearing
 * bookshelfItems, only when the message is "TAG_NOT_EXIST"; other errors cause no change.
 */
package app.background;

import app.bookshelf6.BookshelfScreen;
import io.reactivex.functions.Consumer;

import app.bookshelf.ui.BaseBookshelfFragment;
import app.support.ReaderUtils;

import com.bratatro.mooreader.library.bookshelf.online.taggedbooks.TaggedBooksPresenter;

public final class TaggedBooksPresenterConsumer implements Consumer {

	public final int action;
	public final TaggedBooksPresenter presenter;

	public TaggedBooksPresenterConsumer(TaggedBooksPresenter presenter, int index) {
		this.action = index;
		this.presenter = presenter;
	}

	@Override
	public final void accept(Object value) {
		switch (action) {
			case 0:
				presenter.view.setBatchEnabled(false);
				((BaseBookshelfFragment) presenter.view).setBookshelfStyle(presenter.bookshelfSettings.style);
				// sorting.code indexes sortNames, so every code must be within that array.
				presenter.view.showMessage(presenter.bookshelfSettings.offset, presenter.sortNames[presenter.bookshelfSettings.sorting.code]);
				// Only the first element of the pair from countSettingsAndCategory is used.
				presenter.view.setSelectedCount(app.remote.ReaderUtils.countSettingsAndCategory(presenter.bookshelfSettings, null, null).first);
				presenter.refreshBookList();
				break;
			default:
				Throwable throwable = (Throwable) value;
				if ("TAG_NOT_EXIST".equals(throwable.getMessage())) {
					// The error path clears the items first but leaves batch mode unchanged.
					presenter.bookshelfItems.clear();
					((BaseBookshelfFragment) presenter.view).setBookshelfStyle(presenter.bookshelfSettings.style);
					presenter.view.showMessage(presenter.bookshelfSettings.offset, presenter.sortNames[presenter.bookshelfSettings.sorting.code]);
					presenter.view.setSelectedCount(app.remote.ReaderUtils.countSettingsAndCategory(presenter.bookshelfSettings, null, null).first);
					presenter.refreshBookList();
				}
				break;
		}
	}
}
