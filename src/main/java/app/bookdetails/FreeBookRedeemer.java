/*
 * Holds two callbacks that share one presenter. apply, used as a two-input RxJava function,
 * combines an ownership flag with the book response into a BookDetails and writes the book's cover
 * to the app's files directory. onComplete runs when a Play services Task finishes: it posts a
 * free library item for the presenter's book item and logs analytics. The post's result goes to
 * BookDetailsConsumer with action 5 and its error with action 0.
 */
package app.bookdetails;

import android.os.Bundle;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.store.bookdetails.BookDetailsPresenter;
import com.bratatro.mooreader.rest.MooServerException;
import com.bratatro.mooservice.model.v3.BratatroBook;
import com.bratatro.mooservice.model.v3.BratatroLibraryItem;

import download.DownloadUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import logging.Logger;
import app.book.model.BookDetails;
import app.account.SessionManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import app.utils.AppHelper;

import retrofit2.Response;

/**
 * Builds the book details (and stores the cover) and adds free books to the library.
 */
public final class FreeBookRedeemer implements BiFunction, OnCompleteListener {
    public final BookDetailsPresenter presenter;

    public FreeBookRedeemer(BookDetailsPresenter bookDetailsPresenter) {
        this.presenter = bookDetailsPresenter;
    }

    @Override // io.reactivex.functions.BiFunction
    public Object apply(Object owned, Object bookResponse) throws IOException {
        // owned must be a Boolean and bookResponse a Retrofit Response whose body is a
        // BratatroBook. A null body stops the chain with MooServerException.
        boolean zBooleanValue = ((Boolean) owned).booleanValue();
        Response response = (Response) bookResponse;
        final SessionManager userState = this.presenter.userState;
        BratatroBook bratatroBook = (BratatroBook) response.body();
        if (bratatroBook == null) {
            throw new MooServerException("get no data from server");
        }
        BookDetails bookDetailsFromBook = BookDetails.fromBook(bratatroBook);
        // The ownership flag from the first input and the subscribable value from the raw book are
        // set on the details after fromBook.
        bookDetailsFromBook.isOwned = zBooleanValue;
        bookDetailsFromBook.isSubscribable = bratatroBook.subscribable();
        String coverUrl = bookDetailsFromBook.coverUrl;
        // The cover is saved in the app's files directory under the name from
        // SessionManager.coverFileName. The download runs inside this function, so building the details
        // waits on it.
        File file = new File(userState.application.getFilesDir() + "/" + SessionManager.coverPath(bookDetailsFromBook.bookId));
        // The cover is fetched and copied to the file in full, with its content length passed
        // alongside the stream, before the details are returned. A failed download therefore fails
        // the whole combine.
        okhttp3.Response coverResponse = DownloadUtils.fetchUrl(coverUrl);
        DownloadUtils.copyStreamToFile(coverResponse.body().byteStream(), coverResponse.body().contentLength(), file, null);
        return bookDetailsFromBook;
    }

    @Override
    public void onComplete(final Task task) {
        final BookDetailsPresenter bookDetailsPresenter = this.presenter;
        final MooBookItem mooBookItem = bookDetailsPresenter.bookItem;
        // The task's result as text, or null when the task failed, is passed as the second
        // argument of postLibraryItem.
        final String string = task.isSuccessful() ? task.getResult().toString() : null;
        BratatroLibraryItem bratatroLibraryItem = new BratatroLibraryItem();
        JSONAPIDocument jSONAPIDocument = new JSONAPIDocument<>(bratatroLibraryItem);
        // The request body is an empty library item. The book id and the "free" payment method
        // travel as JSON:API meta.
        jSONAPIDocument.addMeta("bratatro_id", mooBookItem.bookId);
        jSONAPIDocument.addMeta("payment_method", "free");
        bookDetailsPresenter.view.setProgressVisible(true);
        // The subscription is kept both as presenter.disposable and in presenter.disposables. The
        // progress indicator turned on just before it is turned off by the success or error
        // consumer.
        Disposable disposable = bookDetailsPresenter.disposable = bookDetailsPresenter.serviceRegistry.getMooService().getApi().postLibraryItem(jSONAPIDocument, string).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new BookDetailsConsumer(bookDetailsPresenter, 5), new BookDetailsConsumer(bookDetailsPresenter, 0));
        bookDetailsPresenter.disposables.add(disposable);
        Logger.debug();
        if (AppHelper.quantumGraphClient != null) {
            try {
                AppHelper.quantumGraphClient.logEvent("product_received", AppHelper.toBookItemJson(mooBookItem));
            } catch (Exception e) {
                Logger.warn();
            }
        }
        Logger.debug();
        // The analytics bundle gets a redeem_type of "free" added. Analytics failures are logged
        // and do not affect the post already started.
        if (AppHelper.firebaseAnalytics != null) {
            try {
                Bundle bundleY = AppHelper.toItemBundle(mooBookItem);
                bundleY.putString("redeem_type", "free");
                AppHelper.firebaseAnalytics.logEvent("product_received", bundleY);
            } catch (Exception e2) {
                Logger.warn();
            }
        }
    }
}
