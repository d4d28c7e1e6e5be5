/*
 * Parses a product-ads body into placements of ProductAd values and writes it back to JSON with
 * the same keys. fromJson is lenient: a missing array becomes empty and a non-object entry is
 * skipped.
 */
package com.minevel.sdk.rmn.model

import org.json.JSONArray
import org.json.JSONObject

/** The sponsored products of an ads request, by placement; requestId is the X-Request-Id header. */
data class PostProductAdsResponse(val requestId: String?, val placements: List<Placement>) {
    data class Placement(val placementId: Int, val productAds: List<ProductAd>) {
        fun toJson(): JSONObject = JSONObject()
            .put("placement_id", placementId)
            .put("product_ads", JSONArray(productAds.map { it.toJson() }))
    }

    fun toJson(): JSONObject = JSONObject()
        .put("request_id", requestId)
        .put("placements", JSONArray(placements.map { it.toJson() }))

    companion object {
        /** Null for a null body. */
        fun fromJson(body: JSONObject?, requestId: String?): PostProductAdsResponse? {
            body ?: return null
            val placements = mutableListOf<Placement>()
            val array = body.optJSONArray("placements") ?: JSONArray()
            for (i in 0 until array.length()) {
                // An entry that is not a JSON object is dropped, so placements can end up shorter
                // than the array.
                val item = array.optJSONObject(i) ?: continue
                // A placement without product_ads is still kept, with an empty list.
                val ads = item.optJSONArray("product_ads") ?: JSONArray()
                // A missing placement_id gives 0 through optInt, so that placement is kept with id
                // 0.
                placements.add(Placement(
                    item.optInt("placement_id"),
                    (0 until ads.length()).mapNotNull { ads.optJSONObject(it)?.let(ProductAd::fromJson) }
                ))
            }
            return PostProductAdsResponse(requestId, placements)
        }
    }
}
