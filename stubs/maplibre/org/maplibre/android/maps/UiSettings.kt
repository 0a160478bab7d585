// Stand-in for MapLibre Android's org.maplibre.android.maps.UiSettings: keeps where the logo and
// attribution are placed (gravity from android.view.Gravity, margins in pixels).
package org.maplibre.android.maps

class UiSettings {
    var logoGravity: Int = 0
    var attributionGravity: Int = 0
    var logoMargins: IntArray = IntArray(4)
        private set
    var attributionMargins: IntArray = IntArray(4)
        private set

    fun setLogoMargins(left: Int, top: Int, right: Int, bottom: Int) {
        logoMargins = intArrayOf(left, top, right, bottom)
    }

    fun setAttributionMargins(left: Int, top: Int, right: Int, bottom: Int) {
        attributionMargins = intArrayOf(left, top, right, bottom)
    }
}
