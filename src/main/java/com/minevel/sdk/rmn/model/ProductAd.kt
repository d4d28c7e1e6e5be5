/*
 * Holds one sponsored product as read from a response, and writes it back with the same snake_case
 * keys.
 */
package com.minevel.sdk.rmn.model

import org.json.JSONObject

/** One sponsored product of an ads response. */
data class ProductAd(
    val productId: String?,
    val campaignId: String?,
    val adId: String?,
    val advertiserId: String?,
    val position: Int,
    val misc: String
) {
    /**
     * JSONObject.put removes the key for a null value, so a null id is left out and reads back as
     * null.
     */
    fun toJson(): JSONObject = JSONObject()
        .put("product_id", productId)
        .put("campaign_id", campaignId)
        .put("ad_id", adId)
        .put("advertiser_id", advertiserId)
        .put("position", position)
        .put("misc", misc)

    companion object {
        // The four ids are null when their key is absent, since optString alone would give an
        // empty string. position falls back to 0 and misc to the empty string.
        fun fromJson(json: JSONObject) = ProductAd(
            json.optString("product_id").takeIf { json.has("product_id") },
            json.optString("campaign_id").takeIf { json.has("campaign_id") },
            json.optString("ad_id").takeIf { json.has("ad_id") },
            json.optString("advertiser_id").takeIf { json.has("advertiser_id") },
            json.optInt("position"),
            json.optString("misc")
        )
    }
}
