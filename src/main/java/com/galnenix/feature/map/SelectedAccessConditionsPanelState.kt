/*
 * Builds the display state for the selected access point's conditions panel from a quality rating
 * and an optional engine intelligence report. `from` looks up the access point's engine location
 * in the report. When the report or that location is missing, it hands off to `unavailable`, which
 * fills every field with fixed unavailable text and the engine's uncertain recommendation.
 * Otherwise it computes one notice from the location's status, alerts and water data, the first
 * unhealthy source and the field data status. That notice then drives the access status,
 * recommendation reason, chips, trip readiness lines and several section tones. The top-level
 * helpers turn inventory strings, water readings, timestamps and enums into labels, rows and
 * lines, and several of them dedupe or cap their lists.
 */
package com.galnenix.feature.map

import com.galnenix.KenaiStatusTone
import com.galnenix.core.model.EngineAccessLocationMapper
import com.galnenix.core.model.EngineConditionStatus
import com.galnenix.core.model.EngineConfidenceBand
import com.galnenix.core.model.EngineSourceFreshnessStatus
import com.galnenix.core.model.EngineSourceHealth
import com.galnenix.core.model.EngineSourceHealthStatus
import com.galnenix.core.model.EngineWarningSeverity
import com.galnenix.core.model.EngineWaterCondition
import com.galnenix.core.model.EngineWaterDataStatus
import com.galnenix.core.model.FieldDataStatus
import com.galnenix.core.model.FishingIntelligenceReport
import com.galnenix.core.model.FishingLocationCondition
import com.galnenix.core.model.FishingQualityColorKey
import com.galnenix.core.model.FishingQualityGrade
import com.galnenix.core.model.FishingQualityRating
import com.galnenix.core.model.FishingRecommendation
import com.galnenix.core.model.FishingRecommendationConfidence
import com.galnenix.core.model.FishingRecommendationEngine
import com.galnenix.core.model.FishingRecommendationState
import com.galnenix.core.model.KenaiLocation
import java.text.NumberFormat
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.Locale

/**
 * Immutable, fully formatted panel model: each label is ready-made text with its tone beside it,
 * and both builders fill `sections` with the same eight titles in the same order.
 */
data class SelectedAccessConditionsPanelState(
    val name: String,
    val gradeLabel: String,
    val conditionScore: Int?,
    val accessStatusLabel: String,
    val accessStatusTone: KenaiStatusTone,
    val colorKey: FishingQualityColorKey,
    val updatedTimeLabel: String,
    val recommendationLabel: String,
    val recommendationConfidenceLabel: String,
    val recommendationReason: String,
    val recommendationTone: KenaiStatusTone,
    val notice: SelectedAccessConditionNotice?,
    val contextChips: List<SelectedAccessContextChip>,
    val compactMetrics: List<SelectedAccessConditionMetric>,
    val sections: List<SelectedAccessConditionSection>,
) {
    companion object {
        /**
         * The defaults assume live data whenever a report is given, so callers showing cached or
         * expired reports must pass `fieldDataStatus` themselves; a null `at` is handed to the
         * engine unchanged except in the expired case.
         */
        fun from(
            accessPointId: String,
            accessPointName: String,
            accessPoint: KenaiLocation? = null,
            rating: FishingQualityRating,
            report: FishingIntelligenceReport?,
            fieldDataStatus: FieldDataStatus = if (report == null) FieldDataStatus.UNAVAILABLE else FieldDataStatus.LIVE,
            at: Instant? = null,
        ): SelectedAccessConditionsPanelState {
            // Null when the mapper knows no engine location for this access point or the report
            // holds no location with that id.
            val condition = report?.let { it.locationForAccessPoint(accessPointId) }
            // A missing report and an unmapped access point both take the unavailable path,
            // regardless of the field data status passed in.
            if (report == null || condition == null) {
                return unavailable(accessPointName = accessPointName, accessPoint = accessPoint, rating = rating)
            }
            // Computed once because both the notice and the freshness lines need the same warning.
            val sourceWarning = report.sourceHealth.firstWarning()
            // Expired reports are evaluated just past their expiry time.
            val recommendationAt = if (fieldDataStatus == FieldDataStatus.EXPIRED) report.expiresAt.plusMillis(1) else at
            // For an expired report the engine sees a time 1 ms after expiry, e.g. an `expiresAt`
            // ending in .000 becomes .001, so its own expiry checks treat the report as expired
            // even when `at` is null or earlier.
            val recommendation = FishingRecommendationEngine.recommendForAccessPoint(
                accessPointId = accessPointId,
                report = report,
                at = recommendationAt,
                fieldDataStatus = fieldDataStatus,
            )
            // The notice must be built before the fields below, since access status, reason,
            // chips, trip readiness and section tones all read it.
            val notice = condition.notice(sourceWarning, fieldDataStatus)
            val waterRows = condition.water.toWaterRows()
            val timingRows = condition.toTimingRows(report)
            val advisoryLines = condition.toAdvisoryLines(report)
            val freshnessLines = report.toFreshnessLines(condition, sourceWarning)

            return SelectedAccessConditionsPanelState(
                name = accessPointName,
                gradeLabel = rating.grade.panelDisplayLabel(),
                conditionScore = rating.score,
                accessStatusLabel = condition.accessStatusLabel(notice),
                accessStatusTone = condition.accessStatusTone(notice),
                colorKey = rating.colorKey,
                updatedTimeLabel = when (fieldDataStatus) {
                    // Cached and expired data hide the generation time; every other status shows
                    // `Instant.toString()` in UTC with fractional seconds dropped.
                    FieldDataStatus.CACHED, FieldDataStatus.EXPIRED -> "Updated from cached data"
                    else -> "Updated ${report.generatedAt.truncatedTo(ChronoUnit.SECONDS)}"
                },
                recommendationLabel = recommendation.state.displayLabel(),
                recommendationConfidenceLabel = recommendation.confidence.displayLabel(),
                recommendationReason = recommendation.contextualReason(condition, notice),
                recommendationTone = recommendation.tone(),
                notice = notice,
                contextChips = accessPoint.toContextChips(notice, condition, recommendation, fieldDataStatus),
                compactMetrics = buildList {
                    condition.water.waterTempF?.let {
                        // `oneDecimal` always shows one digit, e.g. 48.26 gives "48.3°F" and 48
                        // gives "48.0°F".
                        add(SelectedAccessConditionMetric("Temp", "${oneDecimal.format(it)}°F"))
                    }
                    condition.water.dischargeCfs?.let {
                        // `wholeNumber` rounds and groups with commas, e.g. 12345.6 gives "12,346
                        // cfs".
                        add(SelectedAccessConditionMetric("Flow", "${wholeNumber.format(it)} cfs"))
                    }
                    condition.water.gageHeightFt?.let {
                        // `twoDecimal` pads to two digits, e.g. 3.1 gives "3.10 ft", followed by
                        // the water trend.
                        add(SelectedAccessConditionMetric("Stage", "${twoDecimal.format(it)} ft · ${condition.water.trend}"))
                    }
                }.take(3),
                sections = listOf(
                    SelectedAccessConditionSection(
                        title = "Condition Summary",
                        bodyLines = listOf(
                            "${condition.status.displayName()} conditions for ${condition.name}.",
                            condition.fishingContext.takeIf { it.isNotBlank() },
                            condition.recommendedUserAction.takeIf { it.isNotBlank() },
                        ).filterNotNull(),
                    ),
                    SelectedAccessConditionSection(
                        title = "Access Context",
                        rows = accessPoint.toAccessContextRows(),
                        bodyLines = accessPoint.toAccessContextFallbackLines(),
                    ),
                    recommendation.toPanelSection(),
                    SelectedAccessConditionSection(
                        title = "Trip Readiness",
                        tone = notice?.tone ?: recommendation.tone(),
                        bodyLines = accessPoint.toTripReadinessLines(
                            location = condition,
                            recommendation = recommendation,
                            notice = notice,
                            fieldDataStatus = fieldDataStatus,
                        ),
                    ),
                    SelectedAccessConditionSection(
                        title = "Water",
                        rows = waterRows,
                        bodyLines = if (waterRows.isEmpty()) {
                            // The fallback sentence appears only when `toWaterRows` produced
                            // nothing, so the section is never blank.
                            listOf("No current water metrics are available for this access context.")
                        } else {
                            emptyList()
                        },
                    ),
                    SelectedAccessConditionSection(
                        title = "Timing",
                        rows = timingRows,
                        bodyLines = listOfNotNull(
                            condition.weather.shortForecast?.takeIf { it.isNotBlank() },
                            condition.weather.detailedForecast?.takeIf { it.isNotBlank() },
                        ),
                    ),
                    SelectedAccessConditionSection(
                        title = "Official Advisories & Regulations",
                        tone = notice?.tone ?: KenaiStatusTone.Partial,
                        bodyLines = advisoryLines,
                    ),
                    SelectedAccessConditionSection(
                        title = "Confidence / Data Freshness",
                        rows = listOf(
                            SelectedAccessConditionMetric("Confidence", report.confidenceBand.displayName()),
                            SelectedAccessConditionMetric("Water data", condition.water.dataStatus.displayName()),
                        ),
                        bodyLines = (listOfNotNull(
                            fieldDataStatus.fieldStatusLine(),
                        ) + freshnessLines).distinct(),
                        tone = when (notice?.label) {
                            "Stale data" -> KenaiStatusTone.Stale
                            else -> KenaiStatusTone.Partial
                        },
                    ),
                ),
            )
        }

        /**
         * Used when no condition can be resolved; only the name, rating and the optional inventory
         * location carry real data, and every section gets fixed text with an Unavailable tone.
         */
        private fun unavailable(
            accessPointName: String,
            accessPoint: KenaiLocation?,
            rating: FishingQualityRating,
        ): SelectedAccessConditionsPanelState {
            // This label matches none of the closure or advisory labels that the chip, status and
            // readiness helpers test for, so it adds no closure chip or advisory line.
            val notice = SelectedAccessConditionNotice(
                label = "Conditions unavailable",
                detail = "No engine condition report is available for this access point.",
                tone = KenaiStatusTone.Unavailable,
            )
            return SelectedAccessConditionsPanelState(
                name = accessPointName,
                gradeLabel = rating.grade.panelDisplayLabel(),
                conditionScore = rating.score,
                accessStatusLabel = "Official status unavailable",
                accessStatusTone = KenaiStatusTone.Unavailable,
                colorKey = rating.colorKey,
                updatedTimeLabel = "No recent data",
                recommendationLabel = FishingRecommendationEngine.uncertain.state.displayLabel(),
                recommendationConfidenceLabel = FishingRecommendationEngine.uncertain.confidence.displayLabel(),
                recommendationReason = FishingRecommendationEngine.uncertain.compactReason(),
                recommendationTone = FishingRecommendationEngine.uncertain.tone(),
                notice = notice,
                contextChips = accessPoint.toContextChips(notice, null, FishingRecommendationEngine.uncertain, FieldDataStatus.UNAVAILABLE),
                compactMetrics = emptyList(),
                sections = listOf(
                    SelectedAccessConditionSection(
                        title = "Condition Summary",
                        tone = KenaiStatusTone.Unavailable,
                        bodyLines = listOf("Condition data is unavailable for this selected access point."),
                    ),
                    SelectedAccessConditionSection(
                        title = "Access Context",
                        rows = accessPoint.toAccessContextRows(),
                        bodyLines = accessPoint.toAccessContextFallbackLines(),
                        tone = KenaiStatusTone.Unavailable,
                    ),
                    FishingRecommendationEngine.uncertain.toPanelSection(),
                    SelectedAccessConditionSection(
                        title = "Trip Readiness",
                        tone = KenaiStatusTone.Unavailable,
                        bodyLines = accessPoint.toTripReadinessLines(
                            location = null,
                            recommendation = FishingRecommendationEngine.uncertain,
                            notice = null,
                            fieldDataStatus = FieldDataStatus.UNAVAILABLE,
                        ),
                    ),
                    SelectedAccessConditionSection(
                        title = "Water",
                        tone = KenaiStatusTone.Unavailable,
                        bodyLines = listOf("Water metrics are unavailable for this access context."),
                    ),
                    SelectedAccessConditionSection(
                        title = "Timing",
                        tone = KenaiStatusTone.Unavailable,
                        bodyLines = listOf("No observed or generated time is available."),
                    ),
                    SelectedAccessConditionSection(
                        title = "Official Advisories & Regulations",
                        tone = KenaiStatusTone.Unavailable,
                        bodyLines = listOf("No current advisory or regulation status is available. Verify official ADF&G details before fishing."),
                    ),
                    SelectedAccessConditionSection(
                        title = "Confidence / Data Freshness",
                        tone = KenaiStatusTone.Unavailable,
                        bodyLines = listOf("No engine condition report is available. Use official sources and field observations before making a trip decision."),
                    ),
                ),
            )
        }
    }
}

/**
 * All three formatters are pinned to Locale.US, so decimal and grouping separators do not follow
 * the device locale.
 */
private val wholeNumber = NumberFormat.getIntegerInstance(Locale.US)
private val oneDecimal = NumberFormat.getNumberInstance(Locale.US).apply {
    minimumFractionDigits = 1
    maximumFractionDigits = 1
}
private val twoDecimal = NumberFormat.getNumberInstance(Locale.US).apply {
    minimumFractionDigits = 2
    maximumFractionDigits = 2
}

/**
 * Two-step lookup: the mapper turns the access point id into an engine location id, then the first
 * location with that id is returned; either step can yield null.
 */
internal fun FishingIntelligenceReport.locationForAccessPoint(accessPointId: String): FishingLocationCondition? {
    val engineLocationId = EngineAccessLocationMapper.engineLocationIdForAccessPoint(accessPointId) ?: return null
    return locations.firstOrNull { it.id == engineLocationId }
}

/**
 * Chips are added in priority order (data and advisory warnings first, then inventory facts). A
 * LinkedHashMap keyed by label keeps that order and drops repeats.
 */
internal fun KenaiLocation?.toContextChips(
    notice: SelectedAccessConditionNotice?,
    location: FishingLocationCondition?,
    recommendation: FishingRecommendation,
    fieldDataStatus: FieldDataStatus,
): List<SelectedAccessContextChip> {
    val chips = linkedMapOf<String, SelectedAccessContextChip>()

    // `putIfAbsent` means a repeated label keeps the tone from its first addition.
    fun addChip(label: String, tone: KenaiStatusTone = KenaiStatusTone.Partial) {
        chips.putIfAbsent(label, SelectedAccessContextChip(label, tone))
    }

    // Matches only the exact labels that `notice` produces for closures and advisories.
    if (notice?.label in setOf("Closure active", "Advisory active")) {
        addChip("Closure / Restriction", KenaiStatusTone.Issue)
    }
    // Staleness is detected either from the water data status or from the recommendation's
    // freshness text, by a case-insensitive substring match.
    if (
        location?.water?.dataStatus == EngineWaterDataStatus.STALE ||
        recommendation.freshnessLabel.contains("stale", ignoreCase = true)
    ) {
        addChip("Stale Data", KenaiStatusTone.Stale)
    }
    if (fieldDataStatus == FieldDataStatus.CACHED || fieldDataStatus == FieldDataStatus.EXPIRED) {
        addChip("Cached Data", KenaiStatusTone.Stale)
    }
    // Sparse engine data and a missing report both produce the same chip.
    if (recommendation.sparseData || fieldDataStatus == FieldDataStatus.UNAVAILABLE) {
        addChip("No Live Data", KenaiStatusTone.Unavailable)
    }

    // Inventory chips need a known location; a null location yields only the data-status chips
    // above.
    if (this != null) {
        // Unlike bank access, a boat launch listed as "no" adds no chip.
        when (boatLaunch.truthValue()) {
            true -> addChip("Boat Friendly")
            false -> Unit
            null -> Unit
        }
        when (bankAccess.truthValue()) {
            true -> addChip("Bank Access")
            false -> addChip("No Bank Access", KenaiStatusTone.Stale)
            null -> Unit
        }

        val supportContext = supportedContextText()
        // Keywords are matched as case-insensitive substrings of the combined access type,
        // facilities and notes text.
        if (supportContext.containsAny("swift current", "swift", "strong current")) {
            addChip("Swift Current", KenaiStatusTone.Stale)
        }
        if (supportContext.containsAny("stairs", "steep", "trail", "walk-in", "walk in", "hike")) {
            addChip("Access Caution", KenaiStatusTone.Stale)
        }
        // Parking and Popular Access show only when no Stale or Issue chip has been added yet. For
        // example, bank access "no" adds a Stale chip, which hides Parking even when parking is
        // listed. Field Check is added afterwards, so it never suppresses them.
        if (chips.values.none { it.tone == KenaiStatusTone.Stale || it.tone == KenaiStatusTone.Issue }) {
            if (hasFacility("parking")) addChip("Parking")
            if (supportContext.hasPositiveCrowdPressure()) addChip("Popular Access")
        }
        // Missing or unrecognised confidence text counts as low, so most inventory rows without a
        // high rating get this chip.
        if (confidence.confidenceIsLow()) {
            addChip("Field Check", KenaiStatusTone.Stale)
        }
    }

    return chips.values.toList()
}

/**
 * Status wins over notice and alerts. In `from` a "Closure active" notice occurs only with CLOSED
 * status, so the first branch has already caught it.
 */
internal fun FishingLocationCondition.accessStatusLabel(notice: SelectedAccessConditionNotice?): String = when {
    status == EngineConditionStatus.CLOSED -> "Closed"
    status == EngineConditionStatus.RESTRICTED -> "Restricted"
    notice?.label in setOf("Advisory active", "Closure / Restriction") || alerts.isNotEmpty() -> "Advisory"
    else -> "Open"
}

/**
 * Tone follows the same precedence as `accessStatusLabel`: Closed is Issue, Restricted or Advisory
 * is Stale, Open is Fresh.
 */
internal fun FishingLocationCondition.accessStatusTone(notice: SelectedAccessConditionNotice?): KenaiStatusTone = when {
    status == EngineConditionStatus.CLOSED -> KenaiStatusTone.Issue
    status == EngineConditionStatus.RESTRICTED -> KenaiStatusTone.Stale
    notice?.label in setOf("Advisory active", "Closure / Restriction") || alerts.isNotEmpty() -> KenaiStatusTone.Stale
    else -> KenaiStatusTone.Fresh
}

/**
 * Unknown (null) truth values add no row. When nothing qualifies, a single "Not listed" row keeps
 * the section from being empty.
 */
internal fun KenaiLocation?.toAccessContextRows(): List<SelectedAccessConditionMetric> {
    if (this == null) return listOf(SelectedAccessConditionMetric("Access constraints", "Not listed"))

    val rows = mutableListOf<SelectedAccessConditionMetric>()
    when (bankAccess.truthValue()) {
        true -> rows += SelectedAccessConditionMetric("Bank access", "Listed")
        false -> rows += SelectedAccessConditionMetric("Bank access", "Not listed")
        null -> Unit
    }
    when (boatLaunch.truthValue()) {
        true -> rows += SelectedAccessConditionMetric("Boat launch", "Suitable")
        false -> rows += SelectedAccessConditionMetric("Boat launch", "Not listed")
        null -> Unit
    }
    if (hasFacility("parking")) rows += SelectedAccessConditionMetric("Parking", "Listed")
    if (supportedContextText().containsAny("stairs", "steep", "trail", "walk-in", "walk in", "hike")) {
        rows += SelectedAccessConditionMetric("Access caution", "Field check")
    }
    // At most four rows can be built here, so `take(4)` caps the list without dropping any today.
    return rows.ifEmpty { listOf(SelectedAccessConditionMetric("Access constraints", "Not listed")) }.take(4)
}

/**
 * Can return an empty list when the inventory row has some access data and a high enough
 * confidence.
 */
internal fun KenaiLocation?.toAccessContextFallbackLines(): List<String> {
    if (this == null) return listOf("Access metadata is not available for this selected point.")

    val lines = mutableListOf<String>()
    // Emitted only when boat, bank and facilities are all unknown; `facilities` counts as missing
    // when `cleanOrNull` returns null.
    if (boatLaunch.truthValue() == null && bankAccess.truthValue() == null && facilities.cleanOrNull() == null) {
        lines += "Access constraints are not listed in the inventory."
    }
    if (confidence.confidenceIsLow()) {
        lines += "Inventory confidence is limited; field-check public access boundaries and facilities."
    }
    return lines
}

/**
 * Builds up to six candidate lines in a fixed order and keeps the first four after dedupe, so with
 * an advisory, a freshness line, swift current and popular access present, the trend and
 * unknown-inventory lines are dropped.
 */
internal fun KenaiLocation?.toTripReadinessLines(
    location: FishingLocationCondition?,
    recommendation: FishingRecommendation,
    notice: SelectedAccessConditionNotice?,
    fieldDataStatus: FieldDataStatus,
): List<String> {
    val lines = mutableListOf<String>()
    if (notice?.label in setOf("Closure active", "Advisory active")) {
        lines += "Resolve the advisory with official ADF&G sources before committing to this access point."
    }
    when {
        // Only one freshness line is added, and stale wording takes precedence over cached or
        // expired status, which in turn takes precedence over low confidence.
        recommendation.freshnessLabel.contains("stale", ignoreCase = true) ->
            lines += "Water observations are stale; treat the recommendation as background context."
        fieldDataStatus == FieldDataStatus.CACHED || fieldDataStatus == FieldDataStatus.EXPIRED ||
            recommendation.freshnessLabel.contains("cached", ignoreCase = true) ->
            lines += "Live refresh is unavailable; verify river state before driving."
        recommendation.confidence == FishingRecommendationConfidence.LOW ->
            lines += "Low confidence due to sparse or degraded recent updates."
    }

    // A null location gives empty text, so none of the keyword lines below can fire.
    val supportContext = this?.supportedContextText().orEmpty()
    if (supportContext.containsAny("swift current", "swift", "strong current")) {
        lines += "Swift current is noted for this access; use conservative bank or launch decisions."
    }
    if (supportContext.hasPositiveCrowdPressure()) {
        lines += "Popular access is likely to add pressure during strong river conditions."
    }
    // A null trend makes the safe call null, which is not `true`, so no line is added.
    if (location?.water?.trend?.containsAny("rising", "falling", "rapid") == true) {
        lines += "River trend is changing; reassess before launching or wading."
    }
    // True for a null location, so the unavailable path with no inventory row always gets this
    // line.
    if (this.isUnknownAccessContext()) {
        lines += "Boat, bank, and parking constraints are unknown in the current inventory."
    }

    // The fallback is added before `distinct` and `take`, so the result always has one to four
    // lines.
    return lines
        .ifEmpty { listOf("No access-specific caution is listed; keep using current river and regulation checks.") }
        .distinct()
        .take(4)
}

/**
 * The first matching branch wins: closure, then restriction or alerts, then expired, cached,
 * stale, partial water, partial sources and any other source warning; null means nothing to flag.
 */
internal fun FishingLocationCondition.notice(
    sourceWarning: EngineSourceHealth?,
    fieldDataStatus: FieldDataStatus,
): SelectedAccessConditionNotice? = when {
    status == EngineConditionStatus.CLOSED -> SelectedAccessConditionNotice(
        label = "Closure active",
        detail = advisoryExplanation.ifBlank {
            alerts.firstOrNull()
                ?: legalExplanation.ifBlank { "Verify official ADF&G closure details." }
        },
        tone = KenaiStatusTone.Issue,
        headline = (alerts.firstOrNull() ?: legalExplanation).advisoryHeadline(),
    )

    status == EngineConditionStatus.RESTRICTED || alerts.isNotEmpty() -> SelectedAccessConditionNotice(
        label = "Advisory active",
        detail = advisoryExplanation.ifBlank {
            alerts.firstOrNull()
                ?: legalExplanation.ifBlank { "Verify official ADF&G details." }
        },
        tone = KenaiStatusTone.Stale,
        headline = (alerts.firstOrNull() ?: legalExplanation).advisoryHeadline(),
    )
    // Expired is checked before cached, so an expired report is never labelled merely offline.
    fieldDataStatus == FieldDataStatus.EXPIRED -> SelectedAccessConditionNotice(
        label = "Freshness degraded",
        detail = "Offline or failed refresh left this report expired. Showing cached context only.",
        tone = KenaiStatusTone.Stale,
    )
    fieldDataStatus == FieldDataStatus.CACHED -> SelectedAccessConditionNotice(
        label = "Offline",
        detail = "Showing last known conditions from cache.",
        tone = KenaiStatusTone.Stale,
    )
    // A stale water status or a stale first source warning gives this notice; the warning's user
    // message is used when it is non-blank.
    water.dataStatus == EngineWaterDataStatus.STALE ||
        sourceWarning?.freshnessStatus == EngineSourceFreshnessStatus.STALE -> SelectedAccessConditionNotice(
        label = "Stale data",
        detail = sourceWarning?.userMessage?.takeIf { it.isNotBlank() } ?: "One or more condition sources are stale.",
        tone = KenaiStatusTone.Stale,
    )
    water.dataStatus == EngineWaterDataStatus.PARTIAL -> SelectedAccessConditionNotice(
        label = "Partial data",
        detail = "Some water metrics are missing or incomplete.",
        tone = KenaiStatusTone.Partial,
    )
    // Partial field status ranks below partial water data, so only one of the two partial notices
    // appears.
    fieldDataStatus == FieldDataStatus.PARTIAL -> SelectedAccessConditionNotice(
        label = "Some sources unavailable",
        detail = "One or more source checks are degraded, so recommendation confidence is reduced.",
        tone = KenaiStatusTone.Partial,
    )
    // Catches warnings that are not stale, e.g. a source whose status is not OK or whose severity
    // is above INFO.
    sourceWarning != null -> SelectedAccessConditionNotice(
        label = "Source warning",
        detail = sourceWarning.userMessage.ifBlank { sourceWarning.message },
        tone = KenaiStatusTone.Stale,
    )
    else -> null
}

/**
 * Maps the text to a headline by case-insensitive keywords. For example, "Emergency closure in
 * effect" gives "Emergency Order / Closure"; "closure" alone gives the same headline; text with
 * neither keyword is returned trimmed in its original case.
 */
internal fun String.advisoryHeadline(): String {
    val normalized = lowercase(Locale.US)
    return when {
        normalized.contains("closure") && normalized.contains("restriction") -> "Emergency Order / Closure / Restriction"
        normalized.contains("emergency") && normalized.contains("closure") -> "Emergency Order / Closure"
        normalized.contains("emergency") && normalized.contains("restriction") -> "Emergency Order / Restriction"
        normalized.contains("closure") -> "Emergency Order / Closure"
        normalized.contains("restriction") -> "Emergency Order / Restriction"
        isBlank() -> "Advisory"
        else -> trim()
    }
}

/**
 * LIVE returns null so that the freshness section's `listOfNotNull` adds no status line.
 */
internal fun FieldDataStatus.fieldStatusLine(): String? = when (this) {
    FieldDataStatus.LIVE -> null
    FieldDataStatus.PARTIAL -> "Some sources are unavailable; recommendation confidence is reduced."
    FieldDataStatus.CACHED -> "Offline - showing last known conditions from cache."
    FieldDataStatus.EXPIRED -> "Cached condition data is expired; use it only as background field context."
    FieldDataStatus.UNAVAILABLE -> "No condition cache is available for this access point."
}

/**
 * Rows are temp, flow, stage, trend and source, each only when present. Stage here omits the
 * trend, which gets its own row, e.g. "rising over 60 min"; a window without a trend is not shown.
 */
internal fun EngineWaterCondition.toWaterRows(): List<SelectedAccessConditionMetric> = buildList {
    waterTempF?.let { add(SelectedAccessConditionMetric("Water temp", "${oneDecimal.format(it)}°F")) }
    dischargeCfs?.let { add(SelectedAccessConditionMetric("Flow", "${wholeNumber.format(it)} cfs")) }
    gageHeightFt?.let { add(SelectedAccessConditionMetric("Stage", "${twoDecimal.format(it)} ft")) }
    trend?.takeIf { it.isNotBlank() }?.let { trendValue ->
        add(
            SelectedAccessConditionMetric(
                label = "Trend",
                value = listOfNotNull(
                    trendValue,
                    trendWindowMinutes?.let { "over $it min" },
                ).joinToString(" "),
            ),
        )
    }
    source?.takeIf { it.isNotBlank() }?.let { add(SelectedAccessConditionMetric("Source", it)) }
}

/**
 * The two report rows are always added, so the Timing section always has at least two rows even
 * without observation times.
 */
internal fun FishingLocationCondition.toTimingRows(report: FishingIntelligenceReport): List<SelectedAccessConditionMetric> = buildList {
    water.observedAt?.let {
        add(SelectedAccessConditionMetric("Water observed", it.truncatedTo(ChronoUnit.SECONDS).toString()))
    }
    weather.observedAt?.let {
        add(SelectedAccessConditionMetric("Weather observed", it.truncatedTo(ChronoUnit.SECONDS).toString()))
    }
    add(SelectedAccessConditionMetric("Report generated", report.generatedAt.truncatedTo(ChronoUnit.SECONDS).toString()))
    add(SelectedAccessConditionMetric("Report expires", report.expiresAt.truncatedTo(ChronoUnit.SECONDS).toString()))
}

/**
 * Order is location alerts, advisory explanation, legal explanation, then the report-wide
 * warnings, which are the same for every location in the report.
 */
internal fun FishingLocationCondition.toAdvisoryLines(report: FishingIntelligenceReport): List<String> = buildList {
    addAll(alerts)
    if (advisoryExplanation.isNotBlank()) add(advisoryExplanation)
    if (legalExplanation.isNotBlank()) add(legalExplanation)
    report.warnings.forEach { warning ->
        add(warning.userMessage.ifBlank { warning.userTitle })
    }
}.ifEmpty {
    listOf("No active closure or restriction was found in normalized records. Verify official ADF&G details before fishing.")
}

/**
 * Always yields at least the generated/expires line and a confidence line; a third line is added
 * when a source warning exists.
 */
internal fun FishingIntelligenceReport.toFreshnessLines(
    location: FishingLocationCondition,
    sourceWarning: EngineSourceHealth?,
): List<String> = buildList {
    add(
        "Report generated ${generatedAt.truncatedTo(ChronoUnit.SECONDS)} and expires ${expiresAt.truncatedTo(ChronoUnit.SECONDS)}.",
    )
    add(location.confidenceExplanation.ifBlank { "Confidence is ${confidenceBand.displayName()}." })
    // Falls back from user message to message to user title, skipping blanks.
    sourceWarning?.let { add(it.userMessage.ifBlank { it.message }.ifBlank { it.userTitle }) }
}

/**
 * Takes the first source in list order that departs from the healthy triple of OK status, CURRENT
 * freshness and INFO severity.
 */
internal fun List<EngineSourceHealth>.firstWarning(): EngineSourceHealth? =
    firstOrNull {
        it.status != EngineSourceHealthStatus.OK ||
            it.freshnessStatus != EngineSourceFreshnessStatus.CURRENT ||
            it.severity != EngineWarningSeverity.INFO
    }

/**
 * Reasons come before data cautions; duplicates are removed before the four-line cap.
 */
internal fun FishingRecommendation.toPanelSection(): SelectedAccessConditionSection {
    return SelectedAccessConditionSection(
        title = "Recommendation",
        rows = listOf(
            SelectedAccessConditionMetric("State", state.displayLabel()),
            SelectedAccessConditionMetric("Confidence", confidence.displayLabel()),
            SelectedAccessConditionMetric("Freshness", freshnessLabel),
        ),
        bodyLines = (reasons + dataCautions).distinct().take(4),
        tone = tone(),
    )
}

/**
 * Never empty: the fixed text is used when the engine gave neither reasons nor cautions.
 */
internal fun FishingRecommendation.compactReason(): String =
    reasons.firstOrNull() ?: dataCautions.firstOrNull() ?: "Use as planning guidance."

/**
 * Active advisories dominate, then stale flow data, then low confidence, before the engine's own
 * first reason. For example, a location score of 72 with an advisory gives "Favorable conditions
 * offset by advisory", while 69 gives "Recommendation limited by advisory".
 */
internal fun FishingRecommendation.contextualReason(
    location: FishingLocationCondition,
    notice: SelectedAccessConditionNotice?,
): String {
    val advisoryActive = notice?.label in setOf("Closure active", "Advisory active")
    return when {
        advisoryActive && location.score >= 70 -> "Favorable conditions offset by advisory"
        advisoryActive -> "Recommendation limited by advisory"
        freshnessLabel.contains("stale", ignoreCase = true) && location.water.dischargeCfs != null ->
            "Flow present but stale water data"
        confidence == FishingRecommendationConfidence.LOW && sparseData ->
            "Low confidence due to sparse recent updates"
        confidence == FishingRecommendationConfidence.LOW ->
            dataCautions.firstOrNull() ?: "Low confidence due to degraded recent updates"
        else -> compactReason()
    }
}

/**
 * Closure and poor-condition states are always Issue whatever the confidence; all other states
 * take their tone from confidence alone.
 */
internal fun FishingRecommendation.tone(): KenaiStatusTone = when (state) {
    FishingRecommendationState.CLOSURE_RESTRICTED,
    FishingRecommendationState.POOR_CONDITIONS,
    -> KenaiStatusTone.Issue

    else -> when (confidence) {
        FishingRecommendationConfidence.LOW -> KenaiStatusTone.Stale
        FishingRecommendationConfidence.MEDIUM -> KenaiStatusTone.Partial
        FishingRecommendationConfidence.HIGH -> KenaiStatusTone.Fresh
    }
}

/**
 * Generic fallback that title-cases the enum constant name, e.g. FOO_BAR becomes "Foo Bar".
 */
private fun Enum<*>.displayName(): String = name.lowercase().split("_").joinToString(" ") {
    it.replaceFirstChar { char -> char.uppercase() }
}

/**
 * The more specific receiver makes this overload win over the generic Enum version for confidence
 * bands.
 */
private fun EngineConfidenceBand.displayName(): String = when (this) {
    EngineConfidenceBand.LOW -> "Low confidence"
    EngineConfidenceBand.MEDIUM -> "Medium confidence"
    EngineConfidenceBand.HIGH -> "High confidence"
    EngineConfidenceBand.UNKNOWN -> "Unknown confidence"
}

private fun FishingRecommendationState.displayLabel(): String = when (this) {
    FishingRecommendationState.EXCELLENT_OPPORTUNITY -> "Excellent Opportunity"
    FishingRecommendationState.FAVORABLE -> "Favorable"
    FishingRecommendationState.NEUTRAL -> "Neutral"
    FishingRecommendationState.UNCERTAIN -> "Uncertain"
    FishingRecommendationState.POOR_CONDITIONS -> "Poor Conditions"
    FishingRecommendationState.CLOSURE_RESTRICTED -> "Closure/Restricted"
}

private fun FishingRecommendationConfidence.displayLabel(): String = when (this) {
    FishingRecommendationConfidence.HIGH -> "High Confidence"
    FishingRecommendationConfidence.MEDIUM -> "Medium Confidence"
    FishingRecommendationConfidence.LOW -> "Low Confidence"
}

/**
 * UNKNOWN gets panel-specific "No Data" text; the other grades use the grade's own `displayLabel`.
 */
internal fun FishingQualityGrade.panelDisplayLabel(): String = when (this) {
    FishingQualityGrade.UNKNOWN -> "No Data"
    FishingQualityGrade.EXCELLENT,
    FishingQualityGrade.GOOD,
    FishingQualityGrade.FAIR,
    FishingQualityGrade.POOR,
    FishingQualityGrade.VERY_POOR,
    -> displayLabel()
}

/**
 * Case-insensitive substring match, so a null facilities string gives false.
 */
private fun KenaiLocation.hasFacility(value: String): Boolean {
    return facilities.orEmpty().contains(value, ignoreCase = true)
}

/**
 * Joins the non-null inventory fields with spaces and lowercases them once, so keyword checks
 * search a single string.
 */
private fun KenaiLocation.supportedContextText(): String =
    listOfNotNull(accessType, facilities, notes).joinToString(" ").lowercase(Locale.US)

/**
 * `&&` binds tighter than `||`, so the result is true for a null location or when boat, bank and
 * facilities are all unknown.
 */
private fun KenaiLocation?.isUnknownAccessContext(): Boolean =
    this == null ||
        boatLaunch.truthValue() == null &&
        bankAccess.truthValue() == null &&
        facilities.cleanOrNull() == null

/**
 * After `cleanOrNull` and lowercasing, only the listed tokens count; anything else, e.g. "maybe",
 * gives null (unknown).
 */
private fun String?.truthValue(): Boolean? = when (cleanOrNull()?.lowercase(Locale.US)) {
    "1", "y", "yes", "true" -> true
    "0", "n", "no", "false" -> false
    else -> null
}

/**
 * Only "high", "medium high" and "medium-high" count as adequate; "medium", blank or null all
 * count as low.
 */
private fun String?.confidenceIsLow(): Boolean {
    return when (cleanOrNull()?.lowercase(Locale.US)) {
        "high", "medium high", "medium-high" -> false
        else -> true
    }
}

/**
 * True when any needle occurs anywhere, case-insensitively; "swift" therefore also matches "swift
 * current".
 */
private fun String.containsAny(vararg needles: String): Boolean =
    needles.any { needle -> contains(needle, ignoreCase = true) }

private fun String.hasPositiveCrowdPressure(): Boolean {
    // Negative phrases are checked first so that text like "not busy" is not counted through its
    // "busy" substring.
    if (containsAny("not busy", "not too busy", "less crowded", "fewer anglers")) return false
    return containsAny("popular", "busy", "crowded", "heavy seasonal use", "peak summer")
}
