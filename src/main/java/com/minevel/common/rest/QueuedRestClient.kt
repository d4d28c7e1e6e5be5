/*
 * Runs HTTP requests one at a time on a single background thread that drains a blocking queue
 * filled by get() and post(). Each queued PendingRequest builds an HttpRequest from its URL,
 * optional JSON body, timeouts and headers, executes it, and reports the outcome through its
 * response or error callback. Callbacks are delivered through postCallback, either on the optional
 * executor or directly on the worker thread. The worker starts in the constructor, and take()
 * blocks while the queue is empty, so the thread waits for more work instead of exiting.
 */
package com.minevel.common.rest

import com.minevel.aiqua.sdk.internal.HttpRequest
import com.minevel.common.rest.RestClient.HttpStatusException
import com.minevel.common.rest.RestClient.MessageException

import java.io.IOException
import java.net.MalformedURLException
import java.security.cert.CertPathValidatorException
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue

import org.json.JSONException
import org.json.JSONObject

class QueuedRestClient(private val callbackExecutor: Executor? = null) : RestClient {
    companion object {
        private val THREAD_NAME = RestClient::class.simpleName
    }

    inner class PendingRequest(
        val method: String,
        val url: String,
        val headers: Map<String, String>?,
        val requestBody: JSONObject?,
        val response: (JSONObject?, Map<String, List<String>>) -> Unit,
        val error: (Throwable) -> Unit,
        val connectTimeoutSec: Int?,
        val readTimeoutSec: Int?,
    ) {
        private var handled = false

        /**
         * retryReq lets an already built request be sent again; timeouts and headers are applied
         * to it again below.
         */
        fun execute(retryReq: HttpRequest? = null) {
            val request = retryReq ?: if (requestBody == null) {
                HttpRequest.create(url)
            } else {
                // A JSON body gets an application/json Content-Type; caller headers are added
                // after it.
                HttpRequest.createWithBody(url, requestBody)
                    .header("Content-Type", "application/json")
            }
            connectTimeoutSec?.let {
                request.connectTimeout(it)
            }
            readTimeoutSec?.let {
                request.readTimeout(it)
            }
            headers?.keys?.forEach {
                request.header(it, headers[it])
            }

            val res = request.execute()
            // A status of -1 means no HTTP status was obtained; the response text then holds
            // either an exception name, rebuilt by parseException, or a message passed on as
            // MessageException.
            when (res.statusCode) {
                -1 -> {
                    val exception = parseException(res.responseText)
                    if (exception != null) {
                        if (!shouldRetry(exception, request)) {
                            postCallback {
                                error(exception)
                            }
                        }
                    } else {
                        THREAD_NAME
                        res.responseText
                        postCallback {
                            error(MessageException(res.responseText))
                        }
                    }
                }
                // A blank or empty body succeeds with null JSON; a body that is exactly an
                // exception name such as "IOException" is reported as an error; anything else must
                // parse as a JSON object, or the JSONException is reported.
                200 -> {
                    val responseBody = res.responseText
                    if (responseBody.isNullOrBlank()) {
                        postCallback {
                            response(null, res.headers)
                        }
                    } else {
                        val exception = parseException(res.responseText)
                        if (exception != null) {
                            postCallback {
                                error(exception)
                            }
                        } else {
                            try {
                                val responseJson = JSONObject(res.responseText)
                                postCallback {
                                    response(responseJson, res.headers)
                                }
                            } catch (ex: JSONException) {
                                THREAD_NAME
                                res.responseText
                                postCallback {
                                    error(ex)
                                }
                            }
                        }
                    }
                }
                else -> {
                    THREAD_NAME
                    res.statusCode
                    res.responseText
                    // Every other status, including other 2xx codes, fails with
                    // HttpStatusException, e.g. 404 with body "Not Found" gives the message "404
                    // Not Found".
                    postCallback {
                        error(HttpStatusException(res.statusCode, res.responseText))
                    }
                }
            }
        }

        /**
         * Only these four exact names map to new exceptions, which carry no message or cause; any
         * other text, including null, yields null.
         */
        private fun parseException(responseText: String?): Throwable? {
            return when (responseText) {
                "IOException" -> {
                    IOException()
                }
                "MalformedURLException" -> {
                    MalformedURLException()
                }
                "OutOfMemoryError" -> {
                    OutOfMemoryError()
                }
                "CertPathValidatorException" -> {
                    CertPathValidatorException()
                }
                else -> null
            }
        }

        // Failed requests are not retried.
        private fun shouldRetry(ex: Throwable, req: HttpRequest): Boolean = false
    }

    /**
     * LinkedBlockingQueue without a capacity, so offer() in get() and post() does not block the
     * caller.
     */
    private val pendingRequests = LinkedBlockingQueue<PendingRequest>()

    private val worker = Thread {
        // Requests run strictly in submission order, so a slow request delays every request queued
        // behind it.
        var session = pendingRequests.take()
        while (session != null) {
            try {
                session.method
                session.url
                session.execute()
            } catch (e: Throwable) {
                // Catch throwable to protect the thread from crashing.
                session.method
                session.url
                // Any throwable escaping execute is reported through that request's own error
                // callback, and the loop continues with the next request.
                postCallback {
                    session.error(e)
                }
            }
            session = pendingRequests.take()
        }
    }

    init {
        // The thread starts as soon as the client is constructed, before any request is queued.
        worker.name = THREAD_NAME
        worker.start()
    }

    override fun get(
        url: String,
        headers: Map<String, String>?,
        response: (JSONObject?, Map<String, List<String>>) -> Unit,
        error: (Throwable) -> Unit,
        connectTimeoutSec: Int?,
        readTimeoutSec: Int?
    ) {
        // Enqueues and returns immediately; callbacks arrive later from the worker thread or the
        // executor.
        pendingRequests.offer(
            PendingRequest(
                "GET",
                url,
                headers,
                null,
                response,
                error,
                connectTimeoutSec,
                readTimeoutSec
            )
        )
    }

    override fun post(
        url: String,
        headers: Map<String, String>?,
        request: JSONObject?,
        response: (JSONObject?, Map<String, List<String>>) -> Unit,
        error: (Throwable) -> Unit,
        connectTimeoutSec: Int?,
        readTimeoutSec: Int?
    ) {
        pendingRequests.offer(
            PendingRequest(
                "POST",
                url,
                headers,
                request,
                response,
                error,
                connectTimeoutSec,
                readTimeoutSec
            )
        )
    }

    /**
     * Run callback on to callback executor if one was set during initialization.
     * Otherwise run it on the same thread.
     */
    private fun postCallback(cb: () -> Unit) {
        try {
            // Without an executor the callback runs inline on the worker thread, so a slow
            // callback stalls the whole queue.
            callbackExecutor?.execute(cb) ?: cb()
        } catch (ignored: Throwable) {
            // This is to protect worker thread against exceptions in the callback executor.
        }
    }
}
