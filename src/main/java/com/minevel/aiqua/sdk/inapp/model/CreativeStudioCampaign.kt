package com.minevel.aiqua.sdk.inapp.model

import org.json.JSONObject

/**
 * The campaigns of a campaign response's "inapp" part. Its shape is not readable from the code:
 * the campaigns are read from the "campaigns" array, each one a campaign object.
 */
internal class CreativeStudioCampaign private constructor(val campaigns: List<Item>) {
    class Item(val campaign: Campaign2) {
        val notificationId: Long get() = campaign.notificationId

        override fun toString() = campaign.toString()
    }

    companion object {
        fun fromJSON(json: JSONObject): CreativeStudioCampaign {
            val array = json.optJSONArray("campaigns")
            val items = mutableListOf<Item>()
            if (array != null) {
                for (i in 0 until array.length()) {
                    array.optJSONObject(i)?.let { items.add(Item(Campaign2.fromJSON(it))) }
                }
            }
            return CreativeStudioCampaign(items)
        }
    }
}
