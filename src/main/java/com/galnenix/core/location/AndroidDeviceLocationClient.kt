/*
 * Gives the device's current position as a GeoPoint from the platform LocationManager, without
 * starting any location updates. lastKnownLocation first checks that fine or coarse location
 * permission is granted, then asks every enabled provider for its cached fix and keeps the one
 * with the latest timestamp.
 */
package com.galnenix.core.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.content.ContextCompat
import com.galnenix.core.model.GeoPoint

/**
 * Reads the newest last-known fix across the system LocationManager's providers. Returns null when
 * no provider has a fix or neither location permission is granted.
 */
class AndroidDeviceLocationClient(
    private val context: Context,
) : DeviceLocationClient {
    /**
     * Looked up once when the client is built; the cast assumes LOCATION_SERVICE returns a
     * LocationManager, which the platform guarantees.
     */
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * The lint check cannot see the manual permission test below, which guards the
     * getLastKnownLocation calls.
     */
    @SuppressLint("MissingPermission")
    override fun lastKnownLocation(): GeoPoint? {
        // Either permission is enough; null is returned only when both are denied.
        if (!isGranted(Manifest.permission.ACCESS_FINE_LOCATION) && !isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return null
        }
        // getProviders(true) lists enabled providers only. Providers with no cached fix are
        // dropped by mapNotNull. The newest fix wins by Location.time alone, regardless of
        // accuracy: a fix at time 2000 ms beats one at 1000 ms even if the older one is more
        // precise.
        return locationManager.getProviders(true)
            .mapNotNull { provider -> locationManager.getLastKnownLocation(provider) }
            .maxByOrNull { it.time }
            ?.let { GeoPoint(latitude = it.latitude, longitude = it.longitude) }
    }

    /**
     * Compares against PERMISSION_GRANTED, so any other result counts as denied.
     */
    private fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
