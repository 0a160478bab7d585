/*
 * Checks KenaiLocationGeoJsonParser.parseLocations on small hand-built FeatureCollection strings,
 * and the toRiverLocation conversion of each parsed location. The feature and collection helpers
 * produce the JSON text, so each case varies only the layer, the extra properties or whether a
 * name is present. One test covers the three layers and how their fields map. The other shows that
 * one feature missing a required property fails the whole parse, even after a valid feature.
 */
package com.galnenix.core.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class KenaiLocationGeoJsonParserTest {
    /**
     * Builds one GeoJSON Point feature. extra must begin with a comma because it is spliced in
     * after the icon property, and a null name leaves the name key out entirely.
     */
    private fun feature(id: String, layer: String, extra: String = "", name: String? = "Place $id") = """
        {"type": "Feature",
         "geometry": {"type": "Point", "coordinates": [-151.0311, 60.4806, 12.0]},
         "properties": {"id": "$id", ${name?.let { "\"name\": \"$it\"," } ?: ""}
           "category": "c", "layer": "$layer", "icon": "i" $extra}}
    """

    private fun collection(vararg features: String) =
        """{"type": "FeatureCollection", "features": [${features.joinToString(",")}]}"""

    @Test
    fun readsFeatureCollectionIntoLocationsOfTheThreeLayers() {
        val locations = KenaiLocationGeoJsonParser.parseLocations(
            collection(
                feature("swiftwater-park", "access_point", """, "type": "Campground", "river_mile": "23", "plus_code": null"""),
                feature("slikok-hole", "fishing_spot"),
                feature("tackle-shop", "nearby_business", """, "distance_mi_to_nearest_access": "1.5""""),
            )
        ).map { it to it.toRiverLocation() }

        assertEquals(listOf("swiftwater-park", "slikok-hole", "tackle-shop"), locations.map { it.second.id })
        assertEquals(
            listOf(RiverLocationType.ACCESS_POINT, RiverLocationType.FISHING_AREA, RiverLocationType.BUSINESS),
            locations.map { it.second.type }
        )
        val (access, accessRiver) = locations[0]
        // GeoJSON lists longitude before latitude, so the coordinate [-151.0311, 60.4806] becomes
        // GeoPoint(60.4806, -151.0311). The third value, the altitude 12.0, is not part of the
        // point.
        assertEquals(GeoPoint(60.4806, -151.0311), accessRiver.coordinate)
        assertEquals("Campground", accessRiver.accessType)
        assertEquals("23", accessRiver.riverMile)
        assertEquals(null, access.plusCode)
        // The distance arrives as the string "1.5" and is read as the number 1.5.
        assertEquals(1.5, locations[2].first.distanceMilesToNearestAccess!!, 0.0)
    }

    @Test
    fun rejectsFeatureWithoutRequiredProperty() {
        val error = assertThrows(IllegalStateException::class.java) {
            KenaiLocationGeoJsonParser.parseLocations(
                collection(feature("ok", "access_point"), feature("nameless", "access_point", name = null))
            )
        }
        // The message names the missing key, which makes a failing feature easy to find.
        assertEquals("Missing required Kenai location property: name", error.message)
    }
}
