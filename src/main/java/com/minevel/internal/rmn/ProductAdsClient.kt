/*
 * Builds JSON ad requests for product search, category products and banners, and posts them with
 * the shared RestClient to an ads base URL read from ConfigRepository; logEvent sends a
 * caller-built event to a separate events base URL. Each ad method queues onStarted, assembles the
 * body inside a try block, resolves the base URL, then posts the request. Results and failures go
 * through the overloaded runOnMainThread helpers, which deliver onSuccess or onError and then
 * onCompleted on the main thread. A response that parses but has no placements is reported as an
 * error. Every listener call is wrapped, so a listener that throws is logged and does not stop
 * later callbacks.
 */
package com.minevel.internal.rmn

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.minevel.aiqua.sdk.AiquaUtils
import com.minevel.aiqua.sdk.repo.ConfigRepository
import com.minevel.common.MinevelLogger
import com.minevel.common.rest.RestClient
import com.minevel.internal.MinevelSdk
import com.minevel.sdk.Minevel
import com.minevel.sdk.MinevelError
import com.minevel.sdk.AsyncResult
import com.minevel.sdk.rmn.model.PostBannerAdsResponse
import com.minevel.sdk.rmn.model.PostProductAdsResponse
import com.minevel.sdk.rmn.model.Product
import org.json.JSONArray
import org.json.JSONObject

internal class ProductAdsClient {

    /**
     * Read from MinevelSdk.instance on every access rather than held in a field.
     */
    private val restClient: RestClient
        get() = MinevelSdk.getSharedInstance().restClient

    /**
     * Bound to the main looper, so runnables posted through it run on the main thread in the order
     * they were posted.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Sends the free-text search term with the caller's products and placement, and delivers a
     * PostProductAdsResponse that has at least one placement.
     */
    fun searchProducts(context: Context, search: String, placementId: Int, maxAmount: Int, products: List<Product>, asyncResult: AsyncResult<PostProductAdsResponse>) {
        // Local helper for transport and parsing failures: logs, then uses the Throwable overload,
        // which queues onError and then onCompleted.
        fun fail(error: Throwable) {
            MinevelLogger.d(error, "searchProducts failed")
            runOnMainThread(error, asyncResult)
        }

        // onStarted is queued before the body is built, so a listener sees it even when body
        // building or URL resolution fails right after.
        runOnMainThread { asyncResult.onStarted() }
        val headers = mutableMapOf(
            "Accept" to "application/json",
            "Content-Type" to "application/json"
        )
        val json = JSONObject()
        // Any exception while building the body is reported as an error, and the method returns
        // without resolving the URL or sending anything.
        try {
            // When Minevel.rmn is not a ProductAdsClient2 the value is null, and JSONObject.put
            // with null removes the key, so marketplace_id is left out of the body.
            json.put("marketplace_id", (Minevel.rmn as? ProductAdsClient2)?.marketplaceId)
            json.put("page_number", 1)
            val placementArray = JSONArray().also { array ->
                val item = JSONObject().apply {
                    this.put("placement_id", placementId)
                }
                array.put(item)
            }
            json.put("placements", placementArray)
            // A maxAmount of zero or less leaves max_ads out of the body entirely, rather than
            // sending the value.
            if (maxAmount > 0) json.put("max_ads", maxAmount)
            json.put("search", search)
            // Each product becomes an object holding its category string and id; an empty list
            // still sends an empty products array.
            val productArray = JSONArray().also { array ->
                products.forEach { product ->
                    val item = JSONObject().apply {
                        this.put("category", product.productCategoriesString)
                        this.put("id", product.productId)
                    }
                    array.put(item)
                }
            }
            json.put("products", productArray)
            // The same session id string is sent both as session_id and as the customer's
            // customer_id.
            val sessionId = AiquaUtils.getSessionId(context).toString()
            json.put("session_id", sessionId)
            json.put("customer", JSONObject().also {
                it.put("customer_id", sessionId)
                it.put("device_type", "android")
            })
        } catch (t: Throwable) {
            runOnMainThread(t, asyncResult)
            return
        }
        // A null here means resolveBaseUrl has already queued onError and onCompleted, so the
        // method only needs to stop.
        val baseUrl = resolveBaseUrl(context, asyncResult) ?: return

        MinevelLogger.d("searchProducts: %s, %s", json, asyncResult)
        // All three ad methods post to this same path; the body keys (search, category, products)
        // are what tell the requests apart.
        restClient.post("$baseUrl/v0/proxy/ads", headers, json, response = { body, headersResp ->
            try {
                // Takes the first X-Request-Id header value, or null when the header or the header
                // map is missing, and passes it into the parsed response.
                val requestId = headersResp?.get("X-Request-Id")?.firstOrNull()
                // A parsed response with no placements counts as a failure and reaches the
                // listener as MinevelError.Unknown with no message.
                PostProductAdsResponse.fromJson(body, requestId)?.takeIf { it.placements.isNotEmpty() }?.let { response ->
                    MinevelLogger.d("searchProducts success")
                    runOnMainThread(response, asyncResult)
                } ?: run {
                    MinevelLogger.d("searchProducts failed")
                    // The cast selects the Throwable overload, so a null error becomes
                    // MinevelError.Unknown with a null message rather than a null success.
                    runOnMainThread(null as Throwable?, asyncResult)
                }
            } catch (t: Throwable) {
                // Exceptions from parsing the body are reported through fail, the same way as
                // transport errors.
                fail(t)
            }
        }, error = { t ->
            fail(t)
        })
    }

    /**
     * Follows the same steps as searchProducts, but sends a top-level category instead of a search
     * term.
     */
    fun getProducts(context: Context, category: String, placementId: Int, maxAmount: Int, products: List<Product>, asyncResult: AsyncResult<PostProductAdsResponse>) {
        fun fail(error: Throwable) {
            MinevelLogger.d(error, "getProducts failed")
            runOnMainThread(error, asyncResult)
        }

        runOnMainThread { asyncResult.onStarted() }
        val headers = mutableMapOf(
            "Accept" to "application/json",
            "Content-Type" to "application/json"
        )
        val json = JSONObject()
        try {
            json.put("marketplace_id", (Minevel.rmn as? ProductAdsClient2)?.marketplaceId)
            json.put("page_number", 1)
            val placementArray = JSONArray().also { array ->
                val item = JSONObject().apply {
                    this.put("placement_id", placementId)
                }
                array.put(item)
            }
            json.put("placements", placementArray)
            if (maxAmount > 0) json.put("max_ads", maxAmount)
            // This top-level category is separate from the per-product category strings added
            // below.
            json.put("category", category)
            val productArray = JSONArray().also { array ->
                products.forEach { product ->
                    val item = JSONObject().apply {
                        this.put("category", product.productCategoriesString)
                        this.put("id", product.productId)
                    }
                    array.put(item)
                }
            }
            json.put("products", productArray)
            val sessionId = AiquaUtils.getSessionId(context).toString()
            json.put("session_id", sessionId)
            json.put("customer", JSONObject().also {
                it.put("customer_id", sessionId)
                it.put("device_type", "android")
            })
        } catch (t: Throwable) {
            runOnMainThread(t, asyncResult)
            return
        }
        val baseUrl = resolveBaseUrl(context, asyncResult) ?: return

        MinevelLogger.d("getProducts: %s, %s", json, asyncResult)
        restClient.post("$baseUrl/v0/proxy/ads", headers, json, response = { body, headersResp ->
            try {
                val requestId = headersResp?.get("X-Request-Id")?.firstOrNull()
                PostProductAdsResponse.fromJson(body, requestId)?.takeIf { it.placements.isNotEmpty() }?.let { response ->
                    MinevelLogger.d("getProducts success")
                    runOnMainThread(response, asyncResult)
                } ?: run {
                    MinevelLogger.d("getProducts failed")
                    runOnMainThread(null as Throwable?, asyncResult)
                }
            } catch (t: Throwable) {
                fail(t)
            }
        }, error = { t ->
            fail(t)
        })
    }

    /**
     * Sends only the placement, the ad limit and the session data, with no search term or
     * products, and parses the reply as PostBannerAdsResponse, which must have at least one
     * placement.
     */
    fun getBanners(context: Context, placementId: Int, maxAmount: Int, asyncResult: AsyncResult<PostBannerAdsResponse>) {
        fun fail(error: Throwable) {
            MinevelLogger.d(error, "getBanners failed")
            runOnMainThread(error, asyncResult)
        }

        runOnMainThread { asyncResult.onStarted() }
        val headers = mutableMapOf(
            "Accept" to "application/json",
            "Content-Type" to "application/json"
        )
        val json = JSONObject()
        try {
            json.put("marketplace_id", (Minevel.rmn as? ProductAdsClient2)?.marketplaceId)
            json.put("page_number", 1)
            val placementArray = JSONArray().also { array ->
                val item = JSONObject().apply {
                    this.put("placement_id", placementId)
                }
                array.put(item)
            }
            json.put("placements", placementArray)
            if (maxAmount > 0) json.put("max_ads", maxAmount)
            val sessionId = AiquaUtils.getSessionId(context).toString()
            json.put("session_id", sessionId)
            json.put("customer", JSONObject().also {
                it.put("customer_id", sessionId)
                it.put("device_type", "android")
            })
        } catch (t: Throwable) {
            runOnMainThread(t, asyncResult)
            return
        }
        val baseUrl = resolveBaseUrl(context, asyncResult) ?: return

        MinevelLogger.d("getBanners: %s, %s", json, asyncResult)
        restClient.post("$baseUrl/v0/proxy/ads", headers, json, response = { body, headersResp ->
            try {
                val requestId = headersResp?.get("X-Request-Id")?.firstOrNull()
                PostBannerAdsResponse.fromJson(body, requestId)?.takeIf { it.placements.isNotEmpty() }?.let { response ->
                    MinevelLogger.d("getBanners success")
                    runOnMainThread(response, asyncResult)
                } ?: run {
                    MinevelLogger.d("getBanners failed")
                    runOnMainThread(null as Throwable?, asyncResult)
                }
            } catch (t: Throwable) {
                fail(t)
            }
        }, error = { t ->
            fail(t)
        })
    }

    /**
     * Posts the caller's event object unchanged to the events endpoint. It sends no onStarted,
     * accepts a null listener, and reports success with null data because the response body is not
     * read.
     */
    fun logEvent(context: Context, event: JSONObject, asyncResult: AsyncResult<*>?) {
        fun fail(error: Throwable) {
            MinevelLogger.d(error, "logEvent failed: %s", event)
            runOnMainThread(error, asyncResult)
        }

        val headers = mutableMapOf(
            "Content-Type" to "application/json"
        )
        // When no events URL is configured, onCompleted is queued before onError here, which is
        // the reverse of the order used in resolveBaseUrl.
        val baseUrl = ConfigRepository(context).rmnConfig?.eventsBaseUrl ?: run {
            runOnMainThread { asyncResult?.onCompleted() }
            runOnMainThread { asyncResult?.onError(MinevelError.InvalidEndpoint, null, null) }
            return
        }

        MinevelLogger.d("logEvent: %s", event)
        // The response body and headers are ignored; any reply that is not an error counts as
        // success.
        restClient.post("$baseUrl/v0/proxy/events", headers, event, response = { _, _ ->
            MinevelLogger.d("logEvent success: %s", event)
            @Suppress("UNCHECKED_CAST")
            runOnMainThread(null as Any?, asyncResult as AsyncResult<Any?>?)
        }, error = { t ->
            fail(t)
        })
    }

    /**
     * Reads adsBaseUrl from a new ConfigRepository on each call. When the URL is null, it queues
     * InvalidEndpoint and then onCompleted, and returns null so the caller stops.
     */
    private fun resolveBaseUrl(context: Context, asyncResult: AsyncResult<*>?): String? {
        val baseUrl = ConfigRepository(context).rmnConfig?.adsBaseUrl
        if (baseUrl == null) {
            runOnMainThread { asyncResult?.onError(MinevelError.InvalidEndpoint, null, null) }
            runOnMainThread { asyncResult?.onCompleted() }
        }
        return baseUrl
    }

    /**
     * Success path: a null listener makes this a no-op. onSuccess and onCompleted are queued as
     * two separate blocks, so a throw inside onSuccess is logged and onCompleted still runs.
     */
    private fun <T> runOnMainThread(data: T, asyncResult: AsyncResult<T>?) {
        if (asyncResult == null) return

        runOnMainThread { asyncResult.onSuccess(data) }
        runOnMainThread { asyncResult.onCompleted() }
    }

    /**
     * Failure path: maps the error to a MinevelError on the main thread and always follows it with
     * onCompleted.
     */
    private fun runOnMainThread(error: Throwable?, asyncResult: AsyncResult<*>?) {
        if (asyncResult == null) return

        runOnMainThread {
            when (error) {
                is RestClient.HttpStatusException -> {
                    // The HTTP status code picks the MinevelError. The message is the first
                    // non-empty value among message, localizedMessage and statusMessage, falling
                    // back to the error's name. For example, empty messages with statusMessage "
                    // Bad Gateway " give "NAME (Bad Gateway)", where NAME is the mapped error's
                    // name.
                    val minevelError = MinevelError.from(error.statusCode)
                    (error.message?.takeIf { it.isNotEmpty() }
                        ?: error.localizedMessage?.takeIf { it.isNotEmpty() }
                        ?: error.statusMessage.takeIf { it.isNotEmpty() }
                        ?: minevelError.name).let { message ->
                            asyncResult.onError(minevelError, "${minevelError.name} (${message.trim()})", error)
                        }
                }

                is Throwable -> {
                    // Any other exception becomes Unknown, keeping its own message and the
                    // exception itself as the cause.
                    asyncResult.onError(MinevelError.Unknown, error.message, error)
                }

                else -> {
                    // A null error, as sent when a response has no placements, becomes Unknown
                    // with no message and no cause.
                    asyncResult.onError(MinevelError.Unknown, null, null)
                }
            }
        }
        runOnMainThread { asyncResult.onCompleted() }
    }

    // Runs the block on the main thread, immediately if already there.
    private fun runOnMainThread(block: () -> Unit) {
        // Wrapping in runSafely means an exception from a listener is logged instead of escaping
        // onto the main thread.
        val runnable = Runnable { runSafely(block) }
        // When the caller is already on the main looper, the block runs inline; otherwise it is
        // queued on the handler.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run()
        } else {
            handler.post(runnable)
        }
    }

    private fun runSafely(block: () -> Unit) {
        try {
            block()
        } catch (t: Throwable) {
            // The exception is only logged and never rethrown, so later queued callbacks still
            // run.
            MinevelLogger.d(t, "execute failed: %s", block)
        }
    }

    companion object
}
