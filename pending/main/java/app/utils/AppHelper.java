package app.utils;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quantumgraph.sdk.QG;

// The app's analytics clients, set once in MooApplication.onCreate, and the screen-view log.
public final class AppHelper {
    public static FirebaseAnalytics firebaseAnalytics;
    public static QG quantumGraphClient;

    public static void logScreenView(String screenName, String screenClass) {
        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        }
    }
}
