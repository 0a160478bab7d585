/*
 * Turns platform permission checks, a stored requested-before flag and rationale hints into a
 * LocationPermissionStatus. Callers should call markRequestedBefore when they launch a permission
 * request, because readStatus reports NotRequested until that flag is stored. findActivity turns a
 * wrapped Context into the Activity that readStatus expects.
 */
package com.galnenix.core.location

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class AndroidLocationPermissionGateway(
    private val context: Context,
) {
    private val preferences = context.applicationContext.getSharedPreferences("location-permission", Context.MODE_PRIVATE)

    fun readStatus(activity: Activity?): LocationPermissionStatus {
        val fineGranted = isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
        val coarseGranted = isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
        val requestedBefore = preferences.getBoolean(requestedBeforeKey, false)
        // Rationale is checked only when an Activity is present, and a rationale for either
        // permission counts.
        val shouldShowRationale = activity != null && (
            ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                Manifest.permission.ACCESS_FINE_LOCATION,
            ) || ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                Manifest.permission.ACCESS_COARSE_LOCATION,
            )
            )

        // A null activity gives Unavailable even when a permission is granted, because from checks
        // availability first.
        return LocationPermissionStatus.from(
            fineGranted = fineGranted,
            coarseGranted = coarseGranted,
            requestedBefore = requestedBefore,
            shouldShowRationale = shouldShowRationale,
            locationFeatureAvailable = activity != null,
        )
    }

    fun markRequestedBefore() {
        preferences.edit().putBoolean(requestedBeforeKey, true).apply()
    }

    private fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    private companion object {
        const val requestedBeforeKey = "requested-before"
    }
}

/**
 * Follows baseContext links recursively until it reaches an Activity, and returns null if the
 * chain ends in a Context that is not a wrapper.
 */
fun Context.findActivity(): Activity? =
    when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.findActivity()
        else -> null
    }
