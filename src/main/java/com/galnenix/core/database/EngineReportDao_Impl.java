/*
 * Caches one serialized report per cache key in the engine_reports table, with single-row upsert
 * and lookup operations. upsert writes through a reusable INSERT OR REPLACE adapter inside its own
 * transaction. reportFor reads at most one row and maps it back into an entity, or yields null
 * when the key has no row. Both methods run their work through CoroutinesRoom.execute and resume
 * the caller's continuation with the outcome.
 */
package com.galnenix.core.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EngineReportDao_Impl implements EngineReportDao {
  private final RoomDatabase __db;

  // Compiled once and reused by each upsert. It binds all eight columns of one entity per insert.
  private final EntityInsertionAdapter<EngineReportEntity> __insertionAdapterOfEngineReportEntity;

  public EngineReportDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEngineReportEntity = new EntityInsertionAdapter<EngineReportEntity>(__db) {
      @Override
      protected String createQuery() {
        // A new report whose key conflicts with an existing row on a unique or primary key
        // replaces that row whole. For that reason the method is exposed as upsert rather than
        // insert.
        return "INSERT OR REPLACE INTO `engine_reports` (`cacheKey`,`reportJson`,`schemaVersion`,`engineVersion`,`reportStatus`,`generatedAtEpochMillis`,`expiresAtEpochMillis`,`retrievedAtEpochMillis`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final EngineReportEntity entity) {
        // Every column is bound without a null check, so each getter here must return a value. The
        // three timestamps are stored as epoch-millisecond integers.
        statement.bindString(1, entity.getCacheKey());
        statement.bindString(2, entity.getReportJson());
        statement.bindString(3, entity.getSchemaVersion());
        statement.bindString(4, entity.getEngineVersion());
        statement.bindString(5, entity.getReportStatus());
        statement.bindLong(6, entity.getGeneratedAtEpochMillis());
        statement.bindLong(7, entity.getExpiresAtEpochMillis());
        statement.bindLong(8, entity.getRetrievedAtEpochMillis());
      }
    };
  }

  @Override
  public Object upsert(final EngineReportEntity report,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Even a single-row write is wrapped in a transaction, so a failed replace leaves the
        // earlier row in place.
        __db.beginTransaction();
        try {
          __insertionAdapterOfEngineReportEntity.insert(report);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object reportFor(final String cacheKey,
      final Continuation<? super EngineReportEntity> $completion) {
    // LIMIT 1 lets SQLite stop after the first match, and the mapping below reads only that row.
    final String _sql = "SELECT * FROM engine_reports WHERE cacheKey = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, cacheKey);
    // If the calling coroutine is cancelled, this signal aborts the read. The false flag means no
    // write transaction is taken.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<EngineReportEntity>() {
      @Override
      public EngineReportEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name. A missing column throws here before any row is
          // read.
          final int _cursorIndexOfCacheKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheKey");
          final int _cursorIndexOfReportJson = CursorUtil.getColumnIndexOrThrow(_cursor, "reportJson");
          final int _cursorIndexOfSchemaVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "schemaVersion");
          final int _cursorIndexOfEngineVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "engineVersion");
          final int _cursorIndexOfReportStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "reportStatus");
          final int _cursorIndexOfGeneratedAtEpochMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "generatedAtEpochMillis");
          final int _cursorIndexOfExpiresAtEpochMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresAtEpochMillis");
          final int _cursorIndexOfRetrievedAtEpochMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "retrievedAtEpochMillis");
          final EngineReportEntity _result;
          // moveToFirst returns false on an empty cursor, which is the case where no report exists
          // for the key.
          if (_cursor.moveToFirst()) {
            final String _tmpCacheKey;
            _tmpCacheKey = _cursor.getString(_cursorIndexOfCacheKey);
            final String _tmpReportJson;
            _tmpReportJson = _cursor.getString(_cursorIndexOfReportJson);
            final String _tmpSchemaVersion;
            _tmpSchemaVersion = _cursor.getString(_cursorIndexOfSchemaVersion);
            final String _tmpEngineVersion;
            _tmpEngineVersion = _cursor.getString(_cursorIndexOfEngineVersion);
            final String _tmpReportStatus;
            _tmpReportStatus = _cursor.getString(_cursorIndexOfReportStatus);
            final long _tmpGeneratedAtEpochMillis;
            _tmpGeneratedAtEpochMillis = _cursor.getLong(_cursorIndexOfGeneratedAtEpochMillis);
            final long _tmpExpiresAtEpochMillis;
            _tmpExpiresAtEpochMillis = _cursor.getLong(_cursorIndexOfExpiresAtEpochMillis);
            final long _tmpRetrievedAtEpochMillis;
            _tmpRetrievedAtEpochMillis = _cursor.getLong(_cursorIndexOfRetrievedAtEpochMillis);
            _result = new EngineReportEntity(_tmpCacheKey,_tmpReportJson,_tmpSchemaVersion,_tmpEngineVersion,_tmpReportStatus,_tmpGeneratedAtEpochMillis,_tmpExpiresAtEpochMillis,_tmpRetrievedAtEpochMillis);
          } else {
            // A null result reaches the caller as a nullable value, so the caller has to handle
            // the absent case.
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query is released on both the found and the
          // not-found paths, and also when mapping throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Every column is a String or long, so no type converters are needed and the list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
