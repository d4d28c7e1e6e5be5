package com.minevel.aiqua.sdk

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.minevel.aiqua.sdk.notification.MinevelNotificationManager

/**
 * Takes the tap on an SDK notification: opens its deep link in this app (or the app itself) and
 * finishes without showing anything.
 */
class NotificationInterceptionActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent?.extras ?: Bundle()
        MinevelNotificationManager.getInstance(this)
            .cancelNotification(extras.getInt("androidNotificationId", NotificationJobIntentService.ANDROID_NOTIFICATION_ID))
        val target = extras.getString("deepLink")
            ?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)).setPackage(packageName) }
            ?: packageManager.getLaunchIntentForPackage(packageName)
        target?.let { startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
        finish()
    }

    companion object {
        const val ACTION_CLICKED = "com.minevel.aiqua.NOTIFICATION_CLICKED"
        const val ACTION_DISMISSED = "com.minevel.aiqua.NOTIFICATION_DISMISSED"

        /** A tap opens the app, through this activity; other actions go to the receiver. */
        @JvmStatic
        fun startNotificationService(action: String, extras: Bundle): Boolean = ACTION_CLICKED == action
    }
}
