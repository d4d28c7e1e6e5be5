/*
 * Lists the comparison operators of in-app conditions with their JSON symbols. fromSymbol returns
 * the entry whose symbol matches exactly, case-sensitive; when none matches, it logs and returns
 * null, so "EQUALS" or "" give null.
 */
package com.minevel.aiqua.sdk.inapp

import com.minevel.common.MinevelLogger.Loggers

internal enum class Operator(val symbol: String) {
    EQUALS("equals"),
    EQUAL_SIGN("="),
    NOT_EQUAL("!="),
    CONTAINS("contains"),
    GREATER_THAN(">"),
    GREATER_THAN_OR_EQUALS(">="),
    LESSER_THAN("<"),
    LESSER_THAN_OR_EQUALS("<="),
    EXISTS("exists");

    companion object {
        fun fromSymbol(symbol: String): Operator? {
            return values().find { it.symbol == symbol }.also { operator ->
                operator ?: Loggers.d("Unsupported operator (null)")
            }
        }
    }
}
