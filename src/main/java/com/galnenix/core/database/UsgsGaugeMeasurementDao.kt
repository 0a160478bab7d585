/*
 * Room access to gauge measurement rows, each query scoped to a single cacheKey.
 */
package com.galnenix.core.database

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert

@Dao
interface UsgsGaugeMeasurementDao {
    @Query("DELETE FROM usgs_gauge_measurements WHERE cacheKey = :cacheKey")
    suspend fun clearFor(cacheKey: String)

    @Query("SELECT * FROM usgs_gauge_measurements WHERE cacheKey = :cacheKey")
    suspend fun measurementsFor(cacheKey: String): List<UsgsGaugeMeasurementEntity>

    /**
     * Rows whose primary key already exists are updated rather than rejected.
     */
    @Upsert
    suspend fun upsertAll(measurements: List<UsgsGaugeMeasurementEntity>)
}
