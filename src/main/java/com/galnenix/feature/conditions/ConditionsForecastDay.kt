/*
 * Turns a weather forecast result into exactly five display rows. Real days are capped at five and
 * marked available, and any shortfall is padded with numbered placeholder rows flagged
 * unavailable.
 */
package com.galnenix.feature.conditions

import com.galnenix.core.model.WeatherForecastResult

data class ConditionsForecastDay(
    val dayLabel:            String,
    val temperatureLabel:    String,
    val shortForecast:       String,
    val precipitationLabel:  String,
    val isAvailable:         Boolean,
) {
    companion object {
        fun from(result: WeatherForecastResult): List<ConditionsForecastDay> {
            val days = result.days
                .take(5)
                .map { day ->
                    ConditionsForecastDay(
                        dayLabel = day.dayLabel,
                        temperatureLabel = day.temperatureLabel,
                        shortForecast = day.shortForecast,
                        precipitationLabel = day.precipitationLabel ?: "Precip --",
                        isAvailable = true,
                    )
                }

            // Example: three real days get Day 4 and Day 5 placeholders, because numbering
            // continues after the last real day; zero days get Day 1 through Day 5.
            if (days.size == 5) return days
            if (days.isNotEmpty()) {
                return days + placeholders(startIndex = days.size + 1).take(5 - days.size)
            }
            return placeholders(startIndex = 1)
        }

        /**
         * Builds one row for each index from startIndex through 5 inclusive, so a startIndex above
         * 5 gives an empty list.
         */
        private fun placeholders(startIndex: Int): List<ConditionsForecastDay> =
            (startIndex..5).map { index ->
                ConditionsForecastDay(
                    dayLabel = "Day $index",
                    temperatureLabel = "--",
                    shortForecast = "Forecast unavailable",
                    precipitationLabel = "NWS",
                    isAvailable = false,
                )
            }
    }
}
