/*
 * Builds the trip watchlist screen state by joining each watched access point with its optional
 * status, rating, alert preference and offline snapshot, all looked up by id. The item list feeds
 * bestBrief, which picks one item by readiness rank and then score, and an empty list gives a
 * fixed empty state with no brief. Extensions here also turn an item into an offline snapshot,
 * turn a snapshot back into display state, and map rating confidence onto watchlist confidence.
 */
package com.galnenix.feature.locations

import com.galnenix.core.data.ProAlertPreference
import com.galnenix.core.data.ProAlertTrigger
import com.galnenix.core.model.FishingQualityRating
import com.galnenix.core.model.OfflineTripCardSnapshot
import com.galnenix.core.model.RatingConfidence
import com.galnenix.core.model.RiverLocation
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlin.text.toIntOrNull

data class TripWatchlistState(
    val title: String,
    val copy: String,
    val items: List<TripWatchlistItemState>,
    val brief: TripWatchlistBriefState? = null
) {
    companion object {
        /**
         * Every item gets this link unless the caller passes another.
         */
        private val defaultOfficialSourceLink = WatchedAccessOfficialSourceLink(
            label = "Open official sources",
            url = "https://www.adfg.alaska.gov/index.cfm?adfg=fishingSport.main"
        )

        /**
         * Item order follows accessPoints, not watchedAccessPointIds; a watched id with no
         * matching access point is dropped, and a duplicated access point yields a duplicated
         * item.
         */
        fun from(
            accessPoints: List<RiverLocation>,
            watchedAccessPointIds: Set<String>,
            statusByAccessPointId: Map<String, WatchedAccessStatus> = emptyMap(),
            ratingByAccessPointId: Map<String, FishingQualityRating> = emptyMap(),
            alertPreferencesByAccessPointId: Map<String, ProAlertPreference> = emptyMap(),
            offlineTripCardSnapshotsByAccessPointId: Map<String, OfflineTripCardSnapshot> = emptyMap(),
            officialSourceLink: WatchedAccessOfficialSourceLink = defaultOfficialSourceLink
        ): TripWatchlistState {
            val watchedItems = accessPoints
                .filter { it.id in watchedAccessPointIds }
                .map { accessPoint ->
                    TripWatchlistItemState.from(
                        accessPoint = accessPoint,
                        status = statusByAccessPointId[accessPoint.id] ?: WatchedAccessStatus.NeedsSourceCheck,
                        rating = ratingByAccessPointId[accessPoint.id],
                        alertPreference = alertPreferencesByAccessPointId[accessPoint.id],
                        offlineTripCardSnapshot = offlineTripCardSnapshotsByAccessPointId[accessPoint.id],
                        officialSourceLink = officialSourceLink
                    )
                }

            // This branch is taken when nothing is watched or no watched id matches a known access
            // point; the brief stays null, so no best spot is shown.
            return if (watchedItems.isEmpty()) {
                TripWatchlistState(
                    title = "No watched access points",
                    copy = "Watch Kenai River access points to keep trip checks close at hand.",
                    items = emptyList(),
                    brief = null
                )
            } else {
                TripWatchlistState(
                    title = "Watched access points",
                    copy = "Review watched access points against current public sources before planning a trip.",
                    items = watchedItems,
                    brief = watchedItems.bestBrief()
                )
            }
        }
    }
}

private const val WATCHED_ACCESS_DETAIL =
    "Low confidence: broad Kenai public signals only. Check freshness, official sources, and regulations before leaving."
/**
 * The pattern prints no zone marker, so the text shows the UTC clock time chosen in toState.
 */
private val savedAtFormatter = DateTimeFormatter.ofPattern("MMM d, yyyy h:mm a")
/**
 * Flattens the item's enums to their labels and uses the regulation check label as the official
 * source label, so the snapshot holds only display text plus the given saved instant.
 */
fun TripWatchlistItemState.toOfflineTripCardSnapshot(savedAt: Instant): OfflineTripCardSnapshot =
    OfflineTripCardSnapshot(
        accessPointId = accessPointId,
        accessName = accessName,
        readinessLabel = readiness.label,
        scoreLabel = scoreLabel,
        freshnessLabel = freshness.label,
        confidenceLabel = confidence.label,
        limitingFactor = limitingFactor,
        recommendedAction = recommendedAction,
        officialSourceLabel = regulationCheck.label,
        sourceStateLabel = "Saved from current public-source context.",
        savedAt = savedAt
    )

/**
 * Wraps the saved labels in fixed offline copy; savedAt is shown in UTC, not the device zone, so
 * an instant at 14:05 UTC reads 2:05 PM on any device.
 */
internal fun OfflineTripCardSnapshot.toState(): OfflineTripCardSnapshotState =
    OfflineTripCardSnapshotState(
        statusLabel = "Available offline",
        savedAtLabel = "Saved ${savedAt.atZone(ZoneId.of("UTC")).format(savedAtFormatter)}",
        copy = "A saved planning snapshot for low service, not live certainty. Recheck freshness, access, and regulations.",
        readinessLabel = readinessLabel,
        scoreLabel = scoreLabel,
        freshnessLabel = freshnessLabel,
        confidenceLabel = confidenceLabel,
        limitingFactor = limitingFactor,
        recommendedAction = recommendedAction,
        officialSourceLabel = officialSourceLabel
    )

/**
 * The mapping is one to one, and the when has no else branch, so a new RatingConfidence value will
 * not compile here until it is mapped.
 */
internal fun RatingConfidence.toWatchedConfidence(): WatchedAccessConfidence =
    when (this) {
        RatingConfidence.HIGH -> WatchedAccessConfidence.HIGH
        RatingConfidence.MEDIUM -> WatchedAccessConfidence.MEDIUM
        RatingConfidence.LOW -> WatchedAccessConfidence.LOW
        RatingConfidence.UNKNOWN -> WatchedAccessConfidence.UNKNOWN
    }

// Highest readiness rank wins; ties go to the higher numeric score (non-numeric scores count as -1).
internal fun List<TripWatchlistItemState>.bestBrief(): TripWatchlistBriefState? =
    maxWithOrNull(
        compareBy<TripWatchlistItemState> { it.readiness.rank }
            .thenBy { it.scoreLabel.toIntOrNull() ?: -1 }
    )?.let { item ->
        TripWatchlistBriefState(
            title = "Best watched spot right now",
            accessName = item.accessName,
            readiness = item.readiness,
            readinessLabel = item.readiness.label,
            scoreLabel = item.scoreLabel,
            confidenceLabel = item.confidence.label,
            freshnessLabel = item.freshness.label,
            limitingFactor = item.limitingFactor,
            recommendedAction = item.recommendedAction,
            why = "Score ${item.scoreLabel}; ${item.detail}",
            verifyBeforeLeaving = "Verify freshness, access, and official regulations before leaving.",
            proPreviewCopy = "Alerts, history, and offline cards can turn this brief into a morning plan."
        )
    }

/**
 * Higher is better for bestBrief, and rank is compared before score, so a WAIT item (3) scoring 90
 * still loses to a USE_CAUTION item (4) scoring 40.
 */
private val TripReadiness.rank: Int
    get() = when (this) {
        TripReadiness.BEST_TO_CHECK -> 5
        TripReadiness.USE_CAUTION -> 4
        TripReadiness.WAIT -> 3
        TripReadiness.DATA_STALE -> 2
        TripReadiness.UNAVAILABLE -> 1
    }

/**
 * Ascending order puts BEST_TO_CHECK first, then DATA_STALE, then USE_CAUTION, unlike readiness
 * rank, where USE_CAUTION outranks DATA_STALE.
 */
internal val ProAlertTrigger.sortOrder: Int
    get() = when (this) {
        ProAlertTrigger.BEST_TO_CHECK -> 1
        ProAlertTrigger.DATA_STALE -> 2
        ProAlertTrigger.USE_CAUTION -> 3
    }
