/*
 * Serves as the RxJava Consumer for the fragment's category filter stream, with kind choosing its
 * role. Kind 0 is used with doOnSubscribe and keeps the subscription's Disposable in the
 * fragment's disposables, so onDestroyView can end it. Any other kind takes each emitted filter
 * string, parses it, passes the result to the presenter and the filter view, and then reloads the
 * shelf.
 */
package app.bookshelf8;

import com.bratatro.mooreader.library.bookshelf.BaseBookshelfPresenter;
import com.bratatro.mooreader.library.bookshelf.CategoryFilter;

import app.bookshelf.ui.BaseBookshelfFragment;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public final class BookshelfConsumer implements Consumer {

    public final IntegratedBookshelfFragment fragment;
    public final int kind;

    public BookshelfConsumer(IntegratedBookshelfFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object value) {
        // Kind 0 needs fragment.disposables to exist already; onViewCreated creates it before it
        // subscribes.
        switch (kind) {
            case 0:
                Disposable disposable = (Disposable) value;
                fragment.disposables.add(disposable);
                break;
            default:
                String str = (String) value;
                BaseBookshelfFragment baseBookshelfFragment = fragment;
                baseBookshelfFragment.getClass();
                CategoryFilter filter = CategoryFilter.parse(str);
                // The presenter and the filter view get the same parsed filter. loadingFlag is
                // set before refreshBookshelf so the reload sees the change.
                baseBookshelfFragment.presenter.onCategoryChanged(filter);
                baseBookshelfFragment.categoryFilterView.setCurrentFilter(filter);
                BaseBookshelfPresenter basePresenter = baseBookshelfFragment.presenter;
                basePresenter.loadingFlag = true;
                basePresenter.refreshBookshelf();
                break;
        }
    }
}
