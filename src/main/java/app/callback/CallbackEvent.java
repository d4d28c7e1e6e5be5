package app.callback;

import android.content.Context;
import android.util.TypedValue;
import android.view.Window;

import androidx.core.view.WindowCompat;

/**
 * Base of the result callbacks that the annotation and reader code hands to its repositories
 * (subclasses pass kind 7). A subclass overrides only the stages it reacts to; the repositories
 * call the stages under the names below, each of which hands on to the stage it stands for.
 * Also holds the small view and comparison helpers that the screens share.
 */
public abstract class CallbackEvent {

    public CallbackEvent(int kind) {
    }

    // The request for a local result starts.
    public void onStart() {
    }

    public void onSuccess(Object result) {
    }

    // The server has answered for an item already reported.
    public void onUpdate(Object result) {
    }

    public void onNext(Object value) {
    }

    public void onComplete() {
    }

    public void onFailure(Throwable error) {
    }

    // The server request failed after the local step succeeded.
    public void onFailed() {
        onFailure(null);
    }

    public void onError(Throwable error) {
        onFailure(error);
    }

    public void onEvent(Object result) {
        onSuccess(result);
    }

    public void publish(Object result) {
        onStart();
    }

    public void onCompleted(Object result) {
        onSuccess(result);
    }

    public void onHighlightChanged(Object result) {
        onSuccess(result);
    }

    public void onResult(Object result) {
        onSuccess(result);
    }

    public void onLoading(Object result) {
        onSuccess(result);
    }

    public static float dpToPx(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    // Orders two values with nulls first.
    public static int compare(Comparable a, Comparable b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        return a.compareTo(b);
    }

    // Lets the dialog's window draw behind the system bars.
    public static void setupWindow(Window window) {
        WindowCompat.setDecorFitsSystemWindows(window, false);
    }

    public static void prepareWindow(Window window) {
        setupWindow(window);
    }
}
