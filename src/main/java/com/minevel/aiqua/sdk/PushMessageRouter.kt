/*
 * Decides whether incoming push data belongs to the SDK and routes it. Silent pushes pass their
 * events string to a SilentPushHandler, which by default schedules a background job. Displayable
 * pushes are wrapped in an intent with action QG and queued on NotificationJobIntentService. Data
 * arrives either as a string map from the native path or as one JSON string from the hybrid path,
 * and both share the same private classifiers. isPushMessage and isHybridPush mirror the handle
 * methods without side effects.
 */
package com.minevel.aiqua.sdk

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.minevel.common.MinevelLogger
import org.json.JSONException
import org.json.JSONObject

class PushMessageRouter @JvmOverloads constructor(
    private val context: Context,
    private val silentPushHandler: SilentPushHandler = SilentPushScheduler(context)
) {

    /**
     * Returns true when the data was consumed. For example, {source=minevel, type=silent,
     * events=[...]} with no message takes the silent branch, while {message={"source":"QG",...}}
     * with no source or type is shown as a notification.
     */
    fun handleRemoteData(data: Map<String, String>): Boolean {
        MinevelLogger.Loggers.d("remote message data from native: $data")


        val source = data["source"]
        val type = data["type"]
        val message = data["message"]

        return when {
            isSilentPush(source, type, message) -> {
                dispatchSilentEvents(data["events"])
                true
            }

            message != null && isNormalPush(source, type, message) -> {
                showNormalPush(message)
                true
            }

            else -> false
        }
    }

    fun isPushMessage(data: Map<String, String>): Boolean {
        val source = data["source"]
        val type = data["type"]
        val message = data["message"]
        return isSilentPush(source, type, message) || isNormalPush(source, type, message)
    }

    fun handleHybridData(data: String): Boolean {
        val jsonObject = parseJson(data) ?: return false

        // optString turns missing keys into empty strings, so an absent source or type reads as
        // "", which still passes the isNullOrEmpty checks.
        val source = jsonObject.optString("source")
        val type = jsonObject.optString("type")
        val events = jsonObject.optString("events")
        val message = jsonObject.optString("message")

        return when {
            isSilentPush(source, type, message) -> {
                dispatchSilentEvents(events)
                true
            }

            // This is checked before the nested message, so a payload that is itself a QG message
            // is shown whole rather than unwrapped.
            isQgMessage(data) -> {
                showNormalPush(data)
                true
            }

            isNormalPush(source, type, message) -> {
                showNormalPush(message)
                true
            }

            else -> false
        }
    }

    private fun isNormalPush(source: String?, type: String?, message: String?): Boolean {
        // The outer data must carry no source or type; only the inner message JSON has source QG.
        return isQgMessage(message) && source.isNullOrEmpty() && type.isNullOrEmpty()
    }

    private fun showNormalPush(message: String) {
        MinevelLogger.Loggers.d("Handle normal push data: $message")
        val bundle = Bundle().apply {
            putString("message", message)
        }
        val notificationIntent = Intent(
            context,
            NotificationJobIntentService::class.java
        ).apply {
            action = "QG"
            putExtras(bundle)
        }
        NotificationJobIntentService.enqueueWork(context, notificationIntent)
    }

    private fun isSilentPush(source: String?, type: String?, message: String?): Boolean {
        // For example, source minevel, type silent and an absent or empty message give true; any
        // non-empty message makes it false even with those values.
        return message.isNullOrEmpty() && source != null && type != null && source == "minevel" && type == "silent"
    }

    private fun dispatchSilentEvents(events: String?) {
        MinevelLogger.Loggers.d("Handle silent push events: $events")
        silentPushHandler.scheduleSilentEvents(events)
    }

    private fun isQgMessage(message: String?): Boolean {
        if (message.isNullOrEmpty()) {
            return false
        }
        return try {
            val jsonObject = JSONObject(message)
            val source = jsonObject.optString("source")
            val type = jsonObject.optString("type")
            // A QG payload with type silent is excluded here, so it is never shown as a
            // notification.
            source == "QG" && type != "silent"
        } catch (ex: JSONException) {
            MinevelLogger.Loggers.d(ex, "Failed to decode push message")
            false
        }
    }

    private fun parseJson(data: String): JSONObject? {
        return try {
            JSONObject(data)
        } catch (exception: JSONException) {
            MinevelLogger.Loggers.d(
                exception,
                "Remote message data from hybrid SDK is not a valid JSON"
            )
            null
        }
    }

    fun isHybridPush(data: String): Boolean {
        val jsonObject = parseJson(data) ?: return false

        val source = jsonObject.optString("source")
        val type = jsonObject.optString("type")
        val message = jsonObject.optString("message")
        return isSilentPush(source, type, message) || isQgMessage(data) || isNormalPush(source, type, message)
    }

    companion object
}
