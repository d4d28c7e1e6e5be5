package com.minevel.internal.rmn

import android.app.Application
import android.content.Context
import com.minevel.common.MinevelLogger
import com.minevel.sdk.rmn.model.Sale
import org.json.JSONObject

/**
 * Collects the ad events of one marketplace (impressions, clicks and other interactions with an
 * ad, sales) and sends them in a batch through the ads client when the app goes to the background
 * or on flush. The ids of the ads the user interacted with are kept, so a later sale of the same
 * ad carries its misc.
 */
internal class ProductAdTracker(application: Application, private val client: ProductAdsClient) {
    private val appContext: Context = application.applicationContext
    private val pending = mutableListOf<JSONObject>()
    private val interactedAds = mutableMapOf<String, String>()

    fun onForeground(context: Context) {
    }

    fun onBackground(context: Context) {
        send(context)
    }

    fun flush() = send(appContext)

    fun trackImpression(context: Context, adId: String, misc: String) = add("impression", adId, misc)

    fun trackClick(context: Context, adId: String, misc: String) {
        synchronized(this) { interactedAds[adId] = misc }
        add("click", adId, misc)
    }

    /** An ad added to the cart or wishlist, or clicked, counts as a click. */
    fun trackProductAd(context: Context, adId: String, misc: String) = trackClick(context, adId, misc)

    fun trackSales(context: Context, orderId: String?, sales: List<Sale>) {
        sales.forEach { sale ->
            val adId = sale.adId
            val misc = sale.misc ?: adId?.let { synchronized(this) { interactedAds[it] } }
            val event = sale.toEventInfo()
                .put("event_type", "sale")
                .put("ad_id", adId)
                .put("misc", misc)
                .put("order_id", orderId)
                .put("ts", System.currentTimeMillis())
            synchronized(this) { pending.add(event) }
        }
    }

    private fun add(type: String, adId: String, misc: String) {
        val event = JSONObject()
            .put("event_type", type)
            .put("ad_id", adId)
            .put("misc", misc)
            .put("ts", System.currentTimeMillis())
        synchronized(this) { pending.add(event) }
    }

    private fun send(context: Context) {
        val events = synchronized(this) { pending.toList().also { pending.clear() } }
        events.forEach { event ->
            performSafely { client.logEvent(context, event, null) }
        }
    }

    companion object {
        @JvmStatic
        fun performSafely(task: Runnable) {
            try {
                task.run()
            } catch (t: Throwable) {
                MinevelLogger.d(t, "track product ad failed")
            }
        }
    }
}
