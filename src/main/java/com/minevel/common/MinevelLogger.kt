/*
 * Writes the SDK's messages to Logcat under one tag at debug, warning and error level. Each
 * function formats its message first, and the overloads that take a throwable pass it on so its
 * stack trace is logged.
 */
package com.minevel.common

import android.util.Log

/**
 * The SDK's logging facade over [android.util.Log]. Messages are format strings
 * ([String.format]) when arguments are given.
 */
class MinevelLogger {
    companion object Loggers {
        private const val TAG = "Minevel"

        /**
         * Without arguments the message is used as is, so a percent sign in it cannot break
         * String.format. With arguments, a format that does not match them makes String.format
         * throw.
         */
        private fun format(message: String, args: Array<out Any?>): String =
            if (args.isEmpty()) message else String.format(message, *args)

        fun d(message: String, vararg args: Any?) {
            Log.d(TAG, format(message, args))
        }

        fun d(t: Throwable?, message: String, vararg args: Any?) {
            Log.d(TAG, format(message, args), t)
        }

        fun w(t: Throwable?, message: String, vararg args: Any?) {
            Log.w(TAG, format(message, args), t)
        }

        fun e(message: String, vararg args: Any?) {
            Log.e(TAG, format(message, args))
        }

        fun e(t: Throwable) {
            Log.e(TAG, t.message, t)
        }

        fun e(t: Throwable?, message: String, vararg args: Any?) {
            Log.e(TAG, format(message, args), t)
        }
    }
}
