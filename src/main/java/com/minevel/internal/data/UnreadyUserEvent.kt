package com.minevel.internal.data

import com.minevel.common.MinevelLogger
import com.minevel.sdk.data.UserEvent
import org.json.JSONObject

/** The events logged before the SDK is created: not kept. */
internal class UnreadyUserEvent : UserEvent {
    override fun logEvent(name: String, parameters: JSONObject?) {
        MinevelLogger.d("%s before the SDK is created: dropped", javaClass.simpleName)
    }
}
