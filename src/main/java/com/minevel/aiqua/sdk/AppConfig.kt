/*
 * A single process-wide instance is created either by initialize, after it saves the app and
 * sender ids to preferences, or by the first getInstance call. logEvent is the one tracking path,
 * and track and trackEvent also reach it. It stores the event locally, posts it with the user, app
 * user and session ids, then lets the in-app sink match campaigns. updateEvents fetches campaigns
 * and geofences with the same queued REST client.
 */
package com.minevel.aiqua.sdk

import android.app.Activity
import android.app.Application
import android.content.Context
import com.minevel.aiqua.sdk.datacollection.DataSender
import com.minevel.aiqua.sdk.db.logged_event.LoggedEventDbAdapter
import com.minevel.aiqua.sdk.model.LoggedEvent
import com.minevel.aiqua.sdk.repo.ConfigRepository
import com.minevel.common.MinevelLogger
import com.minevel.common.rest.QueuedRestClient
import com.minevel.internal.aiqua.AiquaEventSink
import com.minevel.sdk.Minevel
import com.minevel.sdk.data.DataTrackingConfig
import org.json.JSONArray
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * The configured app (id and sender id) and its event pipeline: an event is kept in the logged
 * event database, within the remote config's event storage limit, and sent to the data server.
 */
class AppConfig private constructor(internal val context: Context) {
    /**
     * Held weakly so a finished activity can be garbage-collected; getCurrentActivity then returns
     * null.
     */
    private var currentActivity: WeakReference<Activity>? = null
    /**
     * One queued client, shared by event sends and user-server fetches.
     */
    private val restClient = QueuedRestClient()

    var dataTrackingConfig: DataTrackingConfig = DataTrackingConfig()
        private set

    fun setDataTrackingConfig(value: DataTrackingConfig) {
        dataTrackingConfig = value
    }

    fun setCurrentActivity(activity: Activity?) {
        currentActivity = activity?.let { WeakReference(it) }
    }

    fun getCurrentActivity(): Activity? = currentActivity?.get()

    /** This install's id in the SDK. */
    fun getAiquaId(): String = AiquaUtils.getUserId(context).toString()

    /**
     * A null userId removes the stored value, so later events carry no appUserId key.
     */
    fun setUserId(userId: String?) {
        AiquaUtils.getPreferences(context).edit().putString("appUserId", userId).apply()
    }

    fun logEvent(name: String, parameters: JSONObject?) {
        // Milliseconds for the database row, while qgts carries seconds: 5000 ms here goes with a
        // qgts of 5.
        val timestamp = AiquaUtils.currentTimestamp()
        val payload = JSONObject()
            .put("eventName", name)
            .put("parameters", parameters)
            .put("qgts", AiquaUtils.currentTime())
            .put("uuid", UUID.randomUUID().toString())
        MinevelLogger.d("log event: %s", payload)
        // The limit is read afresh for each event; with no event storage section, the database cap
        // falls back to 200.
        val maxCount = ConfigRepository(context).eventStorage?.maxCount ?: DEFAULT_MAX_EVENTS
        LoggedEventDbAdapter.getInstance(context).insertEvent(LoggedEvent(name, timestamp, payload), maxCount)
        val data = JSONObject()
            .put("userId", AiquaUtils.getUserId(context))
            .put("appUserId", AiquaUtils.getPreferences(context).getString("appUserId", null))
            .put("sessionId", AiquaUtils.getSessionId(context))
            .put("events", JSONArray().put(payload))
        // Success is ignored and failure is only logged; this method does not retry the send.
        DataSender(context, restClient).sendData(data, {}, { MinevelLogger.d(it, "send event failed: %s", name) })
        (Minevel.aiqua as? AiquaEventSink)?.matchCampaigns(name, parameters)
    }

    fun track(name: String, parameters: JSONObject?) = logEvent(name, parameters)

    fun trackEvent(name: String) = logEvent(name, null)

    /**
     * Fetches this user's server data (in-app campaigns when [inApp], geofences when [geofence]);
     * the campaigns go to the in-app manager, the response (null on failure) to [callback].
     */
    fun updateEvents(inApp: Boolean, geofence: Boolean, callback: ((JSONObject?) -> Unit)?) {
        // The cast holds because getInstance keeps only the application context.
        UserServerFetcher(context.applicationContext as Application, restClient).fetchUserServer(inApp, geofence, { json ->
            if (inApp) (Minevel.aiqua as? AiquaEventSink)?.receiveCampaigns(json)
            callback?.invoke(json)
        }, { e ->
            MinevelLogger.d(e, "update events failed")
            // Failure still invokes the callback, with null, so the caller hears of it.
            callback?.invoke(null)
        })
    }

    companion object {
        private const val DEFAULT_MAX_EVENTS = 200

        @Volatile
        private var instance: AppConfig? = null
        private var appId: String? = null

        /**
         * Preferences keep the ids across restarts, but the static appId holds only this process's
         * copy, so getAppId returns null until initialize runs.
         */
        fun initialize(application: Application, appId: String, senderId: String) {
            AiquaUtils.saveValue("appId", appId, application)
            AiquaUtils.saveValue("senderId", senderId, application)
            this.appId = appId
            getInstance(application)
        }

        /** [context] is null only before the SDK has its application; then this throws. */
        fun getInstance(context: Context?): AppConfig =
            instance ?: synchronized(this) {
                // Double-checked locking: once the instance exists, the volatile read skips the
                // lock, and the second check stops two threads from both constructing one.
                instance ?: AppConfig(context!!.applicationContext).also { instance = it }
            }

        fun getAppId(): String? = appId
    }
}
