/*
 * Builds an engine report cache row from raw report JSON: the text is parsed once to copy out
 * versions, status and timestamps, and the original text is stored unchanged beside them.
 */
package com.galnenix.core.database

import com.galnenix.core.network.EngineReportParser
import java.time.Instant

/**
 * The receiver is the report JSON, and retrievedAt is supplied by the caller rather than read from
 * the report.
 */
fun String.toEngineReportEntity(
    cacheKey: String,
    retrievedAt: Instant,
): EngineReportEntity {
    val report = EngineReportParser.parse(this)

    // Status is stored as the lowercased enum name, and each Instant is stored as epoch
    // milliseconds.
    return EngineReportEntity(
        cacheKey = cacheKey,
        reportJson = this,
        schemaVersion = report.schemaVersion,
        engineVersion = report.engineVersion,
        reportStatus = report.reportStatus.name.lowercase(),
        generatedAtEpochMillis = report.generatedAt.toEpochMilli(),
        expiresAtEpochMillis = report.expiresAt.toEpochMilli(),
        retrievedAtEpochMillis = retrievedAt.toEpochMilli(),
    )
}
