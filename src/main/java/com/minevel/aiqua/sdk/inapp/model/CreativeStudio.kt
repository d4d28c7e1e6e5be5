/*
 * Holds an interaction id and version read from JSON; parse and toJson use the same keys, so
 * parsed values are written back under their original names.
 */
package com.minevel.aiqua.sdk.inapp.model

import org.json.JSONObject

data class CreativeStudio private constructor(var interactionId: String, var version: String) {
    companion object {
        fun parse(jsonObject: JSONObject): CreativeStudio {
            // The JSON key differs from the property name, and missing keys become empty strings.
            val interactionId = jsonObject.optString("giosgInteractionId", "")
            val version = jsonObject.optString("version", "")
            return CreativeStudio(interactionId, version)
        }
    }

    override fun toString(): String {
        return "CreativeStudio(interactionId=$interactionId, version=$version)"
    }

    fun toJson(): JSONObject {
        return JSONObject()
            .put("giosgInteractionId", interactionId)
            .put("version", version)
    }
}
