/*
 * Builds the display state for a conditions info dashboard out of a ready conditions screen state
 * and an optional selected access-point name. The single factory in the companion object maps card
 * statuses to display strings and availability flags, then groups those metrics into a primary
 * list and a list of decision checks. A private-to-module extension turns a USGS measurement into
 * a metric, putting a fallback in place of its text when the reading is unavailable. Nothing is
 * shared or mutated; each call yields a new immutable snapshot.
 */
package com.galnenix.feature.conditions

data class ConditionsInfoDashboardState(
    val title: String,
    val contextLabel: String,
    val sourceLabel: String,
    val sectionOrder: List<String>,
    val forecastDays: List<ConditionsForecastDay>,
    val outlookLabel: String,
    val scoreLabel: String,
    val scoreValue: Int?,
    val confidenceLabel: String,
    val primaryAction: String,
    val summary: String,
    val fishCountMetric: ConditionsInfoMetric,
    val flowMetric: ConditionsInfoMetric,
    val waterTemperatureMetric: ConditionsInfoMetric,
    val regulationMetric: ConditionsInfoMetric,
    val primaryMetrics: List<ConditionsInfoMetric>,
    val decisionChecks: List<ConditionsInfoMetric>,
) {
    companion object {
        /**
         * Reads only from readyState and selectedAccessName, so the same inputs always give an
         * equal result.
         */
        fun from(readyState: ConditionsUiState.Ready, selectedAccessName: String?): ConditionsInfoDashboardState {
            // When the engine reports UNAVAILABLE, this flag swaps the engine's recommended action
            // and summary for fixed guidance text further down.
            val isDataUnavailable = readyState.engineSummary.dataState == EngineConditionDataState.UNAVAILABLE
            // Flow and water temperature both take the card's shared freshness label as their
            // detail.
            val flowMetric = readyState.card.flow.toInfoMetric(
                title = "Flow",
                fallback = "Unavailable",
                detail = readyState.card.freshnessLabel,
            )
            val waterTemperatureMetric = readyState.card.waterTemperature.toInfoMetric(
                title = "Water temp",
                fallback = "Unavailable",
                detail = readyState.card.freshnessLabel,
            )
            // Only REFERENCE_AVAILABLE marks the regulation metric available below, so an active
            // notice reads "Emergency order" but is flagged unavailable.
            val regulationValue = when (readyState.regulationCard.status) {
                RegulationCardStatus.ACTIVE_NOTICE -> "Emergency order"
                RegulationCardStatus.REFERENCE_AVAILABLE -> readyState.regulationCard.statusLabel
                RegulationCardStatus.UNAVAILABLE,
                RegulationCardStatus.DATA_ISSUE,
                -> "Check official ADF&G source"
            }
            // A STALE count still shows its number. Because availability below is false only for
            // UNAVAILABLE, DATA_ISSUE shows "Check source" while still flagged available.
            val fishCountValue = when (readyState.fishCountCard.status) {
                FishCountCardStatus.FRESH,
                FishCountCardStatus.STALE,
                -> readyState.fishCountCard.primaryCount
                FishCountCardStatus.UNAVAILABLE -> "Unavailable"
                FishCountCardStatus.DATA_ISSUE -> "Check source"
            }
            // These are plain case-insensitive substring tests on the title, and both can match
            // the same title.
            val sourceCurrent = readyState.sourceSummary.title.contains("current", ignoreCase = true)
            val sourceStale = readyState.sourceSummary.title.contains("review", ignoreCase = true)
            // The branch order sets precedence: a notice wins, then a stale title, then a current
            // one. For example, a title such as "Current; review needed" yields "Some sources
            // stale".
            val sourceValue = when {
                readyState.notice != null -> "Cached river data"
                sourceStale -> "Some sources stale"
                sourceCurrent -> "Sources current"
                else -> readyState.sourceSummary.title
            }
            val fishCountMetric = ConditionsInfoMetric(
                title = "Fish count",
                value = fishCountValue,
                detail = readyState.fishCountCard.freshnessLabel,
                isAvailable = readyState.fishCountCard.status != FishCountCardStatus.UNAVAILABLE,
            )
            val regulationMetric = ConditionsInfoMetric(
                title = "Regulations",
                value = regulationValue,
                detail = readyState.regulationCard.headline,
                isAvailable = readyState.regulationCard.status == RegulationCardStatus.REFERENCE_AVAILABLE,
            )
            // This order is the display order for the main metric list.
            val primaryMetrics = listOf(
                flowMetric,
                waterTemperatureMetric,
                fishCountMetric,
            )
            // The regulation entry is copied under the title "Rules", so regulationMetric itself
            // keeps "Regulations".
            val decisionChecks = listOf(
                regulationMetric.copy(title = "Rules"),
                ConditionsInfoMetric(
                    title = "Data",
                    value = sourceValue,
                    detail = readyState.sourceSummary.body,
                    isAvailable = sourceCurrent,
                ),
                ConditionsInfoMetric(
                    title = "Access",
                    value = selectedAccessName ?: "Pick a spot on Map",
                    detail = if (selectedAccessName == null) {
                        "Use Map to compare access points."
                    } else {
                        "Broad Kenai conditions; verify the spot before fishing."
                    },
                    isAvailable = selectedAccessName != null,
                ),
            )

            return ConditionsInfoDashboardState(
                title = "Fishing outlook",
                contextLabel = selectedAccessName ?: "Kenai River",
                sourceLabel = readyState.sourceSummary.title,
                sectionOrder = listOf("Forecast", "Fishing outlook", "Fish count", "Water", "Regulations"),
                forecastDays = ConditionsForecastDay.from(readyState.weatherForecast),
                outlookLabel = readyState.engineSummary.statusLabel,
                scoreLabel = readyState.engineSummary.score.toIntOrNull()?.let { "$it/100" } ?: "No score",
                scoreValue = readyState.engineSummary.score.toIntOrNull(),
                confidenceLabel = readyState.engineSummary.confidenceLabel,
                primaryAction = if (isDataUnavailable) {
                    "Use official sources before choosing a spot."
                } else {
                    readyState.engineSummary.recommendedAction
                },
                summary = if (isDataUnavailable) {
                    "Fishing guidance is not available for this context."
                } else {
                    readyState.engineSummary.summary
                },
                fishCountMetric = fishCountMetric,
                flowMetric = flowMetric,
                waterTemperatureMetric = waterTemperatureMetric,
                regulationMetric = regulationMetric,
                primaryMetrics = primaryMetrics,
                decisionChecks = decisionChecks,
            )
        }
    }
}

/**
 * When isAvailable is false, the fallback replaces displayText, and the availability flag is
 * carried through unchanged.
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
