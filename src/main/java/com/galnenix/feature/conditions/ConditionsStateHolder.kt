/*
 * Builds the conditions screen state from several sources: river gauge readings, fish counts,
 * regulations, a fishing outlook report, change history and a weather forecast. Each source comes
 * from an optional repository and is mapped into a card state. ConditionsStateHolder.load runs the
 * sequence and combines the gauge, fish count and regulation statuses into a source summary and a
 * recommendation. The holder keeps the last gauge, fish count and regulation results in instance
 * fields, so later load calls can fall back to them when a refresh throws. A missing repository
 * produces a placeholder result with an explanatory issue message instead of an error.
 */
package com.galnenix.feature.conditions

import com.galnenix.core.data.ConditionChangeHistoryRepository
import com.galnenix.core.data.FishCountRepository
import com.galnenix.core.data.FishingIntelligenceRepository
import com.galnenix.core.data.FishingIntelligenceResult
import com.galnenix.core.data.RegulationRepository
import com.galnenix.core.data.UsgsGaugeRepository
import com.galnenix.core.data.WeatherForecastRepository
import com.galnenix.core.location.LocationPermissionStatus
import com.galnenix.core.location.LocationPermissionUiState
import com.galnenix.core.model.AdfgFishCountResult
import com.galnenix.core.model.ConditionRecommendationEngine
import com.galnenix.core.model.EngineAccessLocationMapper
import com.galnenix.core.model.SportFishingRegulationResult
import com.galnenix.core.model.UsgsParseResult
import com.galnenix.core.model.WeatherForecastResult
import java.time.Instant
import java.util.concurrent.CancellationException

/**
 * Builds an empty forecast carrying a single issue message. retrievedAt defaults to the epoch,
 * while the state holder passes its clock time.
 */
fun defaultWeatherForecastUnavailableResult(at: Instant = Instant.EPOCH): WeatherForecastResult {
    return WeatherForecastResult(
        sourceName = "National Weather Service",
        sourceUrl = null,
        retrievedAt = at,
        days = emptyList(),
        issues = listOf("NWS weather forecast is not available yet."),
    )
}

/**
 * Returns an empty regulation result whose only issue points users to the official ADF&G source.
 * It is used when no regulation repository is present or it returns null, and as a default in
 * ConditionsUiState.Ready.
 */
fun defaultRegulationUnavailableResult(): SportFishingRegulationResult {
    return SportFishingRegulationResult(
        notices = emptyList(),
        issues = listOf(
            "ADF&G sport fishing regulations and emergency orders are not wired to a live client yet. " +
                "Check the official source: https://www.adfg.alaska.gov/index.cfm?adfg=fishingSport.main",
        ),
    )
}

/**
 * Every repository except the gauge one is optional. The clock supplies each timestamp passed to
 * the mappers, so replacing it controls all age and expiry calculations.
 */
class ConditionsStateHolder(
    private val repository: UsgsGaugeRepository,
    private val fishCountRepository: FishCountRepository? = null,
    private val regulationRepository: RegulationRepository? = null,
    private val fishingIntelligenceResult: FishingIntelligenceResult? = null,
    private val fishingIntelligenceRepository: FishingIntelligenceRepository? = null,
    private val historyRepository: ConditionChangeHistoryRepository? = null,
    private val weatherForecastRepository: WeatherForecastRepository? = null,
    private val selectedAccessPointId: String? = null,
    private val selectedAccessName: String? = null,
    private val clock: () -> Instant = { Instant.now() },
    private val siteId: String = defaultSiteId,
    private val locationPermissionStatus: LocationPermissionStatus = LocationPermissionStatus.Unavailable,
) {
    // Returns one of three states: Ready built from fresh gauge data, Ready built from the cached
    // gauge result with a notice, or Error when no gauge result has been cached.
    suspend fun load(): ConditionsUiState {
        return runCatching {
            val freshUsgs = repository.latestKenaiReadings()
            // The result is cached before the other loaders run, so if a later step throws, the
            // fallback still has this fresh reading.
            cachedResult = freshUsgs
            val fishCount = loadFishCountCard()
            val regulations = loadRegulationCard()
            val engineSummary = loadEngineSummary()
            val timelinePreview = loadTimelinePreview()
            val weatherForecast = loadWeatherForecast()
            val usgs = toCardState(freshUsgs)
            // The source summary and recommendation both use only the gauge, fish count and
            // regulation statuses. The outlook, timeline and forecast do not feed into them.
            ConditionsUiState.Ready(
                card = usgs,
                fishCountCard = fishCount,
                regulationCard = regulations,
                engineSummary = engineSummary,
                timelinePreview = timelinePreview,
                weatherForecast = weatherForecast,
                sourceSummary = ConditionSourcesSummary.from(
                    usgsStatus = usgs.status,
                    fishCountStatus = fishCount.status,
                    regulationStatus = regulations.status,
                ),
                recommendation = ConditionRecommendationEngine.recommend(
                    riverStatus = usgs.status,
                    fishCountStatus = fishCount.status,
                    regulationStatus = regulations.status,
                ),
                locationPermission = LocationPermissionUiState.from(locationPermissionStatus),
                isSample = false,
            )
        }.getOrElse { error ->
            if (error is CancellationException) throw error

            // Fall back to the last successful USGS reading when the refresh fails.
            val cached = cachedResult
            // The catch covers every step of the block above, so a throw from any loader, not only
            // the gauge fetch, ends up here, and all the other loaders run again.
            // isUsingCachedUsgs = true and the notice record that the gauge card comes from an
            // earlier result.
            if (cached != null) {
                val fishCount = loadFishCountCard()
                val regulations = loadRegulationCard()
                val engineSummary = loadEngineSummary()
                val timelinePreview = loadTimelinePreview()
                val weatherForecast = loadWeatherForecast()
                val usgs = toCardState(cached)
                ConditionsUiState.Ready(
                    card = usgs,
                    fishCountCard = fishCount,
                    regulationCard = regulations,
                    engineSummary = engineSummary,
                    timelinePreview = timelinePreview,
                    weatherForecast = weatherForecast,
                    sourceSummary = ConditionSourcesSummary.from(
                        usgsStatus = usgs.status,
                        fishCountStatus = fishCount.status,
                        regulationStatus = regulations.status,
                        isUsingCachedUsgs = true,
                    ),
                    recommendation = ConditionRecommendationEngine.recommend(
                        riverStatus = usgs.status,
                        fishCountStatus = fishCount.status,
                        regulationStatus = regulations.status,
                    ),
                    locationPermission = LocationPermissionUiState.from(locationPermissionStatus),
                    isSample = false,
                    notice = "Showing the last USGS reading because refresh failed.",
                )
            } else {
                // Reached when no gauge result has succeeded yet on this instance. The message
                // falls back to the exception class name when the exception has none.
                ConditionsUiState.Error("USGS conditions could not be loaded: ${error.message ?: error::class.simpleName}")
            }
        }
    }

    // Maps the gauge result using the configured site ID and the current clock time.
    private fun toCardState(result: UsgsParseResult): UsgsConditionCardState {
        return UsgsConditionCardStateMapper.map(result, siteId, clock())
    }

    private suspend fun loadEngineSummary(): EngineConditionSummaryState {
        // Without a repository, the report passed to the constructor is used as it is. With a
        // repository, a thrown error becomes Unavailable carrying the error text, and a null
        // return falls back to the constructor's report.
        val repository = fishingIntelligenceRepository
            ?: return EngineConditionSummaryState.from(
                result = fishingIntelligenceResult,
                selectedAccessPointId = selectedAccessPointId,
                selectedAccessName = selectedAccessName,
                at = clock(),
            )
        return EngineConditionSummaryState.from(
            result = runCatching { repository.latestKenaiReport() }
                .getOrElse { error ->
                    if (error is CancellationException) throw error
                    // When the exception has no message, the class name is used instead, or an
                    // empty string for anonymous classes.
                    FishingIntelligenceResult.Unavailable(reason = error.message ?: error::class.simpleName.orEmpty())
                }
                ?: fishingIntelligenceResult,
            selectedAccessPointId = selectedAccessPointId,
            selectedAccessName = selectedAccessName,
            at = clock(),
        )
    }

    private suspend fun loadTimelinePreview(): ConditionTimelinePreviewState {
        // History is keyed per location. A non-blank access point ID becomes "location:" plus its
        // engine location ID, or the raw ID when the mapper has none; a null or blank ID uses
        // "overall". For example, an unmapped ID "abc" gives "location:abc".
        val historyKey = selectedAccessPointId
            ?.takeIf { it.isNotBlank() }
            ?.let { accessPointId ->
                val sharedLocationId = EngineAccessLocationMapper.engineLocationIdForAccessPoint(accessPointId)
                    ?: accessPointId
                "location:$sharedLocationId"
            }
            ?: "overall"

        // A missing repository yields null and a thrown error yields an empty list. orEmpty turns
        // both into an empty list, so the preview is built either way.
        val entries = runCatching {
            historyRepository?.entriesForScope(
                scopeKey = historyKey,
                limit = timelinePreviewLimit,
            )
        }.getOrElse { error ->
            if (error is CancellationException) throw error
            emptyList()
        }.orEmpty()

        return ConditionTimelinePreviewState.from(
            entries = entries,
            selectedAccessName = selectedAccessName,
        )
    }

    // This loader has no catch of its own, so a throw from the forecast repository reaches load's
    // handler. A missing repository or a null forecast gives the default unavailable result
    // stamped with the current clock time.
    private suspend fun loadWeatherForecast(): WeatherForecastResult {
        val repository = weatherForecastRepository
            ?: return defaultWeatherForecastUnavailableResult(clock())

        return repository.latestKenaiForecast()
            ?: defaultWeatherForecastUnavailableResult(clock())
    }

    private suspend fun loadFishCountCard(): FishCountCardState {
        // The fetch is null when there is no repository or it returns null. On a throw, the cached
        // counts are reused with a note appended to their issues; if nothing is cached, an empty
        // result carrying the error is built instead.
        val freshFishCount = runCatching { fishCountRepository?.latestKenaiCounts() }
            .getOrElse { error ->
                if (error is CancellationException) throw error
                val message = error.message ?: error::class.simpleName
                cachedFishCountResult
                    ?.let { cached -> cached.copy(issues = cached.issues + "Showing cached ADF&G fish counts because refresh failed: $message") }
                    ?: AdfgFishCountResult(emptyList(), issues = listOf("ADF&G fish counts could not be loaded: $message"))
            }
            ?.also { cachedFishCountResult = it }

        // The result is chosen in priority order: this call's result, then the cached counts, then
        // a not-wired placeholder. With no repository the cache is never filled, so the
        // placeholder is always chosen.
        return FishCountCardStateMapper.map(
            result = freshFishCount
                ?: cachedFishCountResult
                ?: AdfgFishCountResult(emptyList(), issues = listOf("ADF&G fish counts are not wired to a live client yet.")),
            at = clock(),
        )
    }

    private suspend fun loadRegulationCard(): RegulationCardState {
        return runCatching {
            // A missing repository or a null return becomes the default unavailable result, and
            // that result is cached like a real one.
            val result = regulationRepository?.latestKenaiRegulations()
                ?: defaultRegulationUnavailableResult()
            cachedRegulationResult = result
            RegulationCardStateMapper.map(result, clock())
        }.getOrElse { error ->
            if (error is CancellationException) throw error

            // On a throw, the cached regulations are reused with the error appended to their
            // issues. The cached value itself stays unchanged because copy builds a new result.
            val cached = cachedRegulationResult
            if (cached != null) {
                RegulationCardStateMapper.map(
                    result = cached.copy(
                        issues = cached.issues + "Showing cached ADF&G regulation context because refresh failed: ${error.message ?: error::class.simpleName}",
                    ),
                    at = clock(),
                )
            } else {
                // With nothing cached, a fixed DATA_ISSUE card is built directly instead of going
                // through the mapper, with the error text in its detail copy.
                RegulationCardState(
                    status = RegulationCardStatus.DATA_ISSUE,
                    title = "Regulations & emergency orders",
                    statusLabel = "Check official ADF&G source",
                    headline = "Regulation refresh failed",
                    sourceLabel = "Alaska ADF&G Sport Fishing",
                    summaryCopy = "Regulation and emergency-order context could not be refreshed safely.",
                    detailCopy = "Check the official ADF&G sport fishing pages before making field decisions: ${error.message ?: error::class.simpleName}",
                )
            }
        }
    }

    // These caches live as long as the holder, so a new instance starts with no fallback data.
    private var cachedResult: UsgsParseResult? = null
    private var cachedFishCountResult: AdfgFishCountResult? = null
    private var cachedRegulationResult: SportFishingRegulationResult? = null

    companion object {
        const val defaultSiteId = "15266300"
        /**
         * Maximum number of history entries requested for the timeline preview.
         */
        private const val timelinePreviewLimit = 3
    }
}
