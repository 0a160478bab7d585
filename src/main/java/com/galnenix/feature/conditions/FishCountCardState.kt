/*
 * Immutable display state for a fish-count card: a status plus preformatted label and copy
 * strings.
 */
package com.galnenix.feature.conditions

data class FishCountCardState(
    val status: FishCountCardStatus,
    val title: String,
    val freshnessLabel: String,
    val primaryCount: String,
    val cumulativeCount: String,
    val observedLabel: String,
    val sourceLabel: String,
    val summaryCopy: String,
    val detailCopy: String,
)
