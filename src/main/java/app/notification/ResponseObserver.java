/*
 * Receives the results of the store fragment's reactive calls, with one action code selecting
 * between two uses. Code 0 handles a points query: a 200 response with a positive amount shows a
 * dialog with a checkbox, a linked message and two buttons. Any other code handles the book list
 * load. Books are applied and state 1 is shown; a 403 either clears a non-empty service token and
 * reloads, or shows state 0 when the token is already empty; failures are reported and show state
 * 0. Both the next and error paths of the book load end by releasing the fragment's wake lock if
 * it is still held.
 */
package app.notification;

import store.StoreFragment;
import app.bookdetails.ActionLinkSpan;

import android.app.AlertDialog;
import android.os.PowerManager;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.background.DispatchClickListener;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import app.bookdetails.DismissDialogClickListener;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooservice.model.v3.BratatroGooglePoint;

import errors.ErrorReporter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import retrofit2.Response;

import logging.Logger2;

public final class ResponseObserver implements Observer {
    /**
     * Chosen by the creator and fixed for the observer's lifetime; 0 selects the points query, and
     * every other value selects the book load.
     */
    public final int action;
    public final StoreFragment owner;

    public ResponseObserver(StoreFragment storeFragment, int action) {
        this.action = action;
        this.owner = storeFragment;
    }

    private final void ignoreError(Throwable e) {}

    private final void ignoreSubscription(Disposable disposable) {}

    @Override
    public final void onComplete() {
        // Completion and subscription only log, so any state change has to come from onNext or
        // onError.
        switch (this.action) {
            case 0:
                Logger2.debug();
                return;
            default:
                Logger2.info();
                return;
        }
    }

    @Override
    public final void onError(Throwable e) {
        switch (this.action) {
            case 0:
                // For code 0 nothing happens on error, so a failed points query simply shows no
                // dialog.
                break;
            default:
                ErrorReporter.report(e);
                StoreFragment fragment = this.owner;
                fragment.showState(0);
                PowerManager.WakeLock wakeLock = fragment.wakeLock;
                // isHeld is checked first because releasing a wake lock that is no longer held
                // throws.
                if (wakeLock != null && wakeLock.isHeld()) {
                    fragment.wakeLock.release();
                }
                break;
        }
    }

    @Override
    public final void onNext(Object o) {
        switch (this.action) {
            case 0: {
                Response response = (Response) o;
                // Offer the Google Play points dialog only when points are available
                if (response.code() == 200
                        && ((BratatroGooglePoint) ((JSONAPIDocument) response.body()).get()).amount() > 0) {
                    LibraryBaseActivity activity = (LibraryBaseActivity) this.owner.getActivity();
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    View view = activity.getLayoutInflater().inflate(2131493145, null);
                    CheckBox checkBox = view.findViewById(2131296709);
                    TextView messageView = view.findViewById(2131298561);
                    checkBox.setVisibility(View.VISIBLE);
                    builder.setView(view);
                    SpannableStringBuilder message = new SpannableStringBuilder();
                    message.append(activity.getString(2131821086));
                    // The link span covers only the last nine characters of the message. For
                    // example, a 30-character string gets the span on indices 21 to 30.
                    message.setSpan(new ActionLinkSpan(activity, 1), message.length() - 9, message.length(), 0);
                    // Without LinkMovementMethod the TextView would not pass taps to the clickable
                    // span.
                    messageView.setMovementMethod(LinkMovementMethod.getInstance());
                    messageView.setText(message, TextView.BufferType.SPANNABLE);
                    AlertDialog dialog = builder.show();
                    // The listeners are set after show() because both handlers take the dialog
                    // instance that show() returns.
                    view.findViewById(2131297135).setOnClickListener(new DismissDialogClickListener(dialog, 0));
                    view.findViewById(2131296536).setOnClickListener(new DispatchClickListener(activity, checkBox, dialog, 6));
                }
                return;
            }
            default: {
                Response response = (Response) o;
                StoreFragment fragment = this.owner;

                if(response.code() == 403) {
                    // An empty token leaves nothing to reset, so the error state is shown.
                    // Otherwise the token is replaced through setup with an empty string and the
                    // load runs again.
                    if(fragment.apiService.getMooService().getToken().equals(""))
                    {
                        fragment.showState(0);
                    }
                    else
                    {
                        fragment.apiService.getMooService().setup("");
                        fragment.loadData();
                    }
                } else {
                    // Reading the body and applying the books sit inside the try, so a bad body or
                    // cast goes through the same onError path as a failed request.
                    try {
                        StoreFragment.applyBooks(fragment, (List) ((JSONAPIDocument) response.body()).get());
                        fragment.showState(1);
                    } catch(Exception e) {
                        this.onError(e);
                    }
                }

                // This runs after every response code, including after onError has already
                // released the lock; the isHeld check stops a second release.
                PowerManager.WakeLock wakeLock = fragment.wakeLock;
                if(wakeLock != null && wakeLock.isHeld()) {
                    fragment.wakeLock.release();
                }
                return;
            }
        }
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        switch (this.action) {
            case 0:
                Logger2.debug();
                return;
            default:
                return;
        }
    }
}
