/*
 * Room access to saved trip cards. observeAll emits the whole list newest-first and emits again on
 * table changes, upsert replaces any row with the same accessPointId, and delete removes a row by
 * that key.
 */
package com.galnenix.core.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface OfflineTripCardDao {
    @Query("SELECT * FROM offline_trip_card_snapshots ORDER BY savedAtEpochMillis DESC")
    fun observeAll(): Flow<List<OfflineTripCardEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entity: OfflineTripCardEntity)

    @Query("DELETE FROM offline_trip_card_snapshots WHERE accessPointId = :accessPointId")
    suspend fun delete(accessPointId: String)
}
