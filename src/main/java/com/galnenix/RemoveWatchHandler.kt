/*
 * Unwatches an access point by launching one coroutine on the app scope that runs three repository
 * calls in order.
 */
package com.galnenix

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RemoveWatchHandler(
    private val appScope: CoroutineScope,
    private val dependencies: GalneNixDependencies,
) : (String) -> Unit {
    override fun invoke(accessPointId: String) {
        // Unwatching also drops the alert preference and the cached trip card.
        appScope.launch {
            dependencies.watchedAccessRepository.setWatched(accessPointId, false)
            dependencies.proAlertPreferencesRepository.clearPreference(accessPointId)
            dependencies.offlineTripCardRepository.delete(accessPointId)
        }
    }
}
