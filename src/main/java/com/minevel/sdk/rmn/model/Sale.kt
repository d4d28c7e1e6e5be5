package com.minevel.sdk.rmn.model

import org.json.JSONObject

/** One product line of a completed order. */
data class Sale(
    val productId: String,
    val quantity: Int,
    val price: Float,
    val adId: String? = null,
    val misc: String? = null
) {
    fun toEventInfo(): JSONObject = JSONObject()
        .put("product_id", productId)
        .put("quantity", quantity)
        .put("price", price.toDouble())

    companion object {
        /** A sale as the web SDK passes it through the JS bridge. */
        fun fromWebSdkJson(json: JSONObject) = Sale(
            json.optString("product_id"),
            json.optInt("quantity"),
            json.optDouble("price", 0.0).toFloat(),
            json.optString("ad_id").takeIf { json.has("ad_id") },
            json.optString("misc").takeIf { json.has("misc") }
        )
    }
}
