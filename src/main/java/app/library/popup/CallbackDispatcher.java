/*
 * Shared callback that stores a kind, a target and a payload, and casts target and payload to
 * whatever each callback expects. Rx's BiFunction and ObservableOnSubscribe paths switch on the
 * kind. The category callback, the Function3 path and the task listener ignore the kind. A kind
 * that does not match the stored objects fails with a ClassCastException at the first cast.
 */
package app.library.popup;

import app.sync.AnnotationRepository;
import app.sync.IntHolder;

import app.bookdetails.BookDetailsViewModel;
import app.bookshelf3.MultiDispatch;
import app.callback.ResultCallback;
import dao.BaseDao;
import logging.Logger2;
import app.sync3.SyncController;

import android.content.ContentValues;
import android.util.Pair;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.bookshelf.CategoryFilter;
import com.bratatro.mooreader.model.sync.SynchronizingType;
import com.bratatro.mooservice.model.MooAudiobookPin;
import com.bratatro.mooservice.model.MooUser;
import com.bratatro.mooservice.model.v3.BaseResource;
import com.bratatro.mooservice.model.v3.BratatroPlayback;
import com.bratatro.mooservice.model.v3.BratatroReading;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function3;

import java.util.Iterator;
import java.util.List;

import retrofit2.Response;

public final class CallbackDispatcher implements ResultCallback, BiFunction, Function3, ObservableOnSubscribe, com.google.android.gms.tasks.OnCompleteListener {
    /**
     * Set once in the constructor; which types they must be depends on the kind and on which
     * callback is invoked.
     */
    public final int kind; public final Object target; public final Object payload;

    public CallbackDispatcher(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Target must be a FilterPopup and payload a MultiDispatch; the popup is dismissed only after
     * the category handler returns.
     */
    @Override // app.callback.ResultCallback
    public final void onCategorySelected(Object category) {
        FilterPopup filterPopup = (FilterPopup) this.target;
        ((MultiDispatch) this.payload).onCategorySelected((CategoryFilter) category);
        filterPopup.dismiss();
    }

    @Override // io.reactivex.functions.BiFunction
    public final Object apply(Object obj, Object serverResponse) {
        switch (this.kind) {
            // Payload is the list of uploaded playbacks. On a successful response, UPLOAD_ACTION
            // is set to 0 on the mediaPlaybacks rows whose READING_ID matches each playback's id.
            // The result is always IntHolder(51).
            case 1: {
                AnnotationRepository annotationRepository = (AnnotationRepository) this.target;
                List list = (List) this.payload;
                List list2 = (List) obj;
                // On an unsuccessful response no row changes, so the flags stay as they were.
                if (((Response) serverResponse).isSuccessful()) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        String[] ids = new String[1];
                        BaseResource bratatroPlayback = (BratatroPlayback) it.next();
                        BaseDao baseDao = annotationRepository.database.mediaPlaybacks;
                        ids[0] = bratatroPlayback.id();
                        ContentValues values = new ContentValues();
                        values.put("UPLOAD_ACTION", Integer.valueOf(0));
                        // This update has no try, so a database error reaches the Rx stream
                        // instead of being logged.
                        baseDao.getDatabase().update((String) baseDao.tableName, values, "READING_ID =? ", ids);
                    }
                }
                list2.size();
                return new IntHolder(51);
            }
            // Payload is one reading. On success its bookStore row gets REVIEW_ACTION set to 0;
            // errors are logged, and IntHolder(55) is returned either way.
            case 2: {
                AnnotationRepository annotationRepository = (AnnotationRepository) this.target;
                BaseResource baseResource = (BratatroReading) this.payload;
                String str = (String) obj;
                Response response = (Response) serverResponse;
                try {
                    if (response.isSuccessful()) {
                        BaseDao baseDao = annotationRepository.database.bookStore;
                        String[] ids = {baseResource.id()};
                        ContentValues values = new ContentValues();
                        values.put("REVIEW_ACTION", Integer.valueOf(0));
                        baseDao.getDatabase().update((String) baseDao.tableName, values, "READING_ID =? ", ids);
                    }
                } catch (Exception e) {
                    e.getMessage();
                    Logger2.logError();
                }
                return new IntHolder(55);
            }
            // Any other kind clears the pin state of the payload pin without looking at the
            // response, and returns IntHolder(43) even when that fails.
            default: {
                AnnotationRepository annotationRepository = (AnnotationRepository) this.target;
                MooAudiobookPin mooAudiobookPin = (MooAudiobookPin) this.payload;
                String str = (String) obj;
                Response response = (Response) serverResponse;
                try {
                    annotationRepository.setPinState(0, mooAudiobookPin.id);
                } catch (Exception e) {
                    e.getMessage();
                    Logger2.logError();
                }
                return new IntHolder(43);
            }
        }
    }

    @Override // io.reactivex.functions.Function3
    public final Object apply(Object bookResult, Object collectResult, Object likeResult) {
        BookDetailsViewModel bookDetailsViewModel = (BookDetailsViewModel) this.target;
        String str = (String) this.payload;
        if (likeResult instanceof Response) {
            Response response3 = (Response) likeResult;
            if (response3.isSuccessful() && response3.body() != null) {
                List list3 = (List) ((JSONAPIDocument) response3.body()).get();
                if (list3 != null && !list3.isEmpty()) {
                    bookDetailsViewModel.likeStatus.postValue(list3);
                }
            }
        }
        if (bookResult instanceof Response) {
            Response response = (Response) bookResult;
            if (response.isSuccessful() && response.body() != null) {
                List list = (List) ((JSONAPIDocument) response.body()).get();
                if (list != null && !list.isEmpty()) {
                    // The book list is paired with the payload string, so observers get both
                    // together.
                    bookDetailsViewModel.bookLiveData.postValue(new Pair(str, list));
                }
            }
        }
        if (collectResult instanceof Response) {
            Response response2 = (Response) collectResult;
            if (response2.isSuccessful() && response2.body() != null) {
                List list2 = (List) ((JSONAPIDocument) response2.body()).get();
                if (list2 != null && !list2.isEmpty()) {
                    bookDetailsViewModel.collectStatus.postValue(list2);
                }
            }
        }
        return 0;
    }

    @Override // io.reactivex.ObservableOnSubscribe
    public final void subscribe(ObservableEmitter observableEmitter) {
        // Kind 8 saves the payload user; kind 17 synchronizes with the payload type; any other
        // kind uploads reading data only, for the payload string.
        switch (this.kind) {
            case 8:
                LibraryActivity libraryActivity = (LibraryActivity) this.target;
                MooUser mooUser = (MooUser) this.payload;
                int i = LibraryActivity.DEFAULT_INDEX;
                try {
                    // The two integer resources are read and passed on with the user.
                    libraryActivity.database.saveUser(mooUser, libraryActivity.getResources().getInteger(2131361798), libraryActivity.getResources().getInteger(2131361799));
                } catch (Exception e) {
                    // A failed save ends the stream with the error; onComplete is reached only
                    // after a successful save.
                    observableEmitter.onError(e);
                    return;
                }
                observableEmitter.onComplete();
                return;
            case 17:
                ((SyncController) this.target).synchronize((SynchronizingType) this.payload, null, observableEmitter);
                return;
            default:
                ((SyncController) this.target).synchronize(SynchronizingType.UPLOAD_READING_ONLY, (String) this.payload, observableEmitter);
                return;
        }
    }


    /**
     * Kind 9 (BookshelfViewModel.registerListener): target is the BookshelfViewModel and payload
     * the StoreCollectionAction; the task is the Firebase installation id lookup. A free library
     * item is posted for the payload's model.
     */
    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(com.google.android.gms.tasks.Task task) {
        app.bookshelf5.BookshelfViewModel bookshelfViewModel = (app.bookshelf5.BookshelfViewModel) this.target;
        store.search.results.StoreCollectionAction storeCollectionAction = (store.search.results.StoreCollectionAction) this.payload;
        // A failed lookup leaves the id null, and the request is still sent.
        String installationId = task.isSuccessful() ? task.getResult().toString() : null;
        app.bookshelf5.BookStatusChecker libraryErrorParser = bookshelfViewModel.repository;
        com.bratatro.mooservice.model.v3.BratatroLibraryItem bratatroLibraryItem = new com.bratatro.mooservice.model.v3.BratatroLibraryItem();
        JSONAPIDocument jSONAPIDocument = new JSONAPIDocument(bratatroLibraryItem);
        // The free item is tied to the book through meta fields; the resource itself is sent
        // empty.
        jSONAPIDocument.addMeta("bratatro_id", storeCollectionAction.model.bookId);
        jSONAPIDocument.addMeta("payment_method", "free");
        // The response is mapped by ApiResultMapper kind 7 on the io scheduler. The subscribe hook
        // is BookListConsumer 14, and results reach consumers 15 (success) and 16 (error) on the
        // main thread.
        libraryErrorParser.client.getMooService().getApi().postLibraryItem(jSONAPIDocument, installationId)
                .map(new app.library.ApiResultMapper(7, libraryErrorParser, storeCollectionAction))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSubscribe(new app.bookshelf5.BookListConsumer(bookshelfViewModel, 14))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new app.bookshelf5.BookListConsumer(bookshelfViewModel, 15), new app.bookshelf5.BookListConsumer(bookshelfViewModel, 16));
    }
}
