/*
 * One compile-time constant: extra touch margin, in dp, around map markers.
 */
package com.galnenix.feature.map

internal object KenaiMapTouchTarget {
    const val markerHitSlopDp: Int = 24
}
