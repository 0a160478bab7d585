/*
 * Room row for one saved trip card, unique per accessPointId, storing preformatted display labels
 * and the save time as epoch milliseconds.
 */
package com.galnenix.core.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "offline_trip_card_snapshots")
data class OfflineTripCardEntity(
    @PrimaryKey val accessPointId: String,
    val accessName: String,
    val readinessLabel: String,
    val scoreLabel: String,
    val freshnessLabel: String,
    val confidenceLabel: String,
    val limitingFactor: String?,
    val recommendedAction: String,
    val officialSourceLabel: String,
    val sourceStateLabel: String,
    val savedAtEpochMillis: Long,
)
