/*
 * Deletes the offline trip card for an access point in a coroutine on the app scope, so invoke
 * returns without waiting for the delete.
 */
package com.galnenix

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DeleteTripCardHandler(
    private val appScope: CoroutineScope,
    private val dependencies: GalneNixDependencies,
) : (String) -> Unit {
    override fun invoke(accessPointId: String) {
        appScope.launch {
            dependencies.offlineTripCardRepository.delete(accessPointId)
        }
    }
}
