/*
 * Holds a place's optional address and plus code with its coordinates, plus a precomputed
 * coordinate label.
 */
package com.galnenix.feature.map

data class LocationDetails(
    val address: String?,
    val plusCode: String?,
    val latitude: Double,
    val longitude: Double
) {
    val coordinateLabel: String = "${latitude.formatCoordinate()}, ${longitude.formatCoordinate()}"
}
