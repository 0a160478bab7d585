/*
 * Builds the display state for one watched access point in a trip watchlist from the point, its
 * watch status, and an optional rating, alert preference, offline card snapshot and official
 * source link. The companion factory derives a readiness value first and reuses it for the labels,
 * freshness, confidence and alert preview. Wherever a rating is present its values win, and
 * otherwise the watch status supplies them. The remaining labels are fixed action and copy
 * strings.
 */
package com.galnenix.feature.locations

import com.galnenix.core.data.ProAlertPreference
import com.galnenix.core.model.FishingQualityRating
import com.galnenix.core.model.OfflineTripCardSnapshot
import com.galnenix.core.model.RiverLocation

/**
 * Every field is filled by from, so a view can show the labels without further logic.
 */
data class TripWatchlistItemState(
    val accessPointId: String,
    val accessName: String,
    val readiness: TripReadiness,
    val statusLabel: String,
    val scoreLabel: String,
    val freshness: WatchedAccessFreshness,
    val confidence: WatchedAccessConfidence,
    val cautionLabel: String,
    val regulationCheck: WatchedAccessRegulationCheck,
    val limitingFactor: String?,
    val detail: String,
    val recommendedAction: String,
    val proPreviewCopy: String,
    val alertPreferenceEnabled: Boolean,
    val alertPreferenceLabel: String,
    val alertTriggerLabels: List<String>,
    val alertPreferenceCopy: String,
    val alertEvaluationPreview: AlertEvaluationPreviewState,
    val offlineTripCard: OfflineTripCardSnapshotState?,
    val prepareOfflineCardActionLabel: String,
    val deleteOfflineCardActionLabel: String,
    val viewOnMapActionLabel: String,
    val checkConditionsActionLabel: String,
    val officialSourceLink: WatchedAccessOfficialSourceLink?,
    val removeActionLabel: String
) {
    companion object {
        /**
         * Takes a rating that may be null, meaning no current score; each rating-based field then
         * falls back to status.
         */
        fun from(
            accessPoint: RiverLocation,
            status: WatchedAccessStatus,
            rating: FishingQualityRating?,
            alertPreference: ProAlertPreference?,
            offlineTripCardSnapshot: OfflineTripCardSnapshot?,
            officialSourceLink: WatchedAccessOfficialSourceLink?,
        ): TripWatchlistItemState {
            // Readiness must be computed before the constructor call because status label,
            // freshness, confidence, caution, recommended action and the alert preview all read
            // it.
            val readiness = TripReadiness.from(rating, status)
            // Picks the first factor keyed "limiting_factor" or whose label contains "limiting" in
            // any case, so a label such as "Limiting: flow" matches; the result is null when there
            // is no rating, no factors or no match.
            val limitingFactor = rating
                ?.factors
                ?.firstOrNull { factor ->
                    factor.key == "limiting_factor" || factor.label.contains("limiting", ignoreCase = true)
                }
                ?.explanation
            // Without a rating the score shows "--", and alert triggers, which may be absent,
            // become an empty list sorted by sortOrder.
            return TripWatchlistItemState(
                accessPointId = accessPoint.id,
                accessName = accessPoint.name,
                readiness = readiness,
                statusLabel = if (rating != null) readiness.label else status.statusLabel,
                scoreLabel = rating?.score?.toString() ?: "--",
                freshness = if (rating != null) readiness.freshness(status) else status.freshness,
                confidence = when {
                    // A DATA_STALE readiness ignores the rating's confidence and uses the status
                    // confidence; otherwise the rating's confidence is converted, falling back to
                    // status when either is null.
                    readiness == TripReadiness.DATA_STALE -> status.confidence
                    else -> rating?.confidence?.toWatchedConfidence() ?: status.confidence
                },
                cautionLabel = if (rating != null) readiness.cautionLabel else status.cautionLabel,
                regulationCheck = WatchedAccessRegulationCheck(
                    "Check official regulations before fishing",
                ),
                limitingFactor = limitingFactor,
                detail = rating?.explanation ?: status.detail,
                recommendedAction = if (rating != null) {
                    readiness.recommendedAction
                } else {
                    "Watch this spot for readiness changes; check current public sources for now."
                },
                proPreviewCopy = "Pro readiness uses alerts, history, and offline cards for this spot.",
                alertPreferenceEnabled = alertPreference?.enabled == true,
                alertPreferenceLabel = when (alertPreference?.enabled == true) {
                    // Comparing enabled to true treats a missing preference the same as a disabled
                    // one.
                    true -> "Alert preview on"
                    false -> "Alert preview off"
                },
                alertTriggerLabels = alertPreference
                    ?.triggers
                    .orEmpty()
                    .sortedBy { it.sortOrder }
                    .map { trigger -> trigger.displayLabel },
                alertPreferenceCopy = when (alertPreference?.enabled == true) {
                    true -> "Local alert evaluation saved locally. No notifications yet."
                    false -> "Local alert evaluation. No notifications yet."
                },
                alertEvaluationPreview = AlertEvaluationPreviewState.from(
                    preference = alertPreference,
                    readiness = readiness,
                    freshness = if (rating != null) readiness.freshness(status) else status.freshness,
                    confidence = when {
                        // Repeats the freshness and confidence rules above, so the alert preview
                        // is evaluated on the same values the row displays; a change to one needs
                        // the same change here.
                        readiness == TripReadiness.DATA_STALE -> status.confidence
                        else -> rating?.confidence?.toWatchedConfidence() ?: status.confidence
                    },
                ),
                offlineTripCard = offlineTripCardSnapshot?.toState(),
                prepareOfflineCardActionLabel = when (offlineTripCardSnapshot) {
                    // Any existing snapshot, whatever its content, switches the label from
                    // preparing to updating.
                    null -> "Prepare offline card"
                    else -> "Update offline card"
                },
                deleteOfflineCardActionLabel = "Delete offline card",
                viewOnMapActionLabel = "View on map",
                checkConditionsActionLabel = "Check conditions",
                officialSourceLink = officialSourceLink,
                removeActionLabel = "Remove watch",
            )
        }
    }
}
