/*
 * Describes one place on a river: id, name, coordinate and type are required, while every other
 * field is an optional string defaulting to null, so callers pass only the details they have.
 */
package com.galnenix.core.model

data class RiverLocation(
    val id: String,
    val name: String,
    val coordinate: GeoPoint,
    val type: RiverLocationType,
    val section: String? = null,
    val riverMile: String? = null,
    val area: String? = null,
    val accessType: String? = null,
    val address: String? = null,
    val facilities: String? = null,
    val boatLaunch: String? = null,
    val bankAccess: String? = null,
    val species: String? = null,
    val notes: String? = null,
    val confidence: String? = null,
    val plusCode: String? = null,
    val source: String? = null,
)
