/*
 * Holds batching and tracking settings and converts them to and from JSON. Parsing falls back key
 * by key to the same values the constructor uses as defaults, and to a full default instance when
 * the text is not a JSON object, so callers always get a usable value.
 */
package com.minevel.aiqua.sdk.remoteconfig

import org.json.JSONObject

internal data class DataCollector(
    val batchInterval: Long = 15L,
    val deepLinkAttributionWindow: Long = 0L,
    val trackInstallReferrer: Boolean = false,
    val appendAdvertisingId: Boolean = false,
    val asiField: String? = null
) {
    fun toJson() = JSONObject()
        .put("batchInterval", batchInterval)
        .put("deepLinkAttributionWindow", deepLinkAttributionWindow)
        .put("trackInstallReferrer", trackInstallReferrer)
        .put("appendAdvertisingId", appendAdvertisingId)
        .put("asiField", asiField)

    companion object {
        fun parse(rawJson: String): DataCollector {
            return runCatching {
                val jo = JSONObject(rawJson)
                // An empty asiField is stored as null, so both {"asiField":""} and a missing key
                // give null.
                val asiField: String? = jo.optString("asiField")
                DataCollector(
                    batchInterval = jo.optLong("batchInterval", 15),
                    deepLinkAttributionWindow = jo.optLong("deepLinkAttributionWindow", 0),
                    trackInstallReferrer = jo.optBoolean("trackInstallReferrer", false),
                    appendAdvertisingId = jo.optBoolean("appendAdvertisingId", false),
                    asiField = if (asiField?.isNotEmpty() == true) asiField else null
                )
            }.getOrDefault(
                DataCollector(
                    batchInterval = 15,
                    deepLinkAttributionWindow = 0,
                    trackInstallReferrer = false,
                    appendAdvertisingId = false,
                    asiField = null
                )
            )
        }
    }
}
