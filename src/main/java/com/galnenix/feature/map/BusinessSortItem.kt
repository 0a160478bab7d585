/*
 * Bundles a business summary with an explicit-match flag and integer confidence rank.
 */
package com.galnenix.feature.map

internal data class BusinessSortItem(
    val summary: BusinessSummary,
    val explicitMatch: Boolean,
    val confidenceRank: Int,
)
