/*
 * Consumer for the presenter's bookshelf load, where the action code picks between success and
 * failure handling. On success (action 0) it refreshes the fragment from the presenter's settings
 * and items, pushes the items and sorting into listState, and sets the sort-order label. That
 * label comes either from a local count or from apiRepository.countBooks. Any other action logs an
 * error. Both paths release the presenter's wake lock if it is held, so the lock is freed whether
 * the load succeeds or fails.
 */
package app.library.groupcontent;

import app.remote.ReaderUtils;

import android.os.PowerManager;
import android.util.Pair;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.library.bookshelf.online.groupcontent.GroupContentFragment;
import com.bratatro.mooreader.library.bookshelf.online.groupcontent.GroupContentPresenter;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import logging.Logger2;

public final class GroupContentLoadConsumer implements Consumer {

    public final int action;
    public final GroupContentPresenter presenter;

    public GroupContentLoadConsumer(GroupContentPresenter presenter, int action) {
        this.action = action;
        this.presenter = presenter;
    }

    @Override
    public void accept(Object o) {
        switch (action) {
            case 0: {
                // Read first and released only after every view update has run.
                PowerManager.WakeLock wakeLock = presenter.wakeLock;
                ((GroupContentFragment) presenter.view).setBatchEnabled(false);
                ((GroupContentFragment) presenter.view).showMessage(
                        presenter.bookshelfSettings.offset,
                        presenter.sortNames[presenter.bookshelfSettings.sorting.code]
                );
                ((GroupContentFragment) presenter.view).setSelectedCount(ReaderUtils.countSettingsAndCategory(presenter.bookshelfSettings, presenter.getCategoryFilter(), presenter.repository).first);
                // The same list object is shared rather than copied. The cast requires
                // bookshelfItems to be an ArrayList at runtime, or a ClassCastException is thrown.
                presenter.listState.books = (ArrayList) presenter.bookshelfItems;
                presenter.listState.sorting = presenter.bookshelfSettings.sorting;
                presenter.listState.refresh();
                ((GroupContentFragment) presenter.view).setSelectAllState(presenter.bookshelfItems.size() != 0);
                // The Pair's first value is an Integer compared with zero below, and its second is
                // checked for null.
                Pair result = ReaderUtils.countSettingsAndCategory(presenter.bookshelfSettings, presenter.getCategoryFilter(), presenter.repository);
                // A positive first or a non-null second selects the local label with the item
                // count and passes the pair on. Otherwise the label text is the first value of
                // countBooks, paired with (0, null).
                if (((Integer) result.first).intValue() > 0 || result.second != null) {
                    presenter.setSortOrder(
                            presenter.context.getString(R.string.bookshelf_count, String.valueOf(presenter.bookshelfItems.size())),
                            result
                    );
                } else {
                    presenter.repository.isPrivateBookshelfLocked();
                    presenter.setSortOrder(
                            (String) presenter.apiRepository.countBooks(
                                    BookshelfType.BRATATRO,
                                    presenter.itemType,
                                    presenter.sourceId,
                                    presenter.currentTag
                            ).first,
                            new Pair<>(0, null)
                    );
                }

                // Checking isHeld first avoids releasing a lock that is not held, which Android
                // rejects with a runtime exception for reference-counted wake locks.
                if (wakeLock != null && wakeLock.isHeld()) {
                    Logger2.debug();
                    wakeLock.release();
                }
                return;
            }
            default: {
                int logLevel = GroupContentPresenter.DEFAULT_INDEX;
                Logger2.error();
                PowerManager.WakeLock wakeLock = presenter.wakeLock;
                if (wakeLock != null && wakeLock.isHeld()) {
                    Logger2.debug();
                    wakeLock.release();
                }
                return;
            }
        }
    }
}
