package com.minevel.sdk.data

import org.json.JSONObject

/** The app's events, with their parameters. */
interface UserEvent {
    fun logEvent(name: String, parameters: JSONObject?)
}
