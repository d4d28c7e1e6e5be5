/*
 * Forwards each logged event with its parameters to the AppConfig that AppConfig.getInstance gives
 * for the application, looked up on every call.
 */
package com.minevel.internal.data

import android.app.Application
import com.minevel.aiqua.sdk.AppConfig
import com.minevel.sdk.data.UserEvent
import org.json.JSONObject

/** The app's events, into the SDK's event pipeline. */
internal class EventTracker(private val application: Application) : UserEvent {
    override fun logEvent(name: String, parameters: JSONObject?) {
        AppConfig.getInstance(application).logEvent(name, parameters)
    }
}
