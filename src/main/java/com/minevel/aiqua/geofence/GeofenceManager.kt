package com.minevel.aiqua.geofence

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.minevel.aiqua.sdk.location.ApiProvider

/**
 * Whether geofencing can run on this device: Google Play services are there and the app may read
 * the location (in the background too). The latest manager is kept for the location checker.
 */
internal class GeofenceManager(context: Context, private val locationChecker: ApiProvider) {
    val isPlayServiceAvailable: Boolean =
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS

    init {
        instance = this
    }

    fun isActive(): Boolean =
        locationChecker.isLocationTrackingEnabled() &&
            (locationChecker.hasCoarseLocationPermission() || locationChecker.hasFineLocationPermission()) &&
            locationChecker.hasBackgroundLocationPermission()

    companion object {
        @Volatile
        private var instance: GeofenceManager? = null

        /** The latest manager; one is made before the location checker is asked. */
        fun peekInstance(): GeofenceManager = instance!!
    }
}
