/*
 * Serves as a multi-role callback for the bookshelf fragment, where the kind field decides what
 * each instance does. Position picks change the view mode or toggle the shelf style. LiveData
 * observers handle batch deletion, a long-running batch Resource that holds a wake lock, batch
 * results, the end of the library sync, and book opening. onRefresh reapplies the presenter's
 * settings. One object implements several listener interfaces, but onChanged acts only for the
 * kind it was built with.
 */
package app.unlimited;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import app.book.model.BookItemViewModel;
import app.bookshelf6.Refreshable;
import app.db.BookDataStore;
import app.reader.BookArchiver;
import com.bratatro.mooreader.library.bookshelf.BaseBookshelfPresenter;
import logging.Logger2;
import resource.Resource;
import helpers.FragmentTransactions;
import widget.PositionCallback;
import widget.PositionListener;

import java.util.ArrayList;
import java.util.List;

public final class UnlimitedsCallback implements PositionCallback, Observer, PositionListener, Refreshable {
    public final int kind;
    public final UnlimitedsBookshelfFragment fragment;

    public UnlimitedsCallback(UnlimitedsBookshelfFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onPositionSelected(int index) {
        // Kind 0 treats index as the new view mode and reapplies it; every other kind (the system
        // menu's switch) ignores index and toggles the shelf style, as the other shelves do.
        switch(this.kind) {
            case 0:
                UnlimitedsBookshelfFragment target = this.fragment;
                target.viewMode = index;
                target.applyViewMode();
                break;
            default:
                this.fragment.presenter.toggleStyle();
        }
    }

    /**
     * Kinds 1, 2, 3 and 6 have their own branches; every other kind, including 0, 4 and 5, treats
     * the value as a BookItemViewModel to open.
     */
    @Override
    public void onChanged(Object value) {
        switch(this.kind) {
            case 1: {
                // Only a true value starts the deletion; false leaves the selection and the shelf
                // untouched.
                if(!((Boolean) value)) {
                    return;
                }

                UnlimitedsBookshelfFragment batchFragment = this.fragment;
                BaseBookshelfPresenter batchPresenter = batchFragment.presenter;
                // removes every listed book from local storage
                for(BookItemViewModel item: batchPresenter.listState.getSelectedItems()) {
                    BookArchiver bookshelfSource = batchPresenter.bookshelfSource;
                    String bookId = item.bookId;
                    Logger2.debug();
                    BookDataStore dataStore = bookshelfSource.dataSource;
                    // The reading id is looked up before any delete so it is still available;
                    // bookStore.deleteByBookId then receives this key rather than bookId.
                    String key = dataStore.bookStore.getReadingId(bookId);
                    bookshelfSource.deleteBookFiles(bookId);
                    dataStore.readings.deleteByBookId(bookId);
                    dataStore.bookStore.deleteByBookId(key);
                }

                // The shelf is reloaded and batch mode is left once for the whole batch, not once
                // per book.
                batchFragment.presenter.refreshBookshelf();
                batchFragment.onBatchCancelled();
                return;
            }
            case 2: {
                Resource resource = (Resource) value;
                if(resource != null) {
                    UnlimitedsBookshelfFragment target = this.fragment;
                    // Branches on the status enum's ordinal, so reordering that enum's constants
                    // would change which branch runs.
                    switch(resource.status.ordinal()) {
                        case 0: {
                            PowerManager.WakeLock wakeLock = target.wakeLock;
                            // isHeld is checked because releasing a wake lock that is not held
                            // throws.
                            if(wakeLock != null && wakeLock.isHeld()) {
                                target.wakeLock.release();
                            }

                            target.setProgressVisible(false);
                            List items = (List) resource.data;
                            if(items != null) {
                                for(Object item: items) {
                                    ((BookItemViewModel) item).refresh();
                                }
                            }

                            // For ordinal 0, each returned item is refreshed before the shelf is
                            // reloaded and batch mode is left.
                            target.presenter.refreshBookshelf();
                            target.onBatchCancelled();
                            return;
                        }
                        // Ordinals 1, 3 and 4 end the batch, reload the shelf and hide progress
                        // without touching item data.
                        case 1:
                        case 3:
                        case 4: {
                            PowerManager.WakeLock wakeLock = target.wakeLock;
                            if(wakeLock != null && wakeLock.isHeld()) {
                                target.wakeLock.release();
                            }

                            target.onBatchCancelled();
                            target.presenter.refreshBookshelf();
                            target.setProgressVisible(false);
                            return;
                        }
                        case 2: {
                            PowerManager.WakeLock wakeLock = target.wakeLock;
                            if(wakeLock != null) {
                                // With a timeout, acquire lets the lock drop by itself after
                                // 600000 ms (ten minutes) if no later status releases it.
                                wakeLock.acquire(600000L);
                            }

                            target.setProgressVisible(true);
                            return;
                        }
                        default: {
                            return;
                        }
                    }
                }

                return;
            }
            case 3: {
                Resource resource = (Resource) value;
                if(resource != null) {
                    Object data = resource.data;
                    String message = resource.message;
                    // Ordinal 0 leaves batch mode and refreshes each returned item. Ordinal 1 acts
                    // only when a message is present, and all other ordinals are ignored.
                    int ordinal = resource.status.ordinal();
                    UnlimitedsBookshelfFragment target = this.fragment;
                    if(ordinal != 0) {
                        if(ordinal == 1 && message != null) {
                            target.onBatchCancelled();
                            target.dismissDialog();
                            // The message names the failure. For OutOfStorageException, the data,
                            // when present, is the toast text; for SDCardNotFoundException, batch
                            // state is cleared; any other message only ends the batch and the
                            // dialog.
                            if(message.equals("OutOfStorageException")) {
                                if(data != null) {
                                    target.showToast((String) data);
                                }
                            }
                            else if(message.equals("SDCardNotFoundException")) {
                                target.clearBatchState();
                            }
                        }
                    }
                    else {
                        target.onBatchCancelled();
                        List items = (List) data;
                        if(items != null) {
                            for(Object item: items) {
                                ((BookItemViewModel) item).refresh();
                            }
                        }
                    }
                }

                return;
            }
            case 6: {
                Boolean refreshNeeded = (Boolean) value;
                UnlimitedsBookshelfFragment target = this.fragment;
                // refreshNeeded is unboxed here, so this observer expects a non-null Boolean.
                if(refreshNeeded) {
                    target.presenter.refreshBookshelf();
                }

                // Both flags are written whether or not a refresh was needed, marking the library
                // as initialized and no longer needing sync, and the footer is hidden.
                FragmentTransactions.putBoolean((SharedPreferences) target.bookshelfSettingStore.value, "unlimiteds_library_initialized", true);
                FragmentTransactions.putBoolean((SharedPreferences) target.bookshelfSettingStore.value, "unlimiteds_library_need_sync", false);
                ((RelativeLayout) target.binding.footerC).setVisibility(View.GONE);
                try {
                    // setPackage limits the broadcast to one package. Any failure while sending,
                    // such as requireContext throwing on a detached fragment, is only logged.
                    Intent intent = new Intent("favor_sync_done");
                    intent.setPackage("com.bratatro.mooreader.v2");
                    target.requireContext().sendBroadcast(intent);
                }
                catch(Exception e) {
                    Logger2.error();
                }

                return;
            }
            default: {
                // Any kind without its own branch casts the value to BookItemViewModel; a null
                // item leaves the shelf as it is.
                BookItemViewModel item = (BookItemViewModel) value;
                if(item != null) {
                    UnlimitedsBookshelfFragment target = this.fragment;
                    try {
                        target.presenter.prepareOpenBook(item);
                    }
                    catch(Exception ignored) {
                        // failures are ignored; the bookshelf is refreshed anyway
                    }

                    target.presenter.refreshBookshelf();
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        UnlimitedsBookshelfFragment target = this.fragment;
        // Reapplies the presenter's current bookshelfSettings, passing true through to
        // applySetting.
        target.applySetting(target.presenter.bookshelfSettings, true);
    }
}
