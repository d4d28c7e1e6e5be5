/*
 * A single Consumer that does one of two jobs for a group content fragment, chosen by the action
 * code. Action 0 adds each incoming Disposable to the fragment's disposables. Any other code
 * treats the value as a category name: it applies the parsed filter to the presenter and the
 * filter view, then reloads the bookshelf.
 */
package app.library.groupcontent;

import com.bratatro.mooreader.library.bookshelf.BaseBookshelfPresenter;
import com.bratatro.mooreader.library.bookshelf.CategoryFilter;
import com.bratatro.mooreader.library.bookshelf.online.groupcontent.GroupContentFragment;

import app.bookshelf.ui.BaseBookshelfFragment;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public final class GroupContentConsumer implements Consumer {

    public final int action;
    public final GroupContentFragment fragment;

    public GroupContentConsumer(GroupContentFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void accept(Object o) {
        switch (action) {
            case 0: {
                // The cast requires the emitted value to be a Disposable, and any other code
                // requires a String.
                Disposable disposable = (Disposable) o;
                fragment.disposables.add(disposable);
                return;
            }
            default: {
                String s = (String) o;
                BaseBookshelfFragment base = fragment;
                CategoryFilter filter = CategoryFilter.fromName(s);
                base.presenter.onCategoryChanged(filter);
                base.categoryFilterView.setCurrentFilter(filter);
                BaseBookshelfPresenter presenter = base.presenter;
                // Set before refreshBookshelf so that the refresh runs with the flag already
                // raised.
                presenter.loadingFlag = true;
                presenter.refreshBookshelf();
                return;
            }
        }
    }
}
