/*
 * Holds one logged event with its name, timestamp and JSON payload, which can also be built from
 * raw JSON text.
 */
package com.minevel.aiqua.sdk.model

import com.minevel.common.MinevelLogger

import org.json.JSONException
import org.json.JSONObject

internal data class LoggedEvent(
    val name: String,
    val timestamp: Long,
    val payload: JSONObject?
) {
    constructor(name: String, timestamp: Long, payload: String?): this(
        name,
        timestamp,
        payload?.let {
            try {
                JSONObject(it)
            } catch (e: JSONException) {
                // Malformed text is logged and stored as a null payload instead of failing
                // construction.
                MinevelLogger.Loggers.d(e, "Invalid JSON format: %s", payload)
                null
            }
        }
    )

    val parameters: JSONObject? get() = payload?.optJSONObject("parameters")
}
