/*
 * Routes one RxJava value by kind. Kind 0 adds each received Disposable to the fragment's
 * compositeDisposable. Any other kind reads the value as a category name, turns it into a
 * CategoryFilter and applies it to the presenter and the filter view, then redraws.
 */
package app.unlimited;

import com.bratatro.mooreader.library.bookshelf.CategoryFilter;
import com.bratatro.mooreader.ui.views.Component.moocategoryfilter.MooCategoryFilter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public final class CategoryFilterConsumer implements Consumer {
    public final UnlimitedsBookshelfFragment fragment;
    public final int kind;

    public CategoryFilterConsumer(UnlimitedsBookshelfFragment bookshelfFragment, int i) {
        this.kind = i;
        this.fragment = bookshelfFragment;
    }

    @Override
    public final void accept(Object value) {
        switch(this.kind) {
            case 0:
                this.fragment.compositeDisposable.add(((Disposable)value));
                return;
            default:
                UnlimitedsBookshelfFragment target = this.fragment;
                CategoryFilter categoryFilter = CategoryFilter.fromString(((String)value));
                // The presenter gets the new filter before the view shows it and before
                // refreshView runs, so the redraw comes after both hold the same filter.
                target.presenter.onCategoryChanged(categoryFilter);
                ((MooCategoryFilter)target.binding.chartContainer).setCurrentFilter(categoryFilter);
                target.presenter.refreshView();
        }
    }
}
