package com.minevel.internal.push.fcm

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.minevel.internal.MinevelSdk

/**
 * The messaging service Firebase calls: hands each message and each new token to the SDK's
 * [MinevelFcmPushHandler], whose broadcast the SDK's push receiver takes.
 */
class MinevelFcmMessagingService : FirebaseMessagingService() {

    private fun handler(): MinevelFcmPushHandler {
        MinevelSdk.getSharedInstance().createPush(applicationContext)
        return MinevelFcmPushHandler.getInstance()
            ?: MinevelFcmPushHandler().also { it.initialize(applicationContext) }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        handler().handleRemoteMessage(message)
    }

    override fun onNewToken(token: String) {
        handler().onNewToken(token)
    }
}
