/*
 * Wraps a Reader with one character of lookahead: peekNext fills the lookahead, readNext consumes
 * it, and readNextChars and expectText read fixed-length words starting from any held lookahead.
 * eof is set once the reader returns -1 and then stays set.
 */
package com.minevel.common.json.deserialization

import com.minevel.common.MalformedJSONException
import java.io.Reader

class CharReader(val reader: Reader) {
    /**
     * A character read ahead but not yet consumed; null means the next peek must read from the
     * reader.
     */
    private var nextChar: Char? = null
    var eof: Boolean = false
        private set
    private val tokenBuffer: CharArray = CharArray(4)

    private fun advance() {
        if (eof) {
            return
        }
        val read = reader.read()
        if (read == -1) {
            eof = true
        } else {
            nextChar = read.toChar()
        }
    }

    fun peekNext(): Char? {
        if (nextChar == null) {
            advance()
        }
        return if (eof) null else nextChar
    }

    fun readNext(): Char? {
        val next = peekNext()
        nextChar = null
        return next
    }

    fun expectText(text: String, followedBy: Set<Char>) {
        val read = readNextChars(text.length)
        if (read != text) {
            throw MalformedJSONException("Expected text $text")
        }
        val next = peekNext()
        // End of input counts as a valid follower, so expectText("true", setOf(',')) passes when
        // "true" ends the data.
        if (next != null && !followedBy.contains(next)) {
            throw MalformedJSONException("Expected text in $followedBy")
        }
    }

    // Reads exactly `length` chars, starting with any buffered lookahead char, into the token buffer.
    @Throws(MalformedJSONException::class)
    fun readNextChars(length: Int): String {
        // Requests of up to 4 chars reuse one buffer, which the String constructor copies, so
        // nothing is allocated per call; longer ones allocate.
        val buffer = if (length <= tokenBuffer.size) tokenBuffer else CharArray(length)
        var offset = 0
        val held = nextChar
        if (held != null && length > 0) {
            buffer[0] = held
            nextChar = null
            offset = 1
        }
        // A single read must supply the rest; for length 4 with a held 'n', it must return exactly
        // 3, and a short read raises the error without setting eof.
        if (reader.read(buffer, offset, length - offset) != length - offset) {
            throw MalformedJSONException("Premature end of data")
        }
        return String(buffer, 0, length)
    }
}
