package com.galnenix.feature.map

/**
 * One labelled value in the selected-access conditions panel.
 */
data class SelectedAccessConditionMetric(
    val label: String,
    val value: String,
)
