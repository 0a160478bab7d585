package com.galnenix.feature.map

/**
 * Text fields and URI strings for the access-point detail sheet actions.
 */
data class AccessPointActions(
    val directionsUri: String,
    val shareText: String,
    val canCopyPlusCode: Boolean,
    val copyPlusCodeLabel: String,
)
