package com.minevel.sdk.push.notification

/** Told of a push message that the SDK did not handle itself. */
fun interface NotificationListener {
    fun onMessageReceived(data: Map<String, String>)
}
