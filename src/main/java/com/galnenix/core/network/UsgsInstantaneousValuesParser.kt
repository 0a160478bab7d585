/*
 * Turns one USGS instantaneous-values response into a UsgsParseResult of measurements and issues,
 * stamping each measurement with the given source URL and retrieval time. parse reads the
 * top-level "value" object, takes the service request time from the queryInfo notes, then walks
 * every time series and every reading in its first values block. Missing JSON nodes are read as
 * empty arrays or nulls through the private array and string helpers, so absent sections give
 * fewer results rather than errors. Skipped series and readings become issues; unusable values
 * become both an issue and a measurement with a null value.
 */
package com.galnenix.core.network

import com.galnenix.core.model.UsgsGaugeMeasurement
import com.galnenix.core.model.UsgsMeasurementParameter
import com.galnenix.core.model.UsgsParseIssue
import com.galnenix.core.model.UsgsParseResult
import java.time.Instant
import java.time.OffsetDateTime
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Reads the USGS instantaneous-values JSON (WaterML-JSON 1.1) into one measurement per reported
 * value. A value equal to the series' noDataValue, or one that is not a number, is kept with a
 * null value and reported as an issue.
 */
object UsgsInstantaneousValuesParser {
    /**
     * Written into every measurement's sourceName, so all rows from this parser share one source
     * label.
     */
    private const val sourceName = "USGS Water Services"

    /**
     * retrievedAt is copied into each measurement unchanged; sourceUrl may be null and is passed
     * through as given.
     */
    fun parse(json: String, sourceUrl: String?, retrievedAt: Instant): UsgsParseResult {
        // runCatching covers both the JSON syntax check and the lookup of the "value" object, so
        // invalid text, a non-object root or a missing "value" key all end the same way.
        val value = runCatching { Json.parseToJsonElement(json).jsonObject.getValue("value").jsonObject }
            .getOrElse {
                // A non-local return from the inline getOrElse: parse ends here with no
                // measurements and a single issue whose site, parameter and raw value are all
                // null.
                return UsgsParseResult(emptyList(), listOf(UsgsParseIssue(null, null, null, "USGS response could not be read as JSON.")))
            }
        // The service's own request time is given as a note titled "requestDT".
        val requestTime = value["queryInfo"]?.jsonObject?.get("note").array()
            .map { it.jsonObject }
            .firstOrNull { it.string("title") == "requestDT" }
            ?.string("value")
            ?.let { runCatching { Instant.parse(it) }.getOrNull() }

        // Filled in document order, so measurements and issues keep the order of series and
        // readings in the response.
        val measurements = mutableListOf<UsgsGaugeMeasurement>()
        val issues = mutableListOf<UsgsParseIssue>()
        // A missing or null timeSeries gives an empty array, so the result has no measurements and
        // no issues.
        value["timeSeries"].array().forEach { element ->
            val series = element.jsonObject
            val sourceInfo = series["sourceInfo"]?.jsonObject
            // Only the first siteCode entry is used; further entries are ignored.
            val siteCode = sourceInfo?.get("siteCode").array().firstOrNull()?.jsonObject
            val variable = series["variable"]?.jsonObject
            val siteId = siteCode?.string("value")
            val parameterCode = variable?.get("variableCode").array().firstOrNull()?.jsonObject?.string("value")
            // Both codes are needed to identify a series; without either, the whole series is
            // skipped with one issue that carries whichever code was found.
            if (siteId == null || parameterCode == null) {
                issues += UsgsParseIssue(siteId, parameterCode, null, "USGS time series without a site or parameter code was skipped.")
                return@forEach
            }
            // A noDataValue that is absent, null or not numeric becomes null, and then no reading
            // is treated as no-data. With noDataValue "-1", a raw "-1" parses to -1.0, matches,
            // and is kept with a null value.
            val noDataValue = variable?.get("noDataValue")?.takeUnless { it is JsonNull }?.jsonPrimitive?.content?.toDoubleOrNull()
            // Only the first values block of a series is read.
            val block = series["values"].array().firstOrNull()?.jsonObject
            // Qualifier entries without a code are dropped, a missing description becomes an empty
            // string, and for a repeated code toMap keeps the last description. The same map is
            // attached to every reading of the series.
            val qualifierDescriptions = block?.get("qualifier").array()
                .map { it.jsonObject }
                .mapNotNull { qualifier ->
                    val code = qualifier.string("qualifierCode") ?: return@mapNotNull null
                    code to qualifier.string("qualifierDescription").orEmpty()
                }
                .toMap()

            // Each reading is handled on its own. A skipped reading adds an issue but does not
            // stop the series.
            block?.get("value").array().forEach { reading ->
                val point = reading.jsonObject
                val rawValue = point.string("value").orEmpty()
                // OffsetDateTime.parse needs an explicit offset, such as
                // "2024-01-01T10:00:00.000-09:00". A time without one cannot be read, so the
                // reading is skipped.
                val observedAt = point.string("dateTime")
                    ?.let { runCatching { OffsetDateTime.parse(it).toInstant() }.getOrNull() }
                if (observedAt == null) {
                    issues += UsgsParseIssue(siteId, parameterCode, rawValue, "USGS reading without a readable time was skipped.")
                    return@forEach
                }
                // Two null cases are kept apart: number is null for text that is not numeric, and
                // usable is also null when the number equals noDataValue. The message below is
                // chosen by which one happened.
                val number = rawValue.toDoubleOrNull()
                val usable = number?.takeUnless { it == noDataValue }
                if (usable == null) {
                    issues += UsgsParseIssue(
                        siteId,
                        parameterCode,
                        rawValue,
                        if (number == null) "USGS value is not a number." else "USGS reported no data for this reading.",
                    )
                }
                // Added even when usable is null, so the raw text and time of every readable
                // reading reach the caller alongside its issue. siteCode is non-null here because
                // siteId was read from it and checked.
                measurements += UsgsGaugeMeasurement(
                    sourceName = sourceName,
                    sourceUrl = sourceUrl,
                    siteId = siteId,
                    agencyCode = siteCode.string("agencyCode"),
                    siteName = sourceInfo?.string("siteName") ?: siteId,
                    parameter = parameterFor(parameterCode),
                    parameterCode = parameterCode,
                    parameterName = variable?.string("variableName") ?: parameterCode,
                    unit = variable?.get("unit")?.jsonObject?.string("unitCode"),
                    value = usable,
                    rawValue = rawValue,
                    observedAt = observedAt,
                    retrievedAt = retrievedAt,
                    usgsRequestTime = requestTime,
                    qualifierCodes = point["qualifiers"].array().mapNotNull { it.jsonPrimitive.content },
                    qualifierDescriptions = qualifierDescriptions,
                )
            }
        }
        return UsgsParseResult(measurements, issues)
    }

    /**
     * Only these three USGS parameter codes are recognised; any other code is kept as UNKNOWN,
     * with its own code and name still stored on the measurement.
     */
    private fun parameterFor(code: String): UsgsMeasurementParameter = when (code) {
        "00060" -> UsgsMeasurementParameter.DISCHARGE
        "00065" -> UsgsMeasurementParameter.GAGE_HEIGHT
        "00010" -> UsgsMeasurementParameter.WATER_TEMPERATURE
        else -> UsgsMeasurementParameter.UNKNOWN
    }

    /**
     * Absent or JSON null becomes an empty array. Any other non-array element makes jsonArray
     * throw, and that exception leaves parse, because only the root read is inside runCatching.
     */
    private fun JsonElement?.array(): JsonArray =
        this?.takeUnless { it is JsonNull }?.jsonArray ?: JsonArray(emptyList())

    /**
     * Returns the primitive's content for both strings and numbers, and null for a missing key or
     * JSON null.
     */
    private fun JsonObject.string(key: String): String? =
        get(key)?.takeUnless { it is JsonNull }?.jsonPrimitive?.content
}
