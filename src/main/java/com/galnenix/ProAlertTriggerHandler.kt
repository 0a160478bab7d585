/*
 * Stores whether one pro alert trigger is enabled for one access point, by passing all three
 * values to the preferences repository.
 */
package com.galnenix

import com.galnenix.core.data.ProAlertTrigger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ProAlertTriggerHandler(
    private val appScope: CoroutineScope,
    private val dependencies: GalneNixDependencies,
) : (String, ProAlertTrigger, Boolean) -> Unit {
    override fun invoke(
        accessPointId: String,
        trigger: ProAlertTrigger,
        enabled: Boolean,
    ) {
        // The write is launched in the app scope and returns at once, so callers may still read
        // the old value until it completes.
        appScope.launch {
            dependencies
                .proAlertPreferencesRepository
                .setTriggerEnabled(
                    accessPointId,
                    trigger,
                    enabled,
                )
        }
    }
}
