/*
 * Per-access-point alert switch together with its chosen trigger set.
 */
package com.galnenix.core.data

data class ProAlertPreference(
    val accessPointId: String,
    val enabled: Boolean,
    val triggers: Set<ProAlertTrigger>
)
