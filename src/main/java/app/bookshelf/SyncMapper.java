/*
 * Handles values at the end of assorted RxJava streams, with kind picking the handling for one
 * call site. Most kinds receive a Throwable and report it at some level through Logger2, and a few
 * also send it to Crashlytics. Others receive a Boolean, String, Observable or Response and end
 * without side effects. No case rethrows, so an error reaching this consumer goes no further. Each
 * kind casts value to its expected type, so a kind paired with the wrong stream throws
 * ClassCastException.
 */
package app.bookshelf;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.library.bookshelf.online.readmooinstallment.BratatroGroupsPresenter;
import com.bratatro.mooreader.library.bookshelf.online.tag.TagPresenter;
import com.bratatro.mooreader.library.dashboard.MarathonPresenter;
import com.bratatro.mooreader.library.reader.HighlightPictureShareV2Activity;
import com.bratatro.mooreader.library.reader.ReaderActivity;

import io.reactivex.Observable;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;

import java.io.InterruptedIOException;
import java.util.List;
import java.util.Objects;

import logging.Logger2;
import retrofit2.Response;

public final class SyncMapper implements Consumer {
    /**
     * Kinds without their own case, such as 29 or any negative value, fall to the default, which
     * expects a Throwable.
     */
    public final int kind;

    /**
     * Both constructors record only kind, so instances built either way behave the same.
     */
    public SyncMapper(Object ignored, int kind) {
        this.kind = kind;
    }

    public SyncMapper(int kind) {
        this.kind = kind;
    }

    private final void discard(Object value) {}

    private final void discardValue(Object value) {}

    @Override
    public final void accept(Object value) {
        switch (this.kind) {
            case 0:
                {
                    // Kinds 0 and 1 both log an error and record the exception with Crashlytics;
                    // kind 25 records too but logs at debug level.
                    Throwable th = (Throwable) value;
                    Logger2.error();
                    FirebaseCrashlytics.getInstance().recordException(th);
                    return;
                }
            case 1:
                {
                    Throwable th = (Throwable) value;
                    Logger2.error();
                    FirebaseCrashlytics.getInstance().recordException(th);
                    return;
                }
            case 2:
                {
                    Throwable th = (Throwable) value;
                    List groups = BratatroGroupsPresenter.group_sortings;
                    th.getMessage();
                    Logger2.debug();
                    return;
                }
            case 3:
                {
                    // Kinds 3 to 7 log at error level only, without Crashlytics.
                    Throwable th = (Throwable) value;
                    int pageSize = TagPresenter.DEFAULT_INDEX;
                    Logger2.error();
                    return;
                }
            case 4:
                {
                    Throwable th = (Throwable) value;
                    Logger2.error();
                    return;
                }
            case 5:
                {
                    Throwable th = (Throwable) value;
                    Logger2.error();
                    return;
                }
            case 6:
                {
                    Throwable th = (Throwable) value;
                    Logger2.error();
                    return;
                }
            case 7:
                {
                    Throwable th = (Throwable) value;
                    Logger2.error();
                    return;
                }
            case 8:
                {
                    // Kind 8 receives a Throwable but logs nothing.
                    Throwable th = (Throwable) value;
                    int pageSize = MarathonPresenter.initialPage;
                    return;
                }
            case 9:
                {
                    // Kinds that receive a non-Throwable value, like this Boolean, end without
                    // logging.
                    Boolean result = (Boolean) value;
                    return;
                }
            case 10:
                {
                    Throwable th = (Throwable) value;
                    // Kinds 10 and 12 print the stack trace to standard error in addition to the
                    // debug log.
                    th.printStackTrace();
                    th.getMessage();
                    Logger2.debug();
                    return;
                }
            case 11:
                {
                    Observable observable = (Observable) value;
                    return;
                }
            case 12:
                {
                    Throwable th = (Throwable) value;
                    th.printStackTrace();
                    th.getMessage();
                    Logger2.debug();
                    return;
                }
            case 13:
                // break leaves the switch and the method then ends, which for kinds 13 and 14 is
                // the same as returning; kind 13 casts nothing, so it accepts a value of any type.
                break;
            case 14:
                {
                    Throwable th = (Throwable) value;
                    break;
                }
            case 15:
                {
                    // Kinds 15, 16, 17 and 22 end after the cast without logging.
                    String text = (String) value;
                    return;
                }
            case 16:
                {
                    Throwable th = (Throwable) value;
                    return;
                }
            case 17:
                {
                    Throwable th = (Throwable) value;
                    return;
                }
            case 18:
                {
                    Throwable th = (Throwable) value;
                    Logger2.debug();
                    return;
                }
            case 20:
                {
                    // Kind 20 debug-logs its Boolean and then shares case 19's plain return.
                    Boolean result = (Boolean) value;
                    int requestCode = HighlightPictureShareV2Activity.DEFAULT_MODE;
                    Logger2.debug();
                }
                // falls through to case 19
            case 19:
                return;
            case 21:
                {
                    Throwable th = (Throwable) value;
                    int requestCode = HighlightPictureShareV2Activity.DEFAULT_MODE;
                    Objects.toString(th);
                    Logger2.debug();
                    return;
                }
            case 22:
                {
                    Response response = (Response) value;
                    int requestCode = ReaderActivity.UNSET_STATE;
                    return;
                }
            case 23:
                {
                    Boolean result = (Boolean) value;
                    int requestCode = ReaderActivity.UNSET_STATE;
                    Logger2.debug();
                    return;
                }
            case 24:
                {
                    Throwable th = (Throwable) value;
                    int requestCode = ReaderActivity.UNSET_STATE;
                    // Kind 24 is the only kind that logs at warn level.
                    Logger2.warn();
                    return;
                }
            case 25:
                {
                    Throwable th = (Throwable) value;
                    Log.getStackTraceString(th);
                    Logger2.debug();
                    FirebaseCrashlytics.getInstance().recordException(th);
                    return;
                }
            case 26:
                {
                    Throwable th = (Throwable) value;
                    int launchState = MooApplication.NONE;
                    // Kind 26 logs at info level and prints the stack trace for every error,
                    // before the narrower debug log below.
                    Logger2.info();
                    th.printStackTrace();
                    // An UndeliverableException is replaced by its cause before the check, so a
                    // wrapped InterruptedIOException also gets logged. For example, a wrapped
                    // SocketTimeoutException, a subclass of InterruptedIOException, passes the
                    // check. A null cause makes th null, and the instanceof check then fails.
                    if (th instanceof UndeliverableException) {
                        th = th.getCause();
                    }
                    if (th instanceof InterruptedIOException) {
                        Log.getStackTraceString(th);
                        Logger2.debug();
                    }
                    return;
                }
            case 27:
                {
                    // Kinds 27, 28 and the default all compute the stack trace text of a Throwable
                    // and debug-log.
                    Log.getStackTraceString((Throwable) value);
                    Logger2.debug();
                    return;
                }
            case 28:
                {
                    Log.getStackTraceString((Throwable) value);
                    Logger2.debug();
                    return;
                }
            default:
                {
                    Log.getStackTraceString((Throwable) value);
                    Logger2.debug();
                    return;
                }
        }
    }
}
