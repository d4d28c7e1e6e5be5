package com.minevel.aiqua.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.minevel.aiqua.sdk.notification.MinevelNotificationManager

/**
 * Takes the notification actions that open nothing (a dismissed notification): drops the
 * notification's pending intents.
 */
class NotificationInterceptionProcessor : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val id = intent.getIntExtra("androidNotificationId", NotificationJobIntentService.ANDROID_NOTIFICATION_ID)
        MinevelNotificationManager.getInstance(context).cancelNotification(id)
    }
}
