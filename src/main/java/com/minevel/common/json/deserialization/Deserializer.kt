package com.minevel.common.json.deserialization

import com.minevel.common.MalformedJSONException
import org.json.JSONException
import org.json.JSONObject
import java.io.Reader
import kotlin.reflect.KClass

private val classInfoCache = ClassInfoCache()

/**
 * Reads one JSON object from [reader] into a new [cls], through the constructor of [ClassInfo].
 */
@Throws(MalformedJSONException::class)
fun <T : Any> deserialize(reader: Reader, cls: KClass<T>): T {
    val json = try {
        JSONObject(reader.readText())
    } catch (e: JSONException) {
        throw MalformedJSONException(e.message ?: "Invalid JSON")
    }
    return synchronized(classInfoCache) { classInfoCache.get(cls).create(json, classInfoCache) }
}
