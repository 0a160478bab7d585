/*
 * Ranks river locations of type ACCESS_POINT by great-circle distance from the user and keeps the
 * closest. nearest filters, measures each point with distanceMiles, sorts ascending and truncates
 * to limit. distanceLabel formats the same distance for a single pair.
 */
package com.galnenix.core.location

import com.galnenix.core.model.GeoPoint
import com.galnenix.core.model.RiverLocation
import com.galnenix.core.model.RiverLocationType
import java.util.Locale
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object NearestAccessPointCalculator {
    /**
     * An empty list or a limit of 0 gives an empty result, and fewer points than limit returns
     * them all. sortedBy is stable, so equal distances keep input order. A negative limit makes
     * take throw.
     */
    fun nearest(
        userLocation: GeoPoint,
        locations: List<RiverLocation>,
        limit: Int = 3,
    ): List<NearestAccessPoint> =
        locations
            .filter { it.type == RiverLocationType.ACCESS_POINT }
            .map { location ->
                NearestAccessPoint(
                    location = location,
                    distanceMiles = distanceMiles(userLocation, location.coordinate),
                )
            }
            .sortedBy { it.distanceMiles }
            .take(limit)

    fun distanceLabel(from: GeoPoint, to: GeoPoint): String =
        "${String.format(Locale.US, "%.1f", distanceMiles(from, to))} mi"

    // Haversine great-circle distance.
    private fun distanceMiles(from: GeoPoint, to: GeoPoint): Double {
        // Mean Earth radius in miles, so the result comes out in miles.
        val earthRadiusMiles = 3958.8
        val deltaLatitude = Math.toRadians(to.latitude - from.latitude)
        val deltaLongitude = Math.toRadians(to.longitude - from.longitude)
        val fromLatitude = Math.toRadians(from.latitude)
        val toLatitude = Math.toRadians(to.latitude)
        // a lies between 0 and 1. Identical points give a = 0, so c = 0 and the distance is 0.
        val a =
            sin(deltaLatitude / 2).pow(2.0) +
                cos(fromLatitude) * cos(toLatitude) * sin(deltaLongitude / 2).pow(2.0)
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        return earthRadiusMiles * c
    }
}
