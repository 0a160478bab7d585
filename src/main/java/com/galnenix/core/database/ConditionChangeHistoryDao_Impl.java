/*
 * Appends and reads condition-change history rows in the condition_change_history table, each
 * tagged with a scope key. insert writes one entity in its own transaction, and an id of zero lets
 * SQLite pick a fresh id, so such inserts add rows rather than overwrite. latestForScope and
 * entriesForScope share one ordering, newest generation time first with the higher id winning a
 * tie. Both map each row through the same fifteen column lookups: the first returns one entity or
 * null, the second up to a bound number of rows.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ConditionChangeHistoryDao_Impl implements ConditionChangeHistoryDao {
  // The database that owns the connection and the transactions used by every method here.
  private final RoomDatabase __db;

  // One compiled insert, rebound for each entry written.
  private final EntityInsertionAdapter<ConditionChangeHistoryEntity> __insertionAdapterOfConditionChangeHistoryEntity;

  public ConditionChangeHistoryDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // Built once per DAO and reused by every insert call.
    this.__insertionAdapterOfConditionChangeHistoryEntity = new EntityInsertionAdapter<ConditionChangeHistoryEntity>(__db) {
      @Override
      protected String createQuery() {
        // A nonzero id that already exists makes INSERT OR REPLACE overwrite that row instead of
        // adding a new one.
        return "INSERT OR REPLACE INTO `condition_change_history` (`id`,`scopeKey`,`locationId`,`locationName`,`generatedAtEpochMillis`,`retrievedAtEpochMillis`,`score`,`status`,`confidenceBand`,`reportStatus`,`summary`,`recommendedAction`,`contributingFactorsJson`,`limitingFactorsJson`,`changeSignature`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final ConditionChangeHistoryEntity entity) {
        // An id of 0 becomes NULL through nullif, so SQLite assigns the next AUTOINCREMENT id.
        statement.bindLong(1, entity.getId());
        // Positions 2 to 15 follow the column list after id, so any column change must touch both
        // the insert text and these binds.
        statement.bindString(2, entity.getScopeKey());
        // locationId and locationName may be null and get an explicit NULL bind; every other
        // column is bound as a non-null value.
        if (entity.getLocationId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getLocationId());
        }
        if (entity.getLocationName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getLocationName());
        }
        // Both timestamps are epoch milliseconds bound as longs; generatedAt is what drives the
        // ordering in the reads below.
        statement.bindLong(5, entity.getGeneratedAtEpochMillis());
        statement.bindLong(6, entity.getRetrievedAtEpochMillis());
        // The int score is widened to a long for SQLite and read back with getInt.
        statement.bindLong(7, entity.getScore());
        statement.bindString(8, entity.getStatus());
        statement.bindString(9, entity.getConfidenceBand());
        statement.bindString(10, entity.getReportStatus());
        statement.bindString(11, entity.getSummary());
        statement.bindString(12, entity.getRecommendedAction());
        // The factor columns are bound as plain text; nothing in this class parses or checks them.
        statement.bindString(13, entity.getContributingFactorsJson());
        statement.bindString(14, entity.getLimitingFactorsJson());
        statement.bindString(15, entity.getChangeSignature());
      }
    };
  }

  // Returns nothing, so the id SQLite assigns to a new row is not handed back to the caller.
  @Override
  public Object insert(final ConditionChangeHistoryEntity entry,
      final Continuation<? super Unit> $completion) {
    // Passing true marks this as a write, run on the database's transaction executor.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The write commits only when setTransactionSuccessful is reached.
        __db.beginTransaction();
        try {
          __insertionAdapterOfConditionChangeHistoryEntity.insert(entry);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Ending without setTransactionSuccessful, as when the insert throws, rolls the write
          // back before the exception reaches the caller.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // LIMIT 1 means only the newest entry for the scope is ever mapped.
  @Override
  public Object latestForScope(final String scopeKey,
      final Continuation<? super ConditionChangeHistoryEntity> $completion) {
    // Newest by generation time; id breaks a tie in favour of the row inserted last.
    final String _sql = "SELECT * FROM condition_change_history WHERE scopeKey = ? ORDER BY generatedAtEpochMillis DESC, id DESC LIMIT 1";
    // A pooled query with one argument slot; it goes back to the pool in the finally below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // scopeKey is bound rather than spliced into the SQL, so any text is matched literally.
    _statement.bindString(_argIndex, scopeKey);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Passing false runs this read without opening a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ConditionChangeHistoryEntity>() {
      @Override
      public ConditionChangeHistoryEntity call() throws Exception {
        // The cursor is not copied, and this query gets no cancellation signal of its own.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Every column index is resolved by name before reading, and a missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfScopeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "scopeKey");
          final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
          final int _cursorIndexOfLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "locationName");
          final int _cursorIndexOfGeneratedAtEpochMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "generatedAtEpochMillis");
          final int _cursorIndexOfRetrievedAtEpochMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "retrievedAtEpochMillis");
          final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfConfidenceBand = CursorUtil.getColumnIndexOrThrow(_cursor, "confidenceBand");
          final int _cursorIndexOfReportStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "reportStatus");
          final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
          final int _cursorIndexOfRecommendedAction = CursorUtil.getColumnIndexOrThrow(_cursor, "recommendedAction");
          final int _cursorIndexOfContributingFactorsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "contributingFactorsJson");
          final int _cursorIndexOfLimitingFactorsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "limitingFactorsJson");
          final int _cursorIndexOfChangeSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "changeSignature");
          final ConditionChangeHistoryEntity _result;
          // A scope with no rows gives null.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            // id is read back, so an entity from here can be inserted again to overwrite its own
            // row.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpScopeKey;
            _tmpScopeKey = _cursor.getString(_cursorIndexOfScopeKey);
            final String _tmpLocationId;
            // The nullable location columns are checked with isNull first; the rest are read
            // directly.
            if (_cursor.isNull(_cursorIndexOfLocationId)) {
              _tmpLocationId = null;
            } else {
              _tmpLocationId = _cursor.getString(_cursorIndexOfLocationId);
            }
            final String _tmpLocationName;
            if (_cursor.isNull(_cursorIndexOfLocationName)) {
              _tmpLocationName = null;
            } else {
              _tmpLocationName = _cursor.getString(_cursorIndexOfLocationName);
            }
            final long _tmpGeneratedAtEpochMillis;
            // Timestamps stay raw epoch milliseconds here; nothing in this class converts them to
            // instants.
            _tmpGeneratedAtEpochMillis = _cursor.getLong(_cursorIndexOfGeneratedAtEpochMillis);
            final long _tmpRetrievedAtEpochMillis;
            _tmpRetrievedAtEpochMillis = _cursor.getLong(_cursorIndexOfRetrievedAtEpochMillis);
            final int _tmpScore;
            _tmpScore = _cursor.getInt(_cursorIndexOfScore);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final String _tmpConfidenceBand;
            _tmpConfidenceBand = _cursor.getString(_cursorIndexOfConfidenceBand);
            final String _tmpReportStatus;
            _tmpReportStatus = _cursor.getString(_cursorIndexOfReportStatus);
            final String _tmpSummary;
            _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
            final String _tmpRecommendedAction;
            _tmpRecommendedAction = _cursor.getString(_cursorIndexOfRecommendedAction);
            final String _tmpContributingFactorsJson;
            _tmpContributingFactorsJson = _cursor.getString(_cursorIndexOfContributingFactorsJson);
            final String _tmpLimitingFactorsJson;
            _tmpLimitingFactorsJson = _cursor.getString(_cursorIndexOfLimitingFactorsJson);
            final String _tmpChangeSignature;
            _tmpChangeSignature = _cursor.getString(_cursorIndexOfChangeSignature);
            // The constructor takes the columns in the same order as the insert binds them.
            _result = new ConditionChangeHistoryEntity(_tmpId,_tmpScopeKey,_tmpLocationId,_tmpLocationName,_tmpGeneratedAtEpochMillis,_tmpRetrievedAtEpochMillis,_tmpScore,_tmpStatus,_tmpConfidenceBand,_tmpReportStatus,_tmpSummary,_tmpRecommendedAction,_tmpContributingFactorsJson,_tmpLimitingFactorsJson,_tmpChangeSignature);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed and the query released even when mapping throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object entriesForScope(final String scopeKey, final int limit,
      final Continuation<? super List<ConditionChangeHistoryEntity>> $completion) {
    // Newest first; the limit is bound like the scope key.
    final String _sql = "SELECT * FROM condition_change_history WHERE scopeKey = ? ORDER BY generatedAtEpochMillis DESC, id DESC LIMIT ?";
    // Two argument slots: the scope key and the row limit.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, scopeKey);
    _argIndex = 2;
    // SQLite returns no rows for a limit of 0 and treats a negative limit as no limit at all.
    _statement.bindLong(_argIndex, limit);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ConditionChangeHistoryEntity>>() {
      @Override
      public List<ConditionChangeHistoryEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfScopeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "scopeKey");
          final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
          final int _cursorIndexOfLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "locationName");
          final int _cursorIndexOfGeneratedAtEpochMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "generatedAtEpochMillis");
          final int _cursorIndexOfRetrievedAtEpochMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "retrievedAtEpochMillis");
          final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfConfidenceBand = CursorUtil.getColumnIndexOrThrow(_cursor, "confidenceBand");
          final int _cursorIndexOfReportStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "reportStatus");
          final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
          final int _cursorIndexOfRecommendedAction = CursorUtil.getColumnIndexOrThrow(_cursor, "recommendedAction");
          final int _cursorIndexOfContributingFactorsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "contributingFactorsJson");
          final int _cursorIndexOfLimitingFactorsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "limitingFactorsJson");
          final int _cursorIndexOfChangeSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "changeSignature");
          // Sized from the cursor's row count, which is at most the limit; a scope with no rows
          // gives an empty list.
          final List<ConditionChangeHistoryEntity> _result = new ArrayList<ConditionChangeHistoryEntity>(_cursor.getCount());
          // Rows come out newest first, so index 0 matches what latestForScope returns for the
          // same scope when the limit is at least one and no insert happens between the calls.
          while (_cursor.moveToNext()) {
            final ConditionChangeHistoryEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpScopeKey;
            _tmpScopeKey = _cursor.getString(_cursorIndexOfScopeKey);
            final String _tmpLocationId;
            if (_cursor.isNull(_cursorIndexOfLocationId)) {
              _tmpLocationId = null;
            } else {
              _tmpLocationId = _cursor.getString(_cursorIndexOfLocationId);
            }
            final String _tmpLocationName;
            if (_cursor.isNull(_cursorIndexOfLocationName)) {
              _tmpLocationName = null;
            } else {
              _tmpLocationName = _cursor.getString(_cursorIndexOfLocationName);
            }
            final long _tmpGeneratedAtEpochMillis;
            _tmpGeneratedAtEpochMillis = _cursor.getLong(_cursorIndexOfGeneratedAtEpochMillis);
            final long _tmpRetrievedAtEpochMillis;
            _tmpRetrievedAtEpochMillis = _cursor.getLong(_cursorIndexOfRetrievedAtEpochMillis);
            final int _tmpScore;
            _tmpScore = _cursor.getInt(_cursorIndexOfScore);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final String _tmpConfidenceBand;
            _tmpConfidenceBand = _cursor.getString(_cursorIndexOfConfidenceBand);
            final String _tmpReportStatus;
            _tmpReportStatus = _cursor.getString(_cursorIndexOfReportStatus);
            final String _tmpSummary;
            _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
            final String _tmpRecommendedAction;
            _tmpRecommendedAction = _cursor.getString(_cursorIndexOfRecommendedAction);
            final String _tmpContributingFactorsJson;
            _tmpContributingFactorsJson = _cursor.getString(_cursorIndexOfContributingFactorsJson);
            final String _tmpLimitingFactorsJson;
            _tmpLimitingFactorsJson = _cursor.getString(_cursorIndexOfLimitingFactorsJson);
            final String _tmpChangeSignature;
            _tmpChangeSignature = _cursor.getString(_cursorIndexOfChangeSignature);
            // Each row is mapped exactly as latestForScope maps its single row.
            _item = new ConditionChangeHistoryEntity(_tmpId,_tmpScopeKey,_tmpLocationId,_tmpLocationName,_tmpGeneratedAtEpochMillis,_tmpRetrievedAtEpochMillis,_tmpScore,_tmpStatus,_tmpConfidenceBand,_tmpReportStatus,_tmpSummary,_tmpRecommendedAction,_tmpContributingFactorsJson,_tmpLimitingFactorsJson,_tmpChangeSignature);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Runs on success and failure alike, returning the pooled query for reuse.
          _cursor.close();
          _statement.release();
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
