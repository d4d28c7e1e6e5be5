/*
 * Static logging calls that take no arguments. Each call passes a fixed name and a fixed priority
 * to write. write finds the code that made the call from the current stack and prints one line to
 * android.util.Log. Logger forwards to the same write, so lines from both classes look the same
 * and share one tag. No data is logged, only the call's name and where it was made.
 */
package logging;

import android.util.Log;

/**
 * The app's logging facade. Its calls take no arguments: each writes one line to android.util.Log
 * under the tag "MooReader", naming the call and the place (class, method, line) it was made from.
 */
public final class Logger2 {
    /**
     * Every line from both Logger and Logger2 goes under this one tag, so filtering logcat by it
     * shows them all.
     */
    static final String TAG = "MooReader";

    /**
     * The class has only static members and is never instantiated.
     */
    private Logger2() {
    }

    /** Writes "name at Class.method:line" for the caller of the facade method that called this. */
    static void write(int priority, String name) {
        // A new Throwable captures the current stack. Element 0 is write, element 1 is the facade
        // method, and element 2 is the code that called it. For example, SomeClass.foo calling
        // Logger2.log() gives "log at SomeClass.foo:N".
        StackTraceElement[] trace = new Throwable().getStackTrace();
        // Math.min keeps the index inside a short trace: with two elements, index 1 is used. Code
        // in this package that calls write directly is one frame closer to the top, so the line it
        // prints names its own caller.
        StackTraceElement at = trace[Math.min(2, trace.length - 1)];
        // getLineNumber returns a negative number when line information is not available, and that
        // number is printed as it is.
        Log.println(priority, TAG, name + " at " + at.getClassName() + "." + at.getMethodName() + ":" + at.getLineNumber());
    }

    /**
     * This single-letter call logs at WARN, while b and d log at DEBUG.
     */
    public static void a() {
        write(Log.WARN, "a");
    }

    public static void b() {
        write(Log.DEBUG, "b");
    }

    public static void begin() {
        write(Log.DEBUG, "begin");
    }

    public static void beginTrace() {
        write(Log.VERBOSE, "beginTrace");
    }

    public static void cancel() {
        write(Log.DEBUG, "cancel");
    }

    public static void d() {
        write(Log.DEBUG, "d");
    }

    public static void debug() {
        write(Log.DEBUG, "debug");
    }

    /**
     * e logs at ERROR, so it still shows when logcat is filtered to errors.
     */
    public static void e() {
        write(Log.ERROR, "e");
    }

    public static void end() {
        write(Log.DEBUG, "end");
    }

    public static void endTrace() {
        write(Log.VERBOSE, "endTrace");
    }

    public static void enter() {
        write(Log.DEBUG, "enter");
    }

    public static void error() {
        write(Log.ERROR, "error");
    }

    /**
     * exception records only its name and call site; no Throwable is passed or printed.
     */
    public static void exception() {
        write(Log.ERROR, "exception");
    }

    public static void exit() {
        write(Log.DEBUG, "exit");
    }

    public static void finish() {
        write(Log.DEBUG, "finish");
    }

    public static void flush() {
        write(Log.DEBUG, "flush");
    }

    public static void info() {
        write(Log.INFO, "info");
    }

    /**
     * HighlightSubscriber.onComplete and the past-the-last-page case of HighlightsPresenter use
     * this call.
     */
    public static void log() {
        write(Log.DEBUG, "log");
    }

    public static void logAction() {
        write(Log.DEBUG, "logAction");
    }

    public static void logAllPeriodsShown() {
        write(Log.DEBUG, "logAllPeriodsShown");
    }

    public static void logAnalytics() {
        write(Log.DEBUG, "logAnalytics");
    }

    public static void logClick() {
        write(Log.DEBUG, "logClick");
    }

    public static void logComplete() {
        write(Log.DEBUG, "logComplete");
    }

    public static void logCompletion() {
        write(Log.DEBUG, "logCompletion");
    }

    public static void logDebug() {
        write(Log.DEBUG, "logDebug");
    }

    public static void logDetail() {
        write(Log.DEBUG, "logDetail");
    }

    public static void logDownload() {
        write(Log.DEBUG, "logDownload");
    }

    /**
     * This failure call uses ERROR, unlike logDownload above, which uses DEBUG.
     */
    public static void logDownloadFailure() {
        write(Log.ERROR, "logDownloadFailure");
    }

    public static void logEnd() {
        write(Log.DEBUG, "logEnd");
    }

    public static void logEnter() {
        write(Log.DEBUG, "logEnter");
    }

    public static void logEntry() {
        write(Log.DEBUG, "logEntry");
    }

    public static void logError() {
        write(Log.ERROR, "logError");
    }

    public static void logEvent() {
        write(Log.DEBUG, "logEvent");
    }

    public static void logExit() {
        write(Log.DEBUG, "logExit");
    }

    public static void logExtras() {
        write(Log.DEBUG, "logExtras");
    }

    public static void logFailure() {
        write(Log.ERROR, "logFailure");
    }

    public static void logFileMissing() {
        write(Log.ERROR, "logFileMissing");
    }

    public static void logFilter() {
        write(Log.DEBUG, "logFilter");
    }

    public static void logHidden() {
        write(Log.DEBUG, "logHidden");
    }

    public static void logInfo() {
        write(Log.INFO, "logInfo");
    }

    public static void logMenuOpened() {
        write(Log.DEBUG, "logMenuOpened");
    }

    public static void logOpen() {
        write(Log.DEBUG, "logOpen");
    }

    public static void logRemoval() {
        write(Log.DEBUG, "logRemoval");
    }

    public static void logRenderError() {
        write(Log.ERROR, "logRenderError");
    }

    public static void logRequestFailure() {
        write(Log.ERROR, "logRequestFailure");
    }

    public static void logResponse() {
        write(Log.DEBUG, "logResponse");
    }

    public static void logSelection() {
        write(Log.DEBUG, "logSelection");
    }

    public static void logSlide() {
        write(Log.DEBUG, "logSlide");
    }

    public static void logStart() {
        write(Log.DEBUG, "logStart");
    }

    public static void logStreamEvent() {
        write(Log.DEBUG, "logStreamEvent");
    }

    public static void logSuccess() {
        write(Log.DEBUG, "logSuccess");
    }

    public static void logTrace() {
        write(Log.VERBOSE, "logTrace");
    }

    /**
     * logUnexpectedView logs at WARN, the same as warn and logWarning.
     */
    public static void logUnexpectedView() {
        write(Log.WARN, "logUnexpectedView");
    }

    public static void logValue() {
        write(Log.DEBUG, "logValue");
    }

    public static void logWarning() {
        write(Log.WARN, "logWarning");
    }

    public static void mark() {
        write(Log.DEBUG, "mark");
    }

    public static void markEnd() {
        write(Log.DEBUG, "markEnd");
    }

    public static void onEndReached() {
        write(Log.DEBUG, "onEndReached");
    }

    /**
     * print logs at INFO, not DEBUG.
     */
    public static void print() {
        write(Log.INFO, "print");
    }

    public static void start() {
        write(Log.DEBUG, "start");
    }

    public static void stop() {
        write(Log.DEBUG, "stop");
    }

    public static void success() {
        write(Log.DEBUG, "success");
    }

    public static void trace() {
        write(Log.VERBOSE, "trace");
    }

    public static void traceComplete() {
        write(Log.VERBOSE, "traceComplete");
    }

    public static void traceCount() {
        write(Log.VERBOSE, "traceCount");
    }

    public static void traceDb() {
        write(Log.VERBOSE, "traceDb");
    }

    public static void traceDelete() {
        write(Log.VERBOSE, "traceDelete");
    }

    public static void traceDone() {
        write(Log.VERBOSE, "traceDone");
    }

    /**
     * traceError is the only trace call at ERROR; the other trace calls log at VERBOSE.
     */
    public static void traceError() {
        write(Log.ERROR, "traceError");
    }

    public static void traceStart() {
        write(Log.VERBOSE, "traceStart");
    }

    public static void verbose() {
        write(Log.VERBOSE, "verbose");
    }

    /**
     * warn logs at WARN, the same priority as Logger.warn.
     */
    public static void warn() {
        write(Log.WARN, "warn");
    }
}
