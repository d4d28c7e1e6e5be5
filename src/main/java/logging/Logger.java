/*
 * Static logging calls with no arguments, each forwarding to Logger2.write with its own name and
 * priority. The class also holds a shared registry array that any code can read or replace.
 */
package logging;

import android.util.Log;

import media.loader.Registry;

/** The logging facade's second face: the same calls as Logger2, and the registries the loaders walk. */
public final class Logger {
    /**
     * The array starts empty, so walking it before it is assigned visits nothing. It is a single
     * static shared by every caller.
     */
    public static Registry[] registries = new Registry[0];

    /**
     * The class has only static members and is never instantiated.
     */
    private Logger() {
    }

    public static void d() {
        // Logger2.write reads stack frame 2, so this line names the caller of Logger.d, not
        // Logger.d itself.
        Logger2.write(Log.DEBUG, "d");
    }

    public static void debug() {
        Logger2.write(Log.DEBUG, "debug");
    }

    public static void enter() {
        Logger2.write(Log.DEBUG, "enter");
    }

    public static void error() {
        // The error calls log at ERROR priority. The verbose and trace calls below log at VERBOSE,
        // and the warn calls at WARN.
        Logger2.write(Log.ERROR, "error");
    }

    public static void info() {
        Logger2.write(Log.INFO, "info");
    }

    public static void log() {
        Logger2.write(Log.DEBUG, "log");
    }

    public static void logAction() {
        Logger2.write(Log.DEBUG, "logAction");
    }

    public static void logDebug() {
        Logger2.write(Log.DEBUG, "logDebug");
    }

    public static void logError() {
        Logger2.write(Log.ERROR, "logError");
    }

    public static void logEvent() {
        Logger2.write(Log.DEBUG, "logEvent");
    }

    public static void logInfo() {
        Logger2.write(Log.INFO, "logInfo");
    }

    public static void logValue() {
        Logger2.write(Log.DEBUG, "logValue");
    }

    public static void logVerbose() {
        Logger2.write(Log.VERBOSE, "logVerbose");
    }

    public static void logWarning() {
        Logger2.write(Log.WARN, "logWarning");
    }

    public static void trace() {
        Logger2.write(Log.VERBOSE, "trace");
    }

    public static void verbose() {
        Logger2.write(Log.VERBOSE, "verbose");
    }

    public static void warn() {
        Logger2.write(Log.WARN, "warn");
    }
}
