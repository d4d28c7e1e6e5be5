/*
 * Answers location questions for ApiProvider. It checks runtime permissions through ContextCompat
 * and provider state through the system LocationManager. It returns last known fixes only when
 * both the matching permission and the provider are on. The LocationManager is looked up on each
 * access rather than stored, and tracking availability comes from GeofenceManager.
 */
package com.minevel.aiqua.sdk.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Build

import androidx.core.content.ContextCompat
import com.minevel.aiqua.geofence.GeofenceManager

internal class AndroidLocationChecker(
    private val context: Context
) : ApiProvider {
    private fun hasPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Looked up on each read; the safe cast gives null if the service is absent or of another
     * type, and callers then treat providers as off.
     */
    private val locationManager: LocationManager?
        get() {
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE)
            return locationManager as? LocationManager
        }

    override fun isLocationTrackingEnabled(): Boolean {
        return GeofenceManager.peekInstance().isPlayServiceAvailable
    }

    override fun hasCoarseLocationPermission(): Boolean {
        return hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    override fun hasFineLocationPermission(): Boolean {
        return hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    override fun hasBackgroundLocationPermission(): Boolean {
        // From Android 10, background access is a separate permission; on earlier versions it
        // comes with either foreground permission, so a coarse or fine grant counts.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            hasPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        } else {
            hasCoarseLocationPermission() || hasFineLocationPermission()
        }
    }

    override fun isGpsEnabled(): Boolean {
        val locationManager = locationManager
        return locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER)
            ?: false
    }

    override fun isNetworkProviderEnabled(): Boolean {
        val locationManager = locationManager
        return locationManager?.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            ?: false
    }

    override fun getLastGpsLocation(): Location? {
        // GPS fixes need fine permission; null comes back when that is missing or GPS is off, and
        // getLastKnownLocation can itself return null.
        return if (hasFineLocationPermission() && isGpsEnabled()) {
            locationManager?.getLastKnownLocation(LocationManager.GPS_PROVIDER)
        } else {
            null
        }
    }

    override fun getLastNetworkLocation(): Location? {
        return if ((hasCoarseLocationPermission() || hasFineLocationPermission()) && isNetworkProviderEnabled()) {
            locationManager?.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        } else {
            null
        }
    }
}
