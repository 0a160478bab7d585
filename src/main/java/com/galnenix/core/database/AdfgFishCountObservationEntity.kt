/*
 * Holds one archived fish count row per cache key, location, species and observed date, with that
 * day's count, the cumulative count, the source it came from and when it was retrieved.
 */
package com.galnenix.core.database

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Archived ADFG fish count observations, including daily and cumulative totals.
 */
@Entity(
    tableName = "adfg_fish_count_observations",
    primaryKeys = ["cache_key", "location_name", "species", "observed_date_iso"],
)
/**
 * The four primary-key columns are the identity the DAO's REPLACE insert matches on, so a second
 * row for the same key, location, species and date replaces the first; notes is the only nullable
 * column.
 */
data class AdfgFishCountObservationEntity(
    @ColumnInfo(name = "cache_key") val cacheKey: String,
    @ColumnInfo(name = "source_name") val sourceName: String,
    @ColumnInfo(name = "source_url") val sourceUrl: String,
    @ColumnInfo(name = "location_name") val locationName: String,
    val species: String,
    @ColumnInfo(name = "observed_date_iso") val observedDateIso: String,
    @ColumnInfo(name = "daily_count") val dailyCount: Int,
    @ColumnInfo(name = "cumulative_count") val cumulativeCount: Int,
    @ColumnInfo(name = "retrieved_at_epoch_millis") val retrievedAtEpochMillis: Long,
    val notes: String?,
)
