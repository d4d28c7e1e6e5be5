/*
 * Maps a precondition's time unit text to MINUTE or HOUR. parse compares the text exactly, case
 * included, and throws PreconditionException for any other value.
 */
package com.minevel.aiqua.sdk.inapp.precondition

internal enum class TimeUnit(val symbol: String) {
    MINUTE("minute"),
    HOUR("hour"),
    ;

    companion object Parser {
        @Throws(PreconditionException::class)
        fun parse(raw: String): TimeUnit {
            return values().firstOrNull { it.symbol == raw }
                ?: throw PreconditionException("Illegal time unit: $raw")
        }
    }
}
