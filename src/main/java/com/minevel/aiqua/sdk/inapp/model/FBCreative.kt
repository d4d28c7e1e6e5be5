/*
 * Wraps the optional push payload and push card sections of a creative, each left null when its
 * key is absent or not a JSON object. parse keeps the payload as a map and the card via
 * FbPushCard.parse, and toJson turns both back into JSON.
 */
package com.minevel.aiqua.sdk.inapp.model

import com.minevel.common.json.toMap
import org.json.JSONObject

data class FBCreative private constructor(val fbPushPayload: Map<String, Any>?,
                                          val fbPushCard: FbPushCard?) {
    companion object {
        fun parse(jsonObject: JSONObject): FBCreative {
            val fbPayload = jsonObject.optJSONObject("fb_push_payload")
            val map = fbPayload?.toMap()
            val inFbPushCard = jsonObject.optJSONObject("fb_push_card")
            val card = if (inFbPushCard != null) FbPushCard.parse(inFbPushCard) else null
            return FBCreative(map, card)
        }
    }

    fun toJson(): JSONObject {
        val j = JSONObject()
        // JSONObject.put with a null value removes the key, so absent sections are left out rather
        // than written as null.
        j.put("fb_push_payload", fbPushPayload?.let { JSONObject(it) })
        j.put("fb_push_card", fbPushCard?.toJson())
        return j
    }
}
