/*
 * Holds three connection strings and converts them to and from JSON; toJson writes the same keys
 * that parse reads, so a serialized instance parses back equal.
 */
package com.minevel.aiqua.sdk.remoteconfig

import org.json.JSONObject

internal data class AiDealConfig(
    val apiKey: String = "",
    val socketHost: String = "",
    val apiHost: String = ""
) {
    fun toJson() = JSONObject()
        .put("apiKey", apiKey)
        .put("socketHost", socketHost)
        .put("apiHost", apiHost)

    companion object {

        // Returns null both for null input and for text that JSONObject rejects; missing keys
        // become empty strings.
        fun parse(rawJson: String?) = runCatching {
            if (rawJson == null) {
                return@runCatching null
            }
            val jo = JSONObject(rawJson)
            AiDealConfig(
                apiKey = jo.optString("apiKey", ""),
                socketHost = jo.optString("socketHost", ""),
                apiHost = jo.optString("apiHost", "")
            )
        }.getOrNull()
    }
}
