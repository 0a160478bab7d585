/*
 * Checks how AndroidDeviceLocationClient.lastKnownLocation chooses among the providers' stored
 * fixes, using Robolectric shadows for the permission grant and LocationManager. With coarse
 * permission granted, the client returns null before any fix exists and then the coordinates of
 * the fix with the latest time. Without any permission it returns null even though a fix is
 * stored.
 */
package com.galnenix.core.location

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.test.core.app.ApplicationProvider
import com.galnenix.core.model.GeoPoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AndroidDeviceLocationClientTest {
    private val application = ApplicationProvider.getApplicationContext<Application>()
    private val locationManager = application.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @Test
    fun returnsTheNewestFixAcrossProviders() {
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        val client = AndroidDeviceLocationClient(application)
        // No fix has been set yet, so null is expected even though permission is granted.
        assertNull(client.lastKnownLocation())
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)

        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 60.49, -151.06, time = 1_000))
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 60.51, -150.78, time = 2_000))

        // The network fix has time 2000 against the GPS fix's 1000, so its coordinates are
        // expected.
        assertEquals(GeoPoint(latitude = 60.51, longitude = -150.78), client.lastKnownLocation())
    }

    @Test
    fun returnsNullWithoutLocationPermission() {
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 60.49, -151.06, time = 1_000))

        // This test grants nothing, so null is expected despite the stored GPS fix.
        assertNull(AndroidDeviceLocationClient(application).lastKnownLocation())
    }

    /**
     * Sets only provider, coordinates and time; time is the value the first test varies to decide
     * which fix is newest.
     */
    private fun fix(provider: String, latitude: Double, longitude: Double, time: Long): Location =
        Location(provider).apply {
            this.latitude = latitude
            this.longitude = longitude
            this.time = time
        }
}
