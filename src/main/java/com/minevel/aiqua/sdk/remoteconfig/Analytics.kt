/*
 * Reads and writes the analytics settings block, whose two nested sections are each parsed from
 * their own JSON text by a nested class. Every parse level catches failures and falls back to a
 * default instance, so a bad section yields defaults instead of an exception.
 */
package com.minevel.aiqua.sdk.remoteconfig

import org.json.JSONObject

internal data class Analytics(
    val airis: Airis? = null,
    val rollbar: Rollbar? = null
) {
    fun toJson() = JSONObject()
        .put("airis", airis?.toJson())
        .put("rollbar", rollbar?.toJson())

    data class Airis(
        val api: String? = null,
        val domain: String? = null,
        val aggregation: Long = 0L
    ) {
        fun toJson() = JSONObject()
            .put("api", api)
            .put("domain", domain)
            .put("aggregation", aggregation)

        companion object {
            // optString returns an empty string for a missing key, so after parsing api and domain
            // are empty rather than null, and aggregation falls back to 0.
            fun parse(rawJson: String) = runCatching {
                val jo = JSONObject(rawJson)
                Airis(
                    api = jo.optString("api"),
                    domain = jo.optString("domain"),
                    aggregation = jo.optLong("aggregation")
                )
            }.getOrDefault(Airis())
        }
    }

    data class Rollbar(
        val api: String? = null,
        val token: String? = null
    ) {
        fun toJson() = JSONObject()
            .put("api", api)
            .put("token", token)

        companion object {
            fun parse(rawJson: String) = runCatching {
                val jo = JSONObject(rawJson)
                Rollbar(
                    api = jo.optString("api"),
                    token = jo.optString("token")
                )
            }.getOrDefault(Rollbar())
        }
    }

    companion object {

        fun parse(rawJson: String) = runCatching {
            val jo = JSONObject(rawJson)
            // optString hands back the nested object's JSON text for the nested parse to read
            // again; a missing section gives an empty string, which JSONObject rejects, so that
            // section falls back to its default.
            @Suppress("USELESS_CAST")
            Analytics(
                airis = Airis.parse(jo.optString("airis") as String),
                rollbar = Rollbar.parse(jo.optString("rollbar") as String)
            )
        }.getOrDefault(Analytics())
    }
}
