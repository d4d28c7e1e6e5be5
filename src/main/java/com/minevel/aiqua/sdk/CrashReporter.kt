/*
 * Acts as an uncaught-exception handler that logs every crash. It sends only those crashes whose
 * stack trace mentions one of the SDK's own package or class names to the fatal-error reporter and
 * the session tracker. It then always passes the crash on to whatever default handler existed when
 * it was built.
 */
package com.minevel.aiqua.sdk

import android.content.Context
import android.util.Log
import com.minevel.common.MinevelLogger

class CrashReporter(private val context: Context) :
    Thread.UncaughtExceptionHandler {
    private var previousHandler: Thread.UncaughtExceptionHandler? =
        Thread.getDefaultUncaughtExceptionHandler()

    private fun isMinevelCrash(throwable: Throwable): Boolean {
        val stackTrace = Log.getStackTraceString(throwable)
        // This is a case-sensitive substring match over the whole rendered trace, including
        // causes, so a frame such as com.minevel.x.Foo.run matches the com.minevel entry.
        return MINEVEL_PACKAGES.any { `package` -> stackTrace.contains(`package`, false) }
    }

    override fun uncaughtException(thread: Thread, error: Throwable) {
        try {
            if (isMinevelCrash(error)) {
                MinevelLogger.Loggers.e(error, "uncaught exception from Minevel")

                RollbarErrorReporter.reportFatalError(
                    context,
                    error
                )

                SessionTracker.trackCrash(context, error)
            } else {
                MinevelLogger.Loggers.e(error, "uncaught exception")
            }
        } catch (ex: Throwable) {
            MinevelLogger.Loggers.d(ex, "report exception failed")
        } finally {
            // This runs even when reporting throws, so the previous handler still decides how the
            // process ends.
            this.previousHandler?.uncaughtException(thread, error)
        }
    }

    companion object {
        private val MINEVEL_PACKAGES = arrayOf(
            "com.quantumgraph.sdk",
            "com.minevel",
            "androidx.core.app.AiquaJobIntentService",
            "androidx.core.app.AiquaJobServiceEngineImpl"
        )
    }
}
