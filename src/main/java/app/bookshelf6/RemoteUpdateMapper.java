/*
 * Maps a server Response into a Resource and, on success, updates local archive state for each
 * item: reading archive for kind 0, playback archive for any other kind. When enabled is true,
 * each book's local files and reading rows are deleted before its flag is set to true; when it is
 * false, only the flag is set to false. Success wraps enabled. Failure carries the first error
 * detail from the body, or a fixed fallback message.
 */
package app.bookshelf6;

import app.book.model.BookItemViewModel;
import app.reader.BookArchiver;

import com.bratatro.mooservice.model.domain.LibraryItemsError;

import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import logging.Logger2;

import retrofit2.Response;

import resource.Resource;

public final class RemoteUpdateMapper implements Function {
    public final int kind;
    public final BookshelfDependencies presenter;
    public final ArrayList items;
    /**
     * Direction of the change: true sets the archive flag and removes local files and reading
     * rows, while false only clears the flag.
     */
    public final boolean enabled;

    public RemoteUpdateMapper(BookshelfDependencies presenter, ArrayList items, boolean enabled, int k) {
        this.kind = k;
        this.presenter = presenter;
        this.items = items;
        this.enabled = enabled;
    }

    @Override
    public final Object apply(Object t) throws IOException {
        int kind = this.kind;
        Response response = (Response) t;
        switch (kind) {
            case 0: {
                BookshelfDependencies presenter = this.presenter;
                BookArchiver progressStore = presenter.progressStore;
                Object items = this.items;

                String message;
                if (response.isSuccessful()) {
                    Iterator iterator = ((ArrayList) items).iterator();
                    // The only exit from this loop is the return once the iterator is exhausted,
                    // so an empty list returns success(enabled) straight away.
                    while (true) {
                        boolean b = iterator.hasNext();
                        boolean enabled = this.enabled;
                        if (b) {
                            BookItemViewModel book = (BookItemViewModel) iterator.next();

                            if (enabled) {
                                Logger2.logRemoval();
                                // Files and reading rows are removed before the archive flag is
                                // set, so an exception here leaves that book's flag unchanged and
                                // skips the rest of the list.
                                progressStore.deleteBookFiles(book.bookId);
                                progressStore.dataSource.readings.deleteByBookId(book.bookId);
                                progressStore.setReadingArchive(book.bookId, true);
                            } else {
                                progressStore.setReadingArchive(book.bookId, false);
                            }
                        } else {
                            // Example: enabled true with two books runs the log, the two deletions
                            // and the flag update for each book, then yields
                            // Resource.success(true).
                            return Resource.success(enabled);
                        }
                    }
                }

                if (response.errorBody() != null) {
                    // Reading the error body can throw IOException, which apply declares. The
                    // message is the detail of the first entry in the parsed errors.
                    message = presenter.apiClient.getMooService().getGson().fromJson(response.errorBody().string(), LibraryItemsError.class).getErrors().get(0).getDetail();
                } else {
                    message = "請稍後再試";
                }

                return Resource.error(null, message);
            }
            default: {
                BookshelfDependencies presenter = this.presenter;
                BookArchiver progressStore = presenter.progressStore;
                Object list = this.items;

                String message;

                if (response.isSuccessful()) {
                    Iterator iterator = ((ArrayList) list).iterator();
                    while (true) {
                        boolean b = iterator.hasNext();
                        boolean enabled = this.enabled;
                        if (b) {
                            BookItemViewModel book = (BookItemViewModel) iterator.next();

                            if (enabled) {
                                Logger2.logRemoval();
                                progressStore.deleteBookFiles(book.bookId);
                                // The playback kind still removes rows from the readings table;
                                // only the archive setter differs from kind 0.
                                progressStore.dataSource.readings.deleteByBookId(book.bookId);
                                progressStore.setPlaybackArchive(book.bookId, true);
                            } else {
                                progressStore.setPlaybackArchive(book.bookId, false);
                            }
                        } else {
                            return Resource.success(enabled);
                        }
                    }
                }

                if (response.errorBody() != null) {
                    message = presenter.apiClient.getMooService().getGson().fromJson(response.errorBody().string(), LibraryItemsError.class).getErrors().get(0).getDetail();
                } else {
                    message = "請稍後再試";
                }

                return Resource.error(null, message);
            }
        }
    }
}
