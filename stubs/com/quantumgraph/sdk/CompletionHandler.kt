// The app-side facade of the marketing SDK (QGraph API names), written from its callers in the
// app; the work is done by the SDK code in com/minevel.
package com.quantumgraph.sdk

import org.json.JSONObject

/** Receives the result of [QG.getRecommendationWithScenarioId]; null when the request failed. */
fun interface CompletionHandler {
    fun onComplete(result: JSONObject?)
}
