/*
 * Stores recorded failures from condition data sources, several per source, each with error type,
 * failure mode, optional site and parameter details, the raw value, timing, retry attempt,
 * freshness status and diagnostics kept as a JSON string.
 */
package com.galnenix.core.database

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * The key pairs source_key with ordinal, so one source can hold many issues, each at its own
 * ordinal, and a second issue at an ordinal already in use collides with that row.
 */
@Entity(tableName = "cached_condition_issues", primaryKeys = ["source_key", "ordinal"])
data class CachedConditionIssueEntity(
    @ColumnInfo(name = "source_key") val sourceKey: String,
    val ordinal: Int,
    @ColumnInfo(name = "source_name") val sourceName: String,
    @ColumnInfo(name = "error_type") val errorType: String,
    @ColumnInfo(name = "failure_mode") val failureMode: String,
    @ColumnInfo(name = "error_code") val errorCode: String?,
    @ColumnInfo(name = "site_id") val siteId: String?,
    @ColumnInfo(name = "parameter_code") val parameterCode: String?,
    @ColumnInfo(name = "raw_value") val rawValue: String?,
    val message: String,
    @ColumnInfo(name = "failure_at_epoch_millis") val failureAtEpochMillis: Long,
    @ColumnInfo(name = "retrieved_at_epoch_millis") val retrievedAtEpochMillis: Long,
    @ColumnInfo(name = "retry_attempt") val retryAttempt: Int,
    @ColumnInfo(name = "source_update_at_epoch_millis") val sourceUpdateAtEpochMillis: Long?,
    @ColumnInfo(name = "freshness_status") val freshnessStatus: String,
    @ColumnInfo(name = "diagnostics_json") val diagnosticsJson: String,
)
