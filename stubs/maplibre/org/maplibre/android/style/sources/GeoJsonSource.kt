// Stand-in for MapLibre Android's org.maplibre.android.style.sources.GeoJsonSource: keeps the last
// GeoJSON given (a FeatureCollection or a single Feature) and answers feature queries from it
// through the MapLibre GeoJSON library.
package org.maplibre.android.style.sources

import com.google.gson.JsonParser
import org.maplibre.android.style.expressions.Expression
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection

class GeoJsonSource(id: String, geoJson: String? = null) : Source(id) {
    private var features: List<Feature> = parse(geoJson)

    fun setGeoJson(json: String) {
        features = parse(json)
    }

    /**
     * Every feature the source holds. Filters are not evaluated here (the renderer's expression
     * engine is not part of the stand-in), so only a null filter is accepted.
     */
    fun querySourceFeatures(filter: Expression?): List<Feature> {
        require(filter == null) { "The MapLibre stand-in does not evaluate source filters." }
        return features
    }

    private fun parse(json: String?): List<Feature> {
        if (json.isNullOrBlank()) return emptyList()
        return if (JsonParser.parseString(json).asJsonObject.get("type")?.asString == "FeatureCollection") {
            FeatureCollection.fromJson(json).features().orEmpty()
        } else {
            listOf(Feature.fromJson(json))
        }
    }
}
