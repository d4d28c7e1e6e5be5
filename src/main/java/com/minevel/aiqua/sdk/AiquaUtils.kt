package com.minevel.aiqua.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.minevel.aiqua.sdk.inapp.precondition.PreconditionException
import com.minevel.common.MinevelLogger
import com.minevel.common.MinevelUtil
import org.json.JSONObject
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

    /** Keeps when a campaign was last shown, under its notification id. */
    fun recordCampaignDisplayed(context: Context, notificationId: Long) {
        getPreferences(context).edit().putLong("campaignDisplayed_$notificationId", currentTimestamp()).apply()
    }

    /** A campaign opened through its deep link counts as shown. */
    fun markDisplayed(context: Context, notificationId: Long) = recordCampaignDisplayed(context, notificationId)

    /** Opens a campaign's deep link, with its custom parameters as extras. */
    fun displayDeepLink(context: Context, deepLink: String, extras: Bundle?) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(deepLink))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            extras?.let { intent.putExtras(it) }
            context.startActivity(intent)
        } catch (e: Throwable) {
            MinevelLogger.d(e, "open deep link failed: %s", deepLink)
        }
    }

    /** Custom parameters as extras; a value of another type than these throws. */
    @Throws(PreconditionException::class)
    fun convertToBundle(params: HashMap<String, Any?>): Bundle {
        val bundle = Bundle()
        params.forEach { (key, value) ->
            when (value) {
                null -> bundle.putString(key, null)
                is String -> bundle.putString(key, value)
                is Int -> bundle.putInt(key, value)
                is Long -> bundle.putLong(key, value)
                is Double -> bundle.putDouble(key, value)
                is Float -> bundle.putFloat(key, value)
                is Boolean -> bundle.putBoolean(key, value)
                else -> throw PreconditionException("unsupported custom param: $key")
            }
        }
        return bundle
    }

    /** What is reported of a failure: the screen and the exception. */
    fun buildErrorProperties(activity: Activity?, e: Throwable): JSONObject? = try {
        JSONObject()
            .put("activity", activity?.javaClass?.name)
            .put("exception", e.javaClass.name)
            .put("message", e.message)
            .put("stacktrace", Log.getStackTraceString(e))
    } catch (t: Throwable) {
        null
    }
}
