/*
 * Maps the comparison symbols allowed for an event count to constants. parse needs an exact,
 * case-sensitive match and throws PreconditionException on anything else, such as "=>".
 */
package com.minevel.aiqua.sdk.inapp.precondition

internal enum class CountOperator(val symbol: String) {
    EQUAL("="),
    NOT_EQUAL("!="),
    GREATER_THAN(">"),
    GREATER_THAN_OR_EQUAL(">="),
    LESS_THAN("<"),
    LESS_THAN_OR_EQUAL("<="),
    ;

    companion object Parser {
        @Throws(PreconditionException::class)
        fun parse(raw: String): CountOperator {
            return values().firstOrNull { it.symbol == raw }
                ?: throw PreconditionException("Illegal count operator: $raw")
        }
    }
}
