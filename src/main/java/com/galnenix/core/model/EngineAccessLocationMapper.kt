package com.galnenix.core.model

/**
 * Connects app/product access-point identifiers to the Kenai Intelligence Engine's stable
 * location wrapper IDs.
 *
 * Product features can still own richer access metadata while the engine owns the compact
 * risk/warning profile. This mapper is intentionally read-only and deterministic; callers must
 * treat null as "no engine overlay available" and keep the main product logic working.
 */
object EngineAccessLocationMapper {
    /**
     * A null ID and an unmapped ID both return null. Lookup uses exact, case-sensitive matching.
     */
    fun engineLocationIdForAccessPoint(accessPointId: String?): String? =
        accessPointId?.let(accessToEngineLocationId::get)

    /**
     * Two ID schemes key into this one map: canonical "APnnn" codes and fixture slugs. Many access
     * points share one engine location, and some slugs are aliases, e.g. "swiftwater" and
     * "swiftwater-park". With mapOf, a repeated key keeps only its last value without any error,
     * so a duplicated ID would silently override an earlier entry.
     */
    private val accessToEngineLocationId = mapOf(
        // Canonical access-point IDs.
        "AP001" to "kenai_river_mouth",
        "AP002" to "kenai_river_mouth",
        "AP003" to "kenai_river_mouth",
        "AP004" to "lower_kenai_tidewater",
        "AP005" to "lower_kenai_tidewater",
        "AP006" to "lower_kenai_tidewater",
        "AP007" to "lower_kenai_tidewater",
        "AP008" to "lower_kenai_tidewater",
        "AP009" to "lower_kenai_tidewater",
        "AP010" to "lower_kenai_tidewater",
        "AP011" to "soldotna",
        "AP012" to "soldotna",
        "AP013" to "soldotna",
        "AP014" to "soldotna",
        "AP015" to "soldotna",
        "AP016" to "soldotna",
        "AP017" to "soldotna",
        "AP018" to "middle_kenai_skilak_outlet",
        "AP019" to "middle_kenai_skilak_outlet",
        "AP020" to "middle_kenai_skilak_outlet",
        "AP021" to "middle_kenai_skilak_outlet",
        "AP022" to "middle_kenai_skilak_outlet",
        "AP023" to "middle_kenai_skilak_outlet",
        "AP024" to "middle_kenai_skilak_outlet",
        "AP025" to "middle_kenai_skilak_outlet",
        "AP026" to "cooper_landing_upper_kenai",
        "AP027" to "cooper_landing_upper_kenai",
        "AP028" to "cooper_landing_upper_kenai",
        "AP029" to "russian_river_confluence",
        "AP030" to "russian_river_confluence",
        "AP031" to "cooper_landing_upper_kenai",
        "AP032" to "cooper_landing_upper_kenai",
        "AP033" to "cooper_landing_upper_kenai",
        "AP034" to "cooper_landing_upper_kenai",
        "AP035" to "cooper_landing_upper_kenai",
        "AP036" to "kenai_river_mouth",

        // Current access fixture IDs.
        "cooper-landing-boat-launch" to "cooper_landing_upper_kenai",
        "sportsmans-landing" to "russian_river_confluence",
        "russian-river-confluence" to "russian_river_confluence",
        "jims-landing" to "cooper_landing_upper_kenai",
        "bing-landing" to "middle_kenai_skilak_outlet",
        "izaak-walton-campground" to "middle_kenai_skilak_outlet",
        "funny-river-campground" to "middle_kenai_skilak_outlet",
        "slikok-creek" to "soldotna",
        "swiftwater" to "soldotna",
        "swiftwater-park" to "soldotna",
        "soldotna-creek" to "soldotna",
        "soldotna-creek-park" to "soldotna",
        "morgans-landing" to "soldotna",
        "centennial-park" to "soldotna",
        "the-pillars-boat-launch" to "lower_kenai_tidewater",
        "cunningham-park" to "lower_kenai_tidewater",
        "kenai-river-public-boat-ramp" to "kenai_river_mouth",
    )
}
