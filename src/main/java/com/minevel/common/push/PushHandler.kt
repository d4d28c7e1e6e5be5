/*
 * Declares what each push service integration provides (initialization, token lookup, and handling
 * and translation of incoming messages), together with a shared registry keyed by service and the
 * intent action and extra names used for token updates and received messages.
 */
package com.minevel.common.push

import android.content.Context

import java.util.Collections
import java.util.LinkedHashMap

interface PushHandler {
    enum class PushService {Firebase}

    companion object {
        /**
         * Individual puts and gets are synchronized, and LinkedHashMap keeps registration order.
         */
        val pushHandlers = Collections.synchronizedMap(LinkedHashMap<PushService, PushHandler>())

        const val ACTION_DEVICE_TOKEN_UPDATED = "com.minevel.common.push.PushHandler_DEVICE_TOKEN_UPDATED"
        const val ACTION_RECEIVE_MESSAGE = "com.minevel.common.push.PushHandler_RECEIVE_MESSAGE"
        const val EXTRA_TOKEN = "token"
        const val EXTRA_PUSH_SERVICE = "push_service"
        const val EXTRA_MESSAGE_DATA = "message_data"
    }

    fun initialize(context: Context)

    fun getToken(params: Map<String, String>?): String?

    //  Returns true if handled.
    fun handleRemoteMessage(message: Any?): Boolean

    fun translateMessage(message: Any?): Map<String, String>?
}
