/*
 * Forwards the owner's start, resume, pause and stop events to the wrapped MapLibre MapView, so
 * the map follows the owner's lifecycle once this observer is added to it.
 */
package com.galnenix.feature.map

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import org.maplibre.android.maps.MapView

internal class MapViewLifecycleObserver(
    private val mapView: MapView,
) : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        mapView.onStart()
    }

    override fun onResume(owner: LifecycleOwner) {
        mapView.onResume()
    }

    override fun onPause(owner: LifecycleOwner) {
        mapView.onPause()
    }

    override fun onStop(owner: LifecycleOwner) {
        mapView.onStop()
    }
}
