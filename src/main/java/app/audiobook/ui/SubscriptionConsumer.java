/*
 * Serves both halves of the fragment's category subject subscription. Type 0 is the doOnSubscribe
 * hook and stores the Disposable in the fragment's disposables; any other type handles each
 * emitted string.
 */
package app.audiobook.ui;

import com.bratatro.mooreader.library.bookshelf.CategoryFilter;

import app.bookshelf.ui.BaseBookshelfFragment;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public final class SubscriptionConsumer implements Consumer {
    public final int type;
    public final AudiobookFragment fragment;

    public SubscriptionConsumer(AudiobookFragment audiobookFragment, int type) {
        this.type = type;
        this.fragment = audiobookFragment;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object value) {
        switch (this.type) {
            case 0:
                // Storing it here is what lets onDestroyView end the subscription.
                this.fragment.disposables.add((Disposable) value);
                return;
            default:
                String str = (String) value;
                BaseBookshelfFragment baseBookshelfFragment = this.fragment;
                baseBookshelfFragment.getClass();
                // The string is parsed into a CategoryFilter; the presenter is told first, then
                // the filter view is synced, and only then is the view redrawn with the new
                // category.
                CategoryFilter categoryFilterFromString = CategoryFilter.fromString(str);
                baseBookshelfFragment.presenter.onCategoryChanged(categoryFilterFromString);
                baseBookshelfFragment.categoryFilterView.setCurrentFilter(categoryFilterFromString);
                baseBookshelfFragment.presenter.refreshView();
                return;
        }
    }
}
