package com.galnenix.core.network

import com.galnenix.core.model.WeatherForecastDay
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Reads the two NWS API documents the forecast needs: the points document, which names the
 * grid forecast URL, and that forecast, whose day and night periods become forecast days.
 */
object NwsWeatherForecastParser {
    private val json = Json { ignoreUnknownKeys = true }

    fun forecastUrl(pointsJson: String): String =
        json.parseToJsonElement(pointsJson).jsonObject.getValue("properties").jsonObject
            .getValue("forecast").jsonPrimitive.content

    /**
     * Each daytime period becomes one day, paired with the night period that follows it for the
     * low and the higher chance of precipitation. A leading night period has no day and is left out.
     */
    fun days(forecastJson: String): List<WeatherForecastDay> {
        val periods = json.parseToJsonElement(forecastJson).jsonObject.getValue("properties").jsonObject
            .getValue("periods").jsonArray.map { it.jsonObject }
        return periods.mapIndexedNotNull { index, period ->
            if (!period.getValue("isDaytime").jsonPrimitive.boolean) return@mapIndexedNotNull null
            val night = periods.getOrNull(index + 1)
                ?.takeUnless { it.getValue("isDaytime").jsonPrimitive.boolean }
            val high = period.temperatureLabel()
            val precipitation = listOfNotNull(period.precipitationChance(), night?.precipitationChance()).maxOrNull()
            WeatherForecastDay(
                dayLabel = period.getValue("name").jsonPrimitive.content,
                temperatureLabel = night?.let { "$high / ${it.temperatureLabel()}" } ?: high,
                shortForecast = period.getValue("shortForecast").jsonPrimitive.content,
                precipitationLabel = precipitation?.let { "Precip $it%" },
            )
        }
    }

    private fun JsonObject.temperatureLabel(): String =
        "${getValue("temperature").jsonPrimitive.int}°${get("temperatureUnit")?.jsonPrimitive?.content ?: "F"}"

    private fun JsonObject.precipitationChance(): Int? =
        get("probabilityOfPrecipitation")?.takeUnless { it is JsonNull }?.jsonObject
            ?.get("value")?.takeUnless { it is JsonNull }?.jsonPrimitive?.int
}
