/*
 * Loads the SDK's remote configuration for an app and keeps it in two places: the raw JSON with a
 * fetch timestamp in preferences, and the parsed fields in ConfigRepository. A 12-hour cooldown
 * serves the cached JSON instead of refetching, and a failed fetch shortens that wait to 30
 * minutes. While a network fetch runs, later callers only queue their callbacks, and every queued
 * callback receives that fetch's result. On success the parsed fields are written to the
 * repository before any callback runs. On failure the repository fields are reset first.
 * getBackupItems and restoreBackupItems snapshot and reapply the same repository fields.
 */
package com.minevel.internal

import android.content.Context
import com.minevel.aiqua.sdk.AiquaUtils
import com.minevel.aiqua.sdk.remoteconfig.AiDealConfig
import com.minevel.aiqua.sdk.remoteconfig.Analytics
import com.minevel.aiqua.sdk.remoteconfig.DataCollector
import com.minevel.aiqua.sdk.remoteconfig.EventStorage
import com.minevel.aiqua.sdk.remoteconfig.RecommendationConfig
import com.minevel.aiqua.sdk.remoteconfig.RemoteConfig
import com.minevel.aiqua.sdk.remoteconfig.RmnConfig
import com.minevel.aiqua.sdk.repo.ConfigRepository
import com.minevel.common.MinevelLogger
import java.util.Collections
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * The fixed callbacks run on every network outcome, before any per-call callback; they are not
 * called when the cached config is served.
 */
internal class RemoteConfigFetcher(
    private val fixedSuccessCallback: ((RemoteConfig) -> Unit)?,
    private val fixedErrorCallback: ((Throwable?) -> Unit)?,
) {
    companion object {
        /**
         * 43200 seconds, compared with the difference between two AiquaUtils.currentTime()
         * readings.
         */
        private val coolDownSeconds = TimeUnit.HOURS.toSeconds(12)
        /**
         * 1800 seconds; used only to backdate the stored timestamp after an error.
         */
        private val shortCoolDownSeconds = TimeUnit.MINUTES.toSeconds(30)
    }

    /**
     * Set before the network request starts and reset in both completion lambdas; while it is
     * true, calls only enqueue callbacks.
     */
    private var fetching = false
    /**
     * Sets hold nullable entries because the null callbacks of the fetching call are added too; a
     * lambda instance registered twice runs once.
     */
    private val successCallbacks =
        Collections.synchronizedSet(HashSet<((RemoteConfig) -> Unit)?>())
    private val failedCallbacks = Collections.synchronizedSet(HashSet<((Throwable?) -> Unit)?>())

    internal fun fetchRemoteConfig(
        context: Context,
        appId: String,
        ignoreCoolDown: Boolean,
        successCallback: ((RemoteConfig) -> Unit)?,
        failedCallback: ((Throwable?) -> Unit)?,
    ) {
        // ignoreCoolDown has no effect here; a queued caller always gets the running fetch's
        // outcome.
        if (fetching) {
            MinevelLogger.d("fetch remote config and is fetching")
            successCallback?.let { successCallbacks.add(it) }
            failedCallback?.let { failedCallbacks.add(it) }
            return
        }
        val prefs = AiquaUtils.getPreferences(context)
        val currentTime = AiquaUtils.currentTime()
        val oldWhen = prefs.getLong("lastFetchRemoteConfigTime", 0)
        // The stored time defaults to 0, so the first call fetches. Example: last fetch at 1000,
        // now 4600, elapsed 3600 < 43200, so the cached config is used.
        if (!ignoreCoolDown && currentTime - oldWhen < coolDownSeconds) {
            val remoteConfig =
                prefs.getString("remoteConfig", null)?.let { RemoteConfig.parse(it) }
            // When nothing is stored, or parse yields null, the call continues to the network
            // despite the cooldown.
            if (remoteConfig != null) {
                MinevelLogger.d("fetch remote config and is cool down")
                // Only this caller's callback runs; the repository is not rewritten and the fixed
                // callback is not invoked.
                successCallback?.run { this(remoteConfig) }
                return
            }
            MinevelLogger.d("fetch remote config and is cool down (continue)")
        }

        val restClient = MinevelSdk.getSharedInstance().restClient
        // An explicit endpoint takes precedence, and then the "staging" flavor selects the staging
        // host.
        val url = if (!MinevelSdk.remoteConfigEndpoint.isNullOrEmpty()) {
            MinevelSdk.remoteConfigEndpoint!!
        } else if (MinevelSdk.flavor == "staging") {
            "https://config-staging.sdk.example/mobile"
        } else {
            "https://config.sdk.example/mobile"
        }

        MinevelLogger.d("start fetching remote config: %s, %s", MinevelSdk.flavor, url)

        fetching = true
        successCallbacks.add(successCallback)
        failedCallbacks.add(failedCallback)
        // The fully qualified name selects the SDK's network fetcher, which shares this class's
        // simple name.
        com.minevel.aiqua.sdk.remoteconfig.RemoteConfigFetcher(
            url,
            appId,
            restClient,
        ).fetch({ remoteConfig ->
            prefs.edit()
                .putString("remoteConfig", (remoteConfig?.toJson() ?: JSONObject()).toString())
                .putLong("lastFetchRemoteConfigTime", currentTime)
                .apply()
            if (remoteConfig != null) {
                notifySuccess(context, remoteConfig)
            } else {
                MinevelLogger.d("failed fetching remote config")
                notifyFailed(context, null)
            }
            // Reset only after all callbacks have run.
            fetching = false
        }, {
            MinevelLogger.d(it, "failed fetching remote config")
            prefs.edit()
                .putString("remoteConfig", JSONObject().toString())
                .putLong("lastFetchRemoteConfigTime", currentTime - coolDownSeconds + shortCoolDownSeconds)
                .apply()
            notifyFailed(context, it)
            fetching = false
        })
    }

    /**
     * Same effect as saving a null config: every field becomes null except the data collector,
     * which gets a default instance.
     */
    private fun clearRemoteConfig(context: Context) {
        val configRepository = ConfigRepository(context)
        configRepository.deviceBackendEndpoint = null
        configRepository.userServerEndpoint = null
        configRepository.recommendationEndpoint = null
        configRepository.personalizationEndpoint = null
        configRepository.creativeStudioEndpoint = null
        configRepository.setAnalytics(null)
        configRepository.setAiDealConfig(null)
        configRepository.setRmnConfig(null)
        configRepository.setDataCollector(DataCollector())
        configRepository.eventStorage = null
        configRepository.setRecommendationConfig(null)
    }

    /**
     * Snapshot keyed by field name; pair it with restoreBackupItems, which reads the same keys.
     */
    internal fun getBackupItems(context: Context): Map<String, Any?> {
        val configRepository = ConfigRepository(context)
        val backupItems = mutableMapOf<String, Any?>()
        backupItems["deviceBackendEndpoint"] = configRepository.deviceBackendEndpoint
        backupItems["userServerEndpoint"] = configRepository.userServerEndpoint
        backupItems["recommendationEndpoint"] = configRepository.recommendationEndpoint
        backupItems["personalizationEndpoint"] = configRepository.personalizationEndpoint
        backupItems["creativeStudioEndpoint"] = configRepository.creativeStudioEndpoint
        backupItems["analytics"] = configRepository.analytics
        backupItems["aiDealConfig"] = configRepository.aiDealConfig
        backupItems["rmnConfig"] = configRepository.rmnConfig
        backupItems["dataCollector"] = configRepository.dataCollector
        backupItems["eventStorage"] = configRepository.eventStorage
        backupItems["recommendationConfig"] = configRepository.recommendationConfig
        return backupItems
    }

    internal fun restoreBackupItems(context: Context, backupItems: Map<String, Any?>) {
        val configRepository = ConfigRepository(context)
        // Safe casts turn missing or wrongly typed entries into null, or into a default
        // DataCollector for that field.
        configRepository.deviceBackendEndpoint = backupItems["deviceBackendEndpoint"] as? String
        configRepository.userServerEndpoint = backupItems["userServerEndpoint"] as? String
        configRepository.recommendationEndpoint = backupItems["recommendationEndpoint"] as? String
        configRepository.personalizationEndpoint = backupItems["personalizationEndpoint"] as? String
        configRepository.creativeStudioEndpoint = backupItems["creativeStudioEndpoint"] as? String
        configRepository.setAnalytics(backupItems["analytics"] as? Analytics)
        configRepository.setAiDealConfig(backupItems["aiDealConfig"] as? AiDealConfig)
        configRepository.setRmnConfig(backupItems["rmnConfig"] as? RmnConfig)
        configRepository.setDataCollector(backupItems["dataCollector"] as? DataCollector ?: DataCollector())
        configRepository.eventStorage = backupItems["eventStorage"] as? EventStorage
        configRepository.setRecommendationConfig(backupItems["recommendationConfig"] as? RecommendationConfig)
    }

    /**
     * Each field maps to one config property; a missing endpoints object nulls all five endpoints.
     */
    private fun saveRemoteConfig(context: Context, remoteConfig: RemoteConfig?) {
        val configRepository = ConfigRepository(context)
        configRepository.deviceBackendEndpoint = remoteConfig?.endpoints?.dback
        configRepository.userServerEndpoint = remoteConfig?.endpoints?.user
        configRepository.recommendationEndpoint = remoteConfig?.endpoints?.recommendation
        configRepository.personalizationEndpoint = remoteConfig?.endpoints?.personalization
        configRepository.creativeStudioEndpoint = remoteConfig?.endpoints?.cstudio
        configRepository.setAnalytics(remoteConfig?.analytics)
        configRepository.setAiDealConfig(remoteConfig?.aiDeal)
        configRepository.setRmnConfig(remoteConfig?.retailMediaNetwork)
        configRepository.setDataCollector(remoteConfig?.dataCollector ?: DataCollector())
        configRepository.eventStorage = remoteConfig?.eventStorage
        configRepository.setRecommendationConfig(remoteConfig?.recommendation)
    }

    private fun notifySuccess(context: Context, remoteConfig: RemoteConfig) {
        MinevelLogger.d("finish fetching remote config")
        // Save the config to ConfigRepository before any callback runs
        saveRemoteConfig(context, remoteConfig)
        // Then notify the caller about the new remote config
        fixedSuccessCallback?.run { this(remoteConfig) }
        // Only one outcome is delivered per fetch, so the failure queue is dropped.
        failedCallbacks.clear()
        // Copying before clearing lets the loop run over a stable list while the shared set is
        // emptied.
        val callbacks = ArrayList(successCallbacks)
        successCallbacks.clear()
        for (runnable in callbacks) {
            // Each queued callback is wrapped, so one that throws is logged and the rest still
            // run.
            try {
                runnable?.invoke(remoteConfig)
            } catch (ignored: Throwable) {
                MinevelLogger.d("execute success runnable failed: %s", runnable)
            }
        }
    }

    private fun notifyFailed(context: Context, error: Throwable?) {
        // Clearing happens first so that error callbacks see the reset repository.
        clearRemoteConfig(context)
        fixedErrorCallback?.run { this(error) }
        successCallbacks.clear()
        val callbacks = ArrayList(failedCallbacks)
        failedCallbacks.clear()
        for (runnable in callbacks) {
            try {
                runnable?.invoke(error)
            } catch (ignored: Throwable) {
                MinevelLogger.d("execute failed runnable failed: %s", runnable)
            }
        }
    }

    internal fun hasDeviceBackendEndpoint(context: Context): Boolean {
        val endpoint = ConfigRepository(context).deviceBackendEndpoint
        // True only when an endpoint is stored and is not empty.
        return !endpoint.isNullOrEmpty()
    }

}
