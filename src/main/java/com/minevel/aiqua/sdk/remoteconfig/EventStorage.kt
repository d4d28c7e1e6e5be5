/*
 * Reads and writes the stored-event cap, forcing it into 200 to 5000 and using 200 when parsing
 * fails.
 */
package com.minevel.aiqua.sdk.remoteconfig

import com.minevel.common.MinevelLogger
import org.json.JSONObject

internal data class EventStorage(
    val maxCount: Int
) {
    fun toJson() = JSONObject()
        .put("maxCount", maxCount)

    companion object {
        fun parse(rawJson: String): EventStorage {
            return kotlin.runCatching {
                val jo = JSONObject(rawJson)
                // A missing or non-numeric key gives 0 here, which ends as 200; 8000 becomes 5000.
                val maxCount = jo.optInt("maxCount")
                // Clamp into 200..5000; values below the range fall back to 200
                when {
                    maxCount in 200..5000 -> EventStorage(maxCount)
                    maxCount > 5000 -> EventStorage(5000)
                    else -> EventStorage(200)
                }
            }.onFailure {
                // The raw text is logged before the 200 fallback is returned.
                MinevelLogger.Loggers.d(it, "parse event storage failed: %s", rawJson)
            }.getOrDefault(EventStorage(200))
        }
    }
}
