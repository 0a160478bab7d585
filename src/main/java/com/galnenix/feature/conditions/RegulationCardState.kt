/*
 * Display state for a regulation card: a status plus preformatted text fields.
 */
package com.galnenix.feature.conditions

data class RegulationCardState(
    val status: RegulationCardStatus,
    val title: String,
    val statusLabel: String,
    val headline: String,
    val sourceLabel: String,
    val summaryCopy: String,
    val detailCopy: String,
)
