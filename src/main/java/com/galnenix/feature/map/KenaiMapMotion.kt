/*
 * Plans the camera move to a selected access point.
 */
package com.galnenix.feature.map

import com.galnenix.core.model.GeoPoint
import kotlin.math.max

/**
 * max keeps the current zoom when it is already deeper than the selected-access default, so
 * selecting never zooms out.
 */
fun selectedAccessCameraPlan(
    point: GeoPoint,
    currentZoom: Double,
    motionSettings: KenaiMapMotionSettings,
): SelectedAccessCameraPlan =
    SelectedAccessCameraPlan(
        target = point.toSelectedAccessCameraTarget(),
        zoom = max(currentZoom, KenaiMapDefaults.selectedAccessZoom),
        durationMillis = motionSettings.cameraEaseMillis,
    )
