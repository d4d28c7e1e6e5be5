/*
 * Holds one in-app campaign parsed from JSON, with its display state kept in mutable fields.
 * fromJSON reads each member with a default for a missing key and keeps the source object. toJSON
 * copies that source and writes the mutable state over it, so keys the class does not model are
 * carried along. clone goes through this round trip, giving a new instance whose state fields and
 * display history are independent of the original.
 */
package com.minevel.aiqua.sdk.inapp.model

import com.minevel.aiqua.sdk.inapp.precondition.Precondition
import com.minevel.common.json.toMap
import org.json.JSONArray
import org.json.JSONObject

/**
 * An in-app campaign as the in-app manager matches, shows and stores it: its payload (type, times,
 * caps, when condition, precondition, creative) and its display state (times shown, closed for
 * good, position of the shown view). The payload's keys are not readable from the code; they are
 * read and written here under the members' own names, and toJSON/fromJSON round-trip them.
 */
class Campaign2 private constructor(
    val notificationId: Long,
    val type: Int,
    val version: Int,
    val startTime: Long,
    val endTime: Long,
    val showOnce: Boolean,
    val maxTimes: Int,
    val totalCap: Int,
    val dailyCap: Int,
    val displayInterval: Int,
    val displayDelay: Int,
    internal val whenCondition: WhenCondition,
    internal val precondition: Precondition?,
    val iconUrl: String?,
    val sizedImage: SizedImage?,
    val deepLink: String,
    val qgTag: String?,
    val customParams: Map<String, Any?>?,
    val isEnabled: Boolean,
    var badge: Badge?,
    var textSize: Float,
    var topMargin: Int,
    var expandStatus: Boolean,
    var isShown: Boolean,
    var isClosedPermanently: Boolean,
    val displayHistory: MutableList<Long>,
    private val json: JSONObject,
) {
    /** The sized creative's background image. */
    class SizedImage(val content: Content?) {
        class Content(val background: Background?)
        class Background(val image: Image?)
        class Image(val url: String?)

        companion object {
            /**
             * Each level is null when its JSON object is missing, and url is null only when its
             * key is absent.
             */
            fun parse(json: JSONObject) = SizedImage(json.optJSONObject("content")?.let { c ->
                SizedImage.Content(c.optJSONObject("background")?.let { b ->
                    SizedImage.Background(b.optJSONObject("image")?.let { i ->
                        SizedImage.Image(i.optString("url").takeIf { i.has("url") })
                    })
                })
            })
        }
    }

    /**
     * The copy is deep only as far as JSON reaches: badge is written by toJson and read back by
     * Badge.parse, so the clone gets a new badge object.
     */
    fun clone(): Campaign2 = fromJSON(toJSON())

    /**
     * Parsing the source's text makes a copy, so these puts never change the object kept in json.
     * The mutable fields override any source values under the same keys, and a null badge removes
     * the "badge" key, because JSONObject.put with null removes the key.
     */
    fun toJSON(): JSONObject = JSONObject(json.toString())
        .put("badge", badge?.toJson())
        .put("textSize", textSize.toDouble())
        .put("topMargin", topMargin)
        .put("expandStatus", expandStatus)
        .put("isShown", isShown)
        .put("isClosedPermanently", isClosedPermanently)
        .put("displayHistory", JSONArray(displayHistory))

    override fun toString() = "Campaign2(notificationId=$notificationId, type=$type, version=$version)"

    companion object {
        fun fromJSON(json: JSONObject): Campaign2 {
            // A missing displayHistory array reads as an empty history.
            val history = json.optJSONArray("displayHistory") ?: JSONArray()
            // Missing keys fall back as follows: notificationId, type and maxTimes to -1, endTime
            // to Long.MAX_VALUE, isEnabled to true, and the other numbers to 0 and flags to false.
            // History entries that are not numbers read as 0 through optLong. The passed json is
            // kept by reference, so later changes to it show up in toJSON.
            return Campaign2(
                json.optLong("notificationId", -1L),
                json.optInt("type", -1),
                json.optInt("version", 0),
                json.optLong("startTime", 0L),
                json.optLong("endTime", Long.MAX_VALUE),
                json.optBoolean("showOnce", false),
                json.optInt("maxTimes", -1),
                json.optInt("totalCap", 0),
                json.optInt("dailyCap", 0),
                json.optInt("displayInterval", 0),
                json.optInt("displayDelay", 0),
                WhenCondition.parse(json.optJSONObject("whenCondition") ?: JSONObject()),
                json.optJSONObject("precondition")?.let { Precondition.parse(it) },
                json.optString("iconUrl").takeIf { json.has("iconUrl") && it.isNotEmpty() },
                json.optJSONObject("sizedImage")?.let { SizedImage.parse(it) },
                json.optString("deepLink", ""),
                json.optString("qgTag").takeIf { json.has("qgTag") },
                json.optJSONObject("customParams")?.toMap(),
                json.optBoolean("isEnabled", true),
                json.optJSONObject("badge")?.let { Badge.parse(it) },
                json.optDouble("textSize", 0.0).toFloat(),
                json.optInt("topMargin", 0),
                json.optBoolean("expandStatus", false),
                json.optBoolean("isShown", false),
                json.optBoolean("isClosedPermanently", false),
                (0 until history.length()).map { history.optLong(it) }.toMutableList(),
                json,
            )
        }

        /** The same campaign in the same version. */
        fun isSame(a: Campaign2?, b: Campaign2?): Boolean =
            a != null && b != null && a.notificationId == b.notificationId && a.version == b.version
    }
}
