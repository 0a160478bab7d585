/*
 * Turns a parsed USGS result into display state for one gauge's condition card. map keeps only the
 * requested site's measurements and picks one reading each for flow, gage height and water
 * temperature. It then derives a single status, and the private extension helpers below choose
 * every label, copy string and placeholder text from that status. Numbers are formatted in US
 * locale and times are shown in Alaska time. The object holds no mutable state, so calls need no
 * order.
 */
package com.galnenix.feature.conditions

import com.galnenix.core.model.UsgsGaugeMeasurement
import com.galnenix.core.model.UsgsMeasurementParameter
import com.galnenix.core.model.UsgsParseResult
import com.galnenix.core.model.UsgsReadingFreshness
import java.text.NumberFormat
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.roundToInt

object UsgsConditionCardStateMapper {
    /**
     * DateTimeFormatter is immutable, so this one instance is shared by every call; it prints
     * month, day, 12-hour time and zone abbreviation in Anchorage time.
     */
    private val fieldTimeFormatter = DateTimeFormatter.ofPattern("MMM d, h:mm a z", Locale.US)
        .withZone(ZoneId.of("America/Anchorage"))

    /**
     * at is the reference instant for the freshness checks, so the same result can map to FRESH
     * now and STALE later.
     */
    fun map(
        result: UsgsParseResult,
        siteId: String,
        at: Instant,
    ): UsgsConditionCardState {
        val siteMeasurements = result.measurements.filter { it.siteId == siteId }
        // A site with no measurements skips status derivation and gets the fixed unavailable card.
        if (siteMeasurements.isEmpty()) {
            return unavailableState(siteId)
        }

        // Issues without a site id apply to every site.
        val siteScopedIssues = result.issues.filter { it.siteId == null || it.siteId == siteId }
        // A null value alone is not a data issue; a matching issue must exist too, otherwise the
        // gap falls through to PARTIAL_DATA.
        val hasInvalidReading = siteMeasurements.any { it.value == null } && siteScopedIssues.isNotEmpty()

        // Only the first measurement supplies the site name; the names on the others are never
        // read.
        val sample = siteMeasurements.first()
        // If a parameter appears more than once, only its first measurement is displayed, yet
        // every measurement still counts toward the unit, freshness and qualifier checks.
        val flow = siteMeasurements.firstOrNull { it.parameter == UsgsMeasurementParameter.DISCHARGE }
        val gageHeight = siteMeasurements.firstOrNull { it.parameter == UsgsMeasurementParameter.GAGE_HEIGHT }
        val waterTemperature = siteMeasurements.firstOrNull { it.parameter == UsgsMeasurementParameter.WATER_TEMPERATURE }

        val hasUnexpectedUnit = siteMeasurements.any { !it.hasExpectedUnit() }
        // Branches are checked in order, so the most severe condition wins. Example: a stale
        // discharge reading with gage height missing gives STALE, not PARTIAL_DATA; if gage height
        // is instead reported in "m", the result is DATA_ISSUE.
        val status = when {
            hasInvalidReading || hasUnexpectedUnit -> UsgsConditionCardStatus.DATA_ISSUE
            siteMeasurements.any { it.freshnessAt(at) == UsgsReadingFreshness.UNUSABLE } -> UsgsConditionCardStatus.UNAVAILABLE
            siteMeasurements.any { it.freshnessAt(at) == UsgsReadingFreshness.STALE } -> UsgsConditionCardStatus.STALE
            // An absent parameter (null measurement) counts the same as a reported null value.
            listOf(flow, gageHeight, waterTemperature).any { it?.value == null } -> UsgsConditionCardStatus.PARTIAL_DATA
            else -> UsgsConditionCardStatus.FRESH
        }

        // Observed shows the earliest observation and Retrieved the latest retrieval across the
        // site's measurements.
        return UsgsConditionCardState(
            status = status,
            sourceName = "USGS",
            siteLabel = sample.siteName.removeSuffix(", Alaska") + " (" + siteId + ")",
            observedLabel = "Observed ${formatTimestamp(siteMeasurements.minOf { it.observedAt })}",
            retrievedLabel = "Retrieved ${formatTimestamp(siteMeasurements.maxOf { it.retrievedAt })}",
            freshnessLabel = status.freshnessLabel(),
            flow = flow.toConditionMeasurement("Flow", ::formatFlow, status.unavailableMeasurementText(), status.suppressesAvailableValues()),
            gageHeight = gageHeight.toConditionMeasurement("Gage height", ::formatGageHeight, status.unavailableMeasurementText(), status.suppressesAvailableValues()),
            waterTemperature = waterTemperature.toConditionMeasurement("Water temp", ::formatWaterTemperature, status.unavailableMeasurementText(), status.suppressesAvailableValues()),
            qualifierNote = qualifierNote(siteMeasurements),
            summaryCopy = status.summaryCopy(),
            detailCopy = status.detailCopy(),
            canRetry = status.canRetry,
        )
    }

    /**
     * The receiver is nullable, so a missing parameter and a null value take the same path. When
     * suppressAvailableValue is true, a real reading is also replaced by unavailableText, which
     * keeps UNAVAILABLE and DATA_ISSUE cards from showing numbers.
     */
    private fun UsgsGaugeMeasurement?.toConditionMeasurement(
        label: String,
        formatter: (Double) -> String,
        unavailableText: String,
        suppressAvailableValue: Boolean,
    ): UsgsConditionMeasurement {
        val value = this?.value
        return if (value == null || suppressAvailableValue) {
            UsgsConditionMeasurement(label = label, displayText = unavailableText, isAvailable = false)
        } else {
            UsgsConditionMeasurement(label = label, displayText = formatter(value), isAvailable = true)
        }
    }

    /**
     * Fills the same fields as the normal path but has no measurements to read, so the site, times
     * and qualifier are placeholders; canRetry is true, matching UNAVAILABLE.canRetry.
     */
    private fun unavailableState(siteId: String): UsgsConditionCardState {
        val unavailableText = UsgsConditionCardStatus.UNAVAILABLE.unavailableMeasurementText()
        return UsgsConditionCardState(
            status = UsgsConditionCardStatus.UNAVAILABLE,
            sourceName = "USGS",
            siteLabel = "USGS gauge $siteId",
            observedLabel = "Observed Unavailable",
            retrievedLabel = "Retrieved Unavailable",
            freshnessLabel = UsgsConditionCardStatus.UNAVAILABLE.freshnessLabel(),
            flow = unavailableMeasurement("Flow", unavailableText),
            gageHeight = unavailableMeasurement("Gage height", unavailableText),
            waterTemperature = unavailableMeasurement("Water temp", unavailableText),
            qualifierNote = null,
            summaryCopy = UsgsConditionCardStatus.UNAVAILABLE.summaryCopy(),
            detailCopy = UsgsConditionCardStatus.UNAVAILABLE.detailCopy(),
            canRetry = true,
        )
    }

    private fun unavailableMeasurement(label: String, displayText: String): UsgsConditionMeasurement {
        return UsgsConditionMeasurement(label = label, displayText = displayText, isAvailable = false)
    }

    /**
     * A "P" qualifier code on any one measurement adds the note for the whole card.
     */
    private fun qualifierNote(measurements: List<UsgsGaugeMeasurement>): String? {
        val hasProvisionalData = measurements.any { measurement ->
            measurement.qualifierCodes.contains("P")
        }
        return if (hasProvisionalData) "Provisional USGS data may be revised." else null
    }

    /**
     * UNKNOWN parameters have no expected unit and never trigger DATA_ISSUE. The when has no else
     * branch, so a new enum constant will not compile until it is handled here.
     */
    private fun UsgsGaugeMeasurement.hasExpectedUnit(): Boolean {
        return when (parameter) {
            UsgsMeasurementParameter.DISCHARGE -> unit == "ft3/s"
            UsgsMeasurementParameter.GAGE_HEIGHT -> unit == "ft"
            UsgsMeasurementParameter.WATER_TEMPERATURE -> unit == "deg C"
            UsgsMeasurementParameter.UNKNOWN -> true
        }
    }

    /**
     * Rounds to the nearest whole cfs and adds US grouping: 1234.6 becomes "1,235 cfs".
     */
    private fun formatFlow(value: Double): String {
        val formatter = NumberFormat.getIntegerInstance(Locale.US)
        val formatted = run {
            formatter.format(value.roundToInt())
        }
        return "$formatted cfs"
    }

    private fun formatGageHeight(value: Double): String {
        return "${String.format(Locale.US, "%.1f", value)} ft"
    }

    private fun formatWaterTemperature(celsius: Double): String {
        // The input is Celsius, the unit hasExpectedUnit requires for temperature; 12.5 C becomes
        // 54.5 and is shown as "54.5 F".
        val fahrenheit = celsius * 9.0 / 5.0 + 32.0
        return "${String.format(Locale.US, "%.1f", fahrenheit)} F"
    }

    private fun formatTimestamp(value: Instant): String {
        return fieldTimeFormatter.format(value)
    }

    private fun UsgsConditionCardStatus.freshnessLabel(): String {
        return when (this) {
            UsgsConditionCardStatus.FRESH -> "Current"
            UsgsConditionCardStatus.STALE -> "Stale"
            UsgsConditionCardStatus.PARTIAL_DATA -> "Partial data"
            UsgsConditionCardStatus.UNAVAILABLE -> "Unavailable"
            UsgsConditionCardStatus.DATA_ISSUE -> "Data issue"
        }
    }

    /**
     * PARTIAL_DATA reads "Not reported"; every other status reads "Unavailable", including STALE,
     * where a missing value can still appear.
     */
    private fun UsgsConditionCardStatus.unavailableMeasurementText(): String {
        return when (this) {
            UsgsConditionCardStatus.PARTIAL_DATA -> "Not reported"
            else -> "Unavailable"
        }
    }

    private fun UsgsConditionCardStatus.summaryCopy(): String {
        return when (this) {
            UsgsConditionCardStatus.FRESH -> "USGS river reading is current."
            UsgsConditionCardStatus.STALE -> "Last USGS reading is older than expected."
            UsgsConditionCardStatus.PARTIAL_DATA -> "Some river readings are missing."
            UsgsConditionCardStatus.UNAVAILABLE -> "USGS river data is unavailable."
            UsgsConditionCardStatus.DATA_ISSUE -> "USGS data could not be read safely."
        }
    }

    private fun UsgsConditionCardStatus.detailCopy(): String {
        return when (this) {
            UsgsConditionCardStatus.FRESH -> "Use it with weather, fish movement, access, and rules."
            UsgsConditionCardStatus.STALE -> "Check the official gauge before a time-sensitive trip."
            UsgsConditionCardStatus.PARTIAL_DATA -> "Use only the readings shown. Missing values are not estimated."
            UsgsConditionCardStatus.UNAVAILABLE -> "Try again or check the official gauge."
            UsgsConditionCardStatus.DATA_ISSUE -> "Check the official gauge for current river conditions."
        }
    }

    /**
     * True for the same two statuses that suppress values, so any card that hides its numbers also
     * offers a retry.
     */
    private val UsgsConditionCardStatus.canRetry: Boolean
        get() = this == UsgsConditionCardStatus.UNAVAILABLE || this == UsgsConditionCardStatus.DATA_ISSUE

    private fun UsgsConditionCardStatus.suppressesAvailableValues(): Boolean {
        return this == UsgsConditionCardStatus.UNAVAILABLE || this == UsgsConditionCardStatus.DATA_ISSUE
    }
}
