package com.minevel.aiqua.sdk.location

import android.location.Location

/** What geofencing asks of the device's location: tracking, permissions, providers, last fixes. */
internal interface ApiProvider {
    fun isLocationTrackingEnabled(): Boolean

    fun hasCoarseLocationPermission(): Boolean

    fun hasFineLocationPermission(): Boolean

    fun hasBackgroundLocationPermission(): Boolean

    fun isGpsEnabled(): Boolean

    fun isNetworkProviderEnabled(): Boolean

    fun getLastGpsLocation(): Location?

    fun getLastNetworkLocation(): Location?
}
