/*
 * Acts as an RxJava Consumer for MarathonBookshelfFragment and picks its action by kind. Kind 0
 * keeps a subscription in the fragment's disposables. Every other kind applies a chosen category
 * id to the presenter and the filter view, then reloads the shelf.
 */
package app.bookshelf4;

import com.bratatro.mooreader.library.bookshelf.BaseBookshelfPresenter;
import com.bratatro.mooreader.library.bookshelf.CategoryFilter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/** Category selection handler */
public final class CategoryConsumer implements Consumer {
    public final int kind;
    public final MarathonBookshelfFragment target;

    public CategoryConsumer(MarathonBookshelfFragment target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object value) {
        MarathonBookshelfFragment fragment;
        switch (kind) {
        case 0: {
            Disposable d = (Disposable) value;
            fragment = target;
            fragment.disposables.add(d);
            break;
        }
        default: {
            // The value must be a String category id. It is turned into one CategoryFilter that
            // both the presenter and the view receive, and loadingFlag is raised before
            // refreshBookshelf is called.
            String categoryId = (String) value;
            fragment = target;

            CategoryFilter filter = CategoryFilter.fromValue(categoryId);
            fragment.presenter.onCategoryChanged(filter);
            fragment.categoryFilterView.setCurrentFilter(filter);
            BaseBookshelfPresenter presenter = fragment.presenter;
            presenter.loadingFlag = true;
            presenter.refreshBookshelf();
            break;
        }
    }
    }
}
