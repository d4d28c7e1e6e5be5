/*
 * Base for view models that turns failures into user-facing text and disposes its subscriptions
 * when cleared. disposables must be assigned before onCleared runs, since it is disposed without a
 * null check.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import io.reactivex.disposables.CompositeDisposable;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import logging.Logger2;

import retrofit2.Response;

public class BaseViewModel extends AndroidViewModel {
    public CompositeDisposable disposables;
    public boolean loading = false;

    public BaseViewModel(Application application) {
        super(application);
    }

    @Override
    public final void onCleared() {
        this.disposables.dispose();
    }

    public final String httpErrorMessage(int i) {
        // Codes 400 to 499 use one message resource and all others, e.g. 503 or 302, the other;
        // the code is formatted in as text.
        return (400 > i || i >= 500) ? String.format(getApplication().getString(2131820608), new Object[]{Integer.toString(i)}) : String.format(getApplication().getString(2131820607), new Object[]{Integer.toString(i)});
    }

    public final String exceptionMessage(Throwable th) {
        if (th instanceof SocketTimeoutException) {
            return getApplication().getString(2131821251);
        }
        if (th instanceof UnknownHostException) {
            return getApplication().getString(2131821250);
        }
        // Other exceptions fall back to their own message, which may be null.
        return th instanceof SocketException ? getApplication().getString(2131821249) : th.getMessage();
    }

    public static String errorMessageOf(Response response) {
        // Code 1000 gives an empty string, 4xx the response's own message, anything else a fixed
        // server-error text.
        String emptyBodyError = response.code() == 1000 ? "" : (400 <= response.code() && response.code() < 500) ? response.message() : "伺服器異常，請稍後再試";

        response.code();
        Logger2.debug();
        Logger2.debug();
        return emptyBodyError;
    }
}
