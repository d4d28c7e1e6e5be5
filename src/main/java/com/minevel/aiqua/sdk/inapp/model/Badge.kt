/*
 * Converts a badge's alignment and deep-link flag to and from JSON, with parse filling in defaults
 * for keys that are missing.
 */
package com.minevel.aiqua.sdk.inapp.model

import org.json.JSONObject

data class Badge private constructor(var align: String, val asDeepLink: Boolean) {
    companion object {
        fun parse(jsonObject: JSONObject): Badge {
            // A missing align key becomes "topLeft", so toJson always writes an align string.
            val align = jsonObject.optString("align", "topLeft")
            val asDeepLink = jsonObject.optBoolean("asDeepLink", false)
            return Badge(align, asDeepLink)
        }
    }

    fun toJson(): JSONObject {
        val j = JSONObject()
        j.put("align", align)
        j.put("asDeepLink", asDeepLink)
        return j
    }
}
