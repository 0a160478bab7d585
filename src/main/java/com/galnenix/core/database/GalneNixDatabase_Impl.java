/*
 * Defines the concrete Room database behind GalneNixDatabase: it creates, drops, validates and
 * clears six cache tables, and it hands out one lazily built DAO for each table. When the database
 * opens, createOpenHelper's delegate either creates every table on a fresh file or checks each
 * existing table against the expected schema. onOpen then records the connection and starts the
 * invalidation tracker, which watches the same six tables so that observers are told of writes.
 * clearAllTables empties all six tables in one transaction. Schema changes must be made in
 * createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables
 * together, or opening the database will fail or a table will be missed.
 */
package com.galnenix.core.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Unchecked and deprecation warnings are suppressed for the whole class, since it uses Room
 * internals such as mCallbacks and the deprecated RoomOpenHelper API.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class GalneNixDatabase_Impl extends GalneNixDatabase {
  // Each DAO field is volatile so that a thread reading it outside the lock sees either null or a
  // fully constructed DAO, never one that is only half built; the getters below rely on this for
  // their lock-free fast path.
  private volatile UsgsGaugeMeasurementDao _usgsGaugeMeasurementDao;

  private volatile AdfgFishCountObservationDao _adfgFishCountObservationDao;

  private volatile ConditionIssueDao _conditionIssueDao;

  private volatile EngineReportDao _engineReportDao;

  private volatile ConditionChangeHistoryDao _conditionChangeHistoryDao;

  private volatile OfflineTripCardDao _offlineTripCardDao;

  // Builds the SQLite open helper. Its callback, a RoomOpenHelper, decides on each open whether to
  // create, migrate or validate the schema. The two hash strings passed with the delegate are
  // compared against the value stored in room_master_table to detect a schema change without a
  // version bump.
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Schema version 5. Raising it without a matching migration sends Room to its migration or
    // destructive path. The first hash given after this delegate must equal the one inserted in
    // createAllTables, or a freshly created database would look mismatched on its next open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(5) {
      // Runs only when the database file is new or has been wiped by a destructive migration. The
      // IF NOT EXISTS clauses make a repeated call harmless.
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // The primary key is the pair (siteId, parameterCode), so one site can hold several rows,
        // one per parameter code. cacheKey is NOT NULL but has no uniqueness constraint in this
        // table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `usgs_gauge_measurements` (`cacheKey` TEXT NOT NULL, `sourceName` TEXT NOT NULL, `sourceUrl` TEXT, `siteId` TEXT NOT NULL, `agencyCode` TEXT, `siteName` TEXT NOT NULL, `parameter` TEXT NOT NULL, `parameterCode` TEXT NOT NULL, `parameterName` TEXT NOT NULL, `unit` TEXT, `value` REAL, `rawValue` TEXT NOT NULL, `observedAtEpochMillis` INTEGER NOT NULL, `retrievedAtEpochMillis` INTEGER NOT NULL, `usgsRequestTimeEpochMillis` INTEGER, `qualifierCodesJson` TEXT NOT NULL, `qualifierDescriptionsJson` TEXT NOT NULL, PRIMARY KEY(`siteId`, `parameterCode`))");
        // There is one row per location, species and observed date. The date is stored as ISO
        // text, so ordering by this column is a string comparison.
        db.execSQL("CREATE TABLE IF NOT EXISTS `adfg_fish_count_observations` (`cacheKey` TEXT NOT NULL, `sourceName` TEXT NOT NULL, `sourceUrl` TEXT NOT NULL, `locationName` TEXT NOT NULL, `species` TEXT NOT NULL, `observedDateIso` TEXT NOT NULL, `dailyCount` INTEGER NOT NULL, `cumulativeCount` INTEGER NOT NULL, `retrievedAtEpochMillis` INTEGER NOT NULL, `notes` TEXT, PRIMARY KEY(`locationName`, `species`, `observedDateIso`))");
        // Issues are keyed by sourceKey plus ordinal, which allows several ordered issues for one
        // source. Nullable columns such as errorCode and siteId may be absent for some failure
        // kinds.
        db.execSQL("CREATE TABLE IF NOT EXISTS `cached_condition_issues` (`sourceKey` TEXT NOT NULL, `ordinal` INTEGER NOT NULL, `sourceName` TEXT NOT NULL, `errorType` TEXT NOT NULL, `failureMode` TEXT NOT NULL, `errorCode` TEXT, `siteId` TEXT, `parameterCode` TEXT, `rawValue` TEXT, `message` TEXT NOT NULL, `failureAtEpochMillis` INTEGER NOT NULL, `retrievedAtEpochMillis` INTEGER NOT NULL, `retryAttempt` INTEGER NOT NULL, `sourceUpdateAtEpochMillis` INTEGER, `freshnessStatus` TEXT NOT NULL, `diagnosticsJson` TEXT NOT NULL, PRIMARY KEY(`sourceKey`, `ordinal`))");
        // This table is keyed by cacheKey alone. Unlike the gauge table, two reports with the same
        // key cannot coexist here.
        db.execSQL("CREATE TABLE IF NOT EXISTS `engine_reports` (`cacheKey` TEXT NOT NULL, `reportJson` TEXT NOT NULL, `schemaVersion` TEXT NOT NULL, `engineVersion` TEXT NOT NULL, `reportStatus` TEXT NOT NULL, `generatedAtEpochMillis` INTEGER NOT NULL, `expiresAtEpochMillis` INTEGER NOT NULL, `retrievedAtEpochMillis` INTEGER NOT NULL, PRIMARY KEY(`cacheKey`))");
        // id is an AUTOINCREMENT key, so SQLite never reuses an id even after rows are deleted.
        // History rows are therefore appended, not replaced.
        db.execSQL("CREATE TABLE IF NOT EXISTS `condition_change_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `scopeKey` TEXT NOT NULL, `locationId` TEXT, `locationName` TEXT, `generatedAtEpochMillis` INTEGER NOT NULL, `retrievedAtEpochMillis` INTEGER NOT NULL, `score` INTEGER NOT NULL, `status` TEXT NOT NULL, `confidenceBand` TEXT NOT NULL, `reportStatus` TEXT NOT NULL, `summary` TEXT NOT NULL, `recommendedAction` TEXT NOT NULL, `contributingFactorsJson` TEXT NOT NULL, `limitingFactorsJson` TEXT NOT NULL, `changeSignature` TEXT NOT NULL)");
        // Both indexes are also listed in onValidateSchema. Renaming or dropping one here without
        // changing that list makes validation fail on open.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_condition_change_history_scopeKey` ON `condition_change_history` (`scopeKey`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_condition_change_history_generatedAtEpochMillis` ON `condition_change_history` (`generatedAtEpochMillis`)");
        // This table keeps one snapshot per accessPointId. Only limitingFactor may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `offline_trip_card_snapshots` (`accessPointId` TEXT NOT NULL, `accessName` TEXT NOT NULL, `readinessLabel` TEXT NOT NULL, `scoreLabel` TEXT NOT NULL, `freshnessLabel` TEXT NOT NULL, `confidenceLabel` TEXT NOT NULL, `limitingFactor` TEXT, `recommendedAction` TEXT NOT NULL, `officialSourceLabel` TEXT NOT NULL, `sourceStateLabel` TEXT NOT NULL, `savedAtEpochMillis` INTEGER NOT NULL, PRIMARY KEY(`accessPointId`))");
        // Room's bookkeeping table holds the schema identity string in a single row.
        // RoomOpenHelper reads it on later opens to confirm that the stored schema matches this
        // code.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps exactly one bookkeeping row, even if the table already held one.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7aeb069c1be72cfcca3e3c09a0f3e907')");
      }

      // Called when Room falls back to a destructive migration. It drops the six data tables, but
      // the bookkeeping table is left for Room to refresh when it recreates the schema.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `usgs_gauge_measurements`");
        db.execSQL("DROP TABLE IF EXISTS `adfg_fish_count_observations`");
        db.execSQL("DROP TABLE IF EXISTS `cached_condition_issues`");
        db.execSQL("DROP TABLE IF EXISTS `engine_reports`");
        db.execSQL("DROP TABLE IF EXISTS `condition_change_history`");
        db.execSQL("DROP TABLE IF EXISTS `offline_trip_card_snapshots`");
        // The callback list is read once into a local variable, so the loop works on a single
        // reference even if the field changes meanwhile. A null list simply means that no
        // callbacks were registered.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Forwards the creation event to the registered callbacks after the tables exist. Any data
      // they insert therefore lands in the schema built above.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      // The order matters here: the connection is stored and the tracker is initialised before
      // user callbacks run, so a callback that queries or observes the database already has a
      // working connection and change tracking.
      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        // This sets up the tracking tables and triggers for the tables named in
        // createInvalidationTracker. Without it, observers would never see writes.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      // Runs before any migration step and removes the full-text sync triggers that Room manages.
      // Room recreates such triggers for its own full-text tables after migration.
      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // There is nothing to restore after a migration, since no full-text tables are declared in
      // this schema.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // The map's initial capacity of 17 matches the 17 columns declared for this table in
        // createAllTables.
        final HashMap<String, TableInfo.Column> _columnsUsgsGaugeMeasurements = new HashMap<String, TableInfo.Column>(17);
        // The Column arguments are, in order: name, declared type, NOT NULL flag, position in the
        // primary key (0 means not part of it), default value, and where the definition came from.
        _columnsUsgsGaugeMeasurements.put("cacheKey", new TableInfo.Column("cacheKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsgsGaugeMeasurements.put("sourceName", new TableInfo.Column("sourceName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsgsGaugeMeasurements.put("sourceUrl", new TableInfo.Column("sourceUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // A primary-key position of 1 here and 2 on parameterCode mirrors the column order in
        // PRIMARY KEY(siteId, parameterCode). Swapping that order in the CREATE statement would
        // fail validation.
        _columnsUsgsGaugeMeasurements.put("siteId", new TableInfo.Column("siteId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsgsGaugeMeasurements.put("agencyCode", new TableInfo.Column("agencyCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsgsGaugeMeasurements.put("siteName", new TableInfo.Column("siteName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsgsGaugeMeasurements.put("parameter", new TableInfo.Column("parameter", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsgsGaugeMeasurements.put("parameterCode", new TableInfo.Column("parameterCode", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsgsGaugeMeasurements.put("parameterName", new TableInfo.Column("parameterName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsgsGaugeMeasurements.put("unit", new TableInfo.Column("unit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsgsGaugeMeasurements.put("value", new TableInfo.Column("value", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsgsGaugeMeasurements.put("rawValue", new TableInfo.Column("rawValue", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsgsGaugeMeasurements.put("observedAtEpochMillis", new TableInfo.Column("observedAtEpochMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsgsGaugeMeasurements.put("retrievedAtEpochMillis", new TableInfo.Column("retrievedAtEpochMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsgsGaugeMeasurements.put("usgsRequestTimeEpochMillis", new TableInfo.Column("usgsRequestTimeEpochMillis", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsgsGaugeMeasurements.put("qualifierCodesJson", new TableInfo.Column("qualifierCodesJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsgsGaugeMeasurements.put("qualifierDescriptionsJson", new TableInfo.Column("qualifierDescriptionsJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Both sets are empty because this table declares no foreign keys and no indexes. An index
        // added in createAllTables must also be added here.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUsgsGaugeMeasurements = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUsgsGaugeMeasurements = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUsgsGaugeMeasurements = new TableInfo("usgs_gauge_measurements", _columnsUsgsGaugeMeasurements, _foreignKeysUsgsGaugeMeasurements, _indicesUsgsGaugeMeasurements);
        // Reads the table's real shape from the opened file. A missing table yields an empty
        // TableInfo, which also fails the comparison below.
        final TableInfo _existingUsgsGaugeMeasurements = TableInfo.read(db, "usgs_gauge_measurements");
        if (!_infoUsgsGaugeMeasurements.equals(_existingUsgsGaugeMeasurements)) {
          // The failure message names the table and entity and prints the expected and found
          // shapes side by side, which is the quickest way to see which column differs.
          return new RoomOpenHelper.ValidationResult(false, "usgs_gauge_measurements(com.galnenix.core.database.UsgsGaugeMeasurementEntity).\n"
                  + " Expected:\n" + _infoUsgsGaugeMeasurements + "\n"
                  + " Found:\n" + _existingUsgsGaugeMeasurements);
        }
        // This check follows the same pattern for the fish-count table. Its three-part key gets
        // positions 1, 2 and 3 for locationName, species and observedDateIso.
        final HashMap<String, TableInfo.Column> _columnsAdfgFishCountObservations = new HashMap<String, TableInfo.Column>(10);
        _columnsAdfgFishCountObservations.put("cacheKey", new TableInfo.Column("cacheKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdfgFishCountObservations.put("sourceName", new TableInfo.Column("sourceName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdfgFishCountObservations.put("sourceUrl", new TableInfo.Column("sourceUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdfgFishCountObservations.put("locationName", new TableInfo.Column("locationName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdfgFishCountObservations.put("species", new TableInfo.Column("species", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdfgFishCountObservations.put("observedDateIso", new TableInfo.Column("observedDateIso", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdfgFishCountObservations.put("dailyCount", new TableInfo.Column("dailyCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdfgFishCountObservations.put("cumulativeCount", new TableInfo.Column("cumulativeCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdfgFishCountObservations.put("retrievedAtEpochMillis", new TableInfo.Column("retrievedAtEpochMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdfgFishCountObservations.put("notes", new TableInfo.Column("notes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAdfgFishCountObservations = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAdfgFishCountObservations = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAdfgFishCountObservations = new TableInfo("adfg_fish_count_observations", _columnsAdfgFishCountObservations, _foreignKeysAdfgFishCountObservations, _indicesAdfgFishCountObservations);
        final TableInfo _existingAdfgFishCountObservations = TableInfo.read(db, "adfg_fish_count_observations");
        if (!_infoAdfgFishCountObservations.equals(_existingAdfgFishCountObservations)) {
          return new RoomOpenHelper.ValidationResult(false, "adfg_fish_count_observations(com.galnenix.core.database.AdfgFishCountObservationEntity).\n"
                  + " Expected:\n" + _infoAdfgFishCountObservations + "\n"
                  + " Found:\n" + _existingAdfgFishCountObservations);
        }
        // sourceKey takes key position 1 and ordinal takes 2, matching PRIMARY KEY(sourceKey,
        // ordinal).
        final HashMap<String, TableInfo.Column> _columnsCachedConditionIssues = new HashMap<String, TableInfo.Column>(16);
        _columnsCachedConditionIssues.put("sourceKey", new TableInfo.Column("sourceKey", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedConditionIssues.put("ordinal", new TableInfo.Column("ordinal", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedConditionIssues.put("sourceName", new TableInfo.Column("sourceName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedConditionIssues.put("errorType", new TableInfo.Column("errorType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedConditionIssues.put("failureMode", new TableInfo.Column("failureMode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedConditionIssues.put("errorCode", new TableInfo.Column("errorCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedConditionIssues.put("siteId", new TableInfo.Column("siteId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedConditionIssues.put("parameterCode", new TableInfo.Column("parameterCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedConditionIssues.put("rawValue", new TableInfo.Column("rawValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedConditionIssues.put("message", new TableInfo.Column("message", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedConditionIssues.put("failureAtEpochMillis", new TableInfo.Column("failureAtEpochMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedConditionIssues.put("retrievedAtEpochMillis", new TableInfo.Column("retrievedAtEpochMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedConditionIssues.put("retryAttempt", new TableInfo.Column("retryAttempt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedConditionIssues.put("sourceUpdateAtEpochMillis", new TableInfo.Column("sourceUpdateAtEpochMillis", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedConditionIssues.put("freshnessStatus", new TableInfo.Column("freshnessStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedConditionIssues.put("diagnosticsJson", new TableInfo.Column("diagnosticsJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCachedConditionIssues = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCachedConditionIssues = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCachedConditionIssues = new TableInfo("cached_condition_issues", _columnsCachedConditionIssues, _foreignKeysCachedConditionIssues, _indicesCachedConditionIssues);
        final TableInfo _existingCachedConditionIssues = TableInfo.read(db, "cached_condition_issues");
        if (!_infoCachedConditionIssues.equals(_existingCachedConditionIssues)) {
          return new RoomOpenHelper.ValidationResult(false, "cached_condition_issues(com.galnenix.core.database.CachedConditionIssueEntity).\n"
                  + " Expected:\n" + _infoCachedConditionIssues + "\n"
                  + " Found:\n" + _existingCachedConditionIssues);
        }
        // This check covers the report table, where cacheKey is the only key column at position 1.
        final HashMap<String, TableInfo.Column> _columnsEngineReports = new HashMap<String, TableInfo.Column>(8);
        _columnsEngineReports.put("cacheKey", new TableInfo.Column("cacheKey", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEngineReports.put("reportJson", new TableInfo.Column("reportJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEngineReports.put("schemaVersion", new TableInfo.Column("schemaVersion", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEngineReports.put("engineVersion", new TableInfo.Column("engineVersion", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEngineReports.put("reportStatus", new TableInfo.Column("reportStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEngineReports.put("generatedAtEpochMillis", new TableInfo.Column("generatedAtEpochMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEngineReports.put("expiresAtEpochMillis", new TableInfo.Column("expiresAtEpochMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEngineReports.put("retrievedAtEpochMillis", new TableInfo.Column("retrievedAtEpochMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEngineReports = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEngineReports = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEngineReports = new TableInfo("engine_reports", _columnsEngineReports, _foreignKeysEngineReports, _indicesEngineReports);
        final TableInfo _existingEngineReports = TableInfo.read(db, "engine_reports");
        if (!_infoEngineReports.equals(_existingEngineReports)) {
          return new RoomOpenHelper.ValidationResult(false, "engine_reports(com.galnenix.core.database.EngineReportEntity).\n"
                  + " Expected:\n" + _infoEngineReports + "\n"
                  + " Found:\n" + _existingEngineReports);
        }
        // The history table's id gets key position 1. The AUTOINCREMENT keyword itself is not part
        // of the comparison; only the column's type, nullability and key position are.
        final HashMap<String, TableInfo.Column> _columnsConditionChangeHistory = new HashMap<String, TableInfo.Column>(15);
        _columnsConditionChangeHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConditionChangeHistory.put("scopeKey", new TableInfo.Column("scopeKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConditionChangeHistory.put("locationId", new TableInfo.Column("locationId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConditionChangeHistory.put("locationName", new TableInfo.Column("locationName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConditionChangeHistory.put("generatedAtEpochMillis", new TableInfo.Column("generatedAtEpochMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConditionChangeHistory.put("retrievedAtEpochMillis", new TableInfo.Column("retrievedAtEpochMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConditionChangeHistory.put("score", new TableInfo.Column("score", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConditionChangeHistory.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConditionChangeHistory.put("confidenceBand", new TableInfo.Column("confidenceBand", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConditionChangeHistory.put("reportStatus", new TableInfo.Column("reportStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConditionChangeHistory.put("summary", new TableInfo.Column("summary", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConditionChangeHistory.put("recommendedAction", new TableInfo.Column("recommendedAction", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConditionChangeHistory.put("contributingFactorsJson", new TableInfo.Column("contributingFactorsJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConditionChangeHistory.put("limitingFactorsJson", new TableInfo.Column("limitingFactorsJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConditionChangeHistory.put("changeSignature", new TableInfo.Column("changeSignature", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConditionChangeHistory = new HashSet<TableInfo.ForeignKey>(0);
        // Both indexes are single-column, non-unique and ascending. Their names must match the
        // CREATE INDEX statements exactly, because validation compares indexes by name and
        // columns.
        final HashSet<TableInfo.Index> _indicesConditionChangeHistory = new HashSet<TableInfo.Index>(2);
        _indicesConditionChangeHistory.add(new TableInfo.Index("index_condition_change_history_scopeKey", false, Arrays.asList("scopeKey"), Arrays.asList("ASC")));
        _indicesConditionChangeHistory.add(new TableInfo.Index("index_condition_change_history_generatedAtEpochMillis", false, Arrays.asList("generatedAtEpochMillis"), Arrays.asList("ASC")));
        final TableInfo _infoConditionChangeHistory = new TableInfo("condition_change_history", _columnsConditionChangeHistory, _foreignKeysConditionChangeHistory, _indicesConditionChangeHistory);
        final TableInfo _existingConditionChangeHistory = TableInfo.read(db, "condition_change_history");
        if (!_infoConditionChangeHistory.equals(_existingConditionChangeHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "condition_change_history(com.galnenix.core.database.ConditionChangeHistoryEntity).\n"
                  + " Expected:\n" + _infoConditionChangeHistory + "\n"
                  + " Found:\n" + _existingConditionChangeHistory);
        }
        // The snapshot table has 11 columns, and accessPointId is the sole key at position 1.
        final HashMap<String, TableInfo.Column> _columnsOfflineTripCardSnapshots = new HashMap<String, TableInfo.Column>(11);
        _columnsOfflineTripCardSnapshots.put("accessPointId", new TableInfo.Column("accessPointId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineTripCardSnapshots.put("accessName", new TableInfo.Column("accessName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineTripCardSnapshots.put("readinessLabel", new TableInfo.Column("readinessLabel", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineTripCardSnapshots.put("scoreLabel", new TableInfo.Column("scoreLabel", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineTripCardSnapshots.put("freshnessLabel", new TableInfo.Column("freshnessLabel", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineTripCardSnapshots.put("confidenceLabel", new TableInfo.Column("confidenceLabel", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineTripCardSnapshots.put("limitingFactor", new TableInfo.Column("limitingFactor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineTripCardSnapshots.put("recommendedAction", new TableInfo.Column("recommendedAction", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineTripCardSnapshots.put("officialSourceLabel", new TableInfo.Column("officialSourceLabel", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineTripCardSnapshots.put("sourceStateLabel", new TableInfo.Column("sourceStateLabel", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineTripCardSnapshots.put("savedAtEpochMillis", new TableInfo.Column("savedAtEpochMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOfflineTripCardSnapshots = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOfflineTripCardSnapshots = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOfflineTripCardSnapshots = new TableInfo("offline_trip_card_snapshots", _columnsOfflineTripCardSnapshots, _foreignKeysOfflineTripCardSnapshots, _indicesOfflineTripCardSnapshots);
        final TableInfo _existingOfflineTripCardSnapshots = TableInfo.read(db, "offline_trip_card_snapshots");
        if (!_infoOfflineTripCardSnapshots.equals(_existingOfflineTripCardSnapshots)) {
          return new RoomOpenHelper.ValidationResult(false, "offline_trip_card_snapshots(com.galnenix.core.database.OfflineTripCardEntity).\n"
                  + " Expected:\n" + _infoOfflineTripCardSnapshots + "\n"
                  + " Found:\n" + _existingOfflineTripCardSnapshots);
        }
        // Validation succeeds only when all six tables matched. The null message signals that
        // there is nothing to report.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "7aeb069c1be72cfcca3e3c09a0f3e907", "2ca199156965b1572722d890d63525a0");
    // The database name and the RoomOpenHelper callback come from the builder configuration. The
    // factory stored in that same configuration then produces the actual SQLite helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Registers the six data tables by name so that writes to any of them notify observers of
  // queries that read them. A new table missing from this list would never trigger refreshes.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema declares no full-text shadow tables and no views that
    // would need mapping back to base tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "usgs_gauge_measurements","adfg_fish_count_observations","cached_condition_issues","engine_reports","condition_change_history","offline_trip_card_snapshots");
  }

  // Deletes every row from all six tables while keeping the schema. It refuses to run on the main
  // thread, because the work below blocks.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    // Obtaining the writable database opens the file if needed. This may run the create or
    // validate path above before any deletion happens.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six deletes share one transaction, so either every table is emptied or, if a delete
      // throws, none of them are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `usgs_gauge_measurements`");
      _db.execSQL("DELETE FROM `adfg_fish_count_observations`");
      _db.execSQL("DELETE FROM `cached_condition_issues`");
      _db.execSQL("DELETE FROM `engine_reports`");
      _db.execSQL("DELETE FROM `condition_change_history`");
      _db.execSQL("DELETE FROM `offline_trip_card_snapshots`");
      // Without this mark, endTransaction rolls the deletes back.
      super.setTransactionSuccessful();
    } finally {
      // The cleanup in this finally block runs even if a delete failed. In that case the rollback
      // happens first and then the checkpoint still runs.
      super.endTransaction();
      // A full write-ahead-log checkpoint moves logged pages back into the main file before
      // VACUUM. The returned cursor is closed at once because only its side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot run VACUUM inside a transaction. If the caller had already opened an outer
      // transaction, the nested one above leaves it active and VACUUM is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the converter classes its implementation reports needing. Room uses
  // this map to check that every required converter was supplied to the builder.
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(UsgsGaugeMeasurementDao.class, UsgsGaugeMeasurementDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AdfgFishCountObservationDao.class, AdfgFishCountObservationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ConditionIssueDao.class, ConditionIssueDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EngineReportDao.class, EngineReportDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ConditionChangeHistoryDao.class, ConditionChangeHistoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(OfflineTripCardDao.class, OfflineTripCardDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // The set is empty because no auto-migration spec classes are required by this database.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // No automatic migrations are contributed here. Moving between schema versions depends on the
  // migrations or fallback set in the builder configuration.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // Uses double-checked locking: the unsynchronized read returns quickly once the DAO exists, and
  // the second null check inside the lock stops two racing threads from each building one. Each
  // database instance therefore holds at most one gauge DAO.
  @Override
  public UsgsGaugeMeasurementDao usgsGaugeMeasurementDao() {
    if (_usgsGaugeMeasurementDao != null) {
      return _usgsGaugeMeasurementDao;
    } else {
      // Locks on the database object itself, so all six DAO getters share a single lock. Only
      // first-time construction ever contends for it.
      synchronized(this) {
        if(_usgsGaugeMeasurementDao == null) {
          _usgsGaugeMeasurementDao = new UsgsGaugeMeasurementDao_Impl(this);
        }
        return _usgsGaugeMeasurementDao;
      }
    }
  }

  // This getter uses the same lazy, once-per-instance construction for the fish-count DAO, relying
  // on the volatile field and the shared lock.
  @Override
  public AdfgFishCountObservationDao adfgFishCountObservationDao() {
    if (_adfgFishCountObservationDao != null) {
      return _adfgFishCountObservationDao;
    } else {
      synchronized(this) {
        if(_adfgFishCountObservationDao == null) {
          _adfgFishCountObservationDao = new AdfgFishCountObservationDao_Impl(this);
        }
        return _adfgFishCountObservationDao;
      }
    }
  }

  // This getter builds the issue DAO lazily, exactly once per database instance, under the shared
  // lock.
  @Override
  public ConditionIssueDao conditionIssueDao() {
    if (_conditionIssueDao != null) {
      return _conditionIssueDao;
    } else {
      synchronized(this) {
        if(_conditionIssueDao == null) {
          _conditionIssueDao = new ConditionIssueDao_Impl(this);
        }
        return _conditionIssueDao;
      }
    }
  }

  // This getter builds the report DAO lazily, exactly once per database instance, under the shared
  // lock.
  @Override
  public EngineReportDao engineReportDao() {
    if (_engineReportDao != null) {
      return _engineReportDao;
    } else {
      synchronized(this) {
        if(_engineReportDao == null) {
          _engineReportDao = new EngineReportDao_Impl(this);
        }
        return _engineReportDao;
      }
    }
  }

  // This getter builds the history DAO lazily, exactly once per database instance, under the
  // shared lock.
  @Override
  public ConditionChangeHistoryDao conditionChangeHistoryDao() {
    if (_conditionChangeHistoryDao != null) {
      return _conditionChangeHistoryDao;
    } else {
      synchronized(this) {
        if(_conditionChangeHistoryDao == null) {
          _conditionChangeHistoryDao = new ConditionChangeHistoryDao_Impl(this);
        }
        return _conditionChangeHistoryDao;
      }
    }
  }

  // This getter builds the trip-card DAO lazily, exactly once per database instance. Like the
  // others, it passes this database to the DAO so that all queries go through the same connection
  // and invalidation tracker.
  @Override
  public OfflineTripCardDao offlineTripCardDao() {
    if (_offlineTripCardDao != null) {
      return _offlineTripCardDao;
    } else {
      synchronized(this) {
        if(_offlineTripCardDao == null) {
          _offlineTripCardDao = new OfflineTripCardDao_Impl(this);
        }
        return _offlineTripCardDao;
      }
    }
  }
}
