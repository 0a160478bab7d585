/*
 * Immutable record of one quality factor; its value, contribution, weight and explanation may each
 * be null.
 */
package com.galnenix.core.model

data class FishingQualityFactor(
    val key: String,
    val label: String,
    val value: String?,
    val scoreContribution: Double?,
    val weight: Double?,
    val explanation: String?,
)
