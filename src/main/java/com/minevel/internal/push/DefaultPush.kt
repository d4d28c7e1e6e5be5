/*
 * Registers a broadcast receiver for the push message action on the application context as soon as
 * it is constructed. Each broadcast's data map is offered first to PushMessageRouter, and it
 * reaches the notification listener only when the router reports that it did not handle it. The
 * listener field is volatile, so a listener set on one thread is seen by the receiver.
 */
package com.minevel.internal.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.minevel.aiqua.sdk.PushMessageRouter
import com.minevel.common.MinevelLogger
import com.minevel.common.push.PushHandler
import com.minevel.sdk.push.Push
import com.minevel.sdk.push.notification.NotificationListener

/**
 * Receives the push messages the push handlers broadcast inside the app: the SDK's own pushes go
 * to [PushMessageRouter], any other message to the listener.
 */
internal class DefaultPush(context: Context) : Push {
    /**
     * The registration is made on the application context rather than on the context passed in.
     */
    private val appContext = context.applicationContext
    private val router = PushMessageRouter(appContext)
    @Volatile
    private var listener: NotificationListener? = null

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            @Suppress("UNCHECKED_CAST", "DEPRECATION")
            val data = intent.getSerializableExtra(PushHandler.EXTRA_MESSAGE_DATA) as? Map<String, String> ?: return
            MinevelLogger.d("push message: %s", data)
            if (!router.handleRemoteData(data)) {
                listener?.onMessageReceived(data)
            }
        }
    }

    init {
        val filter = IntentFilter(PushHandler.ACTION_RECEIVE_MESSAGE)
        // From Android 13 the receiver is registered as not exported. Before that, a permission
        // named after the package limits who may send it the broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            appContext.registerReceiver(receiver, filter, appContext.packageName + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null)
        }
    }

    override fun setNotificationListener(listener: NotificationListener?) {
        this.listener = listener
    }
}
