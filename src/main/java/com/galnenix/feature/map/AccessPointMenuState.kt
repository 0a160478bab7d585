/*
 * Builds the display model for an access point's detail sheet from one KenaiLocation, the lists of
 * fishing-mention and business locations, and a fishing quality rating. AccessPointMenuState.from
 * is the entry point. It picks a matching fishing mention, filters and ranks nearby businesses,
 * and fills each section through the KenaiLocation extensions below. Those extensions share small
 * string helpers for trimming, name normalization, yes/no parsing and confidence mapping.
 * previewMetrics later condenses an already built state into at most three rows. Distances come
 * from a haversine calculation in miles whenever a stored distance is missing.
 */
package com.galnenix.feature.map

import com.galnenix.core.model.FishingQualityRating
import com.galnenix.core.model.FishingQualityScorer
import com.galnenix.core.model.KenaiLocation
import java.util.Locale
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

data class AccessPointMenuState(
    val accessPoint: KenaiLocation,
    val confidenceLabel: String,
    val headerMeta: String?,
    val accessTypeLabel: String,
    val quickFacts: List<QuickFact>,
    val accessDetails: List<DetailRow>,
    val fishingNotes: FishingSummary?,
    val currentPulseHints: List<DetailRow>,
    val nearbyBusinesses: List<BusinessSummary>,
    val hasMoreNearbyBusinesses: Boolean,
    val locationDetails: LocationDetails,
    val verification: VerificationSummary,
    val actions: AccessPointActions,
    val fishingQualityRating: FishingQualityRating,
) {
    companion object {
        /**
         * Almost every section is derived from accessPoint alone. The exceptions are fishingNotes,
         * which also uses the first matched mention, and nearbyBusinesses, which come from the
         * ranked business list; fishingQualityRating is passed through unchanged.
         */
        fun from(
            accessPoint: KenaiLocation,
            fishingMentions: List<KenaiLocation>,
            nearbyBusinesses: List<KenaiLocation>,
            fishingQualityRating: FishingQualityRating = FishingQualityScorer.unknownRating,
        ): AccessPointMenuState {
            val fishingMention = accessPoint.matchFishingMention(fishingMentions)
            val orderedNearby = accessPoint.sortedNearbyBusinesses(nearbyBusinesses)
            val verification = VerificationSummary.from(accessPoint)

            // The header meta joins the non-blank section, river mile and area with bullets. For
            // example, section "Lower", river mile "12" and no area give "Lower • RM 12"; when all
            // three are blank the joined string is empty and becomes null. Only the first five
            // ranked businesses are kept, and hasMoreNearbyBusinesses is set when a sixth exists.
            return AccessPointMenuState(
                accessPoint = accessPoint,
                confidenceLabel = verification.displayLabel,
                headerMeta = listOfNotNull(
                    accessPoint.section.cleanOrNull(),
                    accessPoint.riverMile.cleanOrNull()?.let { "RM $it" },
                    accessPoint.area.cleanOrNull(),
                ).joinToString(" • ").ifBlank { null },
                accessTypeLabel = accessPoint.accessType.cleanOrNull()
                    ?: accessPoint.category.cleanOrNull()
                    ?: "Access point",
                quickFacts = accessPoint.quickFacts(),
                accessDetails = accessPoint.accessDetailRows(),
                fishingNotes = FishingSummary.from(accessPoint, fishingMention),
                currentPulseHints = accessPoint.currentPulseHints(),
                nearbyBusinesses = orderedNearby.take(5),
                hasMoreNearbyBusinesses = orderedNearby.size > 5,
                locationDetails = LocationDetails(
                    address = accessPoint.address.cleanOrNull(),
                    plusCode = accessPoint.plusCode.cleanOrNull(),
                    latitude = accessPoint.latitude,
                    longitude = accessPoint.longitude,
                ),
                verification = verification,
                actions = AccessPointActions(
                    directionsUri = buildString {
                        // The coordinates are written twice, as the geo point and again as the q
                        // query, using Double.toString. For example, 60.5 and -151.0 give
                        // geo:60.5,-151.0?q=60.5,-151.0.
                        append("geo:")
                        append(accessPoint.latitude)
                        append(",")
                        append(accessPoint.longitude)
                        append("?q=")
                        append(accessPoint.latitude)
                        append(",")
                        append(accessPoint.longitude)
                    },
                    shareText = accessPoint.shareText(),
                    canCopyPlusCode = accessPoint.plusCode.cleanOrNull() != null,
                    copyPlusCodeLabel = if (accessPoint.plusCode.cleanOrNull() == null) {
                        "Plus Code not listed"
                    } else {
                        "Copy Plus Code"
                    },
                ),
                fishingQualityRating = fishingQualityRating,
            )
        }
    }
}

/**
 * Facts are keyed by label and added with putIfAbsent, so the first add of a label fixes its
 * priority. For example, facilities containing "camping" register Camping at 22, and the later
 * icon rule at 30 is ignored. The result is ordered by priority, then by label.
 */
internal fun KenaiLocation.quickFacts(): List<QuickFact> {
    val facts = linkedMapOf<String, QuickFact>()
    // Blank or unrecognized values add neither the positive nor the negative fact.
    val boatLaunch = this.boatLaunch.truthValue()
    if (boatLaunch == true) facts.add("Boat Launch", priority = 10)
    else if (boatLaunch == false) facts.add("No Boat Launch", priority = 10)

    val bankAccess = this.bankAccess.truthValue()
    if (bankAccess == true) facts.add("Bank Access", priority = 11)
    else if (bankAccess == false) facts.add("No Bank Access", priority = 11)

    // Matching is substring-based on the lowercased facilities text, so "docking" also yields Dock
    // and "trailhead" yields Trail; null facilities match nothing.
    val searchableFacilities = facilities.orEmpty().lowercase(Locale.ROOT)
    if ("parking" in searchableFacilities) facts.add("Parking", priority = 20)
    if (listOf("restroom", "restrooms", "toilet", "toilets").any { it in searchableFacilities }) {
        facts.add("Restrooms", priority = 21)
    }
    if (listOf("campground", "camping", "campsite").any { it in searchableFacilities }) {
        facts.add("Camping", priority = 22)
    }
    if ("boardwalk" in searchableFacilities) facts.add("Boardwalk", priority = 23)
    if ("dock" in searchableFacilities) facts.add("Dock", priority = 24)
    if ("ferry" in searchableFacilities) facts.add("Ferry", priority = 25)
    if ("trail" in searchableFacilities) facts.add("Trail", priority = 26)
    if ("stairs" in searchableFacilities) facts.add("Stairs", priority = 27)

    // Icon-based facts run after the facilities checks, so they only add labels that are not
    // already present.
    when (icon) {
        "camp_fishing" -> {
            facts.add("Camping", priority = 30)
            facts.add("Fishing", priority = 31)
        }
        "boardwalk_fishing" -> facts.add("Boardwalk", priority = 30)
        "dock" -> facts.add("Dock", priority = 30)
        "camp_boat" -> {
            facts.add("Camping", priority = 30)
            facts.add("Boat Launch", priority = 10)
        }
        "river_putin" -> facts.add("Put-in / Take-out", priority = 30)
        "major_fishing" -> facts.add("Major Fishing Area", priority = 30)
    }

    // Verified sorts after every other fact because of its priority of 90.
    if (confidence.equals("High", ignoreCase = true)) facts.add("Verified", priority = 90)

    return facts.values.sortedWith(compareBy({ it.priority }, { it.label }))
}

/**
 * Fills up to three rows in a fixed order. First comes the first rating blocker as Advisory. Then
 * come the river flow, water temperature and water trend factors, each using the factor value or
 * else its explanation, with blank results dropped.
 */
internal fun AccessPointMenuState.previewMetrics(): List<DetailRow> {
    val rows = mutableListOf<DetailRow>()
    fishingQualityRating.blockers.firstOrNull()?.let { blocker ->
        rows += DetailRow("Advisory", blocker)
    }
    rows += listOf("river_flow", "water_temperature", "water_trend").mapNotNull { key ->
        fishingQualityRating.factors
            .firstOrNull { it.key == key }
            ?.let { factor -> DetailRow(factor.label, factor.value ?: factor.explanation.orEmpty()).takeIf { it.value.isNotBlank() } }
    }
    // A hint is dropped only when its whole value equals "Coming soon", so Crowd Level ("Community
    // reports coming soon") can still fill a slot; Recent Notes and labels already present are
    // skipped. For example, one flow factor plus the hints Tide Influence and Field Check gives
    // three rows.
    if (rows.size < 3) {
        rows += currentPulseHints
            .filterNot { it.value.equals("Coming soon", ignoreCase = true) }
            .filterNot { it.label == "Recent Notes" }
            .filterNot { hint -> rows.any { it.label == hint.label } }
            .take(3 - rows.size)
    }
    // When nothing was found, a fixed status row and the rating confidence are shown instead. When
    // there are fewer than three rows and no blocker, a placeholder Advisory row is appended, so
    // one factor row becomes two rows. distinctBy and take(3) cap the result in every branch.
    return when {
        rows.isEmpty() -> listOf(
            DetailRow("Status", "Condition source unavailable"),
            DetailRow("Confidence", fishingQualityRating.confidence.displayLabel()),
        )
        !rows.any { it.label == "Advisory" } && rows.size < 3 -> {
            rows + DetailRow("Advisory", "No advisory surfaced by current app data")
        }
        else -> rows
    }.distinctBy { it.label }.take(3)
}

/**
 * Rows keep this fixed order and blank fields are omitted. Boat launch and bank access show Yes or
 * No when the value parses, and the trimmed raw text otherwise.
 */
internal fun KenaiLocation.accessDetailRows(): List<DetailRow> {
    return listOfNotNull(
        riverMile.cleanOrNull()?.let { DetailRow("River Mile", it) },
        section.cleanOrNull()?.let { DetailRow("Section", it) },
        area.cleanOrNull()?.let { DetailRow("Area", it) },
        (accessType.cleanOrNull() ?: category.cleanOrNull())?.let {
            DetailRow("Access Type", it)
        },
        boatLaunch.cleanOrNull()?.let { DetailRow("Boat Launch", it.yesNoDisplay()) },
        bankAccess.cleanOrNull()?.let { DetailRow("Bank Access", it.yesNoDisplay()) },
        facilities.cleanOrNull()?.let { DetailRow("Facilities", it) },
        address.cleanOrNull()?.let { DetailRow("Address", it) },
    )
}

/**
 * Notes, access type and facilities are joined and lowercased for substring checks, so "current"
 * also matches "currently". Water Level, Flow, Crowd Level and Recent Notes are always present,
 * and the conditional rows sit between them in the order they are checked.
 */
internal fun KenaiLocation.currentPulseHints(): List<DetailRow> {
    val searchableNotes = listOfNotNull(notes, accessType, facilities)
        .joinToString(" ")
        .lowercase(Locale.ROOT)

    val hints = mutableListOf<DetailRow>()
    hints += DetailRow("Water Level", "Coming soon")
    hints += DetailRow("Flow", "Coming soon")
    if ("tidal" in searchableNotes || "tide" in searchableNotes) {
        hints += DetailRow("Tide Influence", "Tide-influenced access")
    }
    if ("swift" in searchableNotes || "current" in searchableNotes) {
        hints += DetailRow("Current Note", "Swift current note")
    }
    if ("deep" in searchableNotes) {
        hints += DetailRow("Depth Note", "Deep water nearby")
    }
    if ("busy" in searchableNotes || "crowded" in searchableNotes || "popular" in searchableNotes) {
        hints += DetailRow("Crowd Note", "Often busy")
    }
    if ("walk" in searchableNotes || "hike" in searchableNotes || "trail" in searchableNotes) {
        hints += DetailRow("Access Note", "Walk-in access")
    }
    // Any confidence other than high, medium-high or medium high maps to a different label and
    // adds the Field Check row; this includes a null confidence.
    if (confidence.confidenceDisplayLabel() !in setOf("Verified", "Mostly verified")) {
        hints += DetailRow("Field Check", "Field check recommended")
    }
    hints += DetailRow("Crowd Level", "Community reports coming soon")
    hints += DetailRow("Recent Notes", "Coming soon")

    return hints.distinctBy { it.label }
}

internal fun KenaiLocation.matchFishingMention(
    mentions: List<KenaiLocation>,
): KenaiLocation? {
    // Names are compared after normalization. A mention whose nearestAccess names this point is
    // preferred over one whose own name matches.
    val locationName = name.normalizedName()
    return mentions.firstOrNull { it.nearestAccess.normalizedName() == locationName }
        ?: mentions.firstOrNull { it.name.normalizedName() == locationName }
        // Fall back to the closest unassigned mention within 0.15 miles.
        ?: mentions.asSequence()
            .filter { it.nearestAccess.cleanOrNull() == null }
            .mapNotNull { mention ->
                val distance = distanceMilesTo(mention)
                // The 0.15-mile limit is inclusive, which is about 264 yards.
                if (distance <= 0.15) mention to distance else null
            }
            .minByOrNull { it.second }
            ?.first
}

internal fun KenaiLocation.sortedNearbyBusinesses(
    businesses: List<KenaiLocation>,
): List<BusinessSummary> {
    val accessName = name.normalizedName()
    // Businesses whose nearestAccess names a different point are dropped. So are any farther than
    // 5 miles, measured by the stored distance to the nearest access when present and by the
    // haversine distance between the two points otherwise.
    return businesses.mapNotNull { business ->
        val nearestAccessName = business.nearestAccess.normalizedName()
        val explicitMatch = nearestAccessName == accessName
        // Skip businesses that are tied to a different access point.
        if (nearestAccessName.isNotBlank() && !explicitMatch) return@mapNotNull null

        val distance = business.distanceMilesToNearestAccess ?: distanceMilesTo(business)
        if (distance > 5.0) return@mapNotNull null

        // Ranking puts explicit matches first, then nearer businesses, then higher confidence
        // rank, then name. For example, two unlinked businesses both 1.0 miles away list the
        // high-confidence one (rank 5) before the low one (rank 1).
        BusinessSortItem(
            summary = BusinessSummary(
                id = business.id,
                name = business.name,
                category = business.category.cleanOrNull(),
                distanceMiles = distance,
                area = business.area.cleanOrNull(),
                address = business.address.cleanOrNull(),
                plusCode = business.plusCode.cleanOrNull(),
                latitude = business.latitude,
                longitude = business.longitude,
            ),
            explicitMatch = explicitMatch,
            confidenceRank = business.confidence.confidenceRank(),
        )
    }
        .sortedWith(
            compareByDescending<BusinessSortItem> { it.explicitMatch }
                .thenBy { it.summary.distanceMiles ?: Double.MAX_VALUE }
                .thenByDescending { it.confidenceRank }
                .thenBy { it.summary.name },
        )
        .map { it.summary }
}

/**
 * Produces up to four newline-separated lines: the name, an optional section and river-mile line,
 * an optional Plus Code line, and a coordinates line rounded to five decimals that is always
 * present.
 */
internal fun KenaiLocation.shareText(): String {
    val sectionLine = listOfNotNull(
        section.cleanOrNull(),
        riverMile.cleanOrNull()?.let { "RM $it" },
    ).joinToString(" • ").takeIf { it.isNotBlank() }

    return listOfNotNull(
        name,
        sectionLine,
        plusCode.cleanOrNull()?.let { "Plus Code: $it" },
        "Coordinates: ${latitude.formatCoordinate()}, ${longitude.formatCoordinate()}",
    ).joinToString("\n")
}

private fun MutableMap<String, QuickFact>.add(label: String, priority: Int) {
    putIfAbsent(label, QuickFact(label = label, priority = priority))
}

private fun KenaiLocation.distanceMilesTo(
    other: KenaiLocation,
): Double = haversineMiles(
    lat1 = latitude,
    lon1 = longitude,
    lat2 = other.latitude,
    lon2 = other.longitude,
)

/**
 * Computes great-circle distance on a sphere with a mean radius of 3958.8 miles; the inputs are in
 * degrees and are converted to radians here.
 */
private fun haversineMiles(
    lat1: Double,
    lon1: Double,
    lat2: Double,
    lon2: Double,
): Double {
    val earthRadiusMiles = 3958.8
    val dLat = Math.toRadians(lat2 - lat1)
    val dLon = Math.toRadians(lon2 - lon1)
    val a = sin(dLat / 2).pow(2.0) +
        cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2).pow(2.0)
    // 2·atan2(√a, √(1−a)) is the central angle in radians, so multiplying it by the radius gives
    // miles.
    return earthRadiusMiles * 2 * atan2(sqrt(a), sqrt(1 - a))
}

/**
 * Returns the trimmed text, or null for null, empty or whitespace-only input.
 */
internal fun String?.cleanOrNull(): String? = this?.trim()?.takeIf { it.isNotBlank() }

/**
 * Null or blank input becomes an empty string. Anything else is lowercased with runs of whitespace
 * collapsed, so "  Lower   Landing " becomes "lower landing".
 */
private fun String?.normalizedName(): String = cleanOrNull().orEmpty()
    .lowercase(Locale.ROOT)
    .replace("\\s+".toRegex(), " ")

/**
 * Parsing is case-insensitive after trimming; any text outside the listed tokens, such as "maybe",
 * yields null.
 */
private fun String?.truthValue(): Boolean? = when (cleanOrNull()?.lowercase(Locale.ROOT)) {
    "1", "y", "yes", "true" -> true
    "0", "n", "no", "false" -> false
    else -> null
}

/**
 * Text that does not parse is returned unchanged.
 */
private fun String.yesNoDisplay(): String = when (truthValue()) {
    true -> "Yes"
    false -> "No"
    null -> this
}

/**
 * Hyphenated and spaced forms map to the same label, and unknown or missing confidence maps to
 * Inventory item.
 */
internal fun String?.confidenceDisplayLabel(): String = when (cleanOrNull()?.lowercase(Locale.ROOT)) {
    "high" -> "Verified"
    "medium-high", "medium high" -> "Mostly verified"
    "medium" -> "Needs field check"
    "low-medium", "low medium" -> "Candidate location"
    "low" -> "Unverified candidate"
    else -> "Inventory item"
}

/**
 * Mirrors confidenceDisplayLabel as a number, from 5 for high down to 0 for missing or unknown;
 * sortedNearbyBusinesses uses it as a tiebreaker.
 */
private fun String?.confidenceRank(): Int = when (cleanOrNull()?.lowercase(Locale.ROOT)) {
    "high" -> 5
    "medium-high", "medium high" -> 4
    "medium" -> 3
    "low-medium", "low medium" -> 2
    "low" -> 1
    else -> 0
}

/**
 * Rounds to the nearest five decimals through an Int, which can hold the scaled value of any valid
 * latitude or longitude (at most 18,000,000). For example, 61.123456 becomes 61.12346.
 */
internal fun Double.formatCoordinate(): String {
    val rounded = (this * 100_000.0).roundToInt() / 100_000.0
    return rounded.toString()
}
