/*
 * Stage of map resource loading, set by MapResourceLoadState's factories.
 */
package com.galnenix.feature.map

internal enum class MapResourceLoadTone {
    Loading,
    Ready,
    Unavailable,
}
