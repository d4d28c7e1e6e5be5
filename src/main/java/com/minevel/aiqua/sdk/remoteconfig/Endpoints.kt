/*
 * Holds five optional endpoint strings and converts them to and from JSON.
 */
package com.minevel.aiqua.sdk.remoteconfig

import com.minevel.common.json.getStringOrDefault
import org.json.JSONObject

internal data class Endpoints(
    val dback: String? = null,
    val user: String? = null,
    val personalization: String? = null,
    val recommendation: String? = null,
    val cstudio: String? = null
) {
    fun toJson() = JSONObject()
        .put("dback", dback)
        .put("user", user)
        .put("personalization", personalization)
        .put("recommendation", recommendation)
        .put("cstudio", cstudio)

    companion object {

        // Unlike the sibling parsers, this one has no runCatching, so text that JSONObject rejects
        // throws to the caller; each key is read through getStringOrDefault with null as the
        // fallback.
        fun parse(rawJson: String) = JSONObject(rawJson).run {
            Endpoints(
                dback = getStringOrDefault("dback", null),
                user = getStringOrDefault("user", null),
                personalization = getStringOrDefault("personalization", null),
                recommendation = getStringOrDefault("recommendation", null),
                cstudio = getStringOrDefault("cstudio", null)
            )
        }
    }
}
