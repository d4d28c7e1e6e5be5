package com.minevel.sdk.data

/**
 * What the app lets the SDK collect; the SDK keeps the last one set (AppConfig).
 */
class DataTrackingConfig {
    override fun toString(): String = "DataTrackingConfig()"
}
