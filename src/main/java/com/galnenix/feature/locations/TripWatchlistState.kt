package com.galnenix.feature.locations

import com.galnenix.core.data.ProAlertPreference
import com.galnenix.core.model.FishingQualityRating
import com.galnenix.core.model.OfflineTripCardSnapshot
import com.galnenix.core.model.RiverLocation

data class TripWatchlistState(
    val title: String,
    val copy: String,
    val items: List<TripWatchlistItemState>,
    val brief: TripWatchlistBriefState? = null
) {
    companion object {
        private val defaultOfficialSourceLink = WatchedAccessOfficialSourceLink(
            label = "Open official sources",
            url = "https://www.adfg.alaska.gov/index.cfm?adfg=fishingSport.main"
        )

        fun from(
            accessPoints: List<RiverLocation>,
            watchedAccessPointIds: Set<String>,
            statusByAccessPointId: Map<String, WatchedAccessStatus> = emptyMap(),
            ratingByAccessPointId: Map<String, FishingQualityRating> = emptyMap(),
            alertPreferencesByAccessPointId: Map<String, ProAlertPreference> = emptyMap(),
            offlineTripCardSnapshotsByAccessPointId: Map<String, OfflineTripCardSnapshot> = emptyMap(),
            officialSourceLink: WatchedAccessOfficialSourceLink = defaultOfficialSourceLink
        ): TripWatchlistState {
            // Items keep the order of accessPoints, not of the watched set. Watched ids with no
            // matching access point are dropped. A point with no status falls back to
            // NeedsSourceCheck, while a missing rating, alert or snapshot stays null.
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

            // An empty result shows the empty-state copy and never a brief.
            return if (watchedItems.isEmpty()) {
                TripWatchlistState(
                    title = "No watched access points",
                    copy = "Watch Kenai River access points to keep trip checks close at hand.",
                    items = emptyList(),
                    brief = null
                )
            } else {
                // bestBrief ranks by readiness first, so a BEST_TO_CHECK item scoring 40 beats a
                // USE_CAUTION item scoring 90.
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
