/*
 * Room entity for a log of condition changes, one row per change with an auto-assigned id; the
 * contributing and limiting factors are stored as JSON text rather than in child tables.
 */
package com.galnenix.core.database

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The composite index lets lookups filtered on scopeKey also sort or range on
 * generatedAtEpochMillis without scanning the whole table.
 */
@Entity(
    tableName = "condition_change_history",
    indices = [Index(value = ["scopeKey", "generatedAtEpochMillis"])],
)
/**
 * Leaving id at 0 tells Room to assign the next key on insert.
 */
data class ConditionChangeHistoryEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val scopeKey: String,
    val locationId: String?,
    val locationName: String?,
    val generatedAtEpochMillis: Long,
    val retrievedAtEpochMillis: Long,
    val score: Int,
    val status: String,
    val confidenceBand: String,
    val reportStatus: String,
    val summary: String,
    val recommendedAction: String,
    val contributingFactorsJson: String,
    val limitingFactorsJson: String,
    val changeSignature: String,
)
