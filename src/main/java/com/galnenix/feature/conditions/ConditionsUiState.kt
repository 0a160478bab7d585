/*
 * Defines the conditions screen states: loading, an error message, or a ready bundle of card
 * states. Ready fills every card it is not given with a placeholder built from the same
 * unavailable defaults the state holder uses. As a result, a sample state needs only the gauge
 * card and isSample.
 */
package com.galnenix.feature.conditions

import com.galnenix.core.location.LocationPermissionStatus
import com.galnenix.core.location.LocationPermissionUiState
import com.galnenix.core.model.AdfgFishCountResult
import com.galnenix.core.model.ConditionRecommendation
import com.galnenix.core.model.ConditionRecommendationEngine
import com.galnenix.core.model.WeatherForecastResult
import java.time.Instant

sealed interface ConditionsUiState {
    data object Loading : ConditionsUiState
    data class Error(val message: String) : ConditionsUiState
    /**
     * The sourceSummary and recommendation defaults read card, fishCountCard and regulationCard,
     * which Kotlin evaluates before them. Overriding a card without passing these two therefore
     * keeps them consistent with the override. The placeholder fish count card is stamped at the
     * epoch.
     */
    data class Ready(
        val card: UsgsConditionCardState,
        val fishCountCard: FishCountCardState = FishCountCardStateMapper.map(
            result = AdfgFishCountResult(
                observations = emptyList(),
                issues = listOf("ADF&G fish counts are not wired to a live client yet."),
            ),
            at = Instant.EPOCH,
        ),
        val regulationCard: RegulationCardState = RegulationCardStateMapper.map(
            result = defaultRegulationUnavailableResult(),
        ),
        val engineSummary: EngineConditionSummaryState = EngineConditionSummaryState.from(
            result = null,
            selectedAccessPointId = null,
            selectedAccessName = null,
            at = Instant.EPOCH,
        ),
        val timelinePreview: ConditionTimelinePreviewState = ConditionTimelinePreviewState.hidden,
        val weatherForecast: WeatherForecastResult = defaultWeatherForecastUnavailableResult(),
        val sourceSummary: ConditionSourcesSummary = ConditionSourcesSummary.from(
            card.status,
            fishCountCard.status,
            regulationCard.status,
        ),
        val recommendation: ConditionRecommendation = ConditionRecommendationEngine.recommend(
            card.status,
            fishCountCard.status,
            regulationCard.status,
        ),
        val locationPermission: LocationPermissionUiState = LocationPermissionUiState.from(
            LocationPermissionStatus.Unavailable,
        ),
        val isSample: Boolean,
        val notice: String? = null,
    ) : ConditionsUiState
}
