package com.minevel.common

import org.json.JSONException
import org.json.JSONObject

/**
 * Builds a [JSONObject], rethrowing any [JSONException] as a [RuntimeException] so callers
 * don't need to catch it everywhere.
 */
class JSONObjectBuilder {
    private val jsonObject = JSONObject()

    /**
     * Returns this builder so puts can chain; a JSONException from org.json is rethrown unchecked.
     */
    fun put(name: String, value: Any?) = apply {
        try {
            jsonObject.put(name, value)
        } catch (e: JSONException) {
            throw RuntimeException(e)
        }
    }

    fun build(): JSONObject = jsonObject
}
