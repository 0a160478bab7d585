/*
 * Pairs a list of regulation notices with a list of issue messages as plain strings.
 */
package com.galnenix.core.model

data class SportFishingRegulationResult(
    val notices: List<SportFishingRegulationNotice>,
    val issues: List<String>,
)
