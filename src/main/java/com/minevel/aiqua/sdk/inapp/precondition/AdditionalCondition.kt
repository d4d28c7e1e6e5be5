/*
 * Groups precondition events under one logical operator and serves as either the excludes side or
 * the includes side of a Precondition. parse reads the operator first, then parses each event and
 * requires every event to carry that same operator. A group therefore never mixes AND and OR
 * between itself and its events. Any JSON failure is rethrown as PreconditionException, so callers
 * handle one exception type.
 */
package com.minevel.aiqua.sdk.inapp.precondition

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class AdditionalCondition(
    val events: List<PreconditionEvent>,
    val operator: LogicalOperator,
) {

    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("events", JSONArray(events.map { it.toJson() }))
            // The operator is written as its symbol, the same text LogicalOperator.parse accepts.
            put("operator", operator.symbol)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdditionalCondition) return false
        if (events != other.events) return false
        if (operator != other.operator) return false
        return true
    }

    override fun hashCode(): Int {
        var result = events.hashCode()
        result = 31 * result + operator.hashCode()
        return result
    }

    override fun toString(): String {
        return "AdditionalCondition(events=$events, operator=$operator)"
    }

    companion object Parser {
        @Throws(PreconditionException::class)
        fun parse(jsonObject: JSONObject): AdditionalCondition {
            return try {
                // The operator is parsed before the events because each event is checked against
                // it. An unknown symbol throws PreconditionException directly.
                val operator = LogicalOperator.Parser.parse(jsonObject.getString("operator"))

                // An empty events array is accepted here. Precondition.parse decides whether an
                // empty group is allowed.
                val eventsJsonArray = jsonObject.getJSONArray("events")
                val events = mutableListOf<PreconditionEvent>()
                for (i in 0 until eventsJsonArray.length()) {
                    val eventJsonObject = eventsJsonArray.getJSONObject(i)
                    val event = PreconditionEvent.parse(eventJsonObject)
                    // Example: a group operator of AND with one event whose operator is OR fails
                    // the whole parse, not just that event.
                    if (event.operator != operator) {
                        throw PreconditionException("Illegal precondition event operator: ${event.operator}")
                    }
                    events.add(event)
                }

                AdditionalCondition(
                    events = events,
                    operator = operator,
                )
            } catch (t: JSONException) {
                throw PreconditionException(t)
            }
        }
    }
}
