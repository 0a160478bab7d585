/*
 * Turns a fixed list of river anchor points into GeoJSON text: a bare LineString geometry, or that
 * geometry wrapped in a one-feature FeatureCollection for map sources.
 */
package com.galnenix.feature.map

import com.galnenix.core.model.GeoPoint

object KenaiRiverMapOverlay {
    // Simplified river path as a list of anchor points, drawn as a single line.
    private val riverPath = listOf(
        GeoPoint(latitude = 60.48940, longitude = -149.80490),
        GeoPoint(latitude = 60.48850, longitude = -149.95350),
        GeoPoint(latitude = 60.48920, longitude = -149.98770),
        GeoPoint(latitude = 60.48990, longitude = -150.10120),
        GeoPoint(latitude = 60.51250, longitude = -150.78590),
        GeoPoint(latitude = 60.52180, longitude = -150.83660),
        GeoPoint(latitude = 60.49350, longitude = -151.00910),
        GeoPoint(latitude = 60.49110, longitude = -151.06410),
        GeoPoint(latitude = 60.48680, longitude = -151.06690),
        GeoPoint(latitude = 60.47640, longitude = -151.07560),
        GeoPoint(latitude = 60.48690, longitude = -151.08380),
        GeoPoint(latitude = 60.54280, longitude = -151.16380),
        GeoPoint(latitude = 60.55550, longitude = -151.22110),
        GeoPoint(latitude = 60.55240, longitude = -151.25870)
    )

    /**
     * Writes each point as [longitude,latitude], the GeoJSON axis order, using Double.toString;
     * for example, the first point becomes [-149.8049,60.4894].
     */
    fun toLineStringGeometryJson(): String {
        val coordinates = riverPath.joinToString(prefix = "[", postfix = "]", separator = ",") { point ->
            "[${point.longitude},${point.latitude}]"
        }
        return """{"type":"LineString","coordinates":$coordinates}"""
    }

    /**
     * trimIndent removes the blank first and last lines and the leading indent, leaving one JSON
     * line whose single feature has id kenai-river.
     */
    fun toMapRiverGeoJson(): String {
        return """
        {"type":"FeatureCollection","features":[{"type":"Feature","properties":{"id":"kenai-river","name":"Kenai River"},"geometry":${toLineStringGeometryJson()}}]}
        """.trimIndent()
    }
}
