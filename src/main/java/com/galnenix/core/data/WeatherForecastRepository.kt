/*
 * Contract for fetching the latest Kenai weather forecast as a result object.
 */
package com.galnenix.core.data

import com.galnenix.core.model.WeatherForecastResult

interface WeatherForecastRepository {
    suspend fun latestKenaiForecast(): WeatherForecastResult
}
