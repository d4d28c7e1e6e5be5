/*
 * Handles values from a reactive stream for the groups fragment: with id 0 a category string
 * becomes the active filter and the bookshelf reloads, and with any other id the value is a
 * Disposable added to the fragment's disposables.
 */
package app.bookshelf2;

import app.bookshelf.ui.BaseBookshelfFragment;
import com.bratatro.mooreader.library.bookshelf.BaseBookshelfPresenter;
import com.bratatro.mooreader.library.bookshelf.CategoryFilter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public final class BookshelfFilterConsumer implements Consumer {
  public final int id;
  public final BratatroGroupsFragment fragment;

  public BookshelfFilterConsumer(final BratatroGroupsFragment fragment, final int id) {
    this.id = id;
    this.fragment = fragment;
  }

  @Override
  public final void accept(Object value) {
      int id = this.id;
      if (id != 0) {
          // The value must be a Disposable here, or the cast throws.
          this.fragment.disposables.add((Disposable) value);
      } else {
          BaseBookshelfFragment baseFragment = this.fragment;
          // The value must be a String naming a category; CategoryFilter.from turns it into the
          // filter that both presenter and filter bar receive.
          CategoryFilter filter = CategoryFilter.from((String) value);
          // The filter reaches the presenter and the filter bar before loadingFlag is set and
          // the refresh runs, so the refresh sees the new filter.
          baseFragment.presenter.onCategoryChanged(filter);
          baseFragment.categoryFilterView.setCurrentFilter(filter);
          BaseBookshelfPresenter presenter = baseFragment.presenter;
          presenter.loadingFlag = true;
          presenter.refreshBookshelf();
      }
  }
}
