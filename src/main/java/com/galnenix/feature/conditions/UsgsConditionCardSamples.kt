package com.galnenix.feature.conditions

/**
 * One fixed card per status. The others copy fresh, so any field they don't override matches it.
 */
object UsgsConditionCardSamples {
    val fresh = UsgsConditionCardState(
        status = UsgsConditionCardStatus.FRESH,
        sourceLabel = "USGS",
        title = "Kenai River at Soldotna (15266300)",
        observedLabel = "Observed Apr 29, 9:30 AM AKDT",
        retrievedLabel = "Retrieved Apr 29, 9:55 AM AKDT",
        statusLabel = "Current",
        flow = UsgsConditionMeasurement("Flow", "4,820 cfs", isAvailable = true),
        gageHeight = UsgsConditionMeasurement("Gage height", "10.7 ft", isAvailable = true),
        waterTemp = UsgsConditionMeasurement("Water temp", "49.1 F", isAvailable = true),
        disclaimer = "Provisional USGS data may be revised.",
        summary = "USGS river reading is current.",
        guidance = "Use it with weather, fish movement, access, and rules.",
        showsRefresh = false,
    )

    /**
     * Only the observed time moves: 3 h 25 min before retrieval, against 25 min in fresh. The
     * readings stay shown.
     */
    val stale = fresh.copy(
        status = UsgsConditionCardStatus.STALE,
        observedLabel = "Observed Apr 29, 6:30 AM AKDT",
        statusLabel = "Stale",
        summary = "Last USGS reading is older than expected.",
        guidance = "Check the official gauge before a time-sensitive trip.",
    )

    /**
     * Flow stays available while gage height and water temp are marked missing.
     */
    val partialData = fresh.copy(
        status = UsgsConditionCardStatus.PARTIAL_DATA,
        statusLabel = "Partial data",
        gageHeight = UsgsConditionMeasurement("Gage height", "Not reported", isAvailable = false),
        waterTemp = UsgsConditionMeasurement("Water temp", "Not reported", isAvailable = false),
        summary = "Some river readings are missing.",
        guidance = "Use only the readings shown. Missing values are not estimated.",
    )

    /**
     * Uses the bare gauge number as title and drops the disclaimer. This card and dataIssue are
     * the only ones with showsRefresh true.
     */
    val unavailable = fresh.copy(
        status = UsgsConditionCardStatus.UNAVAILABLE,
        title = "USGS gauge 15266300",
        observedLabel = "Observed Unavailable",
        retrievedLabel = "Retrieved Unavailable",
        statusLabel = "Unavailable",
        flow = unavailableMeasurement("Flow"),
        gageHeight = unavailableMeasurement("Gage height"),
        waterTemp = unavailableMeasurement("Water temp"),
        disclaimer = null,
        summary = "USGS river data is unavailable.",
        guidance = "Try again or check the official gauge.",
        showsRefresh = true,
    )

    /**
     * Copies unavailable, so all readings stay unavailable and refresh stays shown, but the named
     * station title is restored.
     */
    val dataIssue = unavailable.copy(
        status = UsgsConditionCardStatus.DATA_ISSUE,
        title = "Kenai River at Soldotna (15266300)",
        statusLabel = "Data issue",
        summary = "USGS data could not be read safely.",
        guidance = "Check the official gauge for current river conditions.",
    )

    /**
     * Lists each sample once. A new sample must be added here too.
     */
    val allStates = listOf(fresh, stale, partialData, unavailable, dataIssue)

    private fun unavailableMeasurement(label: String): UsgsConditionMeasurement {
        return UsgsConditionMeasurement(label, "Unavailable", isAvailable = false)
    }
}
