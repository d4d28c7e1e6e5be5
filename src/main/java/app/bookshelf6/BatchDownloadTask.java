/*
 * Runs a batch action over a list of BookItemViewModel entries as a Callable, with kind choosing
 * the action. Kinds 0 and 1 start downloads through presenter.localStorage and differ only in the
 * third flag passed to startDownload. Any other kind deletes each book's files and its reading
 * rows through presenter.model. The result is a Resource: either success wrapping the same list,
 * or an error named after the storage exception that stopped the loop.
 */
package app.bookshelf6;

import app.book.model.BookItemViewModel;
import app.db.BookDataStore;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooservice.exception.OutOfStorageException;
import com.bratatro.mooservice.exception.SDCardNotFoundException;

import files.FileUtils;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import logging.Logger2;

import resource.Resource;

public final class BatchDownloadTask implements Callable {
    public final BookshelfDependencies presenter;
    /**
     * Raw list whose elements every kind casts to BookItemViewModel, so any other element type
     * throws ClassCastException during iteration.
     */
    public final ArrayList items;
    public final int kind;


    public BatchDownloadTask(BookshelfDependencies presenter2, ArrayList items, int k) {
        this.kind = k;
        this.presenter = presenter2;
        this.items = items;
    }

    @Override
    public final Object call() {
        switch (kind) {
            case 0: {
                // Start download for items that are not downloading yet
                for (BookItemViewModel book : (ArrayList<BookItemViewModel>) items) {
                    MooBookItem item = book.bookItem;

                    // Skips a book that either check reports as already in progress, so running
                    // the batch again over the same selection does not start that book a second
                    // time.
                    if (!presenter.localStorage.isDownloading(item.bookId)
                            && !presenter.localStorage.activeDownloads.containsKey(item.bookId)) {
                        try {
                            presenter.localStorage.startDownload(item, book, false, false);
                        } catch (SDCardNotFoundException e) {
                            Logger2.logDownloadFailure();
                            // Returns on the first failure, so books earlier in the list keep
                            // their started downloads and later books are never tried. This error
                            // carries no message, unlike the out-of-storage case below.
                            return Resource.error(null, "SDCardNotFoundException");
                        } catch (OutOfStorageException e) {

                            Logger2.logDownloadFailure();
                            return Resource.error(e.getMessage(), "OutOfStorageException");
                        }
                    }
                }

                return Resource.success(items);
            }
            case 1: {
                // Start download for items that are not downloading yet
                for (BookItemViewModel book : (ArrayList<BookItemViewModel>) items) {
                    MooBookItem item = book.bookItem;

                    if (!presenter.localStorage.isDownloading(item.bookId)
                            && !presenter.localStorage.activeDownloads.containsKey(item.bookId)) {
                        try {
                            // Same loop as kind 0, except that the third argument is true.
                            presenter.localStorage.startDownload(item, book, true, false);
                        } catch (SDCardNotFoundException e) {
                            Logger2.logDownloadFailure();
                            return Resource.error(null, "SDCardNotFoundException");
                        } catch (OutOfStorageException e) {

                            Logger2.logDownloadFailure();
                            return Resource.error(e.getMessage(), "OutOfStorageException");
                        }
                    }
                }

                return Resource.success(items);
            }
            default: {
                BookshelfDependencies p = presenter;
                BookDataStore model = p.model;
                ArrayList<BookItemViewModel> _checkedItems = items;

                // Nothing is caught in this loop, so any exception thrown by either delete leaves
                // call() partway through the list.
                for (BookItemViewModel book : (ArrayList<BookItemViewModel>) _checkedItems) {
                    FileUtils.deleteBookFiles(p.localStorage, book.bookItem, model);

                    // Reading rows are removed after the book's files and are keyed by the view
                    // model's bookId, not by bookItem.bookId as on the line above.
                    model.readings.deleteByBookId(book.bookId);
                }

                return Resource.success(_checkedItems);
            }
        }
    }

}
