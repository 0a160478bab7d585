/*
 * Target point, zoom and duration in milliseconds for a camera move.
 */
package com.galnenix.feature.map

import com.galnenix.core.model.GeoPoint

data class SelectedAccessCameraPlan(
    val target: GeoPoint,
    val zoom: Double,
    val durationMillis: Int,
)
