/*
 * Names the AND and OR combinators by their exact text. parse is case-sensitive, so "and" throws
 * PreconditionException.
 */
package com.minevel.aiqua.sdk.inapp.precondition

internal enum class LogicalOperator(val symbol: String) {
    AND("AND"),
    OR("OR"),
    ;

    companion object Parser {

        @Throws(PreconditionException::class)
        fun parse(raw: String): LogicalOperator {
            return values().firstOrNull { it.symbol == raw }
                ?: throw PreconditionException("Illegal operator: $raw")
        }
    }
}
