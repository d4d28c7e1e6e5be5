/*
 * Reads and writes the recommendation settings as JSON, with a nested recent-events block. The
 * outer parse hands the "recentEvents" object to RecentEvents.parse as a string. Each parse
 * catches any Throwable, logs the raw input and returns all-default values, so callers never see
 * an exception from either parse. Each toJson writes the same keys that the matching parse reads.
 */
package com.minevel.aiqua.sdk.remoteconfig

import com.minevel.common.MinevelLogger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal data class RecommendationConfig(
    val preferPostApi: Boolean = false,
    val recentEvents: RecentEvents = RecentEvents(),
) {
    internal data class RecentEvents(
        val duration: Long = 0,
        val keyEvents: List<String> = defaultKeyEvents,
        val maxCountByKey: Int = 0,
    ) {
        /**
         * The declared JSONException is only a signature; none of these values is a non-finite
         * double, so put is not expected to throw here.
         */
        @Throws(JSONException::class)
        fun toJson(): JSONObject =
            JSONObject()
                .put("duration", duration)
                .put("keyEvents", JSONArray(keyEvents))
                .put("maxCountByKey", maxCountByKey)

        companion object {
            val defaultKeyEvents: List<String> = emptyList()

            // Missing keys give duration 0, maxCountByKey 0 and an empty key list. "keyEvents"
            // also falls back to the default when it is not an array, because optJSONArray returns
            // null for other types.
            fun parse(rawJson: String): RecentEvents =
                try {
                    val json = JSONObject(rawJson)
                    RecentEvents(
                        duration = json.optLong("duration", 0),
                        keyEvents = json.optJSONArray("keyEvents")?.let {
                            ArrayList<String>().apply {
                                for (i in 0 until it.length()) {
                                    // If reading any element throws, the catch below replaces the
                                    // whole block with RecentEvents(), not just the list.
                                    add(it.getString(i))
                                }
                            }
                        } ?: defaultKeyEvents,
                        maxCountByKey = json.optInt("maxCountByKey", 0),
                    )
                } catch (t: Throwable) {
                    MinevelLogger.d(t, "parse recent event failed: %s", rawJson)
                    RecentEvents()
                }
        }
    }

    fun toJson(): JSONObject {
        return JSONObject()
            .put("preferPostApi", preferPostApi)
            .put("recentEvents", recentEvents.toJson())
    }

    companion object {
        /**
         * A malformed recentEvents block is absorbed inside RecentEvents.parse. The outer catch
         * therefore mainly covers a rawJson that is not a JSON object, which yields
         * RecommendationConfig().
         */
        fun parse(rawJson: String): RecommendationConfig =
            try {
                val json = JSONObject(rawJson)
                RecommendationConfig(
                    preferPostApi = json.optBoolean("preferPostApi", false),
                    recentEvents = json.optJSONObject("recentEvents")?.let {
                        RecentEvents.parse(it.toString())
                    } ?: RecentEvents(),
                )
            } catch (t: Throwable) {
                MinevelLogger.d(t, "parse recommendation config failed: %s", rawJson)
                RecommendationConfig()
            }
    }
}
