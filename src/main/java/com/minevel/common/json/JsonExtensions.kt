/*
 * Extension helpers that copy org.json arrays and objects into Kotlin collections or read values
 * with fallbacks, each holding the receiver's monitor while reading.
 */
package com.minevel.common.json

import org.json.JSONArray
import org.json.JSONObject

fun JSONArray.toLongList(): List<Long> {
    synchronized(this) {
        val longList = mutableListOf<Long>()
        var index = 0
        val count = length()
        while (index < count) {
            val element = get(index)
            // Each element must be a number; Integer elements are widened to Long.
            longList.add((element as Number).toLong())
            index++
        }
        return longList
    }
}

fun JSONObject.toMap(): Map<String, Any> {
    synchronized(this) {
        val map = mutableMapOf<String, Any>()
        val keys = keys()
        while (keys.hasNext()) {
            // Values are stored exactly as get returns them, so a JSON null is kept as
            // JSONObject.NULL rather than Kotlin null.
            val key = keys.next() as String
            val element = get(key)
            map[key] = element
        }
        return map
    }
}

fun JSONObject.getStringOrDefault(key: String, defaultValue: String?): String? {
    synchronized(this) {
        val anyObj = opt(key)
        // A present but non-string value, such as the number 3, also yields defaultValue without
        // conversion.
        return if (anyObj is String) anyObj else defaultValue
    }
}

fun JSONObject.getJSONObjectList(key: String): List<JSONObject> {
    synchronized(this) {
        // A missing key or non-array value gives an empty list; getJSONObject throws on any
        // non-object element.
        val array = optJSONArray(key)
        val jsonObjList = mutableListOf<JSONObject>()
        if (array != null) {
            val count = array.length()
            var index = 0
            while (index < count) {
                jsonObjList.add(array.getJSONObject(index))
                index++
            }
        }
        return jsonObjList
    }
}
