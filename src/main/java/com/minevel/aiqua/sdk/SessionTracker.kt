package com.minevel.aiqua.sdk

import android.content.Context
import android.os.Build
import org.json.JSONObject

/**
 * The app's sessions: a session starts when the app comes to the foreground more than
 * [SESSION_TIMEOUT_MS] after it last left it; its id is its start time.
 */
object SessionTracker {
    private const val SESSION_TIMEOUT_MS = 30 * 60 * 1000L

    private var appContext: Context? = null
    private var sessionId: Long? = null
    private var lastBackgroundTime = 0L

    @Synchronized
    fun onForeground(context: Context) {
        appContext = context.applicationContext
        val now = System.currentTimeMillis()
        if (sessionId == null || now - lastBackgroundTime > SESSION_TIMEOUT_MS) {
            sessionId = now
            AiquaUtils.getPreferences(context).edit().putLong("sessionId", now).apply()
            postSessionEvent(context)
        }
    }

    @Synchronized
    fun onBackground() {
        lastBackgroundTime = System.currentTimeMillis()
    }

    fun onPause(context: Context) {
        appContext = context.applicationContext
        onBackground()
    }

    /** Logs the start of the current session. */
    fun postSessionEvent(context: Context) {
        val id = sessionId ?: return
        AppConfig.getInstance(context).logEvent("session_started", JSONObject().put("session_id", id))
    }

    fun trackCrash(context: Context, error: Throwable) {
        AppConfig.getInstance(context).logEvent(
            "sdk_crashed", JSONObject().put("error", error.javaClass.name).put("message", error.message)
        )
    }

    fun getSessionId(): Long? = sessionId

    fun getAppVersion(): String? = appContext?.let {
        it.packageManager.getPackageInfo(it.packageName, 0).versionName
    }

    fun getTargetSdkVersion(): Int = appContext?.applicationInfo?.targetSdkVersion ?: Build.VERSION.SDK_INT
}
