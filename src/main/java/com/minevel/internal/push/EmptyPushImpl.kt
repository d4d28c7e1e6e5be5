package com.minevel.internal.push

import com.minevel.sdk.push.Push
import com.minevel.sdk.push.notification.NotificationListener

/** Push before it is created: keeps the listener for the real one. */
internal class EmptyPushImpl : Push {
    private var pendingListener: NotificationListener? = null

    override fun setNotificationListener(listener: NotificationListener?) {
        pendingListener = listener
    }

    fun applyPendingListener(push: Push) {
        pendingListener?.let { push.setNotificationListener(it) }
        pendingListener = null
    }
}
