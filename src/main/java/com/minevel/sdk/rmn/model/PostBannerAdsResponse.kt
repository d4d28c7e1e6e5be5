package com.minevel.sdk.rmn.model

import org.json.JSONArray
import org.json.JSONObject

/** The banners of an ads request, by placement; requestId is the X-Request-Id header. */
data class PostBannerAdsResponse(val requestId: String?, val placements: List<Placement>) {
    /** Each banner is kept as the server sends it; the web SDK reads it through toJson. */
    data class Placement(val placementId: Int, val banners: List<JSONObject>) {
        fun toJson(): JSONObject = JSONObject()
            .put("placement_id", placementId)
            .put("banners", JSONArray(banners))
    }

    fun toJson(): JSONObject = JSONObject()
        .put("request_id", requestId)
        .put("placements", JSONArray(placements.map { it.toJson() }))

    companion object {
        /** Null for a null body. */
        fun fromJson(body: JSONObject?, requestId: String?): PostBannerAdsResponse? {
            body ?: return null
            val placements = mutableListOf<Placement>()
            val array = body.optJSONArray("placements") ?: JSONArray()
            for (i in 0 until array.length()) {
                val item = array.optJSONObject(i) ?: continue
                val banners = item.optJSONArray("banners") ?: JSONArray()
                placements.add(Placement(
                    item.optInt("placement_id"),
                    (0 until banners.length()).mapNotNull { banners.optJSONObject(it) }
                ))
            }
            return PostBannerAdsResponse(requestId, placements)
        }
    }
}
