/*
 * Defines the app's Room database at schema version 5, with six entity tables, one abstract DAO
 * accessor per table and four migrations that upgrade older files one version at a time.
 * getInstance lazily builds a single process-wide instance, and Room chains the registered
 * migrations, so a version 2 file runs 2→3, then 3→4, then 4→5. Each migration's SQL must produce
 * exactly the tables, columns, nullability and indexes Room derives from the entities. If it does
 * not, Room's schema validation fails when the database is opened.
 */
package com.galnenix.core.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Raising version needs a matching Migration registered in getInstance; without one, and without a
 * destructive fallback, Room throws when it opens an older file.
 */
@Database(
    entities = [
        CachedConditionIssueEntity::class,
        AdfgFishCountObservationEntity::class,
        UsgsGaugeMeasurementEntity::class,
        EngineReportEntity::class,
        ConditionChangeHistoryEntity::class,
        OfflineTripCardEntity::class,
    ],
    version = 5,
    exportSchema = true,
)
abstract class GalneNixDatabase : RoomDatabase() {
    abstract fun conditionIssueDao(): ConditionIssueDao

    abstract fun adfgFishCountObservationDao(): AdfgFishCountObservationDao

    abstract fun usgsGaugeMeasurementDao(): UsgsGaugeMeasurementDao

    abstract fun engineReportDao(): EngineReportDao

    abstract fun conditionChangeHistoryDao(): ConditionChangeHistoryDao

    abstract fun offlineTripCardDao(): OfflineTripCardDao

    companion object {
        /**
         * Adds the engine_reports table keyed by cacheKey; IF NOT EXISTS keeps the step harmless
         * if the table is already present.
         */
        private val migration1To2 =
            object : Migration(1, 2) {
                override fun migrate(db: SupportSQLiteDatabase) {
                    db.execSQL(
                        """
                        CREATE TABLE IF NOT EXISTS `engine_reports` (
                            `cacheKey` TEXT NOT NULL,
                            `reportJson` TEXT NOT NULL,
                            `schemaVersion` TEXT NOT NULL,
                            `engineVersion` TEXT NOT NULL,
                            `reportStatus` TEXT NOT NULL,
                            `generatedAtEpochMillis` INTEGER NOT NULL,
                            `expiresAtEpochMillis` INTEGER NOT NULL,
                            `retrievedAtEpochMillis` INTEGER NOT NULL,
                            PRIMARY KEY(`cacheKey`)
                        )
                        """.trimIndent(),
                    )
                }
            }

        /**
         * Creates the history table with an autoincrement id plus two single-column indexes. The
         * index names follow Room's index_<table>_<column> pattern, and Room compares these names
         * during validation.
         */
        internal val migration2To3: Migration =
            object : Migration(2, 3) {
                override fun migrate(db: SupportSQLiteDatabase) {
                    db.execSQL(
                        """
                        CREATE TABLE IF NOT EXISTS `condition_change_history` (
                            `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                            `scopeKey` TEXT NOT NULL,
                            `locationId` TEXT,
                            `locationName` TEXT,
                            `generatedAtEpochMillis` INTEGER NOT NULL,
                            `retrievedAtEpochMillis` INTEGER NOT NULL,
                            `score` INTEGER NOT NULL,
                            `status` TEXT NOT NULL,
                            `confidenceBand` TEXT NOT NULL,
                            `reportStatus` TEXT NOT NULL,
                            `summary` TEXT NOT NULL,
                            `recommendedAction` TEXT NOT NULL,
                            `contributingFactorsJson` TEXT NOT NULL,
                            `limitingFactorsJson` TEXT NOT NULL,
                            `changeSignature` TEXT NOT NULL
                        )
                        """.trimIndent(),
                    )
                    db.execSQL(
                        "CREATE INDEX IF NOT EXISTS `index_condition_change_history_scopeKey` " +
                            "ON `condition_change_history` (`scopeKey`)",
                    )
                    db.execSQL(
                        "CREATE INDEX IF NOT EXISTS `index_condition_change_history_generatedAtEpochMillis` " +
                            "ON `condition_change_history` (`generatedAtEpochMillis`)",
                    )
                }
            }

        /**
         * Columns mirror OfflineTripCardEntity; limitingFactor is the only column without NOT
         * NULL, matching its String? type.
         */
        internal val migration3To4: Migration =
            object : Migration(3, 4) {
                override fun migrate(db: SupportSQLiteDatabase) {
                    db.execSQL(
                        """
                        CREATE TABLE IF NOT EXISTS `offline_trip_card_snapshots` (
                            `accessPointId` TEXT NOT NULL,
                            `accessName` TEXT NOT NULL,
                            `readinessLabel` TEXT NOT NULL,
                            `scoreLabel` TEXT NOT NULL,
                            `freshnessLabel` TEXT NOT NULL,
                            `confidenceLabel` TEXT NOT NULL,
                            `limitingFactor` TEXT,
                            `recommendedAction` TEXT NOT NULL,
                            `officialSourceLabel` TEXT NOT NULL,
                            `sourceStateLabel` TEXT NOT NULL,
                            `savedAtEpochMillis` INTEGER NOT NULL,
                            PRIMARY KEY(`accessPointId`)
                        )
                        """.trimIndent(),
                    )
                }
            }

        /**
         * SQLite's ADD COLUMN needs a default for a NOT NULL column, so existing rows pick up
         * these defaults. An old row gets errorType 'UNKNOWN', for example, which
         * isUserFacingIssue counts as user-facing.
         */
        internal val migration4To5: Migration =
            object : Migration(4, 5) {
                override fun migrate(db: SupportSQLiteDatabase) {
                    db.execSQL(
                        "ALTER TABLE `cached_condition_issues` " +
                            "ADD COLUMN `sourceName` TEXT NOT NULL DEFAULT 'Unknown condition source'",
                    )
                    db.execSQL(
                        "ALTER TABLE `cached_condition_issues` " +
                            "ADD COLUMN `errorType` TEXT NOT NULL DEFAULT 'UNKNOWN'",
                    )
                    db.execSQL(
                        "ALTER TABLE `cached_condition_issues` " +
                            "ADD COLUMN `failureMode` TEXT NOT NULL DEFAULT 'DEGRADED'",
                    )
                    // Nullable and without a default, so every pre-existing row gets NULL here.
                    db.execSQL(
                        "ALTER TABLE `cached_condition_issues` " +
                            "ADD COLUMN `errorCode` TEXT",
                    )
                    db.execSQL(
                        "ALTER TABLE `cached_condition_issues` " +
                            "ADD COLUMN `failureAtEpochMillis` INTEGER NOT NULL DEFAULT 0",
                    )
                    // Backfills the column added just above, where every old row holds the default
                    // 0, so this must run after that ALTER. A row retrieved at 1700 ends with
                    // failureAtEpochMillis 1700.
                    db.execSQL(
                        "UPDATE `cached_condition_issues` " +
                            "SET `failureAtEpochMillis` = `retrievedAtEpochMillis` " +
                            "WHERE `failureAtEpochMillis` = 0",
                    )
                    db.execSQL(
                        "ALTER TABLE `cached_condition_issues` " +
                            "ADD COLUMN `retryAttempt` INTEGER NOT NULL DEFAULT 0",
                    )
                    // Nullable like errorCode, so old rows have no source update time.
                    db.execSQL(
                        "ALTER TABLE `cached_condition_issues` " +
                            "ADD COLUMN `sourceUpdateAtEpochMillis` INTEGER",
                    )
                    db.execSQL(
                        "ALTER TABLE `cached_condition_issues` " +
                            "ADD COLUMN `freshnessStatus` TEXT NOT NULL DEFAULT 'UNKNOWN'",
                    )
                    db.execSQL(
                        "ALTER TABLE `cached_condition_issues` " +
                            "ADD COLUMN `diagnosticsJson` TEXT NOT NULL DEFAULT '{}'",
                    )
                }
            }

        /**
         * Volatile makes the instance written inside the lock visible to threads that read it
         * without locking.
         */
        @Volatile
        private var instance: GalneNixDatabase? = null

        /**
         * Double-checked locking: the outer read skips the lock once the instance is built, and
         * the inner read stops two threads that raced past it from each building a database.
         * Passing applicationContext keeps the singleton from holding onto an Activity. Changing
         * the file name would open a new, empty database.
         */
        fun getInstance(context: Context): GalneNixDatabase =
            instance
                ?: synchronized(this) {
                    instance
                        ?: Room
                            .databaseBuilder(
                                context.applicationContext,
                                GalneNixDatabase::class.java,
                                "kenai-pulse.db",
                            ).addMigrations(
                                migration1To2,
                                migration2To3,
                                migration3To4,
                                migration4To5,
                            ).build()
                            .also { instance = it }
                }
    }
}
