/*
 * Stores whether pro alerts are on for one access point. The repository write is launched in the
 * app scope, so this call returns without waiting for it.
 */
package com.galnenix

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ProAlertEnabledHandler(
    private val appScope: CoroutineScope,
    private val dependencies: GalneNixDependencies,
) : (String, Boolean) -> Unit {
    override fun invoke(accessPointId: String, enabled: Boolean) {
        appScope.launch {
            dependencies.proAlertPreferencesRepository.setEnabled(accessPointId, enabled)
        }
    }
}
