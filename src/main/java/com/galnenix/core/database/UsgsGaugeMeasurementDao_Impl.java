/*
 * Caches USGS gauge measurements in the usgs_gauge_measurements table, grouped under a cacheKey
 * column, for suspending callers. upsertAll stores a batch, measurementsFor reads every row of one
 * cacheKey, and clearFor deletes every row of one cacheKey. A row is matched by siteId and
 * parameterCode, not by cacheKey. Upserting a measurement whose site and parameter are already
 * stored updates that row, cacheKey included, instead of adding a second one. The constructor
 * builds the delete statement and the insert-then-update adapter once. Writes then run in a
 * transaction through CoroutinesRoom.execute, and reads run outside one.
 */
package com.galnenix.core.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UsgsGaugeMeasurementDao_Impl implements UsgsGaugeMeasurementDao {
  // All statements, transactions and queries of this class run on this database.
  private final RoomDatabase __db;

  // Pooled delete statement for clearFor, acquired and released on each call.
  private final SharedSQLiteStatement __preparedStmtOfClearFor;

  // Pairs the plain insert adapter with the update adapter. For each entity, upsert tries the
  // insert first and falls back to the update.
  private final EntityUpsertionAdapter<UsgsGaugeMeasurementEntity> __upsertionAdapterOfUsgsGaugeMeasurementEntity;

  public UsgsGaugeMeasurementDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfClearFor = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only rows stored under this cacheKey are removed.
        final String _query = "DELETE FROM usgs_gauge_measurements WHERE cacheKey = ?";
        return _query;
      }
    };
    // Upsert first tries a plain insert. When that collides with the (siteId, parameterCode) key,
    // the stored row is updated in place instead.
    this.__upsertionAdapterOfUsgsGaugeMeasurementEntity = new EntityUpsertionAdapter<UsgsGaugeMeasurementEntity>(new EntityInsertionAdapter<UsgsGaugeMeasurementEntity>(__db) {
      @Override
      protected String createQuery() {
        // There is no conflict clause. A row whose siteId and parameterCode are already stored
        // makes this insert fail with a constraint error, and that error is what tells the
        // upsertion adapter to run the update instead.
        return "INSERT INTO `usgs_gauge_measurements` (`cacheKey`,`sourceName`,`sourceUrl`,`siteId`,`agencyCode`,`siteName`,`parameter`,`parameterCode`,`parameterName`,`unit`,`value`,`rawValue`,`observedAtEpochMillis`,`retrievedAtEpochMillis`,`usgsRequestTimeEpochMillis`,`qualifierCodesJson`,`qualifierDescriptionsJson`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final UsgsGaugeMeasurementEntity entity) {
        // Placeholders 1 to 17 follow the column list above in order. The update's bind repeats
        // this mapping and must stay in step with it.
        statement.bindString(1, entity.getCacheKey());
        statement.bindString(2, entity.getSourceName());
        // sourceUrl, agencyCode, unit, value and usgsRequestTimeEpochMillis are the columns
        // checked for null here. Each binds SQL NULL when absent and is read back as null.
        if (entity.getSourceUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getSourceUrl());
        }
        statement.bindString(4, entity.getSiteId());
        if (entity.getAgencyCode() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getAgencyCode());
        }
        statement.bindString(6, entity.getSiteName());
        statement.bindString(7, entity.getParameter());
        statement.bindString(8, entity.getParameterCode());
        statement.bindString(9, entity.getParameterName());
        if (entity.getUnit() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getUnit());
        }
        // value binds as a REAL when present. A null value stays NULL, while rawValue, which is
        // bound without a null check, still carries its string.
        if (entity.getValue() == null) {
          statement.bindNull(11);
        } else {
          statement.bindDouble(11, entity.getValue());
        }
        statement.bindString(12, entity.getRawValue());
        // Times are stored as epoch milliseconds. observedAt and retrievedAt are plain longs,
        // while usgsRequestTime is checked for null.
        statement.bindLong(13, entity.getObservedAtEpochMillis());
        statement.bindLong(14, entity.getRetrievedAtEpochMillis());
        if (entity.getUsgsRequestTimeEpochMillis() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getUsgsRequestTimeEpochMillis());
        }
        // Qualifier data arrives already encoded as JSON strings and is stored as plain text, with
        // no decoding here.
        statement.bindString(16, entity.getQualifierCodesJson());
        statement.bindString(17, entity.getQualifierDescriptionsJson());
      }
    }, new EntityDeletionOrUpdateAdapter<UsgsGaugeMeasurementEntity>(__db) {
      // This update is reached only when the insert above fails on a key conflict.
      @Override
      protected String createQuery() {
        // The two trailing placeholders are the primary key of the row being updated.
        return "UPDATE `usgs_gauge_measurements` SET `cacheKey` = ?,`sourceName` = ?,`sourceUrl` = ?,`siteId` = ?,`agencyCode` = ?,`siteName` = ?,`parameter` = ?,`parameterCode` = ?,`parameterName` = ?,`unit` = ?,`value` = ?,`rawValue` = ?,`observedAtEpochMillis` = ?,`retrievedAtEpochMillis` = ?,`usgsRequestTimeEpochMillis` = ?,`qualifierCodesJson` = ?,`qualifierDescriptionsJson` = ? WHERE `siteId` = ? AND `parameterCode` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final UsgsGaugeMeasurementEntity entity) {
        // Sets all seventeen columns from the new entity. An update therefore overwrites every
        // stored field, including cacheKey and retrievedAtEpochMillis, not only the fields that
        // changed.
        statement.bindString(1, entity.getCacheKey());
        statement.bindString(2, entity.getSourceName());
        if (entity.getSourceUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getSourceUrl());
        }
        statement.bindString(4, entity.getSiteId());
        if (entity.getAgencyCode() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getAgencyCode());
        }
        statement.bindString(6, entity.getSiteName());
        statement.bindString(7, entity.getParameter());
        statement.bindString(8, entity.getParameterCode());
        statement.bindString(9, entity.getParameterName());
        if (entity.getUnit() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getUnit());
        }
        if (entity.getValue() == null) {
          statement.bindNull(11);
        } else {
          statement.bindDouble(11, entity.getValue());
        }
        statement.bindString(12, entity.getRawValue());
        statement.bindLong(13, entity.getObservedAtEpochMillis());
        statement.bindLong(14, entity.getRetrievedAtEpochMillis());
        if (entity.getUsgsRequestTimeEpochMillis() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getUsgsRequestTimeEpochMillis());
        }
        statement.bindString(16, entity.getQualifierCodesJson());
        statement.bindString(17, entity.getQualifierDescriptionsJson());
        // Positions 18 and 19 take the key from the same entity, so the update targets the stored
        // row with that siteId and parameterCode.
        statement.bindString(18, entity.getSiteId());
        statement.bindString(19, entity.getParameterCode());
      }
    });
  }

  @Override
  public Object clearFor(final String cacheKey, final Continuation<? super Unit> $completion) {
    // Passing true runs the delete as a write inside a transaction.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is acquired per call and handed back whether the delete
        // commits or throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearFor.acquire();
        int _argIndex = 1;
        // The cache key fills the statement's single placeholder.
        _stmt.bindString(_argIndex, cacheKey);
        try {
          __db.beginTransaction();
          try {
            // A cacheKey with no rows deletes nothing and still commits; the deleted-row count is
            // not returned.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClearFor.release(_stmt);
        }
      }
    }, $completion);
  }

  // One-shot read of a single cacheKey's rows; unlike a Flow, it does not run again after later
  // writes.
  @Override
  public Object measurementsFor(final String cacheKey,
      final Continuation<? super List<UsgsGaugeMeasurementEntity>> $completion) {
    // Rows for other cache keys are never read.
    final String _sql = "SELECT * FROM usgs_gauge_measurements WHERE cacheKey = ?";
    // Acquired from the pool with one argument slot and bound once before the query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, cacheKey);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false runs this read outside a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<UsgsGaugeMeasurementEntity>>() {
      @Override
      public List<UsgsGaugeMeasurementEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name once per call, so their order in SELECT * does not matter. A
          // missing column makes the lookup throw.
          final int _cursorIndexOfCacheKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheKey");
          final int _cursorIndexOfSourceName = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceName");
          final int _cursorIndexOfSourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceUrl");
          final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "siteId");
          final int _cursorIndexOfAgencyCode = CursorUtil.getColumnIndexOrThrow(_cursor, "agencyCode");
          final int _cursorIndexOfSiteName = CursorUtil.getColumnIndexOrThrow(_cursor, "siteName");
          final int _cursorIndexOfParameter = CursorUtil.getColumnIndexOrThrow(_cursor, "parameter");
          final int _cursorIndexOfParameterCode = CursorUtil.getColumnIndexOrThrow(_cursor, "parameterCode");
          final int _cursorIndexOfParameterName = CursorUtil.getColumnIndexOrThrow(_cursor, "parameterName");
          final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfRawValue = CursorUtil.getColumnIndexOrThrow(_cursor, "rawValue");
          final int _cursorIndexOfObservedAtEpochMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "observedAtEpochMillis");
          final int _cursorIndexOfRetrievedAtEpochMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "retrievedAtEpochMillis");
          final int _cursorIndexOfUsgsRequestTimeEpochMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "usgsRequestTimeEpochMillis");
          final int _cursorIndexOfQualifierCodesJson = CursorUtil.getColumnIndexOrThrow(_cursor, "qualifierCodesJson");
          final int _cursorIndexOfQualifierDescriptionsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "qualifierDescriptionsJson");
          // The query has no ORDER BY, so rows come back in no defined order. A cacheKey with no
          // rows yields an empty list.
          final List<UsgsGaugeMeasurementEntity> _result = new ArrayList<UsgsGaugeMeasurementEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UsgsGaugeMeasurementEntity _item;
            final String _tmpCacheKey;
            _tmpCacheKey = _cursor.getString(_cursorIndexOfCacheKey);
            final String _tmpSourceName;
            _tmpSourceName = _cursor.getString(_cursorIndexOfSourceName);
            final String _tmpSourceUrl;
            if (_cursor.isNull(_cursorIndexOfSourceUrl)) {
              _tmpSourceUrl = null;
            } else {
              _tmpSourceUrl = _cursor.getString(_cursorIndexOfSourceUrl);
            }
            final String _tmpSiteId;
            _tmpSiteId = _cursor.getString(_cursorIndexOfSiteId);
            final String _tmpAgencyCode;
            if (_cursor.isNull(_cursorIndexOfAgencyCode)) {
              _tmpAgencyCode = null;
            } else {
              _tmpAgencyCode = _cursor.getString(_cursorIndexOfAgencyCode);
            }
            final String _tmpSiteName;
            _tmpSiteName = _cursor.getString(_cursorIndexOfSiteName);
            final String _tmpParameter;
            _tmpParameter = _cursor.getString(_cursorIndexOfParameter);
            final String _tmpParameterCode;
            _tmpParameterCode = _cursor.getString(_cursorIndexOfParameterCode);
            final String _tmpParameterName;
            _tmpParameterName = _cursor.getString(_cursorIndexOfParameterName);
            final String _tmpUnit;
            if (_cursor.isNull(_cursorIndexOfUnit)) {
              _tmpUnit = null;
            } else {
              _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
            }
            // The boxed Double and the isNull check keep a stored NULL as null rather than a
            // number, matching how bind writes a null value.
            final Double _tmpValue;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getDouble(_cursorIndexOfValue);
            }
            final String _tmpRawValue;
            _tmpRawValue = _cursor.getString(_cursorIndexOfRawValue);
            final long _tmpObservedAtEpochMillis;
            _tmpObservedAtEpochMillis = _cursor.getLong(_cursorIndexOfObservedAtEpochMillis);
            final long _tmpRetrievedAtEpochMillis;
            _tmpRetrievedAtEpochMillis = _cursor.getLong(_cursorIndexOfRetrievedAtEpochMillis);
            // The optional request time gets the same treatment, read into a boxed Long.
            final Long _tmpUsgsRequestTimeEpochMillis;
            if (_cursor.isNull(_cursorIndexOfUsgsRequestTimeEpochMillis)) {
              _tmpUsgsRequestTimeEpochMillis = null;
            } else {
              _tmpUsgsRequestTimeEpochMillis = _cursor.getLong(_cursorIndexOfUsgsRequestTimeEpochMillis);
            }
            final String _tmpQualifierCodesJson;
            _tmpQualifierCodesJson = _cursor.getString(_cursorIndexOfQualifierCodesJson);
            final String _tmpQualifierDescriptionsJson;
            _tmpQualifierDescriptionsJson = _cursor.getString(_cursorIndexOfQualifierDescriptionsJson);
            // Argument order matches the entity constructor and the insert column order.
            _item = new UsgsGaugeMeasurementEntity(_tmpCacheKey,_tmpSourceName,_tmpSourceUrl,_tmpSiteId,_tmpAgencyCode,_tmpSiteName,_tmpParameter,_tmpParameterCode,_tmpParameterName,_tmpUnit,_tmpValue,_tmpRawValue,_tmpObservedAtEpochMillis,_tmpRetrievedAtEpochMillis,_tmpUsgsRequestTimeEpochMillis,_tmpQualifierCodesJson,_tmpQualifierDescriptionsJson);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // This statement serves this single call, so it goes back to the pool together with the
          // cursor.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Writes the batch one element at a time through the upsertion adapter. An empty list commits a
  // transaction with no changes.
  @Override
  public Object upsertAll(final List<UsgsGaugeMeasurementEntity> measurements,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The whole list is written in one transaction, so a failing row leaves none of them
        // stored.
        __db.beginTransaction();
        try {
          // Later duplicates update earlier ones. A list holding two measurements for siteId "A"
          // and parameterCode "P" ends up as one row with the second measurement's fields.
          __upsertionAdapterOfUsgsGaugeMeasurementEntity.upsert(measurements);
          // Reached only when every element was inserted or updated, so the whole batch commits
          // together.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // No type converters are needed because every field binds directly as a string, a long or a
  // double.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
