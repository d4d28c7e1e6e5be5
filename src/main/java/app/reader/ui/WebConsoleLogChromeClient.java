/*
 * Copies each WebView console message into the Crashlytics log and then keeps the default
 * handling.
 */
package app.reader.ui;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Custom WebChromeClient that forwards WebView console logs to Firebase Crashlytics
 */
public final class WebConsoleLogChromeClient extends WebChromeClient {

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Logged as "<message> -- From line <n> of <source>", so each entry shows where in the
        // page's script it came from.
        FirebaseCrashlytics.getInstance().log(consoleMessage.message() + " -- From line "
                + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
        // Returning the base result leaves the message to WebView's default console handling as
        // well.
        return super.onConsoleMessage(consoleMessage);
    }
}
