/*
 * Holds preformatted text for one forecast day; precipitation text is optional.
 */
package com.galnenix.core.model

data class WeatherForecastDay(
    val dayLabel: String,
    val temperatureLabel: String,
    val shortForecast: String,
    val precipitationLabel: String?,
)
