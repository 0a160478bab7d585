package com.galnenix.feature.map

/**
 * One labelled value in the map status panel.
 */
data class KenaiMapPanelDetailRow(
    val label: String,
    val value: String,
)
