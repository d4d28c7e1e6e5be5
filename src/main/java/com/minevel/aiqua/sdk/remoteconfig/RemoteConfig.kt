/*
 * Top-level remote configuration model. parse reads scalar keys with defaults and passes each
 * nested section to its own type's parse as a string, and toJson writes the sections back under
 * the same keys. A section that is absent, or is not a JSON object, stays null. This parse has no
 * catch, so a rawJson that is not a JSON object throws from the JSONObject constructor;
 * RemoteConfigFetcher turns that into DecodeFailed.
 */
package com.minevel.aiqua.sdk.remoteconfig

import org.json.JSONObject

internal data class RemoteConfig(
    val enablePushBooster: Boolean = false,
    val pbFetchInterval: Long = 0,
    val pbMaxCampaigns: Int = 1,
    val endpoints: Endpoints? = null,
    val analytics: Analytics? = null,
    val aiDeal: AiDealConfig? = null,
    val retailMediaNetwork: RmnConfig? = null,
    val dataCollector: DataCollector? = null,
    val eventStorage: EventStorage? = null,
    val recommendation: RecommendationConfig? = null,
) {
    /**
     * org.json's put with a null value removes the key, so null sections are left out of the
     * output rather than written as JSON null.
     */
    fun toJson(): JSONObject = JSONObject()
        .put("enablePushBooster", enablePushBooster)
        .put("pbFetchInterval", pbFetchInterval)
        .put("pbMaxCampaigns", pbMaxCampaigns)
        .put("endpoints", endpoints?.toJson())
        .put("analytics", analytics?.toJson())
        .put("aiDeal", aiDeal?.toJson())
        .put("retailMediaNetwork", retailMediaNetwork?.toJson())
        .put("dataCollector", dataCollector?.toJson())
        .put("eventStorage", eventStorage?.toJson())
        .put("recommendation", recommendation?.toJson())

    companion object {
        fun parse(rawJson: String): RemoteConfig {
            val json = JSONObject(rawJson)
            return RemoteConfig(
                enablePushBooster = json.optBoolean("enablePushBooster", false),
                pbFetchInterval = json.optLong("pbFetchInterval", 0),
                pbMaxCampaigns = json.optInt("pbMaxCampaigns", 1),
                endpoints = json.optJSONObject("endpoints")?.let { Endpoints.parse(it.toString()) },
                analytics = json.optJSONObject("analytics")?.let { Analytics.parse(it.toString()) },
                aiDeal = json.optJSONObject("aiDeal")?.let { AiDealConfig.parse(it.toString()) },
                retailMediaNetwork = json.optJSONObject("retailMediaNetwork")?.let { RmnConfig.parse(it.toString()) },
                dataCollector = json.optJSONObject("dataCollector")?.let { DataCollector.parse(it.toString()) },
                eventStorage = json.optJSONObject("eventStorage")?.let { EventStorage.parse(it.toString()) },
                recommendation = json.optJSONObject("recommendation")
                    ?.let { RecommendationConfig.parse(it.toString()) },
            )
        }
    }
}
