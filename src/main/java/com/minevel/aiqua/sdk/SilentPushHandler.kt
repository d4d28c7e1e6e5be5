package com.minevel.aiqua.sdk

/** Takes the events of a silent push (a JSON array string) to run them later. */
interface SilentPushHandler {
    fun scheduleSilentEvents(data: String?)
}
