package com.galnenix.core.data

import com.galnenix.core.model.WeatherForecastResult
import com.galnenix.core.network.NwsWeatherForecastClient
import java.time.Instant
import kotlin.coroutines.cancellation.CancellationException

class DefaultWeatherForecastRepository(
    private val client: NwsWeatherForecastClient,
) : WeatherForecastRepository {
    /**
     * Never throws except on cancellation: a failed fetch becomes a result with no days and one
     * issue naming the reason.
     */
    override suspend fun latestKenaiForecast(): WeatherForecastResult =
        try {
            client.fetchDefaultKenaiForecast()
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            WeatherForecastResult(
                sourceName = "National Weather Service",
                sourceUrl = null,
                retrievedAt = Instant.now(),
                days = emptyList(),
                issues = listOf("NWS forecast could not be loaded: ${error.safeMessage()}"),
            )
        }
}
