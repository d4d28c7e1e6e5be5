// The app-side facade of the marketing SDK (QGraph API names): the inbox of inbox campaigns,
// written from its callers in com/minevel (the in-app manager), which hand it the campaigns.
package com.quantumgraph.sdk

import android.content.Context
import com.minevel.aiqua.sdk.AiquaUtils
import com.minevel.aiqua.sdk.inapp.model.Campaign2
import org.json.JSONObject

/** One inbox message: the campaign's payload and whether it has been read. */
class AiqInbox private constructor(val notificationId: Long, val endTime: Long, val payload: JSONObject) {

    fun toJson(): JSONObject = JSONObject()
        .put("notificationId", notificationId)
        .put("endTime", endTime)
        .put("payload", payload)

    companion object {
        private const val RECORD_LIMIT = 50

        /** How many inbox messages are kept. */
        @JvmStatic
        fun getRecordLimit(): Int = RECORD_LIMIT

        internal fun convertToAiqInbox(campaign: Campaign2) =
            AiqInbox(campaign.notificationId, campaign.endTime, campaign.toJSON())

        /** Replaces the stored inbox with these messages, keyed by notification id. */
        @JvmStatic
        fun updateInboxes(context: Context, inboxes: Map<String, AiqInbox>) {
            val json = JSONObject()
            inboxes.forEach { (id, inbox) -> json.put(id, inbox.toJson()) }
            AiquaUtils.saveValue("aiqInbox", json.toString(), context)
        }
    }
}
