package com.galnenix.feature.conditions

import com.galnenix.core.model.SportFishingRegulationResult
import com.galnenix.core.model.WeatherForecastResult
import java.time.Instant

/**
 * Defaults to Instant.EPOCH so a placeholder can be built without a clock; forecast stays null.
 */
fun defaultWeatherForecastUnavailableResult(at: Instant = Instant.EPOCH): WeatherForecastResult {
    return WeatherForecastResult(
        provider = "National Weather Service",
        forecast = null,
        sourceFetchedAt = at,
        events = emptyList(),
        warnings = listOf("NWS weather forecast is not available yet."),
    )
}

/**
 * Placeholder with no records; the warning text is all the card has to show.
 */
fun defaultRegulationUnavailableResult(): SportFishingRegulationResult {
    return SportFishingRegulationResult(
        records = emptyList(),
        warnings = listOf(
            "ADF&G sport fishing regulations and emergency orders are not wired to a live client yet. " +
                "Check the official source: https://www.adfg.alaska.gov/index.cfm?adfg=fishingSport.main",
        ),
    )
}
