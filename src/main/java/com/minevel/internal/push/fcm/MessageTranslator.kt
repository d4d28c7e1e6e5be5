package com.minevel.internal.push.fcm

import com.google.firebase.messaging.RemoteMessage

/** The data of a push message as Firebase hands it in; null for anything else. */
internal class MessageTranslator {
    fun translate(message: Any?): Map<String, String>? = (message as? RemoteMessage)?.data
}
