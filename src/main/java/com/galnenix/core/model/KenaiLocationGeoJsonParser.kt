/*
 * Turns a GeoJSON FeatureCollection string into KenaiLocation values, one per feature and in
 * feature order. Each feature's properties are read through the required and optional string
 * helpers, with snake_case keys mapped onto the model's fields, and the geometry supplies the
 * coordinates. A missing features, properties, geometry or coordinates member, or a missing
 * required property, throws, so no partial list is returned.
 */
package com.galnenix.core.model

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object KenaiLocationGeoJsonParser {
    fun parseLocations(geoJson: String): List<KenaiLocation> {
        // Malformed JSON throws from parseToJsonElement, and a root that is not an object throws
        // from jsonObject.
        val root = Json.parseToJsonElement(geoJson)
            .jsonObject
        val features = root["features"]!!.jsonArray
        return features.map { featureElement ->
            val feature = featureElement.jsonObject
            val properties = feature["properties"]!!.jsonObject
            // GeoJSON orders positions as longitude then latitude, so [-151.0, 60.5] yields
            // latitude 60.5 and longitude -151.0; any third element such as altitude is ignored.
            val coordinates = feature["geometry"]!!.jsonObject["coordinates"]!!.jsonArray
            // The "type" property fills accessType, and distance_mi_to_nearest_access is the one
            // property parsed as a number.
            KenaiLocation(
                id = properties.requiredString("id"),
                name = properties.requiredString("name"),
                latitude = coordinates[1].jsonPrimitive.double,
                longitude = coordinates[0].jsonPrimitive.double,
                plusCode = properties.optionalString("plus_code"),
                category = properties.requiredString("category"),
                layer = properties.requiredString("layer"),
                icon = properties.requiredString("icon"),
                confidence = properties.optionalString("confidence"),
                source = properties.optionalString("source"),
                notes = properties.optionalString("notes"),
                section = properties.optionalString("section"),
                riverMile = properties.optionalString("river_mile"),
                area = properties.optionalString("area"),
                accessType = properties.optionalString("type"),
                address = properties.optionalString("address"),
                facilities = properties.optionalString("facilities"),
                boatLaunch = properties.optionalString("boat_launch"),
                bankAccess = properties.optionalString("bank_access"),
                species = properties.optionalString("species"),
                support = properties.optionalString("support"),
                appTag = properties.optionalString("app_tag"),
                sourceUrl = properties.optionalString("source_url"),
                verificationNotes = properties.optionalString("verification_notes"),
                nearestAccess = properties.optionalString("nearest_access"),
                distanceMilesToNearestAccess = properties.optionalDouble(
                    "distance_mi_to_nearest_access",
                ),
                seasonNotes = properties.optionalString("season_notes"),
                whyItMatters = properties.optionalString("why_it_matters"),
            )
        }
    }
}
