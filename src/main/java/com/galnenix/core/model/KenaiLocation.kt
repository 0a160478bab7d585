/*
 * Models one Kenai location read from a GeoJSON feature and converts it into the app's
 * RiverLocation. The JsonObject extensions below are the property readers the parser uses: each
 * looks up a key and returns the primitive's text, so numbers arrive in their string form.
 * toRiverLocation picks the type from layer and copies a subset of fields, leaving out icon,
 * category, support, appTag and the other extra metadata.
 */
package com.galnenix.core.model

import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

data class KenaiLocation(
    val id: String,
    val name: String,
    val latitude: Double,
    val longitude: Double,
    val plusCode: String?,
    val category: String,
    val layer: String,
    val icon: String,
    val confidence: String?,
    val source: String?,
    val notes: String?,
    val section: String? = null,
    val riverMile: String? = null,
    val area: String? = null,
    val accessType: String?,
    val address: String? = null,
    val facilities: String?,
    val boatLaunch: String? = null,
    val bankAccess: String? = null,
    val species: String? = null,
    val support: String? = null,
    val appTag: String? = null,
    val sourceUrl: String? = null,
    val verificationNotes: String? = null,
    val nearestAccess: String? = null,
    val distanceMilesToNearestAccess: Double? = null,
    val seasonNotes: String? = null,
    val whyItMatters: String? = null,
) {
    // Layers other than fishing spots and businesses are treated as access points.
    fun toRiverLocation(): RiverLocation = RiverLocation(
        id = id,
        name = name,
        coordinate = GeoPoint(latitude, longitude),
        type = when (layer) {
            "fishing_spot" -> RiverLocationType.FISHING_AREA
            "nearby_business" -> RiverLocationType.BUSINESS
            else -> RiverLocationType.ACCESS_POINT
        },
        section = section,
        riverMile = riverMile,
        area = area,
        accessType = accessType,
        address = address,
        facilities = facilities,
        boatLaunch = boatLaunch,
        bankAccess = bankAccess,
        species = species,
        notes = notes,
        confidence = confidence,
        plusCode = plusCode,
        source = source,
    )
}

/**
 * Fails with IllegalStateException when the key is absent or explicitly null, so a feature lacking
 * id or name aborts the whole parse.
 */
internal fun JsonObject.requiredString(key: String): String =
    optionalString(key) ?: error("Missing required Kenai location property: $key")

/**
 * A JSON null and a missing key both give null, but an object or array value makes jsonPrimitive
 * throw.
 */
internal fun JsonObject.optionalString(key: String): String? =
    this[key]?.takeUnless { it is JsonNull }?.jsonPrimitive?.content

/**
 * Accepts a number or a numeric string, so 2.4 and "2.4" both give 2.4, while "unknown" gives null
 * rather than an error.
 */
internal fun JsonObject.optionalDouble(key: String): Double? =
    optionalString(key)?.toDoubleOrNull()
