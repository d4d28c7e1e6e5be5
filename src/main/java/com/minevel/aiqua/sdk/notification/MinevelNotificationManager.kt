/*
 * Wraps the platform and compat notification managers to create, delete and list notification
 * channels and to build the PendingIntents behind notifications. Each PendingIntent is recorded
 * under its Android notification id in a shared map, so cancelNotification can cancel it along
 * with the notification; both of those methods are synchronized on the instance. SDK sound
 * channels carry an AIQUA_ prefix, which deletion checks.
 */
package com.minevel.aiqua.sdk.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.net.Uri
import android.os.Bundle

import androidx.core.app.NotificationManagerCompat

import com.minevel.aiqua.sdk.AiquaUtils
import com.minevel.aiqua.sdk.NotificationInterceptionActivity
import com.minevel.aiqua.sdk.NotificationInterceptionProcessor
import com.minevel.common.MinevelLogger

internal class MinevelNotificationManager(
    private val manager: NotificationManager,
    private val managerCompat: NotificationManagerCompat
) {
    /**
     * Maps each Android notification id to its PendingIntents; it is read and written only inside
     * the synchronized methods.
     */
    private val pendingIntents = HashMap<Int, MutableSet<PendingIntent>>()

    constructor(context: Context): this(
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager,
        NotificationManagerCompat.from(context)
    )

    fun createSoundChannel(soundUri: Uri, headsUp: Boolean): String {
        // The id is AIQUA_ plus AiquaUtils.hashOf of the heads-up flag ("1" or "0") followed by
        // the sound URI, so heads-up and normal channels with the same sound get different ids.
        val id = "AIQUA_" + AiquaUtils.hashOf((if (headsUp) "1" else "0") + soundUri)
        val importance = if (headsUp) {
            NotificationManager.IMPORTANCE_HIGH
        } else {
            NotificationManager.IMPORTANCE_DEFAULT
        }
        val channel = NotificationChannel(id, "Offers and Updates", importance).apply {
            setSound(soundUri, AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build())
        }
        manager.createNotificationChannel(channel)
        return id
    }

    fun deleteChannel(channelId: String) {
        // Only prefixed channels are deleted, which leaves the app's own channels and the po and
        // pho defaults alone.
        if (channelId.startsWith("AIQUA_")) {
            manager.deleteNotificationChannel(channelId)
        }
    }

    @Synchronized
    fun cancelNotification(androidNotificationId: Int) {
        val intents = pendingIntents[androidNotificationId]
        MinevelLogger.Loggers.d("cancel notification: %d, %d", androidNotificationId, intents?.size ?: 0)
        manager.cancel(androidNotificationId)
        // Each intent is cancelled on its own so that one failure does not stop the rest; the map
        // entry is removed afterwards even when there was none.
        intents?.forEach {
            try {
                it.cancel()
            } catch (e: Throwable) {
                MinevelLogger.Loggers.d(e, "cancel PendingIntent failed: %s", it)
            }
        }
        pendingIntents.remove(androidNotificationId)
    }

    @Synchronized
    fun createPendingIntent(
        context: Context,
        action: String,
        androidNotificationId: Int,
        notificationId: Long,
        broadcastId: Int,
        extras: Bundle
    ): PendingIntent {
        // The caller's Bundle is changed in place, so the display time travels in the intent
        // extras.
        extras.putLong("displayTime", System.currentTimeMillis())
        // For example, notification 42, action open and broadcast 7 hash "42-open-7". A distinct
        // code per action keeps FLAG_UPDATE_CURRENT from overwriting another action's intent,
        // while the same triple updates the existing intent's extras.
        val requestCode = "$notificationId-$action-$broadcastId".hashCode()
        // getOrElse does not insert, so the set is stored back after the intent is added.
        val intents = pendingIntents.getOrElse(androidNotificationId) { mutableSetOf() }
        val pendingIntent = if (NotificationInterceptionActivity.startNotificationService(action, extras)) {
            val activityIntent = Intent(context, NotificationInterceptionActivity::class.java)
                .setAction(action)
                .putExtras(extras)
            MinevelLogger.Loggers.d("PendingIntent (activity): %s, %d, %d, %d, %s", action, androidNotificationId, notificationId, broadcastId, requestCode, extras)
            PendingIntent.getActivity(
                context, requestCode, activityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            val broadcastIntent = Intent(context, NotificationInterceptionProcessor::class.java)
                .setAction(action)
                .putExtras(extras)
            MinevelLogger.Loggers.d("PendingIntent (broadcast): %s, %d, %d, %d, %s", action, androidNotificationId, notificationId, requestCode, extras)
            PendingIntent.getBroadcast(
                context, requestCode, broadcastIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }
        intents.add(pendingIntent)
        pendingIntents[androidNotificationId] = intents
        return pendingIntent
    }

    fun areNotificationsEnabled(): Boolean {
        return managerCompat.areNotificationsEnabled()
    }

    fun createDefaultChannels() {
        // po and pho are created only when absent, so an existing channel with either id is not
        // recreated.
        val existingIds = getChannels().map { it.id }.filter { !it.startsWith("AIQUA_") }.toHashSet()

        if (!existingIds.contains("po")) {
            val channel = NotificationChannel(
                "po",
                "Your Personalized Offers",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            manager.createNotificationChannel(channel)
        }

        if (!existingIds.contains("pho")) {
            val channel = NotificationChannel(
                "pho",
                "Your Personalized Heads Up Offers",
                NotificationManager.IMPORTANCE_HIGH
            )
            manager.createNotificationChannel(channel)
        }
    }

    fun cleanUpActiveNotificationChannels() {
        val activeNotifications = manager.activeNotifications
        // Only active notifications posted with id 281739 are considered; their channels go to
        // deleteChannel, which skips any without the AIQUA_ prefix.
        val aiquaNotifications = activeNotifications.filter { it.id == 281739 }
        aiquaNotifications.forEach { notification ->
            val channelId = notification.notification.channelId
            deleteChannel(channelId)
        }
    }

    fun getEnabledChannels(): Map<String, NotificationChannel> {
        // Returns an empty map when notifications are off for the whole app; otherwise channels
        // blocked with IMPORTANCE_NONE are dropped and the rest are keyed by id.
        if (!areNotificationsEnabled()) {
            return emptyMap()
        }
        return getChannels()
            .filter { it.importance != NotificationManager.IMPORTANCE_NONE }
            .associateBy { it.id }
    }

    fun getChannels(): List<NotificationChannel> {
        return manager.notificationChannels
    }

    companion object {
        @Volatile private var instance: MinevelNotificationManager? = null

        @JvmStatic
        fun getInstance(context: Context): MinevelNotificationManager = instance ?: synchronized(this) {
            instance ?: MinevelNotificationManager(context).also { instance = it }
        }
    }
}
