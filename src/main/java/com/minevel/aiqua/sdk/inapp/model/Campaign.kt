/*
 * Builds a campaign from a JSON payload, handing the required inApp object to Campaign2.fromJSON
 * and giving defaults to the optional scalar fields. Any failure while parsing is logged with the
 * payload and yields null.
 */
package com.minevel.aiqua.sdk.inapp.model

import com.minevel.common.MinevelLogger
import org.json.JSONObject

data class Campaign private constructor(val rno: Int,
                                        val inApp: Campaign2,
                                        val notificationId: Long,
                                        val source: String,
                                        val type: String,
                                        val ttl: Long) {
    companion object {
        // Returns null when the payload cannot be parsed
        fun parse(jsonObject: JSONObject): Campaign? {
            try {
                val rno = jsonObject.optInt("rno", 0)
                // getJSONObject throws when inApp is absent or not an object, so the whole
                // campaign is rejected.
                val inInApp = jsonObject.getJSONObject("inApp")
                val inApp = Campaign2.fromJSON(inInApp)
                // A missing notificationId becomes -1, while rno and ttl fall back to 0 and source
                // and type to empty strings.
                val notificationId = jsonObject.optLong("notificationId", -1)
                val source = jsonObject.optString("source", "")
                val type = jsonObject.optString("type", "")
                val ttl = jsonObject.optLong("ttl", 0)
                return Campaign(rno, inApp, notificationId, source, type, ttl)
            } catch (e: Throwable) {
                MinevelLogger.Loggers.d(e, "parse campaign failed: %s", jsonObject)
            }
            return null
        }
    }
}
