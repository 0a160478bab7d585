package com.galnenix.core.model

/**
 * Fallback access points shown when the bundled access-point asset is missing or unparseable.
 * Each id is an EngineAccessLocationMapper key, so condition-engine data reaches these points.
 */
val kenaiRiverSeedLocations: List<RiverLocation> = listOf(
    RiverLocation(
        id = "kenai-river-public-boat-ramp",
        name = "Kenai City Boat Launch",
        coordinate = GeoPoint(latitude = 60.5386, longitude = -151.2136),
        type = RiverLocationType.ACCESS_POINT,
    ),
    RiverLocation(
        id = "centennial-park",
        name = "Centennial Park",
        coordinate = GeoPoint(latitude = 60.4819, longitude = -151.0814),
        type = RiverLocationType.ACCESS_POINT,
    ),
    RiverLocation(
        id = "swiftwater-park",
        name = "Swiftwater Park",
        coordinate = GeoPoint(latitude = 60.4806, longitude = -151.0311),
        type = RiverLocationType.ACCESS_POINT,
    ),
    RiverLocation(
        id = "bing-landing",
        name = "Bing's Landing",
        coordinate = GeoPoint(latitude = 60.5160, longitude = -150.7120),
        type = RiverLocationType.ACCESS_POINT,
    ),
    RiverLocation(
        id = "jims-landing",
        name = "Jim's Landing",
        coordinate = GeoPoint(latitude = 60.4798, longitude = -150.1160),
        type = RiverLocationType.ACCESS_POINT,
    ),
    RiverLocation(
        id = "russian-river-confluence",
        name = "Russian River Confluence",
        coordinate = GeoPoint(latitude = 60.4845, longitude = -149.9900),
        type = RiverLocationType.ACCESS_POINT,
    ),
    RiverLocation(
        id = "cooper-landing-boat-launch",
        name = "Cooper Landing Boat Launch",
        coordinate = GeoPoint(latitude = 60.4880, longitude = -149.8400),
        type = RiverLocationType.ACCESS_POINT,
    ),
)
