/*
 * Saves a watchlist item as an offline trip card snapshot, launched on the app scope so the caller
 * does not wait.
 */
package com.galnenix

import com.galnenix.feature.locations.TripWatchlistItemState
import com.galnenix.feature.locations.toOfflineTripCardSnapshot

import java.time.Instant

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SaveWatchlistItemHandler(
    private val appScope: CoroutineScope,
    private val dependencies: GalneNixDependencies,
) : (TripWatchlistItemState) -> Unit {
    override fun invoke(item: TripWatchlistItemState) {
        appScope.launch {
            // Instant.now() is evaluated inside the coroutine, so the snapshot carries the time
            // the coroutine runs, not the time invoke was called.
            dependencies.offlineTripCardRepository.save(item.toOfflineTripCardSnapshot(Instant.now()))
        }
    }
}
