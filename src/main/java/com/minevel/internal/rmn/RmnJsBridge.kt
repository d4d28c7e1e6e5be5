/*
 * Exposes an object named rmnMobileSdk to a WebView's page scripts so they can request banner and
 * sponsored-product ads and report product-ad clicks, impressions and sales. Each ad request from
 * JavaScript carries a promiseId. The bridge forwards the request to Minevel.rmn with an
 * AsyncResult whose callbacks hop to the main thread and call a matching window.rmnMobileSdk
 * resolve or reject function, handing back that promiseId. The WebView and application Context are
 * held only weakly; when either has been collected, the call is logged and skipped. install
 * attaches a fresh instance and replaces any earlier one under the same name.
 */
package com.minevel.internal.rmn

import android.content.Context
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.minevel.common.MinevelLogger
import com.minevel.common.MinevelUtil
import com.minevel.internal.common.WebBridgeBase
import com.minevel.sdk.Minevel
import com.minevel.sdk.MinevelError
import com.minevel.sdk.AsyncResult
import com.minevel.sdk.rmn.model.PostBannerAdsResponse
import com.minevel.sdk.rmn.model.PostProductAdsResponse
import com.minevel.sdk.rmn.model.Product
import com.minevel.sdk.rmn.model.Sale
import java.lang.ref.WeakReference
import org.json.JSONArray
import org.json.JSONObject

/**
 * The constructor is private, so instances come only from install; init registers a
 * WebViewLifecycleListener with the base class through register.
 */
internal class RmnJsBridge private constructor(webView: WebView) : WebBridgeBase() {
    /**
     * Holds the application context rather than the WebView's own context, which is what the
     * product-ad tracker calls receive.
     */
    private val contextRef: WeakReference<Context>
    private val webViewRef: WeakReference<WebView>
    /**
     * Kept as a field so the listener passed to register in init stays referenced by this bridge.
     */
    private val handler: WebViewLifecycleListener

    /**
     * Each read logs when the referent is gone and yields null, so callers using ?.let quietly do
     * nothing.
     */
    private val context: Context?
        get() = contextRef.get().let {
            if(it == null) MinevelLogger.Loggers.d("Context does not existed")
            it
        }

    private val webView: WebView?
        get() = webViewRef.get().let {
            if(it == null) MinevelLogger.Loggers.d("WebView does not existed")
            it
        }

    init {
        contextRef = WeakReference(webView.context.applicationContext)
        webViewRef = WeakReference(webView)
        handler = WebViewLifecycleListener()
        register(handler)
    }

    /**
     * Passes the argument through MinevelUtil.decodeFromBase64, parses it as a JSON array, and
     * builds one Product per element from "id" and "category". A category of "Food > Snacks"
     * becomes ["Food", "Snacks"]. A missing key gives "", so a missing category becomes a
     * one-element list [""]. An element that is not an object makes productItem null; the
     * resulting exception is caught per item, and that index is logged and skipped. If the whole
     * array fails to parse, the list stays empty.
     */
    private fun parseProducts(base64ProductsJsonArray: String) = mutableListOf<Product>().also {
        val jsonString = MinevelUtil.decodeFromBase64(base64ProductsJsonArray)
        try {
            val productsArray = JSONArray(jsonString)

            val productsSize = productsArray.length()
            for(i in 0.until(productsSize)) {
                try {
                    val productItem = productsArray.optJSONObject(i)

                    val id = productItem.optString("id")
                    val categories = productItem.optString("category")
                        .split(">")
                        .map { it.trim() }
                    it.add(Product(id = id, categories = categories))
                } catch (ex: Throwable) {
                    MinevelLogger.Loggers.d("convert to product failed: %d", i)
                }
            }
        }
        catch (ex: Throwable) {
            MinevelLogger.Loggers.d("convert to products failed: %s", jsonString)
        }
    }

    /*----------------------------------
     * Banner
     *----------------------------------*/
    @JavascriptInterface
    fun getBanners(
        promiseId: String,
        placementId: Int,
        maxAmount: Int,
    ) {
        // Android runs JavascriptInterface methods off the UI thread, while WebView calls such as
        // evaluateJavascript belong on the main thread, hence the runOnMainThread hops in both
        // callbacks.
        MinevelLogger.Loggers.d("get banners: %s, %d, %d", promiseId, placementId, maxAmount)
        Minevel.rmn.getBannerAds(placementId, maxAmount, object: AsyncResult<PostBannerAdsResponse>() {
            override fun onSuccess(result: PostBannerAdsResponse?) {
                MinevelUtil.runOnMainThread {
                    // Inside this lambda, this is the anonymous AsyncResult, which is passed along
                    // so a null result can be rerouted to its own onError.
                    resolveBanners(this@RmnJsBridge, result, this, promiseId)
                }
            }
            override fun onError(error: MinevelError, errorMessage: String?, throwable: Throwable?) {
                MinevelUtil.runOnMainThread {
                    rejectBanners(this@RmnJsBridge, throwable, error, errorMessage, promiseId)
                }
            }
        })
    }

    /**
     * A null result is turned into a rejection: `callback` is the request's own AsyncResult, so
     * its onError posts rejectBanners to the main thread with MinevelError.Unknown. If the WebView
     * has already been collected, nothing runs and the JS promise is never settled.
     */
    private fun resolveBanners(target: RmnJsBridge, result: PostBannerAdsResponse?, callback: AsyncResult<PostBannerAdsResponse>, promiseId: String) = target.webView?.let { webView ->
        MinevelLogger.Loggers.d("get banners success: %s", result)

        if(result == null) {
            callback.onError(MinevelError.Unknown, null, null)
            return@let
        }

        // JSONObject.quote turns promiseId into an escaped, quoted JS string literal. The response
        // JSON is passed through encodeToBase64 and placed between plain double quotes. The
        // script's return value is discarded because the callback is null.
        webView.evaluateJavascript("""
                            window.rmnMobileSdk.resolveGetBanners(
                                ${JSONObject.quote(promiseId)},
                                "${MinevelUtil.encodeToBase64(result.toJson().toString())}"
                            );
                        """.trimIndent(), null)
        // Makes the lambda yield Unit, like the return@let branch, so the function returns Unit
        // when it runs and null when the WebView was gone.
        Unit
    }

    /**
     * Logs with the throwable when there is one, then calls rejectGetBanners with the promiseId,
     * the numeric error code and the message. The message is encoded with encodeToBase64 when
     * present; when errorMessage is null, the plain text Unknown error is sent unencoded. If the
     * WebView is gone, the promise is left unsettled.
     */
    private fun rejectBanners(target: RmnJsBridge, throwable: Throwable?, error: MinevelError, errorMessage: String?, promiseId: String) = target.webView?.let { webView ->
        if(throwable == null) {
            MinevelLogger.Loggers.d("get banners error: %s, %s", error, errorMessage)
        }
        else {
            MinevelLogger.Loggers.d(throwable, "get banners error: %s, %s", error, errorMessage)
        }
        
        // errorCode is written as a bare token, so the JS side receives it as a number, not a
        // string.
        webView.evaluateJavascript("""
                            window.rmnMobileSdk.rejectGetBanners(
                                ${JSONObject.quote(promiseId)},
                                ${error.errorCode},
                                "${errorMessage?.let { MinevelUtil.encodeToBase64(it) } ?: "Unknown error"}"
                            );
                        """.trimIndent(), null)
        Unit
    }

    /*----------------------------------
     * Product Ad Track
     *----------------------------------*/
    @JavascriptInterface
    fun logProductAdClick(adId: String?, misc: String?) {
        // If the Context has been collected, nothing is tracked. The return below exits
        // logProductAdClick itself, because let is inline.
        context?.let {
            if(adId.isNullOrEmpty()) {
                MinevelLogger.Loggers.d("log productAd click but no data")
                return
            }
            // Tracking only happens when Minevel.rmn is a ProductAdsClient2 with a tracker;
            // otherwise the call does nothing. A null `misc` is sent as "".
            MinevelLogger.Loggers.d("log productAd click: %s, %s", adId, misc)
            (Minevel.rmn as? ProductAdsClient2)?.productAdTracker?.trackClick(it, adId, misc ?: "")
        }
    }

    /**
     * Uses the same guards as logProductAdClick: no Context, or a null or empty adId, means
     * nothing is tracked.
     */
    @JavascriptInterface
    fun logProductAdImpression(adId: String?, misc: String?) {
        context?.let {
            if(adId.isNullOrEmpty()) {
                MinevelLogger.Loggers.d("log productAd impression but no data")
                return
            }
            MinevelLogger.Loggers.d("log productAd impression: %s, %s", adId, misc)
            (Minevel.rmn as? ProductAdsClient2)?.productAdTracker?.trackImpression(it, adId, misc ?: "")
        }
    }

    /**
     * Unlike the product arrays in recommend and search, salesJsonArray is parsed as plain JSON
     * with no Base64 step. orderId is passed through to trackSales even when null.
     */
    @JavascriptInterface
    fun logProductAdSales(salesJsonArray: String?, orderId: String?) {
        context?.let {
            if(salesJsonArray.isNullOrEmpty()) {
                MinevelLogger.Loggers.d("log productAd sales but no data")
                return
            }
            MinevelLogger.Loggers.d("log productAd sales: %s, %s", orderId, salesJsonArray)
            val sales = mutableListOf<Sale>()
            try {
                val array = JSONArray(salesJsonArray)
                val size = array.length()
                for(i in 0.until(size)) {
                    // Elements that are not JSON objects are skipped. If Sale.fromWebSdkJson
                    // throws, the catch ends the whole loop, but sales parsed before that point
                    // are kept.
                    array.optJSONObject(i)?.apply {
                        sales.add(Sale.fromWebSdkJson(this))
                    }
                }
            }
            catch (ex: Throwable) {
                MinevelLogger.Loggers.d(ex, "parse sales array failed")
            }
            // trackSales runs only when at least one sale was parsed. For example, an array whose
            // first element fails to convert produces no tracking call at all.
            if(sales.isNotEmpty()) {
                (Minevel.rmn as? ProductAdsClient2)?.productAdTracker?.trackSales(it, orderId, sales)
            }
        }
    }

    /*----------------------------------
     * Recommend Sponsored Products
     *----------------------------------*/
    @JavascriptInterface
    fun recommendSponsoredProducts(
        promiseId: String,
        category: String,
        placementId: Int,
        maxAmount: Int,
        base64ProductsJsonArray: String,
    ) {
        MinevelLogger.Loggers.d("recommend sponsored products: %s, %s, %d, %d, %s", promiseId, category, placementId, maxAmount, base64ProductsJsonArray)
        // parseProducts runs before the request is made. A bad product payload yields an empty or
        // partial list, and the request is still sent.
        Minevel.rmn.getProductAds(category, placementId, maxAmount, parseProducts(base64ProductsJsonArray), object: AsyncResult<PostProductAdsResponse>() {
            override fun onSuccess(result: PostProductAdsResponse?) {
                MinevelUtil.runOnMainThread {
                    // As with banners, the AsyncResult itself is passed so a null result becomes
                    // an Unknown rejection through rejectRecommend.
                    resolveRecommend(this@RmnJsBridge, result, this, promiseId)
                }
            }
            override fun onError(error: MinevelError, errorMessage: String?, throwable: Throwable?) {
                MinevelUtil.runOnMainThread {
                    rejectRecommend(this@RmnJsBridge, throwable, error, errorMessage, promiseId)
                }
            }
        })
    }

    /**
     * Follows resolveBanners, but reports to resolveRecommendSponsoredProducts. Nothing runs, and
     * the promise stays open, when the WebView is gone.
     */
    private fun resolveRecommend(target: RmnJsBridge, result: PostProductAdsResponse?, callback: AsyncResult<PostProductAdsResponse>, promiseId: String) = target.webView?.let { webView ->
        MinevelLogger.Loggers.d("recommend sponsored products success: %s", result)

        if(result == null) {
            callback.onError(MinevelError.Unknown, null, null)
            return@let
        }

        webView.evaluateJavascript("""
                            window.rmnMobileSdk.resolveRecommendSponsoredProducts(
                                ${JSONObject.quote(promiseId)},
                                "${MinevelUtil.encodeToBase64(result.toJson().toString())}"
                            );
                        """.trimIndent(), null)
        Unit
    }

    /**
     * Follows rejectBanners, including the unencoded Unknown error text when errorMessage is null,
     * but calls rejectRecommendSponsoredProducts.
     */
    private fun rejectRecommend(target: RmnJsBridge, throwable: Throwable?, error: MinevelError, errorMessage: String?, promiseId: String) = target.webView?.let { webView ->
        if(throwable == null) {
            MinevelLogger.Loggers.d("recommend sponsored products error: %s, %s", error, errorMessage)
        }
        else {
            MinevelLogger.Loggers.d(throwable, "recommend sponsored products error: %s, %s", error, errorMessage)
        }

        webView.evaluateJavascript("""
                            window.rmnMobileSdk.rejectRecommendSponsoredProducts(
                                ${JSONObject.quote(promiseId)},
                                ${error.errorCode},
                                "${errorMessage?.let { MinevelUtil.encodeToBase64(it) } ?: "Unknown error"}"
                            );
                        """.trimIndent(), null)
        Unit
    }

    /*----------------------------------
     * Search Sponsored Products
     *----------------------------------*/
    @JavascriptInterface
    fun searchSponsoredProducts(
        promiseId: String,
        keyword: String,
        placementId: Int,
        maxAmount: Int,
        base64ProductsJsonArray: String,
    ) {
        MinevelLogger.Loggers.d("search sponsored products: %s, %s, %d, %d, %s", promiseId, keyword, placementId, maxAmount, base64ProductsJsonArray)
        // Differs from recommendSponsoredProducts only in sending a keyword to searchProductAds
        // instead of a category to getProductAds.
        Minevel.rmn.searchProductAds(keyword, placementId, maxAmount, parseProducts(base64ProductsJsonArray), object: AsyncResult<PostProductAdsResponse>() {
            override fun onSuccess(result: PostProductAdsResponse?) {
                MinevelUtil.runOnMainThread {
                    resolveSearch(this@RmnJsBridge, result, this, promiseId)
                }
            }
            override fun onError(error: MinevelError, errorMessage: String?, throwable: Throwable?) {
                MinevelUtil.runOnMainThread {
                    rejectSearch(this@RmnJsBridge, throwable, error, errorMessage, promiseId)
                }
            }
        })
    }

    /**
     * Follows resolveBanners: a null result is rerouted to onError with MinevelError.Unknown, and
     * a present one reaches resolveSearchSponsoredProducts.
     */
    private fun resolveSearch(target: RmnJsBridge, result: PostProductAdsResponse?, callback: AsyncResult<PostProductAdsResponse>, promiseId: String) = target.webView?.let { webView ->
        MinevelLogger.Loggers.d("search sponsored products success: %s", result)

        if(result == null) {
            callback.onError(MinevelError.Unknown, null, null)
            return@let
        }

        webView.evaluateJavascript("""
                            window.rmnMobileSdk.resolveSearchSponsoredProducts(
                                ${JSONObject.quote(promiseId)},
                                "${MinevelUtil.encodeToBase64(result.toJson().toString())}"
                            );
                        """.trimIndent(), null)
        Unit
    }

    /**
     * Follows rejectBanners, but reports to rejectSearchSponsoredProducts with the same message
     * encoding and null fallback.
     */
    private fun rejectSearch(target: RmnJsBridge, throwable: Throwable?, error: MinevelError, errorMessage: String?, promiseId: String) = target.webView?.let { webView ->
        if(throwable == null) {
            MinevelLogger.Loggers.d("search sponsored products error: %s, %s", error, errorMessage)
        }
        else {
            MinevelLogger.Loggers.d(throwable, "search sponsored products error: %s, %s", error, errorMessage)
        }

        webView.evaluateJavascript("""
                            window.rmnMobileSdk.rejectSearchSponsoredProducts(
                                ${JSONObject.quote(promiseId)},
                                ${error.errorCode},
                                "${errorMessage?.let { MinevelUtil.encodeToBase64(it) } ?: "Unknown error"}"
                            );
                        """.trimIndent(), null)
        Unit
    }

    companion object {
        /**
         * Removing the name first lets a repeat install replace the earlier bridge instead of
         * stacking a second one. Per Android's documented behaviour, an added interface becomes
         * visible to page scripts only after the next page load. Any exception, including one from
         * the constructor, is logged and not rethrown.
         */
        fun install(webView: WebView) = try {
            webView.removeJavascriptInterface("rmnMobileSdk")
            webView.addJavascriptInterface(RmnJsBridge(webView), "rmnMobileSdk")
            MinevelLogger.Loggers.d("install: %s", webView)

        } catch (ex: Throwable) {
            MinevelLogger.Loggers.d(ex, "install failed: %s", webView)
        }
    }
}
