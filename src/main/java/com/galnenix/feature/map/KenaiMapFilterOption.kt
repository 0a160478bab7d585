/*
 * Pairs a map filter with whether it is enabled and its supporting text.
 */
package com.galnenix.feature.map

data class KenaiMapFilterOption(
    val filter: KenaiMapFilter,
    val enabled: Boolean,
    val supportingText: String,
)
