/*
 * Geometry kinds that a map layer can use; Circle is the only one.
 */
package com.galnenix.feature.map

internal enum class MapLayerGeometryKind {
    Circle
}
