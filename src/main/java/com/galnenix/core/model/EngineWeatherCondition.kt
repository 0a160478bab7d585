/*
 * Holds one weather snapshot in which every reading, forecast, observation time and source may be
 * null.
 */
package com.galnenix.core.model

import java.time.Instant

data class EngineWeatherCondition(
    val recentRainInches24h: Double?,
    val windMph: Double?,
    val windDirection: String?,
    val temperatureF: Double?,
    val shortForecast: String?,
    val precipitationProbability: Int?,
    val detailedForecast: String?,
    val observedAt: Instant?,
    val source: String?,
)
