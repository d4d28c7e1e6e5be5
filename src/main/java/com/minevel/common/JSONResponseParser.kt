/*
 * Turns a response stream into a JSONObject by parsing only its first text line, reporting any
 * read or parse failure as an IOException.
 */
package com.minevel.common

import org.json.JSONObject
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

/**
 * A [ResponseParser] that parse a response input stream into a [JSONObject].
 */
class JSONResponseParser : ResponseParser<JSONObject> {
    override fun parse(inputStream: InputStream): JSONObject {
        try {
            val reader = BufferedReader(InputStreamReader(inputStream))
            // A JSON object spread over several lines fails here, as does a null line at end of
            // stream.
            val line = reader.readLine()
            return JSONObject(line)
        } catch (e: Exception) {
            throw IOException("Response cannot be parsed to JSON")
        }
    }
}
