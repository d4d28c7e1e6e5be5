/*
 * Keeps values that expire in their own preferences file, named after the default preferences with
 * ".cache" added. Each put writes the value and a companion key, the value's key plus
 * ".expiresAt", holding the expiry time in milliseconds, in one edit. Each get checks that time
 * first and deletes both keys once it has passed.
 */
package com.minevel.common

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONObject

/**
 * Values that expire: each is stored with the time it stops being valid, [ttlSeconds] after it
 * was put. An expired value reads as absent.
 */
open class CacheStorage(context: Context) {
    private val prefs: SharedPreferences = context.applicationContext
        .getSharedPreferences(MinevelUtil.getDefaultPreferencesName(context) + ".cache", Context.MODE_PRIVATE)

    private fun put(key: String, ttlSeconds: Int, write: SharedPreferences.Editor.() -> Unit) {
        prefs.edit().apply {
            write()
            // Multiplying by 1000L makes the product a Long, so a large ttl does not overflow Int.
            // A ttl of 60 put at time T expires at T + 60000, and a ttl of 0 or less gives a value
            // that is already expired.
            putLong("$key$EXPIRY_SUFFIX", System.currentTimeMillis() + ttlSeconds * 1000L)
        }.apply()
    }

    private fun isValid(key: String): Boolean {
        if (!prefs.contains(key)) return false
        // A value with no expiry key reads an expiry of 0, so it is treated as expired and
        // removed.
        if (System.currentTimeMillis() < prefs.getLong("$key$EXPIRY_SUFFIX", 0L)) return true
        remove(key)
        return false
    }

    fun putString(key: String, value: String, ttlSeconds: Int) = put(key, ttlSeconds) { putString(key, value) }

    fun putInt(key: String, value: Int, ttlSeconds: Int) = put(key, ttlSeconds) { putInt(key, value) }

    fun putBoolean(key: String, value: Boolean, ttlSeconds: Int) = put(key, ttlSeconds) { putBoolean(key, value) }

    fun putJSONObject(key: String, value: JSONObject, ttlSeconds: Int) = putString(key, value.toString(), ttlSeconds)

    fun getString(key: String): String? = if (isValid(key)) prefs.getString(key, null) else null

    /**
     * The defaults 0 and false are never returned for a valid key, because the key exists. A key
     * stored with another type makes SharedPreferences throw ClassCastException.
     */
    fun getInt(key: String): Int? = if (isValid(key)) prefs.getInt(key, 0) else null

    fun getBoolean(key: String): Boolean? = if (isValid(key)) prefs.getBoolean(key, false) else null

    /**
     * Unparsable text, an absent value and an expired value all give defaultValue.
     */
    fun getJSONObject(key: String, defaultValue: JSONObject?): JSONObject? =
        getString(key)?.let { runCatching { JSONObject(it) }.getOrNull() } ?: defaultValue

    fun remove(key: String) {
        prefs.edit().remove(key).remove("$key$EXPIRY_SUFFIX").apply()
    }

    private companion object {
        const val EXPIRY_SUFFIX = ".expiresAt"
    }
}
