/*
 * Static helpers that each write one int or string under a key through a fresh editor and apply
 * it, saving asynchronously without returning success.
 */
package support;

import android.content.SharedPreferences;

/**
 * One-value writes to SharedPreferences, applied in the background.
 */
public final class PreferenceHelper {
    private PreferenceHelper() {
    }

    public static void putInt(SharedPreferences prefs, String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static void putString(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
