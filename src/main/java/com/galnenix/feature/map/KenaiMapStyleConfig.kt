package com.galnenix.feature.map

import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * MapLibre/MapTiler style-source selection for the map viz layer. Blank keys fall back to an open
 * vector style.
 */
internal object KenaiMapStyleConfig {
    const val demoStyleUri = "https://demotiles.maplibre.org/style.json"
    const val noKeyFallbackStyleUri = "https://tiles.openfreemap.org/styles/liberty"
    const val defaultMapTilerMapId = "MAPTILER_MAP_ID_PLACEHOLDER"

    val defaultStyleUri: String
        get() = styleUri("")

    fun styleUri(
        mapTilerApiKey: String,
        mapId: String = defaultMapTilerMapId,
    ): String {
        // A whitespace-only key counts as blank and gets the open fallback style, not a keyless
        // MapTiler URL.
        val key = mapTilerApiKey.trim()
        if (key.isEmpty()) return noKeyFallbackStyleUri

        // Form-encoding stops characters such as & or + from breaking the query; mapId is inserted
        // unencoded.
        val encodedKey = URLEncoder.encode(key, StandardCharsets.UTF_8.toString())
        return "https://api.maptiler.com/maps/$mapId/style.json?key=$encodedKey"
    }
}
