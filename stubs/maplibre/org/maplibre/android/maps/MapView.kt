// Stand-in for MapLibre Android's org.maplibre.android.maps.MapView. The real view renders through
// a native library that cannot load on the JVM; this one draws nothing. It owns one MapLibreMap,
// hands it out through getMapAsync, and turns a tap (a touch that ends within the touch slop of
// where it began) into the map's click listeners with the tapped position.
package org.maplibre.android.maps

import android.content.Context
import android.graphics.PointF
import android.os.Bundle
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.hypot

class MapView(context: Context) : FrameLayout(context) {
    private var maplibreMap: MapLibreMap? = MapLibreMap(this)
    private val onDidFailLoadingMapListeners = mutableListOf<OnDidFailLoadingMapListener>()
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var touchDown: PointF? = null

    fun getMapAsync(callback: OnMapReadyCallback) {
        maplibreMap?.let(callback::onMapReady)
    }

    fun addOnDidFailLoadingMapListener(listener: OnDidFailLoadingMapListener) {
        onDidFailLoadingMapListeners += listener
    }

    fun removeOnDidFailLoadingMapListener(listener: OnDidFailLoadingMapListener) {
        onDidFailLoadingMapListeners -= listener
    }

    // Nothing renders, so there is no renderer to create, start, pause or stop.
    fun onCreate(savedInstanceState: Bundle?) = Unit

    fun onStart() = Unit

    fun onResume() = Unit

    fun onPause() = Unit

    fun onStop() = Unit

    fun onDestroy() {
        maplibreMap = null
        onDidFailLoadingMapListeners.clear()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val map = maplibreMap ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> touchDown = PointF(event.x, event.y)
            MotionEvent.ACTION_UP -> {
                val down = touchDown
                touchDown = null
                if (down != null && hypot(event.x - down.x, event.y - down.y) <= touchSlop) {
                    map.dispatchClick(map.projection.fromScreenLocation(PointF(event.x, event.y)))
                }
            }
            MotionEvent.ACTION_CANCEL -> touchDown = null
        }
        return true
    }

    fun interface OnDidFailLoadingMapListener {
        fun onDidFailLoadingMap(errorMessage: String)
    }
}
