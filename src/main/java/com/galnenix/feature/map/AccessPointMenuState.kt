package com.galnenix.feature.map

import com.galnenix.core.model.FishingQualityRating
import com.galnenix.core.model.FishingQualityScorer
import com.galnenix.core.model.KenaiLocation

/**
 * Display-ready state for an access point's menu sheet; build it with from() so labels, ordering
 * and the nearby cap stay consistent.
 */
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
         * Without a rating argument, the unknown rating from FishingQualityScorer is used.
         */
        fun from(
            accessPoint: KenaiLocation,
            fishingMentions: List<KenaiLocation>,
            nearbyBusinesses: List<KenaiLocation>,
            fishingQualityRating: FishingQualityRating = FishingQualityScorer.unknownRating,
        ): AccessPointMenuState {
            val fishingMention = matchFishingMention(accessPoint, fishingMentions)
            // Sorted once so the five shown and the more-available flag share one ordering; six
            // businesses show five and set the flag.
            val orderedNearby = sortedNearbyBusinesses(accessPoint, nearbyBusinesses)
            // Built once; its display label doubles as the confidence label.
            val verification = VerificationSummary.from(accessPoint)

            // The header joins the non-null parts with " • ", e.g. "Lower • RM 12", and is null
            // when nothing remains. Access type falls back to category, then "Access point".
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
                quickFacts = quickFacts(accessPoint),
                accessDetails = accessDetailRows(accessPoint),
                fishingNotes = FishingSummary.from(accessPoint, fishingMention),
                currentPulseHints = currentPulseHints(accessPoint),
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
                    navigateUri = buildString {
                        // Coordinates appear twice, as the geo position and as the q query that
                        // asks map apps to drop a pin, e.g. geo:60.5,-151.2?q=60.5,-151.2.
                        append("geo:")
                        append(accessPoint.latitude)
                        append(",")
                        append(accessPoint.longitude)
                        append("?q=")
                        append(accessPoint.latitude)
                        append(",")
                        append(accessPoint.longitude)
                    },
                    shareText = shareText(accessPoint),
                    plusCodeAvailable = accessPoint.plusCode.cleanOrNull() != null,
                    plusCodeMessage = if (accessPoint.plusCode.cleanOrNull() == null) {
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
