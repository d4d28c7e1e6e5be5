/*
 * Serves the Rmn interface. Banner and product ad requests go through a ProductAdsClient. Ad
 * interactions and sales are also passed to a ProductAdTracker, and every event is reported
 * through Minevel.logEvent as a JSON payload. The Application is held weakly, so each method that
 * needs a Context first resolves it through getAppContext and returns early when it is gone.
 * Ad-level events build on the request info from buildRequestInfo plus per-ad fields, while
 * product-level events carry only a serialized user agent. The lifecycleListener relays foreground
 * and background transitions to the tracker.
 */
package com.minevel.internal.rmn

import android.app.Application
import android.content.Context
import android.os.Build
import android.webkit.WebView
import com.minevel.aiqua.sdk.SessionTracker
import com.minevel.common.MinevelLogger
import com.minevel.internal.MinevelSdk
import com.minevel.internal.common.ForegroundListener
import com.minevel.sdk.Minevel
import com.minevel.sdk.AsyncResult
import com.minevel.sdk.rmn.Rmn
import com.minevel.sdk.rmn.model.PostBannerAdsResponse
import com.minevel.sdk.rmn.model.PostProductAdsResponse
import com.minevel.sdk.rmn.model.Product
import com.minevel.sdk.rmn.model.ProductAd
import com.minevel.sdk.rmn.model.Sale
import java.lang.ref.WeakReference
import org.json.JSONArray
import org.json.JSONObject

internal class ProductAdsClient2(
    application: Application,
    val marketplaceId: Int
) : Rmn {

    /**
     * A weak reference keeps this client from holding the Application alive; once it is cleared,
     * every context-dependent call below becomes a no-op.
     */
    private val applicationRef = WeakReference(application)

    private val adRequestClient = ProductAdsClient()
    /**
     * The tracker gets the same request client instance that the ad fetch methods use.
     */
    val productAdTracker = ProductAdTracker(application, adRequestClient)

    /**
     * Each transition needs a live context; if the application is gone, the transition is dropped
     * rather than forwarded.
     */
    val lifecycleListener = object : ForegroundListener {
        override fun onForeground() {
            val context = getAppContext() ?: return
            productAdTracker.onForeground(context)
        }

        override fun onBackground() {
            val context = getAppContext() ?: return
            productAdTracker.onBackground(context)
        }
    }

    fun flush() = productAdTracker.flush()

    /**
     * Base payload shared by the ad-level events; the user agent is rebuilt on every call, not
     * cached.
     */
    private fun buildRequestInfo(requestId: String, placementId: Int): JSONObject {
        return JSONObject()
            .put("request_id", requestId)
            .put("marketplace_id", marketplaceId)
            .put("placement_id", placementId)
            .put("user_agent", generateUserAgent2())
    }

    /**
     * Writes parallel arrays into eventInfo and returns the same object, so index i of every array
     * describes productAds[i]. For example, two ads give two-element arrays, with positions
     * holding the first and second ad's position in list order.
     */
    private fun appendProductAdsInfo(
        eventInfo: JSONObject,
        productAds: List<ProductAd>,
        requestTimestamp: Long
    ): JSONObject {
        return eventInfo
            .put("campaign_ids", JSONArray(productAds.map { it.campaignId }))
            .put("product_ids", JSONArray(productAds.map { it.productId }))
            .put("req_ts", requestTimestamp)
            .put("ad_ids", JSONArray(productAds.map { it.adId }))
            .put("advertiser_ids", JSONArray(productAds.map { it.advertiserId }))
            .put("positions", JSONArray(productAds.map { it.position }))
            .put("miscs", JSONArray(productAds.map { it.misc }))
    }

    /**
     * Adds one ad's fields to the given object in place and returns that same object, so the
     * request info and ad fields end up in a single payload.
     */
    private fun addProductAdFields(eventInfo: JSONObject, productAd: ProductAd): JSONObject {
        return eventInfo
            .put("product_id", productAd.productId)
            .put("advertiser_id", productAd.advertiserId)
            .put("ad_id", productAd.adId)
            .put("position", productAd.position)
            .put("misc", productAd.misc)
    }

    // Logs a "not initialized" notice when the application context is gone
    private fun getAppContext(): Context? = applicationRef.get()?.applicationContext.also {
        // The also block only adds the logging side effect; the possibly null context is still
        // returned unchanged.
        if (it == null) MinevelSdk.logNotInitialized()
    }

    /**
     * The user agent is a JSON object turned into a string, so events embed it as a string value
     * rather than a nested object.
     */
    internal fun generateUserAgent2(): String =
        JSONObject()
            .put("sdk_type", MinevelSdk.sdkType)
            .put("sdk_version", MinevelSdk.sdkVersion)
            .put("os_version", Build.VERSION.SDK_INT)
            .put("model", "${Build.MANUFACTURER} ${Build.MODEL}")
            .put("app_version", SessionTracker.getAppVersion())
            .put("target_sdk_version", SessionTracker.getTargetSdkVersion())
            .toString()

    companion object {
        fun enableWebViewBridge(webView: WebView) {
            // A WebView without a context is only logged, and the bridge is not installed.
            if (webView.context == null) {
                MinevelLogger.d("enable WebView bridge but no context: %s", webView)
                return
            }
            RmnJsBridge.install(webView)
        }
    }

    /**
     * If the context is gone, the method returns without calling asyncResult, so the caller
     * receives no callback at all.
     */
    override fun getBannerAds(placementId: Int, maxAmount: Int, asyncResult: AsyncResult<PostBannerAdsResponse>) {
        val context = getAppContext() ?: return

        // The callback carries this client, the placement id and the resolved context into
        // response handling.
        val callback = BannerAdsCallback(
            asyncResult = asyncResult,
            rmn2 = this,
            placementId = placementId,
            context = context
        )

        adRequestClient.getBanners(context, placementId, maxAmount, callback)
    }

    override fun getProductAds(
        category: String,
        placementId: Int,
        maxAmount: Int,
        products: List<Product>,
        asyncResult: AsyncResult<PostProductAdsResponse>
    ) {
        val context = getAppContext() ?: return

        val callback = ProductAdsCallback(
            asyncResult = asyncResult,
            rmn2 = this,
            placementId = placementId,
            context = context
        )

        adRequestClient.getProducts(context, category, placementId, maxAmount, products, callback)
    }

    override fun logProductAdAddedToCart(productAd: ProductAd, placementId: Int, requestId: String) {
        val context = getAppContext() ?: return

        // The tracker is only told about ads with a non-null adId, but the event below is logged
        // either way.
        productAd.adId?.let { productAdTracker.trackProductAd(context, it, productAd.misc) }

        val eventInfo = addProductAdFields(buildRequestInfo(requestId, placementId), productAd)
        Minevel.logEvent("sponsored_ad_added_to_cart", eventInfo)
    }

    override fun logProductAdAddedToWishlist(productAd: ProductAd, placementId: Int, requestId: String) {
        val context = getAppContext() ?: return

        // Same flow as the cart case; only the event name differs.
        productAd.adId?.let { productAdTracker.trackProductAd(context, it, productAd.misc) }

        val eventInfo = addProductAdFields(buildRequestInfo(requestId, placementId), productAd)
        Minevel.logEvent("sponsored_ad_added_to_wishlist", eventInfo)
    }

    override fun logProductAdClicked(productAd: ProductAd, placementId: Int, requestId: String) {
        val context = getAppContext() ?: return

        // Same flow as the cart case; only the event name differs.
        productAd.adId?.let { productAdTracker.trackProductAd(context, it, productAd.misc) }

        val eventInfo = addProductAdFields(buildRequestInfo(requestId, placementId), productAd)
        Minevel.logEvent("sponsored_ad_clicked", eventInfo)
    }

    /**
     * Needs no context, so this event is still logged after the application has been released.
     */
    override fun logProductAddedToCart(product: Product) {
        val eventInfo = product.toEventInfo()
            .put("user_agent", generateUserAgent2())

        Minevel.logEvent("product_added_to_cart", eventInfo)
    }

    override fun logProductAddedToWishlist(product: Product) {
        val eventInfo = product.toEventInfo()
            .put("user_agent", generateUserAgent2())

        Minevel.logEvent("product_added_to_wishlist", eventInfo)
    }

    /**
     * Unlike appendProductAdsInfo, this payload carries no campaign ids, req_ts or miscs, and
     * impressions are not passed to the tracker.
     */
    override fun logProductAdsImpression(productAds: List<ProductAd>, placementId: Int, requestId: String) {
        val eventInfo = buildRequestInfo(requestId, placementId)
            .put("product_ids", JSONArray(productAds.map { it.productId }))
            .put("ad_ids", JSONArray(productAds.map { it.adId }))
            .put("advertiser_ids", JSONArray(productAds.map { it.advertiserId }))
            .put("positions", JSONArray(productAds.map { it.position }))

        Minevel.logEvent("sponsored_ads_viewed", eventInfo)
    }

    override fun logProductSales(orderId: String, orderCurrency: String, orderPrice: Float, sales: List<Sale>) {
        // The context check comes before the empty check, so an empty sales list can still trigger
        // the not-initialized log.
        val context = getAppContext() ?: return
        // With no sales, nothing is tracked and no checkout event is logged.
        if (sales.isEmpty()) return

        productAdTracker.trackSales(context, orderId, sales)

        val eventInfo = JSONObject()
            .put("checkout_products", JSONArray().apply { sales.map { it.toEventInfo() }.forEach { put(it) } })
            .put("order_currency", orderCurrency)
            .put("order_price", orderPrice)
            .put("user_agent", generateUserAgent2())

        // An empty orderId leaves order_id out of the payload entirely, while the tracker above
        // still receives it.
        if (!orderId.isEmpty()) eventInfo.put("order_id", orderId)
        Minevel.logEvent("checkout_completed", eventInfo)
    }

    /**
     * Needs no context, so this event is still logged after the application has been released.
     */
    override fun logProductSearched(keyword: String, productIds: List<String>) {
        val eventInfo = JSONObject()
            .put("searched_keyword", keyword)
            .put("product_ids", JSONArray(productIds))
            .put("user_agent", generateUserAgent2())

        Minevel.logEvent("searched", eventInfo)
    }

    override fun logProductsImpression(products: List<Product>) {
        // One product_viewed event is logged per product; an empty list logs nothing.
        for (product in products) {
            val eventInfo = product.toEventInfo()
                .put("user_agent", generateUserAgent2())
            Minevel.logEvent("product_viewed", eventInfo)
        }
    }

    /**
     * Needs no context, so this event is still logged after the application has been released.
     */
    override fun logSearchedProductClicked(keyword: String, productId: String) {
        val eventInfo = JSONObject()
            .put("searched_keyword", keyword)
            .put("product_id", productId)
            .put("user_agent", generateUserAgent2())

        Minevel.logEvent("search_clicked", eventInfo)
    }

    override fun searchProductAds(
        keyword: String,
        placementId: Int,
        maxAmount: Int,
        products: List<Product>,
        asyncResult: AsyncResult<PostProductAdsResponse>
    ) {
        // As with the other ad requests, a missing context means the callback is never created and
        // asyncResult is never invoked.
        val context = getAppContext() ?: return
        adRequestClient.searchProducts(
            context,
            keyword,
            placementId,
            maxAmount,
            products,
            SearchProductAdsCallback(
                asyncResult = asyncResult,
                rmn2 = this,
                placementId = placementId,
                context = context
            )
        )
    }
}
