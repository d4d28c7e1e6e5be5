package com.minevel.aiqua.sdk

import android.content.Context
import android.content.SharedPreferences
import com.minevel.common.MinevelUtil
import java.security.MessageDigest
import java.util.Random

/**
 * Helpers over the SDK's default preferences (the app id, this install's user id, the session id)
 * and the clock.
 */
object AiquaUtils {
    private const val SDK_VERSION = "1.0.0"

    fun getSdkVersion(): String = SDK_VERSION

    fun getPreferences(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(
            MinevelUtil.getDefaultPreferencesName(context), Context.MODE_PRIVATE
        )

    fun saveValue(key: String, value: String, context: Context) {
        getPreferences(context).edit().putString(key, value).apply()
    }

    fun saveString(key: String, value: String, context: Context) = saveValue(key, value, context)

    /** Seconds since the epoch. */
    fun currentTime(): Long = System.currentTimeMillis() / 1000L

    /** Milliseconds since the epoch. */
    fun currentTimestamp(): Long = System.currentTimeMillis()

    /** This install's user id: a positive random number, drawn on first use and kept. */
    @Synchronized
    fun getUserId(context: Context): Long {
        val prefs = getPreferences(context)
        var userId = prefs.getLong("userId", 0L)
        if (userId == 0L) {
            userId = (Random().nextLong() and Long.MAX_VALUE).coerceAtLeast(1L)
            prefs.edit().putLong("userId", userId).apply()
        }
        return userId
    }

    /** The id of the current session, 0 before the first session starts. */
    fun getSessionId(context: Context): Long = getPreferences(context).getLong("sessionId", 0L)

    /** The request signature of an app: SHA-256 of its id, in hex. */
    fun getAppSecret(appId: String): String = hashOf(appId)

    fun hashOf(value: String): String =
        MinevelUtil.convertHexString(
            MessageDigest.getInstance("SHA-256").digest(value.toByteArray(Charsets.UTF_8))
        )
}
