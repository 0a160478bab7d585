package com.galnenix.feature.conditions

/**
 * The value falls back when unavailable, but the detail is kept either way.
 */
internal fun UsgsConditionMeasurement.toInfoMetric(
    title: String,
    fallback: String,
    detail: String,
): ConditionsInfoMetric = ConditionsInfoMetric(
    title = title,
    value = if (isAvailable) displayText else fallback,
    detail = detail,
    isAvailable = isAvailable,
)
