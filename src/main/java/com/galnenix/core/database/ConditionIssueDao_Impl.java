/*
 * Stores and reads cached issue records, grouped under a source key, in the
 * cached_condition_issues table. Writes go through a reusable insert adapter that replaces
 * conflicting rows. Deletes go through one shared, compiled DELETE statement. Reads rebuild each
 * entity column by column, ordered by ordinal. Each method wraps its work in a Callable that
 * CoroutinesRoom.execute runs, then resumes the given continuation with the result. insertAll and
 * clearFor each commit in their own transaction, so a read made between a clearFor and a later
 * insertAll for the same key returns an empty list.
 */
package com.galnenix.core.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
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
public final class ConditionIssueDao_Impl implements ConditionIssueDao {
  // The one database every statement, query and transaction in this class runs against.
  private final RoomDatabase __db;

  // Holds the compiled INSERT OR REPLACE statement so that every insertAll call reuses it instead
  // of recompiling it.
  private final EntityInsertionAdapter<CachedConditionIssueEntity> __insertionAdapterOfCachedConditionIssueEntity;

  // A single compiled DELETE shared across calls. It must be acquired before binding and released
  // afterwards, so that concurrent callers do not bind over each other.
  private final SharedSQLiteStatement __preparedStmtOfClearFor;

  public ConditionIssueDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCachedConditionIssueEntity = new EntityInsertionAdapter<CachedConditionIssueEntity>(__db) {
      @Override
      protected String createQuery() {
        // With OR REPLACE, SQLite deletes any existing row that conflicts with the new one on a
        // unique or primary key before inserting, so writing the same record again overwrites it
        // instead of failing. The order of the sixteen placeholders must match the bind indexes
        // below.
        return "INSERT OR REPLACE INTO `cached_condition_issues` (`sourceKey`,`ordinal`,`sourceName`,`errorType`,`failureMode`,`errorCode`,`siteId`,`parameterCode`,`rawValue`,`message`,`failureAtEpochMillis`,`retrievedAtEpochMillis`,`retryAttempt`,`sourceUpdateAtEpochMillis`,`freshnessStatus`,`diagnosticsJson`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final CachedConditionIssueEntity entity) {
        // Indexes are 1-based and follow the column order in the INSERT. For example, sourceKey is
        // 1 and diagnosticsJson is 16.
        statement.bindString(1, entity.getSourceKey());
        statement.bindLong(2, entity.getOrdinal());
        statement.bindString(3, entity.getSourceName());
        statement.bindString(4, entity.getErrorType());
        statement.bindString(5, entity.getFailureMode());
        // Optional columns are checked for null and get bindNull, which stores SQL NULL. The
        // required columns are bound directly without a check.
        if (entity.getErrorCode() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getErrorCode());
        }
        if (entity.getSiteId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getSiteId());
        }
        if (entity.getParameterCode() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getParameterCode());
        }
        if (entity.getRawValue() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getRawValue());
        }
        statement.bindString(10, entity.getMessage());
        statement.bindLong(11, entity.getFailureAtEpochMillis());
        statement.bindLong(12, entity.getRetrievedAtEpochMillis());
        statement.bindLong(13, entity.getRetryAttempt());
        // This column is a boxed Long, so it is unboxed only after the null check. Unboxing a null
        // here would throw.
        if (entity.getSourceUpdateAtEpochMillis() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, entity.getSourceUpdateAtEpochMillis());
        }
        statement.bindString(15, entity.getFreshnessStatus());
        statement.bindString(16, entity.getDiagnosticsJson());
      }
    };
    // The DELETE removes every row for one source key in a single statement. It is compiled once
    // and reused by each clearFor call.
    this.__preparedStmtOfClearFor = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cached_condition_issues WHERE sourceKey = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<CachedConditionIssueEntity> issues,
      final Continuation<? super Unit> $completion) {
    // Passing true runs the Callable in a transaction context. The returned Object is either the
    // suspension marker or Unit, which is how a suspending Kotlin call looks from Java.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Wrapping the whole batch in one transaction makes the list all-or-nothing. If any row
        // fails, endTransaction runs without setTransactionSuccessful and every insert in the call
        // rolls back. An empty list commits nothing.
        __db.beginTransaction();
        try {
          __insertionAdapterOfCachedConditionIssueEntity.insert(issues);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object clearFor(final String sourceKey, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquiring the shared statement and binding the key both happen before the transaction
        // opens. The outer finally then releases the statement even if beginTransaction throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearFor.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, sourceKey);
        try {
          __db.beginTransaction();
          try {
            // The affected-row count is discarded. A key with no rows deletes nothing and still
            // succeeds.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Releasing returns the shared statement for the next clearFor call. If it were skipped,
          // later calls would not reuse this instance.
          __preparedStmtOfClearFor.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object issuesFor(final String sourceKey,
      final Continuation<? super List<CachedConditionIssueEntity>> $completion) {
    // Sorting by ordinal returns issues in the order their ordinal numbers give, no matter how
    // SQLite stores the rows. A key with no rows yields an empty list, never null.
    final String _sql = "SELECT * FROM cached_condition_issues WHERE sourceKey = ? ORDER BY ordinal";
    // The query object comes from a pool sized for one argument. It is released in the finally
    // below, once the cursor is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, sourceKey);
    // The cancellation signal lets a cancelled coroutine abort the running query instead of
    // reading every row.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<CachedConditionIssueEntity>>() {
      @Override
      public List<CachedConditionIssueEntity> call() throws Exception {
        // Passing false means the cursor is not copied into memory first, so rows are read
        // straight from the live cursor and it must be closed below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each column index is resolved once by name before the loop. If the table lacks any
          // expected column, this throws and nothing is returned.
          final int _cursorIndexOfSourceKey = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceKey");
          final int _cursorIndexOfOrdinal = CursorUtil.getColumnIndexOrThrow(_cursor, "ordinal");
          final int _cursorIndexOfSourceName = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceName");
          final int _cursorIndexOfErrorType = CursorUtil.getColumnIndexOrThrow(_cursor, "errorType");
          final int _cursorIndexOfFailureMode = CursorUtil.getColumnIndexOrThrow(_cursor, "failureMode");
          final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
          final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "siteId");
          final int _cursorIndexOfParameterCode = CursorUtil.getColumnIndexOrThrow(_cursor, "parameterCode");
          final int _cursorIndexOfRawValue = CursorUtil.getColumnIndexOrThrow(_cursor, "rawValue");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfFailureAtEpochMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "failureAtEpochMillis");
          final int _cursorIndexOfRetrievedAtEpochMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "retrievedAtEpochMillis");
          final int _cursorIndexOfRetryAttempt = CursorUtil.getColumnIndexOrThrow(_cursor, "retryAttempt");
          final int _cursorIndexOfSourceUpdateAtEpochMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceUpdateAtEpochMillis");
          final int _cursorIndexOfFreshnessStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "freshnessStatus");
          final int _cursorIndexOfDiagnosticsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "diagnosticsJson");
          // The list is sized to the row count up front, so adding items does not trigger
          // regrowth.
          final List<CachedConditionIssueEntity> _result = new ArrayList<CachedConditionIssueEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CachedConditionIssueEntity _item;
            final String _tmpSourceKey;
            _tmpSourceKey = _cursor.getString(_cursorIndexOfSourceKey);
            final int _tmpOrdinal;
            _tmpOrdinal = _cursor.getInt(_cursorIndexOfOrdinal);
            final String _tmpSourceName;
            _tmpSourceName = _cursor.getString(_cursorIndexOfSourceName);
            final String _tmpErrorType;
            _tmpErrorType = _cursor.getString(_cursorIndexOfErrorType);
            final String _tmpFailureMode;
            _tmpFailureMode = _cursor.getString(_cursorIndexOfFailureMode);
            final String _tmpErrorCode;
            // Nullable text columns are tested with isNull, so a SQL NULL becomes a Java null
            // rather than whatever getString would return.
            if (_cursor.isNull(_cursorIndexOfErrorCode)) {
              _tmpErrorCode = null;
            } else {
              _tmpErrorCode = _cursor.getString(_cursorIndexOfErrorCode);
            }
            final String _tmpSiteId;
            if (_cursor.isNull(_cursorIndexOfSiteId)) {
              _tmpSiteId = null;
            } else {
              _tmpSiteId = _cursor.getString(_cursorIndexOfSiteId);
            }
            final String _tmpParameterCode;
            if (_cursor.isNull(_cursorIndexOfParameterCode)) {
              _tmpParameterCode = null;
            } else {
              _tmpParameterCode = _cursor.getString(_cursorIndexOfParameterCode);
            }
            final String _tmpRawValue;
            if (_cursor.isNull(_cursorIndexOfRawValue)) {
              _tmpRawValue = null;
            } else {
              _tmpRawValue = _cursor.getString(_cursorIndexOfRawValue);
            }
            final String _tmpMessage;
            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            final long _tmpFailureAtEpochMillis;
            _tmpFailureAtEpochMillis = _cursor.getLong(_cursorIndexOfFailureAtEpochMillis);
            final long _tmpRetrievedAtEpochMillis;
            _tmpRetrievedAtEpochMillis = _cursor.getLong(_cursorIndexOfRetrievedAtEpochMillis);
            final int _tmpRetryAttempt;
            _tmpRetryAttempt = _cursor.getInt(_cursorIndexOfRetryAttempt);
            final Long _tmpSourceUpdateAtEpochMillis;
            // This check is required for the Long column because getLong on a NULL cell yields 0.
            // Without it, an unknown source update time would read back as epoch 0.
            if (_cursor.isNull(_cursorIndexOfSourceUpdateAtEpochMillis)) {
              _tmpSourceUpdateAtEpochMillis = null;
            } else {
              _tmpSourceUpdateAtEpochMillis = _cursor.getLong(_cursorIndexOfSourceUpdateAtEpochMillis);
            }
            final String _tmpFreshnessStatus;
            _tmpFreshnessStatus = _cursor.getString(_cursorIndexOfFreshnessStatus);
            final String _tmpDiagnosticsJson;
            _tmpDiagnosticsJson = _cursor.getString(_cursorIndexOfDiagnosticsJson);
            // Constructor arguments are passed in the same column order as the INSERT, so a field
            // added to the entity must be added here, in the binder and in the SQL.
            _item = new CachedConditionIssueEntity(_tmpSourceKey,_tmpOrdinal,_tmpSourceName,_tmpErrorType,_tmpFailureMode,_tmpErrorCode,_tmpSiteId,_tmpParameterCode,_tmpRawValue,_tmpMessage,_tmpFailureAtEpochMillis,_tmpRetrievedAtEpochMillis,_tmpRetryAttempt,_tmpSourceUpdateAtEpochMillis,_tmpFreshnessStatus,_tmpDiagnosticsJson);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the query is released back to the pool, and both run
          // whether mapping succeeds or throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // This returns an empty list because every column maps to a String, long or int, so no type
  // converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
