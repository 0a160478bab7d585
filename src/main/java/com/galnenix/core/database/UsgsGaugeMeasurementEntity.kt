/*
 * Defines a Room table row for one gauge reading: its site and parameter, numeric and raw value,
 * observation and retrieval times, and qualifier codes and descriptions kept as text.
 */
package com.galnenix.core.database

import androidx.room.Entity

/**
 * The composite key on siteId and parameterCode allows only one row per pair, so a newer reading
 * cannot sit beside an older one; cacheKey is not part of the key.
 */
@Entity(tableName = "usgs_gauge_measurements", primaryKeys = ["siteId", "parameterCode"])
data class UsgsGaugeMeasurementEntity(
    val cacheKey: String,
    val sourceName: String,
    val sourceUrl: String?,
    val siteId: String,
    val agencyCode: String?,
    val siteName: String,
    val parameter: String,
    val parameterCode: String,
    val parameterName: String,
    val unit: String?,
    val value: Double?,
    val rawValue: String,
    val observedAtEpochMillis: Long,
    val retrievedAtEpochMillis: Long,
    val usgsRequestTimeEpochMillis: Long?,
    val qualifierCodesJson: String,
    val qualifierDescriptionsJson: String,
)
