/*
 * A titled block of metric rows and text lines; both default to empty and the tone defaults to
 * Partial.
 */
package com.galnenix.feature.map

import com.galnenix.KenaiStatusTone

data class SelectedAccessConditionSection(
    val title: String,
    val rows: List<SelectedAccessConditionMetric> = emptyList(),
    val bodyLines: List<String> = emptyList(),
    val tone: KenaiStatusTone = KenaiStatusTone.Partial,
)
