package app.utils;

import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quantumgraph.sdk.QG;

/**
 * App-wide helpers: the analytics clients the application sets up (Firebase Analytics and the
 * marketing SDK's QG), the reader's usage events, and small touch and thread checks.
 */
public final class AppHelper {
    public static FirebaseAnalytics firebaseAnalytics;
    public static QG quantumGraphClient;

    private AppHelper() {
    }

    /** Logs the event with the bundle when analytics is set up. */
    private static void log(String event, Bundle params) {
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(event, params);
        }
    }

    private static Bundle action(String action) {
        Bundle params = new Bundle();
        params.putString("action", action);
        return params;
    }

    public static void logScreenView(String screenName, String screenClass) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass);
        log(FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }

    public static void logTabClick(int index, String label) {
        Bundle params = new Bundle();
        params.putInt("index", index);
        params.putString("label", label);
        log("tab_click", params);
    }

    public static void logEvent(String event) {
        log(event, null);
    }

    public static void trackEvent(String action) {
        log("reader_action", action(action));
    }

    public static void logReflowableReaderAction(String action) {
        log("reader_action", action(action));
    }

    public static void trackFixedLayoutEvent(String action) {
        log("fixed_layout_reader_action", action(action));
    }

    public static void logFixedLayoutAction(String action) {
        log("fixed_layout_reader_action", action(action));
    }

    public static void logReaderSettingAction(String setting) {
        log("reader_setting", action(setting));
    }

    public static void logTagClicked(String tagName) {
        Bundle params = new Bundle();
        params.putString("tag_name", tagName);
        log("tag_click", params);
    }

    public static void logTagImpression(String tagIds) {
        Bundle params = new Bundle();
        params.putString("tag_ids", tagIds);
        log("tag_impression", params);
    }

    /** The distance between the first two pointers of a pinch. */
    public static float spanDistance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called from the main thread.");
        }
    }
}
