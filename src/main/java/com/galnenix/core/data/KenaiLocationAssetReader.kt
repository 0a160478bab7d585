/*
 * Loads Kenai location GeoJSON from the app's bundled assets and parses it with
 * KenaiLocationGeoJsonParser. The parse functions take a plain string and need no Context, and
 * readAccessPointRiverLocations chains readText into the access-point parse.
 */
package com.galnenix.core.data

import android.content.Context
import com.galnenix.core.model.KenaiLocation
import com.galnenix.core.model.KenaiLocationGeoJsonParser
import com.galnenix.core.model.RiverLocation

object KenaiLocationAssetReader {
    const val accessPointsFile = "data/kenai_access_points.geojson"
    const val fishingMentionsFile = "data/kenai_fishing_mentions.geojson"
    const val nearbyBusinessesFile = "data/kenai_nearby_businesses.geojson"

    /**
     * Reads the whole asset as UTF-8 and closes the stream through use; a missing path throws from
     * AssetManager.open.
     */
    fun readText(context: Context, assetPath: String): String =
        context.assets.open(assetPath).bufferedReader(Charsets.UTF_8).use { it.readText() }

    fun readAccessPointRiverLocations(context: Context): List<RiverLocation> =
        parseAccessPointRiverLocations(readText(context, accessPointsFile))

    fun parseAccessPointRiverLocations(geoJson: String): List<RiverLocation> =
        KenaiLocationGeoJsonParser.parseLocations(geoJson).map { it.toRiverLocation() }

    fun parseLocations(geoJson: String): List<KenaiLocation> =
        KenaiLocationGeoJsonParser.parseLocations(geoJson)
}
