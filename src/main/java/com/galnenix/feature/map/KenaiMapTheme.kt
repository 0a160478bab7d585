/*
 * Holds the map palette as '#RRGGBB' strings and groups style layer ids by role: background, land,
 * water, waterways, minor and major roads, road labels and minor labels. Every member is either a
 * compile-time string constant or a read-only list, built once when the object initialises;
 * nothing here is mutable.
 */
package com.galnenix.feature.map

internal object KenaiMapTheme {
    /**
     * The colours are hex text, not Int colour values.
     */
    const val mapWaterGlacier: String = "#3F8F95"
    const val mapLandDark: String = "#14241F"
    const val mapLandMuted: String = "#24342F"
    const val mapRoadMuted: String = "#6F8790"
    const val mapRoadCasing: String = "#26383D"
    const val mapLabelSoft: String = "#B8C8C9"
    const val mapLabelMuted: String = "#7F9293"
    /**
     * Same value as mapOverlayCautionAmber, but a separate constant, so changing one leaves the
     * other as it is.
     */
    const val mapAdvisoryAmber: String = "#D9A441"

    /**
     * The overlay scale runs favorable teal, green-teal, caution amber, caution red, with gray
     * where there is no data.
     */
    internal const val mapOverlayFavorableTeal: String = "#55D6C2"
    internal const val mapOverlayGoodGreenTeal: String = "#67CFA1"
    internal const val mapOverlayCautionAmber: String = "#D9A441"
    internal const val mapOverlayCautionRed: String = "#D96B5F"
    internal const val mapOverlayNoDataGray: String = "#8A9998"

    /**
     * Entries differing only by case are distinct strings, since Kotlin string equality is
     * case-sensitive; the other lists likewise mix capitalised names and lowercase underscored
     * ids.
     */
    val backgroundLayerIds: List<String> = listOf("Background", "background")

    val landFillLayerIds: List<String> = listOf(
        "Landcover",
        "Park",
        "Wood",
        "Grass",
        "park",
        "landuse_residential",
        "landcover_wood",
        "landcover_grass",
        "landcover_sand",
        "landcover_wetland",
        "landuse_pitch",
        "landuse_track",
        "landuse_cemetery",
    )

    val waterFillLayerIds: List<String> = listOf(
        "Water",
        "Water intermittent",
        "Waterway",
        "Lake",
        "Ocean",
        "water",
    )

    val waterwayLayerIds: List<String> = listOf(
        "River",
        "River intermittent",
        "Stream",
        "Canal",
        "Waterway intermittent",
        "waterway_river",
        "waterway_other",
        "waterway_tunnel",
    )

    /**
     * The lowercase 'water' here is also an entry of waterFillLayerIds.
     */
    val waterSourceLayerNames: List<String> = listOf("water", "waterway")

    /**
     * Besides tracks and paths, includes lift, service and tunnel ids.
     */
    val minorRoadLineLayerIds: List<String> = listOf(
        "Track",
        "Path minor",
        "Path",
        "Minor lift",
        "Minor lift dash",
        "road_minor",
        "road_service_track",
        "road_path_pedestrian",
        "tunnel_minor",
        "tunnel_service_track",
        "tunnel_path_pedestrian",
    )

    /**
     * Covers casing and tunnel variants alongside the plain road ids.
     */
    val majorRoadLineLayerIds: List<String> = listOf(
        "Road network",
        "road_motorway",
        "road_motorway_link",
        "road_trunk_primary",
        "road_trunk_primary_link",
        "road_secondary_tertiary",
        "road_motorway_casing",
        "road_motorway_link_casing",
        "road_trunk_primary_casing",
        "road_trunk_primary_link_casing",
        "road_secondary_tertiary_casing",
        "tunnel_motorway",
        "tunnel_motorway_link",
        "tunnel_trunk_primary",
        "tunnel_trunk_primary_link",
        "tunnel_secondary_tertiary",
        "tunnel_motorway_casing",
        "tunnel_motorway_link_casing",
        "tunnel_trunk_primary_casing",
        "tunnel_trunk_primary_link_casing",
        "tunnel_secondary_tertiary_casing",
    )

    val roadLabelLayerIds: List<String> = listOf(
        "Road labels",
        "highway-name-major",
        "highway-name-minor",
        "highway-name-path",
    )

    /**
     * Covers POI, place, address and house-number labels, plus village-to-country label ids.
     */
    val minorLabelLayerIds: List<String> = listOf(
        "POI labels",
        "Place labels",
        "Address labels",
        "House numbers",
        "poi_r1",
        "poi_r7",
        "poi_r20",
        "poi_transit",
        "label_other",
        "label_village",
        "label_town",
        "label_city",
        "label_city_capital",
        "label_state",
        "label_country_1",
        "label_country_2",
        "label_country_3",
    )
}
