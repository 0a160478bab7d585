/*
 * Room table holding one cached engine report per cacheKey; it keeps the raw JSON plus copied
 * fields that can be read without parsing it.
 */
package com.galnenix.core.database

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Indexing expiresAtEpochMillis lets queries on expiry time avoid a full scan.
 */
@Entity(
    tableName = "engine_reports",
    indices = [Index(value = ["expiresAtEpochMillis"])],
)
data class EngineReportEntity(
    @PrimaryKey val cacheKey: String,
    val reportJson: String,
    val schemaVersion: String,
    val engineVersion: String,
    val reportStatus: String,
    val generatedAtEpochMillis: Long,
    val expiresAtEpochMillis: Long,
    val retrievedAtEpochMillis: Long,
)
