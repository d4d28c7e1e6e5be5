/*
 * Decides whether an event's JSON parameters satisfy a Condition2. EXISTS is answered from the
 * parameter's presence alone. For other operators, both values are normalized so that any Number
 * becomes a Double; the numeric operators then need two Doubles, and EQUALS and CONTAINS need two
 * Strings. Any other pairing, a null operator, or an operator that does not fit the value type
 * gives false.
 */
package com.minevel.aiqua.sdk.inapp

import com.minevel.common.MinevelLogger.Loggers
import org.json.JSONObject

internal class ConditionEvaluator {

    fun evaluate(condition: Condition2, parameter: JSONObject): Boolean {
        val param = condition.param
        val op = condition.operator ?: return false

        // Handle 'exists' specifically
        if (op == Operator.EXISTS) {
            // isNull is true for a missing key or a JSON null, so EXISTS holds only for a present,
            // non-null value.
            return !parameter.isNull(param)
        }

        // PREPARE DATA
        // Normalize: Always convert Numbers to Doubles to avoid '10' vs '10.0' issues
        val expected = normalize(condition.value)
        // Example: a condition value of 10 (Int) and a parameter of 10.0 both become 10.0, so "="
        // is true.
        val actual = normalize(parameter.opt(param))
        
        // TYPE DISPATCH
        val result = if (expected is Double && actual is Double) {
            compareNumbers(op, expected, actual)
        } else if (expected is String && actual is String) {
            compareStrings(op, expected, actual)
        } else {
            Loggers.d(
                "Value types are mismatched or value is null: expected=%s, actual=%s",
                expected,
                actual
            )
            false
        }

        return result
    }

    /**
     * Helper to ensure all numbers are treated as the same type.
     * 1 -> 1.0, 1.0 -> 1.0; other values are returned unchanged.
     */
    private fun normalize(value: Any?): Any? {
        return when (value) {
            is Number -> value.toDouble()
            else -> value
        }
    }

    /**
     * Logic for Strings: case-insensitive Equals and Contains
     */
    private fun compareStrings(op: Operator, expected: String, actual: String): Boolean {
        val containsFlag = actual.contains(expected, ignoreCase = true)
        val equalsFlag = expected.equals(actual, ignoreCase = true)
        return when (op) {
            Operator.EQUALS -> equalsFlag
            Operator.CONTAINS -> containsFlag
            else -> {
                Loggers.d("Unsupported operator for String")
                false
            }
        }
    }

    /**
     * Logic for Numbers (Doubles): All math operators
     */
    private fun compareNumbers(op: Operator, expected: Double, actual: Double): Boolean {
        return when (op) {
            // "=" and "!=" apply to numbers only, while "equals" applies to strings only.
            Operator.EQUAL_SIGN -> actual == expected
            Operator.NOT_EQUAL -> actual != expected
            Operator.GREATER_THAN -> actual > expected
            Operator.GREATER_THAN_OR_EQUALS -> actual >= expected
            Operator.LESSER_THAN -> actual < expected
            Operator.LESSER_THAN_OR_EQUALS -> actual <= expected
            else -> {
                Loggers.d("Unsupported operator for Double")
                false
            }
        }
    }
}
