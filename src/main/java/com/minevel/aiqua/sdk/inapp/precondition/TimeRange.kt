/*
 * Holds a look-back window as a unit and a value, and converts it to milliseconds. parse requires
 * a value above zero and no longer than one day before it constructs the object, while the
 * constructor itself checks nothing. toJson writes the unit symbol and the value under the keys
 * parse reads.
 */
package com.minevel.aiqua.sdk.inapp.precondition

import org.json.JSONException
import org.json.JSONObject

internal class TimeRange(
    private val unit: TimeUnit,
    private val value: Int,
) {

    fun toMillis(): Long {
        // Multiplies in Int and widens afterward. Within parse's limits the largest result is 1440
        // × 60000 = 86,400,000, well inside Int range. Example: 2 HOUR gives 7,200,000.
        val millis = (value * when (unit) {
            TimeUnit.MINUTE -> 60 * 1000
            TimeUnit.HOUR -> 60 * 60 * 1000
        }).toLong()
        return millis
    }

    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("unit", unit.symbol)
            put("value", value)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TimeRange) return false
        if (unit != other.unit) return false
        if (value != other.value) return false
        return true
    }

    override fun hashCode(): Int {
        var result = unit.hashCode()
        result = 31 * result + value
        return result
    }

    override fun toString(): String {
        return "TimeRange(unit=$unit, value=$value)"
    }

    companion object Parser {
        @Throws(PreconditionException::class)
        fun parse(jsonObject: JSONObject): TimeRange {
            return try {
                // The unit is parsed before the value, so an unknown unit is reported even when
                // the value is also invalid.
                val unit = TimeUnit.Parser.parse(jsonObject.getString("unit"))
                val value = jsonObject.getInt("value")
                // Zero or negative windows are rejected. Exactly 1440 minutes or 24 hours still
                // passes the cap below.
                if (value <= 0) {
                    throw PreconditionException("Illegal time range value: $value")
                }
                // At most one day: 1440 minutes or 24 hours
                if ((unit == TimeUnit.MINUTE && value > 1440) ||
                    (unit == TimeUnit.HOUR && value > 24)
                ) {
                    throw PreconditionException("Time range should be less than 24 hours")
                }
                TimeRange(
                    unit = unit,
                    value = value,
                )
            } catch (t: JSONException) {
                throw PreconditionException(t)
            }
        }
    }
}
