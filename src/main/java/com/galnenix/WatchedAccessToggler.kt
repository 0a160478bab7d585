/*
 * Toggles the watched state of one access point through the repository. The toggle is launched in
 * the app scope, so the caller does not wait for it.
 */
package com.galnenix

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class WatchedAccessToggler(
    private val appScope: CoroutineScope,
    private val dependencies: GalneNixDependencies,
) : (String) -> Unit {
    override fun invoke(accessPointId: String) {
        appScope.launch {
            dependencies.watchedAccessRepository.toggleWatched(accessPointId)
        }
    }
}
