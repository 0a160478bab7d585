/*
 * Identity of a base style load; fishing and business data default to empty FeatureCollections.
 */
package com.galnenix.feature.map

internal data class MapStyleSignature(
    val styleUri: String,
    val fishingSpotGeoJson: String = "{\"type\":\"FeatureCollection\",\"features\":[]}",
    val nearbyBusinessGeoJson: String = "{\"type\":\"FeatureCollection\",\"features\":[]}",
    val riverGeoJson: String,
)
