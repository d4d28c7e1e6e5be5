package app.utils;

import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quantumgraph.sdk.QG;

// The app's analytics clients, set once in MooApplication.onCreate, and the events logged through
// them. Every log is skipped while the client is not set.
public final class AppHelper {
    public static FirebaseAnalytics firebaseAnalytics;
    public static QG quantumGraphClient;

    public static void logScreenView(String screenName, String screenClass) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass);
        logFirebase(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    /** A bottom-tab click: the tab's position and its label. */
    public static void logTabClick(int index, String title) {
        Bundle bundle = new Bundle();
        bundle.putInt("tab_index", index);
        bundle.putString("tab_name", title);
        logFirebase("tab_click", bundle);
    }

    /** A change in the reader settings, named by the setting. */
    public static void logReaderSettingAction(String action) {
        logAction("reader_setting", action);
    }

    /** A tool used in the reflowable reader (dictionary, search, ...). */
    public static void logReflowableReaderAction(String action) {
        logAction("reflowable_reader", action);
    }

    /** A tool used in the fixed-layout reader. */
    public static void logFixedLayoutAction(String action) {
        logAction("fixed_layout_reader", action);
    }

    /** A reader function opened from the reflowable reader's menu. */
    public static void trackEvent(String function) {
        logAction("reader_function", function);
    }

    /** A reader function opened from the fixed-layout reader's menu. */
    public static void trackFixedLayoutEvent(String function) {
        logAction("fixed_layout_function", function);
    }

    public static void logEvent(String eventName) {
        logFirebase(eventName, new Bundle());
    }

    /** The tags shown in a store page, as their joined ids. */
    public static void logTagImpression(String tagIds) {
        Bundle bundle = new Bundle();
        bundle.putString("tags", tagIds);
        logFirebase("tag_displayed", bundle);
    }

    public static void logTagClicked(String tagName) {
        Bundle bundle = new Bundle();
        bundle.putString("tag_name", tagName);
        logFirebase("tag_clicked", bundle);
    }

    /** Throws when not called on the main thread. */
    public static void checkMainThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Must be called from the main thread.");
        }
    }

    private static void logAction(String eventName, String action) {
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        logFirebase(eventName, bundle);
    }

    private static void logFirebase(String eventName, Bundle bundle) {
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(eventName, bundle);
        }
    }
}
