/*
 * Rx consumer for TaggedBooksFragment. Action 0 stores each received Disposable in the fragment's
 * container so it can be released with the others. Any other action takes a category name, applies
 * the matching filter to the presenter and the filter view, and then reloads.
 */
package app.background;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.bratatro.mooreader.library.bookshelf.CategoryFilter;
import com.bratatro.mooreader.library.bookshelf.online.taggedbooks.TaggedBooksFragment;

public final class TaggedBooksConsumer implements Consumer {

	public final int action;
	public final TaggedBooksFragment fragment;

	public TaggedBooksConsumer(TaggedBooksFragment fragment, int index) {
		this.action = index;
		this.fragment = fragment;
	}

	@Override
	public final void accept(Object value) {
		switch (action) {
			case 0:
				fragment.disposables.add((Disposable) value);
				break;
			default:
				String filter = (String) value;
				CategoryFilter result = CategoryFilter.fromName(filter);
				fragment.presenter.onCategoryChanged(result);
				fragment.categoryFilterView.setCurrentFilter(result);
				// loadingFlag is set before refreshView so the refresh runs with it on.
				fragment.presenter.loadingFlag = true;
				fragment.presenter.refreshView();
		}
	}
}
