/*
 * Reads and writes settings in the SDK's default shared preferences, one key per value. Plain
 * strings go through getString and putString, where writing null removes the key. Config sections
 * are stored as JSON text and parsed again on every read, so each read returns a new object that
 * reflects the latest write. Writes use apply, which updates the in-memory values at once and
 * saves them to disk in the background.
 */
package com.minevel.aiqua.sdk.repo

import android.content.Context
import android.content.SharedPreferences
import com.minevel.aiqua.sdk.remoteconfig.AiDealConfig
import com.minevel.aiqua.sdk.remoteconfig.Analytics
import com.minevel.aiqua.sdk.remoteconfig.DataCollector
import com.minevel.aiqua.sdk.remoteconfig.EventStorage
import com.minevel.aiqua.sdk.remoteconfig.RecommendationConfig
import com.minevel.aiqua.sdk.remoteconfig.RmnConfig
import com.minevel.common.MinevelUtil
import org.json.JSONObject

/**
 * The SDK's stored settings, in its default preferences: the app id, the endpoints and sections
 * of the last remote config, and the in-app and data-sending state.
 */
class ConfigRepository(context: Context) {
    private val prefs: SharedPreferences = context.applicationContext
        .getSharedPreferences(MinevelUtil.getDefaultPreferencesName(context), Context.MODE_PRIVATE)

    private fun getString(key: String): String? = prefs.getString(key, null)

    private fun putString(key: String, value: String?) {
        // A null value removes the key rather than storing null, so a later read returns the
        // default null from getString.
        prefs.edit().apply { if (value == null) remove(key) else putString(key, value) }.apply()
    }

    /**
     * A missing app id reads as an empty string, never null.
     */
    fun getAppId(): String = getString("appId") ?: ""

    var deviceBackendEndpoint: String?
        get() = getString("deviceBackendEndpoint")
        set(value) = putString("deviceBackendEndpoint", value)

    var userServerEndpoint: String?
        get() = getString("userServerEndpoint")
        set(value) = putString("userServerEndpoint", value)

    var recommendationEndpoint: String?
        get() = getString("recommendationEndpoint")
        set(value) = putString("recommendationEndpoint", value)

    var personalizationEndpoint: String?
        get() = getString("personalizationEndpoint")
        set(value) = putString("personalizationEndpoint", value)

    var creativeStudioEndpoint: String?
        get() = getString("creativeStudioEndpoint")
        set(value) = putString("creativeStudioEndpoint", value)

    /** Data is sent to the device backend of the remote config. */
    fun getDataServerUrl(): String? = deviceBackendEndpoint

    fun getUserServerUrl(): String? = userServerEndpoint

    /**
     * This is parsed anew on every read, and a missing key gives null.
     */
    internal val analytics: Analytics?
        get() = getString("analytics")?.let { Analytics.parse(it) }

    /** The analytics section holds the crash reporter's settings. */
    internal fun getConfig(): Analytics? = analytics

    /** Keeps the last fatal crash report (a process that is going down cannot send it). */
    fun saveItem(body: JSONObject) = putString("rollbarItem", body.toString())

    /**
     * A null section removes the key, and so does one whose toJson returns null.
     */
    internal fun setAnalytics(value: Analytics?) = putString("analytics", value?.toJson()?.toString())

    /**
     * Unlike the other sections, the raw string, null included, is passed straight to
     * AiDealConfig.parse, so a missing key reads however that parser handles null.
     */
    internal val aiDealConfig: AiDealConfig?
        get() = AiDealConfig.parse(getString("aiDealConfig"))

    internal fun setAiDealConfig(value: AiDealConfig?) = putString("aiDealConfig", value?.toJson()?.toString())

    /**
     * RmnConfig.parse returns null for a missing key and for malformed JSON, so a corrupt stored
     * value reads the same as no value.
     */
    internal val rmnConfig: RmnConfig?
        get() = RmnConfig.parse(getString("rmnConfig"))

    internal fun setRmnConfig(value: RmnConfig?) = putString("rmnConfig", value?.toJson()?.toString())

    /**
     * Never null: a missing key, or a parse that returns null, gives a DataCollector built with no
     * arguments.
     */
    internal val dataCollector: DataCollector
        get() = getString("dataCollector")?.let { DataCollector.parse(it) } ?: DataCollector()

    internal fun setDataCollector(value: DataCollector) = putString("dataCollector", value.toJson().toString())

    internal var eventStorage: EventStorage?
        get() = getString("eventStorage")?.let { EventStorage.parse(it) }
        set(value) = putString("eventStorage", value?.toJson()?.toString())

    internal val recommendationConfig: RecommendationConfig?
        get() = getString("recommendationConfig")?.let { RecommendationConfig.parse(it) }

    internal fun setRecommendationConfig(value: RecommendationConfig?) =
        putString("recommendationConfig", value?.toJson()?.toString())

    /**
     * Reads 0 until a count has been set.
     */
    fun getDataSendFailureCount(): Long = prefs.getLong("dataSendFailureCount", 0L)

    fun setDataSendFailureCount(value: Long) {
        prefs.edit().putLong("dataSendFailureCount", value).apply()
    }

    fun getExitPushSetting(): String = getString("exitPushSetting") ?: ""

    /** Stored on the first read, so it is the time the SDK first asked for it. */
    fun getFirstLaunchTime(): Long {
        // The following getLong reads the in-memory value that apply has just written, so the
        // first call returns the time it stored.
        if (!prefs.contains("firstLaunchTime")) {
            prefs.edit().putLong("firstLaunchTime", System.currentTimeMillis()).apply()
        }
        return prefs.getLong("firstLaunchTime", 0L)
    }

    /**
     * Reads false until it has been set.
     */
    var shouldSendFirstExitPush: Boolean
        get() = prefs.getBoolean("shouldSendFirstExitPush", false)
        set(value) = prefs.edit().putBoolean("shouldSendFirstExitPush", value).apply()

    val firstExitPushMessage: String
        get() = getString("firstExitPushMessage") ?: ""

    /**
     * The value is stored under the key "campaignIdentifier", not "campaignHistory".
     */
    val campaignHistory: String
        get() = getString("campaignIdentifier") ?: ""
}
