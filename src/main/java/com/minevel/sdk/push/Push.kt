package com.minevel.sdk.push

import com.minevel.sdk.push.notification.NotificationListener

/** The SDK's push messages. */
interface Push {
    fun setNotificationListener(listener: NotificationListener?)
}
