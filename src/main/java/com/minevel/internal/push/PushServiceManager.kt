package com.minevel.internal.push

/** Holds the push configuration set at configure time. */
internal object PushServiceManager {
    @Volatile
    var config: PushConfig = PushConfig.Builder().build()
        private set

    fun setConfig(config: PushConfig) {
        this.config = config
    }

    /** The parameters a push handler takes to get its token. */
    fun tokenParams(): Map<String, String> = mapOf("useMinevelFcmKey" to config.useMinevelFcm.toString())
}
