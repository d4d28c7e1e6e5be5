/*
 * Sends in-app campaign events through AppConfig.track, each with a JSON object holding the
 * notification id and optional extra fields. Every log method returns without tracking when the id
 * is negative, and only a JSONException is caught and logged. onCampaignDisplayed marks a campaign
 * as displayed, records it as a click, then opens its deep link. The two extension functions map a
 * badge to a screen position and decide whether a campaign is displayable.
 */
package com.minevel.aiqua.sdk.inapp

import android.content.Context
import com.minevel.aiqua.sdk.AiquaUtils
import com.minevel.aiqua.sdk.AppConfig
import com.minevel.aiqua.sdk.inapp.model.Badge
import com.minevel.aiqua.sdk.inapp.model.Campaign2
import com.minevel.aiqua.sdk.inapp.precondition.PreconditionException
import com.minevel.aiqua.sdk.inapp.ui.BadgePosition
import com.minevel.common.MinevelLogger.Loggers.d
import com.minevel.common.MinevelLogger.Loggers.e
import org.json.JSONException
import org.json.JSONObject

/**
 * A utility class for tracking InApp Campaign events.
 * This object provides functions to manually track events like log clicked, closed, etc.
 */
internal object InAppTracker {
    /**
     * type is added only when it is not null, so the tracked object may hold just notificationId.
     */
    fun logEvent(
        context: Context,
        eventName: String,
        notificationId: Long,
        type: Int? = null
    ) {
        if (notificationId < 0) return

        try {
            val logInfo = JSONObject().apply {
                put("notificationId", notificationId)
                if (type != null) {
                    put("type", type)
                }
            }
            AppConfig.getInstance(context).track(eventName, logInfo)
        } catch (e: JSONException) {
            d(e, "Log JSONException")
        }
    }

    fun logClosed(context: Context, notificationId: Long) {
        if (notificationId < 0) return

        try {
            val logInfo = JSONObject()
            logInfo.put("notificationId", notificationId)
            AppConfig.getInstance(context).track("qg_inapp_closed", logInfo)
        } catch (e: JSONException) {
            d(e, "Log qg_inapp_closed failed.")
        }
    }

    fun logToggled(context: Context, notificationId: Long, state: String) {
        if (notificationId < 0) return

        try {
            val logInfo = JSONObject()
            logInfo.put("notificationId", notificationId)
            logInfo.put("state", state)
            AppConfig.getInstance(context).track("qg_inapp_toggled", logInfo)
        } catch (e: JSONException) {
            d(e, "Log qg_inapp_toggled failed.")
        }
    }

    /**
     * qgTag is left out when it is null or empty, and actionId is left out when it is null.
     */
    fun logClicked(context: Context, notificationId: Long, actionId: Int?, qgTag: String?) {
        if (notificationId < 0) return

        try {
            val logInfo = JSONObject()
            logInfo.put("notificationId", notificationId)
            if (!qgTag.isNullOrEmpty()) {
                logInfo.put("qgTag", qgTag)
            }
            if (actionId != null) {
                logInfo.put("actionId", actionId)
            }
            AppConfig.getInstance(context).track("qg_inapp_clicked", logInfo)
        } catch (e: JSONException) {
            d(e, "Log qg_inapp_clicked failed.")
        }
    }

    /**
     * The steps run in order: markDisplayed, then logClicked with no actionId, then
     * displayDeepLink; a campaign with an empty deep link gets none of the three.
     */
    fun onCampaignDisplayed(context: Context, campaign: Campaign2) {
        // If the deep link is not set, we can't display it.
        if (campaign.deepLink.isEmpty()) {
            return
        }
        val notificationId = campaign.notificationId
        val deepLink = campaign.deepLink
        val qgTag = campaign.qgTag

        // If the conversion throws PreconditionException, the deep link still opens, just without
        // extra parameters.
        val customParams = campaign.customParams?.let {
            try {
                AiquaUtils.convertToBundle(HashMap(it))
            } catch (ex: PreconditionException) {
                e(ex, "Log displayDeepLink convertToBundle failed.")
                null
            }
        }

        AiquaUtils.markDisplayed(context, notificationId)
        logClicked(context, notificationId, null, qgTag)
        AiquaUtils.displayDeepLink(context, deepLink, customParams)
    }

    fun Badge?.toBadgePosition(): BadgePosition {
        // Only "topRight" maps to RIGHT; "topLeft", any other align, or a null badge give LEFT.
        return when (this?.align) {
            "topLeft" -> BadgePosition.LEFT
            "topRight" -> BadgePosition.RIGHT
            else -> BadgePosition.LEFT
        }
    }

    fun Campaign2.isDisplayable(): Boolean {
        // Requires isEnabled and an asDeepLink that is exactly true; a null badge or a null
        // asDeepLink yields false.
        return isEnabled && badge?.asDeepLink == true
    }
}
