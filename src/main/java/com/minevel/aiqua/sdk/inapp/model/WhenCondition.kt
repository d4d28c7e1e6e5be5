/*
 * Holds a trigger rule made of an event name, an operator string and a list of Condition2 values,
 * and can only be built through the companion parse because the constructor is private. parse
 * reads the three JSON fields, and toJson writes them back under the same keys. Equality and
 * hashing compare all three fields, and the conditions list is compared in order.
 */
package com.minevel.aiqua.sdk.inapp.model

import com.minevel.aiqua.sdk.inapp.Condition2
import com.minevel.common.json.getJSONObjectList
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class WhenCondition private constructor(
    val eventName: String,
    val operator: String,
    val conditions: List<Condition2>,
) {

    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("eventName", eventName)
            put("operator", operator)
            // Each condition is serialized through its own toJson and wrapped in a JSONArray, so
            // the list order is kept.
            put("conditions", JSONArray(conditions.map { it.toJson() }))
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WhenCondition) return false
        if (eventName != other.eventName) return false
        if (operator != other.operator) return false
        if (conditions != other.conditions) return false
        return true
    }

    override fun hashCode(): Int {
        var result = eventName.hashCode()
        result = 31 * result + operator.hashCode()
        result = 31 * result + conditions.hashCode()
        return result
    }

    override fun toString(): String {
        return "WhenCondition(eventName=$eventName, operator=$operator, conditions=$conditions)"
    }

    public companion object Parser {
        fun parse(jsonObject: JSONObject): WhenCondition {
            // A missing eventName or operator becomes an empty string instead of failing, and
            // nothing here rejects it.
            val eventName = jsonObject.optString("eventName", "")
            val operator = jsonObject.optString("operator", "")
            val conditionObjects = jsonObject.getJSONObjectList("conditions")
            // Each JSON object goes to the Condition2 constructor in array order, so the list
            // keeps the source order that equals relies on.
            val conditions = conditionObjects.map { Condition2(it) }

            return WhenCondition(
                eventName = eventName,
                operator = operator,
                conditions = conditions,
            )
        }
    }
}
