package com.minevel.aiqua.sdk.remoteconfig

import org.json.JSONObject

/**
 * Retail media network settings; a marketplace id of 0 leaves RMN off.
 */
internal data class RmnConfig(
    val marketplaceId: Int = 0,
    val adsBaseUrl: String? = null,
    val eventsBaseUrl: String? = null
) {
    fun toJson() = JSONObject()
        .put("marketplaceId", marketplaceId)
        .put("adsBaseUrl", adsBaseUrl)
        .put("eventsBaseUrl", eventsBaseUrl)

    companion object {

        // Null for null input or malformed JSON.
        fun parse(rawJson: String?) = runCatching {
            if (rawJson == null) {
                return@runCatching null
            }
            val jo = JSONObject(rawJson)
            RmnConfig(
                marketplaceId = jo.optInt("marketplaceId", 0),
                adsBaseUrl = jo.optString("adsBaseUrl").ifEmpty { null },
                eventsBaseUrl = jo.optString("eventsBaseUrl").ifEmpty { null }
            )
        }.getOrNull()
    }
}
