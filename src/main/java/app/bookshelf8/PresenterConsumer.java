/*
 * Serves as the RxJava Consumer for the result of a presenter load. Kind 0 receives the success
 * value and refreshes the fragment's views from the presenter's fields. Any other kind receives
 * the error. Both paths release the presenter's wake lock if it is still held, so the lock is
 * freed once the load finishes.
 */
package app.bookshelf8;

import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.library.bookshelf.integrated.IntegratedBookshelfPresenter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;

import app.bookshelf7.BookshelfAdapter2;
import app.bookshelf.db.BookshelfDao;
import app.remote.ReaderUtils;

import android.os.PowerManager;
import android.util.Pair;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import logging.Logger2;

public final class PresenterConsumer implements Consumer {

    public final IntegratedBookshelfPresenter presenter;
    public final int kind;

    public PresenterConsumer(IntegratedBookshelfPresenter presenter, int kind) {
        this.kind = kind;
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object value) {
        switch (this.kind) {
            case 0:
                Boolean bool = (Boolean) value;
                IntegratedBookshelfPresenter integratedBookshelfPresenter = this.presenter;
                PowerManager.WakeLock wakeLock = integratedBookshelfPresenter.wakeLock;
                ((IntegratedBookshelfFragment) integratedBookshelfPresenter.view).setBatchEnabled(false);
                IntegratedBookshelfFragment integratedBookshelfFragment = (IntegratedBookshelfFragment) integratedBookshelfPresenter.view;
                // sorting.code must be a valid index into sortNames, or this throws.
                String str = integratedBookshelfPresenter.sortNames[integratedBookshelfPresenter.bookshelfSettings.sorting.code];
                integratedBookshelfFragment.showMessage(integratedBookshelfPresenter.bookshelfSettings.offset, str);
                IntegratedBookshelfFragment integratedBookshelfFragment2 = (IntegratedBookshelfFragment) integratedBookshelfPresenter.view;
                BookshelfSetting bookshelfSetting = integratedBookshelfPresenter.bookshelfSettings;
                // Pair.first from countSettingsAndCategory is the active filter count shown on the
                // filter button.
                integratedBookshelfFragment2.setSelectedCount(ReaderUtils.countSettingsAndCategory(bookshelfSetting, null, null).first.intValue());
                BookshelfAdapter2 bookshelfAdapter = integratedBookshelfPresenter.listState;
                // The adapter takes the presenter's item list and refreshes. The cast requires
                // bookshelfItems to be an ArrayList.
                bookshelfAdapter.books = (ArrayList) integratedBookshelfPresenter.bookshelfItems;
                bookshelfAdapter.refresh();
                ((IntegratedBookshelfFragment) integratedBookshelfPresenter.view).setSelectAllState(integratedBookshelfPresenter.bookshelfItems.size() != 0);
                // The summary text has three cases. With any active filter, it is a formatted
                // string with the loaded count plus the filter pair. With no filter and a type
                // whose ordinal is not 11, it is the text from dao.countBooks with a zero count.
                // For ordinal 11, it is a plain total of loaded books; for example, 7 books give
                // "共 7 本書".
                if (ReaderUtils.countSettingsAndCategory(integratedBookshelfPresenter.bookshelfSettings, null, null).first.intValue() > 0) {
                    integratedBookshelfPresenter.setSortOrder(integratedBookshelfPresenter.context.getString(2131821013, String.valueOf(integratedBookshelfPresenter.bookshelfItems.size())), ReaderUtils.countSettingsAndCategory(integratedBookshelfPresenter.bookshelfSettings, null, null));
                } else if (integratedBookshelfPresenter.bookshelfType.ordinal() != 11) {
                    BookshelfDao dao = integratedBookshelfPresenter.apiRepository;
                    integratedBookshelfPresenter.preferenceStore.getClass();
                    integratedBookshelfPresenter.setSortOrder((String) dao.countBooks(BookshelfType.BRATATRO, null, null, null).first, new Pair(Integer.valueOf(0), null));
                } else {
                    integratedBookshelfPresenter.setSortOrder("共 " + integratedBookshelfPresenter.bookshelfItems.size() + " 本書", new Pair(Integer.valueOf(0), null));
                }
                // The lock is released only if held, because release on a wake lock that is not
                // held throws.
                if (wakeLock != null && wakeLock.isHeld()) {
                    Logger2.debug();
                    wakeLock.release();
                    return;
                }
                return;
            default:
                // On the error path the Throwable is only logged, and the views stay as they were.
                Throwable th = (Throwable) value;
                IntegratedBookshelfPresenter integratedBookshelfPresenter2 = this.presenter;
                int logLevel = IntegratedBookshelfPresenter.DEFAULT_VALUE;
                Logger2.error();
                PowerManager.WakeLock wakeLock2 = integratedBookshelfPresenter2.wakeLock;
                if (wakeLock2 != null && wakeLock2.isHeld()) {
                    Logger2.debug();
                    wakeLock2.release();
                    return;
                }
                return;
        }
    }
}
