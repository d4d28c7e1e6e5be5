/*
 * Holds the fields of a notification creative, read once from a JSONObject, with each field
 * falling back to a default when its key is missing; the source text is kept in json. Equality,
 * hashing and toString all go through the wrapped JSONObject rather than the parsed fields.
 */
package com.minevel.aiqua.sdk

import com.minevel.common.MinevelLogger
import org.json.JSONArray
import org.json.JSONObject

class StandardCreative(private val jsonObject: JSONObject) {
    private val bgColor2: String
    private val bgGif: String
    private val pileUp: Boolean

    /**
     * This is the only mutable property; the rest are fixed at construction.
     */
    var channelId: String
    val accentColor: String
    val title: String
    val message: String
    val subText: String
    val isHeadsUp: Boolean
    val bgColor: String
    val textColor: String
    val imageUrl: String
    val isQ10CF: Boolean
    val isResizeImage: Boolean
    val isShowTextOnly: Boolean
    val notificationId: Long
    val deepLink: String
    val actions: JSONArray?
    val isPoll: Boolean
    val bigImageUrl: String
    val isCompatibleNetworkType: Boolean
    val soundUrl: String
    val qgPayload: JSONObject?
    val json: String

    init {
        MinevelLogger.d("jsonObject: %s", jsonObject)

        // JSON keys do not always match property names: headsUp, q10CF, resize_image and poll fill
        // isHeadsUp, isQ10CF, isResizeImage and isPoll.
        this.channelId = jsonObject.optString("channelId", "")
        this.accentColor = jsonObject.optString("accentColor", "")
        this.pileUp = jsonObject.optBoolean("pileUp", false)
        this.title = jsonObject.optString("title", "Empty title")
        this.message = jsonObject.optString("message", "Empty message")
        this.subText = jsonObject.optString("subText", "")
        this.isHeadsUp = jsonObject.optBoolean("headsUp", false)
        this.bgColor = jsonObject.optString("bgColor", "")
        this.textColor = jsonObject.optString("textColor", "")
        this.imageUrl = jsonObject.optString("imageUrl", "")
        this.isQ10CF = jsonObject.optBoolean("q10CF", false)
        // This defaults to true, as does isCompatibleNetworkType, while the other boolean flags
        // default to false.
        this.isResizeImage = jsonObject.optBoolean("resize_image", true)
        this.isShowTextOnly = jsonObject.optBoolean("showTextOnly", false)
        // This defaults to -1 when the key is missing.
        this.notificationId = jsonObject.optLong("notificationId", -1L)
        this.deepLink = jsonObject.optString("deepLink", "")
        this.actions = jsonObject.optJSONArray("actions")
        this.isPoll = jsonObject.optBoolean("poll", false)
        this.bigImageUrl = jsonObject.optString("bigImageUrl", "")
        this.isCompatibleNetworkType = jsonObject.optBoolean("isCompatibleNetworkType", true)
        this.soundUrl = jsonObject.optString("soundUrl", "")
        this.qgPayload = jsonObject.optJSONObject("qgPayload")
        this.bgColor2 = jsonObject.optString("bgColor2", "")
        this.bgGif = jsonObject.optString("bgGif", "")
        // This is a snapshot taken at construction, so later changes to jsonObject do not reach
        // it.
        this.json = jsonObject.toString()
    }

    override fun toString(): String {
        return "StandardCreative(jsonObject=" + this.jsonObject + ")"
    }

    override fun hashCode(): Int {
        return this.jsonObject.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is StandardCreative) {
            return false
        }

        // JSONObject does not override equals, so this compares references, and two creatives
        // parsed from separate objects with identical content are unequal.
        if (this.jsonObject != other.jsonObject) {
            return false
        }

        return true
    }
}
