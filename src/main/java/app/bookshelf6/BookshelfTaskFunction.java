/*
 * RxJava mapping step whose behaviour is chosen by kind. Kinds 0 and 1 take a BookItemViewModel,
 * delete its local files and return the same book; kind 0 may also clear that book's reading data.
 * Kind 2 sends a list of BratatroReading, and any other kind a list of BratatroPlayback, to the
 * bulk patch API and returns that call's result.
 */
package app.bookshelf6;

import app.book.model.BookItemViewModel;

import com.bratatro.mooreader.library.bookshelf.online.document.DocumentFragment;
import com.bratatro.mooservice.model.v3.BratatroPlayback;
import com.bratatro.mooservice.model.v3.BratatroReading;

import files.FileUtils;

import io.reactivex.functions.Function;

import java.util.List;

import logging.Logger2;

public final class BookshelfTaskFunction implements Function {
    /**
     * Fixed at construction, and it decides the input type apply expects; an input of the wrong
     * type throws ClassCastException.
     */
    public final int kind;
    public final BookshelfDependencies presenter;

    public BookshelfTaskFunction(BookshelfDependencies presenter, int k) {
        this.kind = k;
        this.presenter = presenter;
    }

    @Override
    public final Object apply(Object t) {
        int kind = this.kind;
        BookshelfDependencies p = this.presenter;

        Object result;
        switch (kind) {
            case 0: {
                BookItemViewModel book = (BookItemViewModel) t;

                FileUtils.deleteBookFiles(p.localStorage, book.bookItem, p.model);

                // The bookmark check runs after the files are deleted, and only when the document
                // is not also kept in the cloud.
                if (!p.model.downloads.isBookInCloud(book.bookId)) {
                    int location = p.documentRepository.findBookLocation(book.bookItem.getBookDirectory());
                    // Reading data is deleted only when findBookLocation returns 0; any other
                    // value keeps it.
                    if (location == 0) {
                        Logger2.logRemoval();
                        p.model.deleteReadingData(book.bookItem.bookId);
                    }
                }

                result = book;
                break;
            }
            case 1: {
                BookItemViewModel book2 = (BookItemViewModel) t;

                if (DocumentFragment.RemoveDocumentType.BOTH.equals(DocumentFragment.RemoveDocumentType.BOTH)) {
                    FileUtils.deleteBookFiles(p.localStorage, book2.bookItem, p.model);
                }

                result = book2;
                break;
            }
            case 2: {
                List<BratatroReading> addable = (List<BratatroReading>) t;
                BookshelfDependencies p2 = p;

                // The API call's return value is passed on as the mapped item. The list's elements
                // have the shape that PrivacyMapper kind 0 builds for each book.
                result = p2.apiClient.getMooService().getApi()
                        .patchReadingBulk(addable);
                break;
            }
            default: {
                List<BratatroPlayback> addable2 = (List<BratatroPlayback>) t;
                BookshelfDependencies p3 = p;

                // Playback counterpart of kind 2, taking the BratatroPlayback elements that
                // PrivacyMapper builds for its other kinds.
                result = p3.apiClient.getMooService().getApi()
                        .patchPlaybackBulk(addable2);
                break;
            }
        }

        return result;
    }

}
