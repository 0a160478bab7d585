/*
 * Holds the status, display text and three measurements that one conditions card shows, as a
 * single immutable value.
 */
package com.galnenix.feature.conditions

/**
 * Equality compares every field, and qualifierNote is the only field allowed to be null.
 */
data class UsgsConditionCardState(
    val status: UsgsConditionCardStatus,
    val sourceName: String,
    val siteLabel: String,
    val observedLabel: String,
    val retrievedLabel: String,
    val freshnessLabel: String,
    val flow: UsgsConditionMeasurement,
    val gageHeight: UsgsConditionMeasurement,
    val waterTemperature: UsgsConditionMeasurement,
    val qualifierNote: String?,
    val summaryCopy: String,
    val detailCopy: String,
    val canRetry: Boolean,
)
