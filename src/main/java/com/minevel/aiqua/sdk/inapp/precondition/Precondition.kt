/*
 * Combines a time range with an excludes group and an includes group of precondition events, and
 * is the rule that PreconditionEvaluator checks logged events against. parse builds the three
 * parts in order through their own parsers. It lets their PreconditionException pass through and
 * wraps JSON errors in the same type. toJson writes each part under the key that parse reads it
 * from.
 */
package com.minevel.aiqua.sdk.inapp.precondition

import org.json.JSONException
import org.json.JSONObject

internal class Precondition(
    val timeRange: TimeRange,
    val excludes: AdditionalCondition,
    val includes: AdditionalCondition,
) {

    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("timeRange", timeRange.toJson())
            put("excludes", excludes.toJson())
            put("includes", includes.toJson())
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Precondition) return false
        if (timeRange != other.timeRange) return false
        if (excludes != other.excludes) return false
        if (includes != other.includes) return false
        return true
    }

    override fun hashCode(): Int {
        var result = timeRange.hashCode()
        result = 31 * result + excludes.hashCode()
        result = 31 * result + includes.hashCode()
        return result
    }

    override fun toString(): String {
        return "Precondition(timeRange=$timeRange, excludes=$excludes, includes=$includes)"
    }

    companion object Parser {
        fun parse(jsonObject: JSONObject): Precondition {
            return try {
                // All three keys are required. getJSONObject throws JSONException when one is
                // absent, and the catch below turns that into PreconditionException.
                val timeRange = TimeRange.parse(jsonObject.getJSONObject("timeRange"))
                val excludes = AdditionalCondition.parse(jsonObject.getJSONObject("excludes"))
                val includes = AdditionalCondition.parse(jsonObject.getJSONObject("includes"))

                // At least one side must hold an event. One empty side is fine, but with both
                // empty the evaluator would return true for any history.
                if (excludes.events.isEmpty() && includes.events.isEmpty()) {
                    throw PreconditionException("Excludes and includes events are empty")
                }

                Precondition(
                    timeRange = timeRange,
                    excludes = excludes,
                    includes = includes,
                )
            } catch (t: JSONException) {
                throw PreconditionException(t)
            }
        }
    }
}
