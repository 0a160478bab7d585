package com.galnenix.core.model

/**
 * A WGS84 position in decimal degrees.
 */
data class GeoPoint(
    val latitude: Double,
    val longitude: Double,
)
