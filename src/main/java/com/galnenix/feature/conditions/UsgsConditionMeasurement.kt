/*
 * Card row holding label, shown text and whether a real reading backs it.
 */
package com.galnenix.feature.conditions

data class UsgsConditionMeasurement(
    val label: String,
    val displayText: String,
    val isAvailable: Boolean,
)
