/*
 * Holds one labelled condition metric and whether its value is available.
 */
package com.galnenix.feature.conditions

data class ConditionsInfoMetric(
    val title: String,
    val value: String,
    val detail: String,
    val isAvailable: Boolean,
)
