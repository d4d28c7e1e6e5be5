/*
 * Answers the bookshelf menu's controls for MarathonBookshelfFragment. For kind 0,
 * onPositionSelected toggles the style; for other kinds it stores the fold_installment setting and
 * reloads. onRefresh resets the filters whatever the kind.
 */
package app.bookshelf4;

import android.content.SharedPreferences;

import app.bookshelf6.Refreshable;

import com.bratatro.mooreader.library.bookshelf.BaseBookshelfPresenter;

import helpers.FragmentTransactions;

import widget.PositionListener;

/** Listener implementations */
public final class FilterListener implements PositionListener, Refreshable {
    public final int kind;
    public final MarathonBookshelfFragment target;

    public FilterListener(MarathonBookshelfFragment target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onPositionSelected(int position) {
        MarathonBookshelfFragment fragment;
        switch (kind) {
        case 0: {
            fragment = target;
            fragment.presenter.toggleStyle();
            break;
        }
        default: {
            fragment = target;
            BaseBookshelfPresenter presenter = fragment.presenter;

            // Position 1 stores true and any other position stores false. MenuClickListener reads
            // the same key, with default false, to preset the switch, so the two must use the same
            // key.
            boolean isOpen = (position == 1);
            FragmentTransactions.putBoolean(
                    (SharedPreferences) presenter.bookshelfSettingStore.value,
                    "fold_installment",
                    isOpen);

            presenter.loadingFlag = true;
            presenter.refreshBookshelf();
            break;
        }
    }
    }

    @Override
    public void onRefresh() {
        MarathonBookshelfFragment fragment = target;
        fragment.resetFilters(fragment.presenter.bookshelfSettings, true, true);
    }
}
