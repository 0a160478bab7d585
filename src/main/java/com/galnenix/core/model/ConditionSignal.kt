/*
 * Holds one signal's label and summary with its confidence and freshness.
 */
package com.galnenix.core.model

data class ConditionSignal(
    val id: String,
    val label: String,
    val summary: String,
    val confidence: ConfidenceBand,
    val freshness: SourceFreshness
)
