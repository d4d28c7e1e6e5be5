/*
 * Turns a queued push intent into a posted notification. enqueueWork hands the intent to
 * JobIntentService under one fixed job id, and onHandleWork parses the payload, makes sure the
 * default channels exist, builds the notification and posts it. The tap and dismiss actions each
 * get a pending intent from MinevelNotificationManager that carries its own copy of the same
 * extras. Those extras hold the Android notification id, so NotificationInterceptionActivity and
 * NotificationInterceptionProcessor can cancel the right notification.
 */
package com.minevel.aiqua.sdk

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.JobIntentService
import androidx.core.app.NotificationCompat
import com.minevel.aiqua.sdk.notification.MinevelNotificationManager
import com.minevel.aiqua.sdk.notification.NotificationIconHelper
import com.minevel.common.MinevelLogger
import org.json.JSONObject

/**
 * Shows the notification of a push: the work is a "QG" intent whose "message" extra is the push
 * payload (title, message, deepLink, notificationId, headsUp).
 */
class NotificationJobIntentService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        if ("QG" != intent.action) return
        val payload = intent.getStringExtra("message") ?: return
        val json = try {
            JSONObject(payload)
        } catch (e: Exception) {
            MinevelLogger.d(e, "invalid push payload: %s", payload)
            return
        }
        val manager = MinevelNotificationManager.getInstance(this)
        manager.createDefaultChannels()
        // A payload without notificationId gives -1. toInt() keeps only the low 32 bits, so an id
        // of 4294967297 is posted under Android id 1, and two pushes with the same low bits
        // replace each other's notification.
        val notificationId = json.optLong("notificationId", -1L)
        val androidNotificationId = notificationId.toInt()
        val extras = Bundle().apply {
            putLong("notificationId", notificationId)
            putInt("androidNotificationId", androidNotificationId)
            json.optString("deepLink").takeIf { it.isNotEmpty() }?.let { putString("deepLink", it) }
        }
        // A true headsUp picks channel "pho" and anything else, a missing key included, picks
        // "po". The click and delete intents use request codes 0 and 1 and each gets its own
        // Bundle copy.
        val notification = NotificationCompat.Builder(this, if (json.optBoolean("headsUp")) "pho" else "po")
            .setSmallIcon(NotificationIconHelper.getSmallIconResId(this))
            .setContentTitle(json.optString("title"))
            .setContentText(json.optString("message"))
            .setAutoCancel(true)
            .setContentIntent(manager.createPendingIntent(
                this, NotificationInterceptionActivity.ACTION_CLICKED, androidNotificationId, notificationId, 0, Bundle(extras)))
            .setDeleteIntent(manager.createPendingIntent(
                this, NotificationInterceptionActivity.ACTION_DISMISSED, androidNotificationId, notificationId, 1, Bundle(extras)))
            .build()
        // When notifications are disabled, the notification is built but not posted, and the work
        // ends quietly.
        if (manager.areNotificationsEnabled()) {
            (getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager)
                .notify(androidNotificationId, notification)
        }
    }

    companion object {
        /**
         * JobIntentService needs one job id per service class, and every enqueueWork call here
         * passes this one.
         */
        private const val JOB_ID = 281739

        /** The notification id an intent of the SDK's notifications falls back to when it carries none. */
        const val ANDROID_NOTIFICATION_ID = 281739

        @JvmStatic
        fun enqueueWork(context: Context, work: Intent) {
            enqueueWork(context, NotificationJobIntentService::class.java, JOB_ID, work)
        }
    }
}
