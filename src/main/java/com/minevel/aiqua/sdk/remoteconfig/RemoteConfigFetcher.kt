/*
 * Downloads "$baseUrl/$appId.json" through RestClient and hands either a parsed RemoteConfig or an
 * error to the caller's callbacks. fetch checks the URL, replaces the shared timer and starts
 * attempt 0. requestConfig accepts a response only when it decodes and carries endpoints with a
 * non-blank dback. Every failure goes through retryOrFail, which reschedules the request on the
 * timer with exponential backoff until maxRetries is reached. Only then is errorCallback called,
 * with the last error. Because fetch cancels the timer, a new fetch drops retries still pending
 * from an earlier one.
 */
package com.minevel.aiqua.sdk.remoteconfig

import com.minevel.common.MinevelLogger
import com.minevel.common.rest.RestClient
import java.net.MalformedURLException
import java.net.URL
import java.util.Timer
import java.util.TimerTask
import kotlin.math.pow

internal class RemoteConfigFetcher(
    baseUrl: String,
    appId: String,
    private val restClient: RestClient,
    private var backoffBase: Double = 3.0,
) {
    private var url = "$baseUrl/$appId.json"
    private var maxRetries = 3
    /**
     * Replaced in fetch rather than reused, because a cancelled java.util.Timer throws
     * IllegalStateException on schedule.
     */
    private var timer = Timer()

    /**
     * Each case is a singleton object, so callers can match them by identity or with when.
     */
    sealed class FetchError : Exception() {
        object MalformedUrl : FetchError()
        object MissingEndpoint : FetchError()
        object NoData : FetchError()
        object NoEndpoints : FetchError()
        object DecodeFailed : FetchError()
    }

    fun fetch(
        response: (RemoteConfig) -> Unit,
        errorCallback: (Throwable) -> Unit,
    ) {
        try {
            // Constructed only to validate the URL; the result is discarded.
            URL(url)
        } catch (e: MalformedURLException) {
            errorCallback((FetchError.MalformedUrl))
            return
        }
        timer.cancel()
        timer = Timer()
        requestConfig(response, errorCallback, 0)
    }

    private fun requestConfig(
        response: (RemoteConfig) -> Unit,
        errorCallback: (Throwable) -> Unit,
        attempt: Int,
    ) {
        restClient.get(
            url, null,
            { json, _ ->
                if (json == null) {
                    MinevelLogger.d("No data for remote config")
                    retryOrFail(response, errorCallback, attempt, FetchError.NoData)
                    return@get
                }
                val config: RemoteConfig
                try {
                    // Catches exceptions thrown by RemoteConfig.parse, such as a JSONException
                    // from invalid JSON, and retries them like any other failure.
                    config = RemoteConfig.parse(json.toString())
                } catch (e: Exception) {
                    MinevelLogger.d(e, "Failed to decode remote config")
                    retryOrFail(response, errorCallback, attempt, FetchError.DecodeFailed)
                    return@get
                }
                // The config is delivered only with endpoints present and dback non-blank;
                // otherwise the attempt counts as failed and is retried.
                config.endpoints?.let {
                    if (!it.dback.isNullOrBlank()) {
                        response(config)
                    } else {
                        MinevelLogger.d("Failed to decode dback")
                        retryOrFail(response, errorCallback, attempt, FetchError.MissingEndpoint)
                    }
                } ?: run {
                    MinevelLogger.d("Failed to decode endpoints")
                    retryOrFail(response, errorCallback, attempt, FetchError.NoEndpoints)
                }
            },
            { error ->
                MinevelLogger.d(error, "Failed to request remote config")
                // Transport errors from RestClient are passed on unchanged, so the final
                // errorCallback may receive a non-FetchError throwable.
                retryOrFail(response, errorCallback, attempt, error)
            },
        )
    }

    private fun retryOrFail(
        response: (RemoteConfig) -> Unit,
        errorCallback: (Throwable) -> Unit,
        attempt: Int,
        fetchingError: Throwable,
    ) {
        // attempt starts at 0, so maxRetries 3 allows up to four requests in all. With backoffBase
        // 3.0 the waits are 3000, 9000 and 27000 ms.
        if (attempt < maxRetries) {
            // Exponential backoff: wait backoffBase^(attempt + 1) seconds before retrying.
            timer.schedule(
                object : TimerTask() {
                    override fun run() {
                        // The retried request is started from the Timer's background thread, not
                        // from the thread that called fetch.
                        requestConfig(response, errorCallback, attempt + 1)
                    }
                },
                (backoffBase.pow(attempt + 1) * 1000).toLong(),
            )
        } else {
            // Earlier errors are only logged; the caller receives just the one from the final
            // attempt.
            errorCallback(fetchingError)
        }
    }
}
