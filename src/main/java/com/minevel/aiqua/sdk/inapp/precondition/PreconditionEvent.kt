/*
 * Describes one counted event requirement: an event name, a count with a comparison operator, and
 * parameter conditions joined by a logical operator. parse validates the fields in order and stops
 * at the first bad one, wrapping JSON errors in PreconditionException. toJson writes the same keys
 * using the operator symbols, so its output has the shape parse reads.
 */
package com.minevel.aiqua.sdk.inapp.precondition

import com.minevel.aiqua.sdk.inapp.Condition2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class PreconditionEvent(
    val conditions: List<Condition2>,
    val count: Int,
    val countOperator: CountOperator,
    val eventName: String,
    val operator: LogicalOperator,
) {

    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("conditions", JSONArray(conditions.map { it.toJson() }))
            put("count", count)
            put("countOperator", countOperator.symbol)
            put("eventName", eventName)
            put("operator", operator.symbol)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PreconditionEvent) return false
        if (conditions != other.conditions) return false
        if (count != other.count) return false
        if (countOperator != other.countOperator) return false
        if (eventName != other.eventName) return false
        if (operator != other.operator) return false
        return true
    }

    override fun hashCode(): Int {
        var result = conditions.hashCode()
        result = 31 * result + count
        result = 31 * result + countOperator.hashCode()
        result = 31 * result + eventName.hashCode()
        result = 31 * result + operator.hashCode()
        return result
    }

    override fun toString(): String {
        return "PreconditionEvent(conditions=$conditions, count=$count, countOperator=$countOperator, " +
            "eventName=$eventName, operator=$operator)"
    }

    companion object Parser {
        @Throws(PreconditionException::class)
        fun parse(jsonObject: JSONObject): PreconditionEvent {
            return try {
                // The operator is required even when conditions is empty, because
                // AdditionalCondition compares it with its own operator.
                val operator = LogicalOperator.Parser.parse(jsonObject.getString("operator"))

                val eventName = jsonObject.getString("eventName")
                // Rejects an empty name and also the literal text "null".
                if (eventName.isNullOrEmpty() || eventName == "null") {
                    throw PreconditionException("Illegal event name")
                }

                // The count must be at least 1. Example: count 1 with LESS_THAN matches only when
                // no qualifying event was logged.
                val count = jsonObject.getInt("count")
                if (count <= 0) {
                    throw PreconditionException("Illegal count: $count")
                }
                val countOperator = CountOperator.Parser.parse(jsonObject.getString("countOperator"))

                // conditions is required but may be an empty array, which the evaluator treats as
                // matching every logged event with this name.
                val conditionsJsonArray = jsonObject.getJSONArray("conditions")
                val conditions = mutableListOf<Condition2>()
                for (i in 0 until conditionsJsonArray.length()) {
                    val conditionJsonObject = conditionsJsonArray.getJSONObject(i)
                    // Each element must be a JSON object. getJSONObject throws otherwise, and the
                    // whole event fails to parse.
                    val condition = Condition2(conditionJsonObject)
                    conditions.add(condition)
                }

                PreconditionEvent(
                    conditions = conditions,
                    count = count,
                    countOperator = countOperator,
                    eventName = eventName,
                    operator = operator,
                )
            } catch (t: JSONException) {
                throw PreconditionException(t)
            }
        }
    }
}
