/*
 * Supplies the last known device position, or null when there is none.
 */
package com.galnenix.core.location

import com.galnenix.core.model.GeoPoint

interface DeviceLocationClient {
    fun lastKnownLocation(): GeoPoint?
}
