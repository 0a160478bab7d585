/*
 * Holds one forecast fetch: its source, retrieval time, daily entries and issue messages, which
 * are empty by default.
 */
package com.galnenix.core.model

import java.time.Instant

data class WeatherForecastResult(
    val sourceName: String,
    val sourceUrl: String?,
    val retrievedAt: Instant,
    val days: List<WeatherForecastDay>,
    val issues: List<String> = emptyList()
)
