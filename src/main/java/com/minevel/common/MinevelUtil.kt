/*
 * Static helpers that convert between Bundle and JSON, encode base64 and hex, escape text for
 * JavaScript string literals, convert dp and px using the system display density, read app
 * metadata and the process name, and schedule work on the main thread. All main-thread scheduling
 * goes through one Handler bound to the main looper, so a Runnable posted with a delay can be
 * cancelled by passing the same instance to cancelRunOnMainThread. ApplicationInfo with metadata
 * is cached after the first successful lookup, and the density is read once on first use.
 */
package com.minevel.common

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.util.Base64
import org.json.JSONException
import org.json.JSONObject
import kotlin.math.roundToInt

class MinevelUtil {
    companion object {
        private const val PREFS_STORE = "com.quantumgraph.sdk.settings"

        private val mainHandler = Handler(Looper.getMainLooper())

        private var applicationInfoWithMeta: ApplicationInfo? = null

        /**
         * Uses system-wide display metrics from Resources.getSystem, not the configuration of any
         * particular Context.
         */
        private val displayMetricDensity: Float by lazy {
            Resources.getSystem().displayMetrics.density
        }

        @JvmStatic
        fun bundleToJson(bundle: Bundle?): JSONObject? {
            if (bundle == null) {
                return null
            }

            val jsonObject = JSONObject()
            bundle.keySet().forEach { key ->
                try {
                    // A nested Bundle becomes a nested JSONObject through recursion; any other
                    // value goes through JSONObject.wrap.
                    when (val value = bundle[key]) {
                        is Bundle -> {
                            jsonObject.put(key, bundleToJson(value))
                        }

                        else -> {
                            jsonObject.put(key, JSONObject.wrap(value))
                        }
                    }
                } catch (t: JSONException) {
                    // A JSONException on one key is logged and only that key is skipped; the
                    // remaining keys are still converted.
                    MinevelLogger.Loggers.e(t)
                }
            }

            return jsonObject
        }

        @JvmStatic
        fun bundleToString(bundle: Bundle?): String? {
            if (bundle == null) {
                return null
            }

            bundle.keySet().forEach { key ->
                val v = try {
                    bundle[key]
                } catch (t: Throwable) {
                    "INVALID"
                }
                val s = "key=$v"
            }

            // The returned text is the Bundle's own toString.
            return bundle.toString()
        }

        @JvmStatic
        fun cancelRunOnMainThread(runnable: Runnable?) {
            mainHandler.removeCallbacks(runnable!!)
        }

        @JvmStatic
        fun convertHexString(bytes: ByteArray): String {
            return StringBuilder().apply {
                // A negative byte is printed as its unsigned value, so [0x0A, -1] becomes "0aff":
                // always two lowercase digits per byte.
                bytes.forEach { byte ->
                    append(String.format("%02x", byte))
                }
            }.toString()
        }

        fun decodeFromBase64(str: String): String {
            return try {
                // NO_WRAP means no line breaks are expected. Invalid input throws, and the catch
                // then returns the input unchanged, so callers cannot tell a failed decode from
                // its result.
                String(Base64.decode(str, Base64.NO_WRAP), Charsets.UTF_8)
            } catch (t: Throwable) {
                MinevelLogger.Loggers.d(t, "decode base64 failed: %s", str)
                str
            }
        }

        fun dpToPx(dp: Int): Int {
            // Rounds to nearest. With density 2.75, 10 dp gives 27.5, which rounds to 28 px.
            return (dp * displayMetricDensity).roundToInt()
        }

        fun encodeToBase64(str: String): String {
            return try {
                // NO_WRAP keeps the output on one line; for example "hi" encodes to "aGk=".
                Base64.encodeToString(str.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
            } catch (t: Throwable) {
                MinevelLogger.Loggers.d(t, "encode to base64 failed: %s", str)
                str
            }
        }

        fun escapeForJavascript(str: String): String {
            return StringBuilder().apply {
                // Only backslash, newline, single quote and double quote are escaped, so it's "a"
                // becomes it\'s \"a\". Carriage return, tab and other control characters pass
                // through unchanged.
                str.toCharArray().forEach { currentChar ->
                    when (currentChar) {
                        '\\' -> append("\\\\")
                        '\n' -> append("\\n")
                        '\'' -> append("\\'")
                        '\"' -> append("\\\"")
                        else -> append(currentChar)
                    }
                }
            }.toString()
        }

        /**
         * Synchronized, so concurrent first calls run the package manager query once. A failed
         * lookup leaves the cache null, and the next call tries again.
         */
        @Synchronized
        @JvmStatic
        fun getApplicationInfoWithMeta(context: Context): ApplicationInfo? {
            if (applicationInfoWithMeta == null) {
                MinevelLogger.Loggers.d("start getting application info with meta")
                try {
                    // API 33 and later need the ApplicationInfoFlags overload; older versions use
                    // the int flags overload.
                    val info = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        context.packageManager.getApplicationInfo(
                            context.packageName,
                            PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong())
                        )
                    } else {
                        @Suppress("DEPRECATION")
                        context.packageManager.getApplicationInfo(
                            context.packageName,
                            PackageManager.GET_META_DATA
                        )
                    }
                    applicationInfoWithMeta = info
                    MinevelLogger.Loggers.d("finish getting application info with meta")
                } catch (t: Throwable) {
                    MinevelLogger.Loggers.d(t, "get application info failed")
                }
            }

            return applicationInfoWithMeta
        }

        @JvmStatic
        fun getDefaultPreferencesName(context: Context) = "$PREFS_STORE${context.packageName}"

        @JvmStatic
        fun getManifestMetadata(key: String, configuration: Map<String, String>?, applicationInfo: ApplicationInfo?): String? {
            return try {
                (configuration?.get(key) ?: applicationInfo?.metaData?.getString(key))?.trim()
            } catch (t: Throwable) {
                MinevelLogger.Loggers.d(t, "get manifest metadata failed: %s", key)
                null
            }
        }

        @JvmStatic
        @SuppressLint("PrivateApi", "DiscouragedPrivateApi")
        fun getProcessName(context: Context): String {
            var processName: String? = null
            try {
                try {
                    val activityThreadClass = Class.forName("android.app.ActivityThread")
                    // Reads the name through
                    // ActivityThread.currentActivityThread().getProcessName() by reflection; any
                    // failure is logged and leaves processName null.
                    processName = activityThreadClass
                        .getDeclaredMethod("currentActivityThread")
                        .invoke(null)?.let { thread ->
                            activityThreadClass
                                .getDeclaredMethod("getProcessName")
                                .invoke(thread) as? String
                        }
                } catch (throwable: Throwable) {
                    MinevelLogger.Loggers.d(throwable, "get process name failed (ActivityThread)")
                }

                // Fall back to the running process list when reflection gives no name
                if (processName == null) {
                    (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.runningAppProcesses?.let { processes ->
                        val myPid = Process.myPid()
                        // Picks the running process whose pid matches this one.
                        processes.firstOrNull { processInfo -> processInfo.pid == myPid }?.let { processInfo ->
                            processName = processInfo.processName
                        }
                    }
                }
            } catch (t: Throwable) {
                MinevelLogger.Loggers.d(t, "get process name failed")
            }

            // Falls back to the package name, so the result is never null.
            return processName ?: context.packageName
        }

        @JvmStatic
        fun jsonToBundle(jsonObject: JSONObject): Bundle {
            return Bundle().apply {
                // Nested objects recurse into nested Bundles. Values of types not listed, such as
                // JSONArray, match no branch and are left out.
                jsonObject.keys().forEach { key ->
                    try {
                        when (val value = jsonObject[key]) {
                            is JSONObject -> {
                                putBundle(key, jsonToBundle(value))
                            }

                            is Int -> {
                                putInt(key, value)
                            }

                            is Long -> {
                                putLong(key, value)
                            }

                            is Float -> {
                                putFloat(key, value)
                            }

                            is Double -> {
                                putDouble(key, value)
                            }

                            is Boolean -> {
                                putBoolean(key, value)
                            }

                            is String -> {
                                putString(key, value)
                            }

                            null -> {
                                putString(key, null)
                            }
                        }
                    } catch (t: JSONException) {
                        MinevelLogger.Loggers.e(t)
                    }
                }
            }
        }

        @JvmStatic
        fun postMainHandler(runnable: Runnable) {
            // Always posts, even on the main thread, unlike runOnMainThread, which runs inline
            // there.
            mainHandler.post(runnable)
        }

        fun pxToDp(px: Int): Int {
            return (px / displayMetricDensity).roundToInt()
        }

        @JvmStatic
        fun runOnMainThread(delayedMillis: Long, runnable: Runnable?) {
            // The delay is in milliseconds and is measured by the main Handler.
            mainHandler.postDelayed(runnable!!, delayedMillis)
        }

        @JvmStatic
        fun runOnMainThread(runnable: Runnable) {
            // On the main thread the runnable finishes before this call returns; from any other
            // thread it is queued.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                runnable.run()
            } else {
                mainHandler.post(runnable)
            }
        }
    }
}
