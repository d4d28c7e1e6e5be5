package com.minevel.aiqua.recommendation

import com.minevel.aiqua.sdk.db.logged_event.LoggedEventDbAdapter
import com.minevel.aiqua.sdk.model.LoggedEvent
import com.minevel.aiqua.sdk.repo.ConfigRepository

/**
 * The recommendation section of the remote config: whether recommendations are asked for by POST
 * with the user's recent events, and which of the logged events to send.
 */
internal object RecommendationPreferences {
    fun isEnabled(repository: ConfigRepository): Boolean =
        repository.recommendationConfig?.preferPostApi == true

    /**
     * The key events logged in the last `duration` ms, newest first, at most `maxCountByKey`
     * of each name.
     */
    fun recentEvents(
        repository: ConfigRepository,
        adapter: LoggedEventDbAdapter
    ): List<LoggedEvent> {
        val config = repository.recommendationConfig?.recentEvents ?: return emptyList()
        if (config.duration <= 0 || config.maxCountByKey <= 0 || config.keyEvents.isEmpty()) {
            return emptyList()
        }
        val since = System.currentTimeMillis() - config.duration
        return adapter.queryEventsSince(since)
            .filter { config.keyEvents.contains(it.name) }
            .sortedByDescending { it.timestamp }
            .groupBy { it.name }
            .values
            .flatMap { it.take(config.maxCountByKey) }
            .sortedByDescending { it.timestamp }
    }
}
