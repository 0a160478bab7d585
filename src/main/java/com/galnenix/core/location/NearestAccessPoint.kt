/*
 * Pairs an access location with its distance in miles and a one-decimal label formatted with
 * Locale.US, such as "2.4 mi".
 */
package com.galnenix.core.location

import com.galnenix.core.model.RiverLocation
import java.util.Locale

data class NearestAccessPoint(
    val location: RiverLocation,
    val distanceMiles: Double,
) {
    val distanceLabel: String = "${String.format(Locale.US, "%.1f", distanceMiles)} mi"
}
