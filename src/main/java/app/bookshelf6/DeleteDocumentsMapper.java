/*
 * Removes documents in two stages inside an RxJava stream. The default kind receives the documents
 * already trashed. With none, it clears local reading data and emits success at once; otherwise it
 * calls deleteDocuments and maps the response through a kind 0 instance that holds the same
 * documents. Kind 0 turns that response into a Resource, cleaning local data on success or pulling
 * out the server's error detail on failure.
 */
package app.bookshelf6;

import android.util.Pair;

import app.book.model.BookItemViewModel;

import com.bratatro.mooreader.library.bookshelf.online.document.DocumentFragment;
import com.bratatro.mooservice.model.domain.LibraryItemsError;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;

import logging.Logger2;

import retrofit2.Response;

import resource.Resource;

public final class DeleteDocumentsMapper implements Function {
    public final int kind;
    public final BookshelfDependencies presenter;
    /**
     * The BookItemViewModel entries the caller wants removed; both kinds report this same list
     * back in the success Pair.
     */
    public final List documents;

    public DeleteDocumentsMapper(BookshelfDependencies presenter, List documents, int k) {
        this.kind = k;
        this.presenter = presenter;
        this.documents = documents;
    }

    @Override
    public final Object apply(Object t) throws IOException {
        switch (kind) {
            case 0: {
                Response response = (Response) t;
                BookshelfDependencies p = presenter;
                List _documents = documents;


                Resource result;

                if (response.isSuccessful()) {
                    for (BookItemViewModel document : (List<BookItemViewModel>) _documents) {
                        int location = p.documentRepository.findBookLocation(document.bookItem.getBookDirectory());
                        if (location == 0) {
                            Logger2.logRemoval();
                            p.model.deleteReadingData(document.bookItem.bookId);
                        }

                        // Download records are deleted for every document, whatever the location
                        // check above returned.
                        p.model.downloads.deleteByBookId(document.bookItem.bookId);
                    }

                    result = Resource.success(new Pair<>(DocumentFragment.RemoveDocumentType.BOTH, _documents));
                } else {
                    String errorMessage;
                    if (response.errorBody() != null) {
                        // Parses the error body with the service's Gson and takes the detail of
                        // the first error. Reading the body can throw IOException, which apply
                        // declares, so the stream receives it as an error.
                        errorMessage = ((LibraryItemsError._LibraryItemsError) p.apiClient.getMooService().getGson().fromJson(response.errorBody().string(), LibraryItemsError.class)
                                .getErrors().get(0)).getDetail();
                    } else {
                        // Fixed fallback message, used when the failed response has no body.
                        errorMessage = "請稍後再試";
                    }
                    result = Resource.error(null, errorMessage);
                }

                return result;
            }
            default: {

                List<com.bratatro.mooservice.model.v3.BratatroDoc> trashed = (List<com.bratatro.mooservice.model.v3.BratatroDoc>) t;
                BookshelfDependencies p = presenter;
                List _documents = documents;

                Observable result;

                // An empty trashed list skips the network call. Unlike kind 0, this path leaves
                // the download records in place.
                if (trashed.isEmpty()) {
                    for (BookItemViewModel document : (List<BookItemViewModel>) _documents) {
                        int location = p.documentRepository.findBookLocation(document.bookItem.getBookDirectory());
                        if (location == 0) {
                            Logger2.logRemoval();
                            p.model.deleteReadingData(document.bookItem.bookId);
                        }
                    }

                    result = Observable.just(Resource.success(new Pair<>(DocumentFragment.RemoveDocumentType.BOTH, _documents)));
                } else {
                    // Returns an Observable, so this kind fits a flatMap, and the follow-up
                    // request runs on the io scheduler.
                    result = p.apiClient.getMooService().getApi()
                            .deleteDocuments(trashed)
                            .map(new DeleteDocumentsMapper(p, _documents, 0))
                            .subscribeOn(Schedulers.io());
                }

                return result;
            }
        }
    }
}
