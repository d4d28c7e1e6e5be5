/*
 * Builds Rollbar item payloads from throwables and either stores them or posts them to the Rollbar
 * API. Fatal errors become an error-level body that is handed synchronously to
 * ConfigRepository.saveItem. Non-fatal errors become warning-level bodies posted on an IO
 * coroutine. buildBody gathers device, app and session details and picks a plain message, a single
 * trace or a trace chain, with buildTraceChain and buildTrace turning a throwable, its suppressed
 * throwables and its causes into frame lists. postItem reads the endpoint and token from the
 * remote config on every call and falls back to fixed defaults.
 */
package com.minevel.aiqua.sdk

import android.content.Context
import android.os.Build
import com.minevel.aiqua.sdk.repo.ConfigRepository
import com.minevel.common.MinevelLogger
import com.minevel.internal.MinevelSdk
import java.io.OutputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

object RollbarErrorReporter {
    /**
     * Each constant's value is the lowercase string written to the payload's level field; the code
     * here uses only Error and Warning.
     */
    enum class Level2(val value: String) {
        Critical("critical"),
        Error("error"),
        Warning("warning"),
        Info("info"),
        Debug("debug")
    }

    fun reportFatalError(context: Context, e: Throwable) {
        // Runs on the caller's thread with no coroutine, so the body is built and saved before
        // this returns; a throwable is always passed, so the body carries a trace or trace chain
        // rather than a message.
        val body = buildBody(context, Level2.Error, e, null, null)
        MinevelLogger.d("onFatalError: %s, %s", e.message, body)
        ConfigRepository(context).saveItem(body)
    }

    fun nonFatalError(context: Context, error: Throwable) {
        // Each call creates a fresh scope on the IO dispatcher and returns at once; postItem's
        // Boolean result is discarded, so a failed post is only logged.
        CoroutineScope(Dispatchers.IO).launch {
            MinevelLogger.d(error, "non-fatal error")
            postItem(context, buildBody(context, Level2.Warning, error, null, null))
        }
    }

    fun postItem(context: Context, body: JSONObject): Boolean {
        var conn: HttpURLConnection? = null
        // Reading the endpoint and token sits inside the try, so config failures, a malformed URL
        // and network errors all end in the false return below.
        try {
            val endpoint = getEndpoint(context)
            val accessToken = getAccessToken(context)
            val url = URL(endpoint)
            conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.useCaches = false
            conn.doOutput = true
            conn.doInput = true
            // Connecting may take up to 5000 ms and each read up to 10000 ms before a timeout
            // exception, which the catch turns into false.
            conn.connectTimeout = 5000
            conn.readTimeout = 10000
            conn.addRequestProperty("accept", "application/json")
            conn.addRequestProperty("content-type", "application/json")
            conn.addRequestProperty("X-Rollbar-Access-Token", accessToken)
            conn.connect()
            val os: OutputStream = conn.outputStream
            // use closes the stream even if write throws, and the response code is only read after
            // the whole body has been sent.
            os.use {
                it.write(body.toString().toByteArray(Charset.forName("UTF-8")))
                it.flush()
            }
            MinevelLogger.d("create item: %d, %s", conn.responseCode, conn.responseMessage)
            // Only 2xx counts as success; for example, a 429 response returns false with no retry.
            return conn.responseCode in 200..299
        } catch (e: Throwable) {
            MinevelLogger.d(e, "create item failed")
        } finally {
            // Runs on success, on failure and before the final return alike, so the connection is
            // always released.
            conn?.disconnect()
        }
        return false
    }

    // Falls back to the public Rollbar endpoint when the remote config has none.
    fun getEndpoint(context: Context): String {
        val configRepository = ConfigRepository(context)
        // orEmpty followed by ifEmpty means a missing api value and an empty one both select the
        // default URL.
        return configRepository.getConfig()?.rollbar?.api.orEmpty().ifEmpty { "https://api.rollbar.com/api/1/item/" }
    }

    // Falls back to the built-in token when the remote config has none.
    fun getAccessToken(context: Context): String {
        val configRepository = ConfigRepository(context)
        // getConfig is called anew on every post, through a new ConfigRepository each time.
        return configRepository.getConfig()?.rollbar?.token.orEmpty().ifEmpty { "YOUR_ROLLBAR_ACCESS_TOKEN" }
    }

    private fun buildBody(
        context: Context,
        level: Level2,
        throwable: Throwable?,
        title: String?,
        message: String?
    ): JSONObject {
        // Any exception while building is logged and turns the result into an empty JSONObject, so
        // callers never see a throw but may save or post {}.
        return try {
            val body = JSONObject()
            // timestamp is in whole seconds, so 12_345_678 ms becomes 12_345.
            val data = JSONObject()
                .put("environment", MinevelSdk.flavor)
                .put(
                    "body",
                    JSONObject().also {
                        // Exactly one of message, trace or trace_chain is set. No throwable gives
                        // a message, with "(EMPTY)" when message is null. A throwable without a
                        // cause gives a single trace, and one with a cause gives a chain.
                        // Suppressed throwables of a throwable without a cause appear only in
                        // custom.stack_trace.
                        if (throwable == null) {
                            if (message != null) {
                                it.put("message", JSONObject().put("body", message))
                            } else {
                                it.put("message", JSONObject().put("body", "(EMPTY)"))
                            }
                        } else if (throwable.cause == null) {
                            it.put("trace", buildTrace(throwable))
                        } else {
                            it.put("trace_chain", buildTraceChain(throwable))
                        }
                    }
                ).put("level", level.value)
                .put("timestamp", System.currentTimeMillis() / 1000)
                .put("code_version", AiquaUtils.getSdkVersion())
                .put("platform", "android")
                .put("language", "java")
                .put(
                    "person",
                    JSONObject()
                        .put("id", AiquaUtils.getUserId(context))
                )
                .put(
                    "custom",
                    JSONObject()
                        .put("app_id", AppConfig.getAppId())
                        .put("user_id", AiquaUtils.getUserId(context))
                        .put("session_id", SessionTracker.getSessionId())
                        .put("sdk_version", AiquaUtils.getSdkVersion())
                        .put("aiq_sdk_sub_type", MinevelSdk.sdkType)
                        .put("aiq_sdk_sub_version", MinevelSdk.sdkVersion)
                        .put("model", Build.MANUFACTURER + " " + Build.MODEL)
                        .put("os_version", Build.VERSION.SDK_INT.toString())
                        .put("target_sdk_version", SessionTracker.getTargetSdkVersion())
                        .put("app_version", SessionTracker.getAppVersion())
                        .put("identifier", context.packageName)
                        .put("build_type", "release")
                        .put("build_number", Build.VERSION.RELEASE)
                        .also {
                            // The full printStackTrace text, including its suppressed and cause
                            // sections, is stored next to the structured trace.
                            if (throwable != null) {
                                val sw = StringWriter()
                                val pw = PrintWriter(sw)
                                throwable.printStackTrace(pw)
                                pw.flush()
                                it.put("stack_trace", sw.toString())
                            }
                        }
                )
            // title goes into data, not into body, and both callers in this object pass null.
            if (title != null) {
                data.put("title", title)
            }
            body.put("data", data)
        } catch (e: Throwable) {
            MinevelLogger.d(e, "get body failed")
            JSONObject()
        }
    }

    /**
     * Appends depth-first into one shared array: first the throwable itself, then each suppressed
     * throwable with its own chain, then its cause. For A caused by B, where B suppresses C, the
     * result is A, then "Caused by: B", then "Suppressed: C".
     */
    private fun buildTraceChain(
        throwable: Throwable,
        traceChain: JSONArray = JSONArray(),
        errorClassPrefix: String? = null
    ): JSONArray {
        traceChain.put(buildTrace(throwable, errorClassPrefix))
        throwable.suppressed.forEach {
            buildTraceChain(it, traceChain, "Suppressed")
        }
        throwable.cause?.let {
            buildTraceChain(it, traceChain, "Caused by")
        }
        return traceChain
    }

    private fun buildTrace(throwable: Throwable, errorClassPrefix: String? = null): JSONObject {
        val frames = JSONArray()
        // Frames are reversed so the outermost call comes first and the throwing frame last,
        // turning [throwing, caller, entry] into [entry, caller, throwing].
        throwable.stackTrace.reversed().forEach { element ->
            frames.put(
                JSONObject()
                    .put("filename", element.fileName)
                    .also {
                        // lineno is left out for zero or negative line numbers, which
                        // StackTraceElement uses when the line is unknown or the method is native.
                        if (element.lineNumber > 0) {
                            it.put("lineno", element.lineNumber)
                        }
                    }
                    .put("class_name", element.className ?: "(Unknown Class)")
                    .also {
                        // Native frames get a fixed label in place of their method name.
                        if (element.isNativeMethod) {
                            it.put("method", "(Native Method)")
                        } else {
                            it.put("method", element.methodName ?: "(Unknown Method)")
                        }
                    }
            )
        }
        // The prefix only marks the exception class, as in "Caused by: java.io.IOException"; when
        // the message is null, JSONObject.put leaves the message key out.
        return JSONObject()
            .put(
                "frames", frames
            )
            .put(
                "exception",
                JSONObject()
                    .put(
                        "class",
                        if (errorClassPrefix == null)
                            throwable.javaClass.name
                        else
                            "$errorClassPrefix: ${throwable.javaClass.name}"
                    )
                    .put("message", throwable.message)
            )
    }
}
