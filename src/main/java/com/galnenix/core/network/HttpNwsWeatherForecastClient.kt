package com.galnenix.core.network

import com.galnenix.core.model.WeatherForecastResult
import java.time.Instant
import kotlinx.coroutines.CancellationException

/**
 * Reads the NWS points document for the default Kenai point, then the grid forecast it names.
 * Any failure becomes a result with no days and one issue, never a throw.
 */
class HttpNwsWeatherForecastClient(
    private val fetchText: suspend (String) -> String = ::fetchNwsTextFromUrl,
) : NwsWeatherForecastClient {
    override suspend fun fetchDefaultKenaiForecast(): WeatherForecastResult {
        val retrievedAt = Instant.now()
        var sourceUrl = defaultKenaiPointUrl
        return try {
            sourceUrl = NwsWeatherForecastParser.forecastUrl(fetchText(defaultKenaiPointUrl))
            WeatherForecastResult(
                sourceName = sourceName,
                sourceUrl = sourceUrl,
                retrievedAt = retrievedAt,
                days = NwsWeatherForecastParser.days(fetchText(sourceUrl)),
            )
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            WeatherForecastResult(
                sourceName = sourceName,
                sourceUrl = sourceUrl,
                retrievedAt = retrievedAt,
                days = emptyList(),
                issues = listOf("NWS forecast could not be loaded: ${error.message ?: error::class.simpleName}"),
            )
        }
    }

    companion object {
        private const val sourceName = "National Weather Service"

        /** Soldotna, on the middle Kenai River. */
        const val defaultKenaiPointUrl = "https://api.weather.gov/points/60.4878,-151.0583"
    }
}
