/*
 * Sample USGS condition card states, one for each status value. Each sample after fresh is a copy
 * of an earlier sample with some fields overridden. Kotlin runs object property initializers from
 * top to bottom, so each copy must be declared after the sample it copies.
 */
package com.galnenix.feature.conditions

object UsgsConditionCardSamples {
    val fresh = UsgsConditionCardState(
        status = UsgsConditionCardStatus.FRESH,
        sourceName = "USGS",
        siteLabel = "Kenai River at Soldotna (15266300)",
        observedLabel = "Observed Apr 29, 9:30 AM AKDT",
        retrievedLabel = "Retrieved Apr 29, 9:55 AM AKDT",
        freshnessLabel = "Current",
        flow = UsgsConditionMeasurement("Flow", "4,820 cfs", isAvailable = true),
        gageHeight = UsgsConditionMeasurement("Gage height", "10.7 ft", isAvailable = true),
        waterTemperature = UsgsConditionMeasurement("Water temp", "49.1 F", isAvailable = true),
        qualifierNote = "Provisional USGS data may be revised.",
        summaryCopy = "USGS river reading is current.",
        detailCopy = "Use it with weather, fish movement, access, and rules.",
        canRetry = false,
    )

    /**
     * Apart from the observed time and the text, everything is copied from fresh. That includes
     * the retrieved label and all three available measurements.
     */
    val stale = fresh.copy(
        status = UsgsConditionCardStatus.STALE,
        observedLabel = "Observed Apr 29, 6:30 AM AKDT",
        freshnessLabel = "Stale",
        summaryCopy = "Last USGS reading is older than expected.",
        detailCopy = "Check the official gauge before a time-sensitive trip.",
    )

    /**
     * Flow stays available from fresh. Only gage height and water temperature are marked as not
     * reported.
     */
    val partialData = fresh.copy(
        status = UsgsConditionCardStatus.PARTIAL_DATA,
        freshnessLabel = "Partial data",
        gageHeight = UsgsConditionMeasurement("Gage height", "Not reported", isAvailable = false),
        waterTemperature = UsgsConditionMeasurement("Water temp", "Not reported", isAvailable = false),
        summaryCopy = "Some river readings are missing.",
        detailCopy = "Use only the readings shown. Missing values are not estimated.",
    )

    /**
     * Uses the bare gauge number as title and drops the disclaimer. This card and dataIssue are
     * the only ones with canRetry true.
     */
    val unavailable = fresh.copy(
        status = UsgsConditionCardStatus.UNAVAILABLE,
        siteLabel = "USGS gauge 15266300",
        observedLabel = "Observed Unavailable",
        retrievedLabel = "Retrieved Unavailable",
        freshnessLabel = "Unavailable",
        flow = unavailableMeasurement("Flow"),
        gageHeight = unavailableMeasurement("Gage height"),
        waterTemperature = unavailableMeasurement("Water temp"),
        qualifierNote = null,
        summaryCopy = "USGS river data is unavailable.",
        detailCopy = "Try again or check the official gauge.",
        canRetry = true,
    )

    /**
     * Copies unavailable, so all readings stay unavailable and retry stays shown, but the named
     * station title is restored.
     */
    val dataIssue = unavailable.copy(
        status = UsgsConditionCardStatus.DATA_ISSUE,
        siteLabel = "Kenai River at Soldotna (15266300)",
        freshnessLabel = "Data issue",
        summaryCopy = "USGS data could not be read safely.",
        detailCopy = "Check the official gauge for current river conditions.",
    )

    /**
     * This list must stay below every sample, because a property declared later would still be
     * null when this list is initialized.
     */
    val allStates = listOf(fresh, stale, partialData, unavailable, dataIssue)

    /**
     * A function rather than a property, so unavailable can call it even though it is declared
     * further down.
     */
    private fun unavailableMeasurement(label: String): UsgsConditionMeasurement {
        return UsgsConditionMeasurement(label, "Unavailable", isAvailable = false)
    }
}
