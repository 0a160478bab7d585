package com.galnenix.feature.locations

/**
 * The regulation reminder a watched access shows as a pill and saves on its offline card.
 */
data class WatchedAccessRegulationCheck(
    val label: String,
)
