/*
 * Refreshes a BratatroBooksPresenter's screen after a load. With kind 0 it pushes the presenter's
 * current settings, item list and counts into the view and the list adapter, sets the sort-order
 * header, then releases the presenter's wake lock if it is held. Any other kind only logs and
 * releases the lock. The success path reads bookshelfItems and selectedIndex from the presenter
 * rather than from the emitted value, so those fields must already be filled;
 * BookshelfResultMapper kind 0 assigns both before it emits true.
 */
package app.bookshelf;

import app.bookshelf6.BookshelfScreen;
import android.os.PowerManager;
import android.util.Pair;

import app.bookshelf.db.BookshelfDao;
import app.bookshelf7.BookshelfAdapter2;
import app.remote.ReaderUtils;
import logging.Logger2;

import com.bratatro.mooreader.library.bookshelf.online.readmoobooks.BratatroBooksPresenter;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * Handles a BratatroBooksPresenter load: kind 0 takes the success value, any other kind takes the
 * error. Both release the wake lock.
 */
public final class BookshelfLoadConsumer implements Consumer {
    /**
     * Chooses the branch in accept: 0 runs the success path, and every other value runs the error
     * path.
     */
    public final int kind;
    public final BratatroBooksPresenter presenter;

    public BookshelfLoadConsumer(BratatroBooksPresenter bratatroBooksPresenter, int kind) {
        this.kind = kind;
        this.presenter = bratatroBooksPresenter;
    }

    @Override
    public final void accept(Object value) {
        switch (this.kind) {
            case 0:
                Boolean bool = (Boolean) value;
                BratatroBooksPresenter bratatroBooksPresenter = this.presenter;
                // The lock reference is read once at the start, and that same reference is checked
                // and released at the end of the branch.
                PowerManager.WakeLock wakeLock = bratatroBooksPresenter.wakeLock;
                boolean z = true;
                bratatroBooksPresenter.view.setBatchEnabled(false);
                // The sorting code is used as an index into sortNames, so it must lie within that
                // array's bounds or an ArrayIndexOutOfBoundsException is thrown.
                bratatroBooksPresenter.view.showMessage(bratatroBooksPresenter.bookshelfSettings.offset, bratatroBooksPresenter.sortNames[bratatroBooksPresenter.bookshelfSettings.sorting.code]);
                bratatroBooksPresenter.view.setSelectedCount(ReaderUtils.countSettingsAndCategory(bratatroBooksPresenter.bookshelfSettings, bratatroBooksPresenter.getCategoryFilter(), bratatroBooksPresenter.preferenceStore).first);
                BookshelfAdapter2 bookshelfAdapter2 = bratatroBooksPresenter.listState;
                // The adapter receives the presenter's list reference itself, not a copy. The cast
                // requires bookshelfItems to be an ArrayList at this point, or a
                // ClassCastException is thrown.
                bookshelfAdapter2.books = (ArrayList) bratatroBooksPresenter.bookshelfItems;
                bookshelfAdapter2.sorting = bratatroBooksPresenter.bookshelfSettings.sorting;
                bookshelfAdapter2.refresh();
                BookshelfScreen bookshelfScreen = bratatroBooksPresenter.view;
                // Select-all is enabled only when at least one item is shown; an empty shelf gives
                // false.
                if (bratatroBooksPresenter.bookshelfItems.size() == 0) {
                    z = false;
                }
                bookshelfScreen.setSelectAllState(z);
                Pair countSettingsAndCategory = ReaderUtils.countSettingsAndCategory(bratatroBooksPresenter.bookshelfSettings, bratatroBooksPresenter.getCategoryFilter(), bratatroBooksPresenter.preferenceStore);
                // When the first count is zero or less and there is no second value, the header
                // text comes from the DAO's count for this bookshelf type, paired with (0, null).
                // Otherwise the header is formatted from selectedIndex and gets the computed pair.
                if (((Integer) countSettingsAndCategory.first).intValue() <= 0 && countSettingsAndCategory.second == null) {
                    BookshelfDao bookshelfDao = bratatroBooksPresenter.apiRepository;
                    bratatroBooksPresenter.preferenceStore.isPrivateBookshelfLocked();
                    String str = (String) bookshelfDao.countBooks(bratatroBooksPresenter.bookshelfType, null, null, null).first;
                    bratatroBooksPresenter.setSortOrder(str, new Pair(Integer.valueOf(0), null));
                } else {
                    bratatroBooksPresenter.setSortOrder(bratatroBooksPresenter.context.getString(2131821013, String.valueOf(bratatroBooksPresenter.selectedIndex)), countSettingsAndCategory);
                }
                // The lock is released only while it is held, because releasing a
                // reference-counted WakeLock that is not held throws a RuntimeException.
                if (wakeLock != null && wakeLock.isHeld()) {
                    Logger2.debug();
                    wakeLock.release();
                    return;
                }
                return;
            default:
                // The error path does not touch the view, so the screen keeps whatever it showed
                // before; it only logs and frees the lock.
                Throwable th = (Throwable) value;
                int i = BratatroBooksPresenter.defaultValue;
                Logger2.error();
                PowerManager.WakeLock wakeLock2 = this.presenter.wakeLock;
                if (wakeLock2 != null && wakeLock2.isHeld()) {
                    Logger2.debug();
                    wakeLock2.release();
                    return;
                }
                return;
        }
    }
}
