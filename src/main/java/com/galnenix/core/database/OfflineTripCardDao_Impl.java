/*
 * Keeps saved offline trip card snapshots in the offline_trip_card_snapshots table and exposes
 * them to coroutine code. upsert writes or replaces a snapshot, and delete removes the snapshot
 * for one accessPointId. observeAll returns a Flow that emits the full table with the newest
 * savedAtEpochMillis first, and emits again after the table changes. The constructor builds the
 * insertion adapter and the shared delete statement once against the given database. Each write
 * then runs in its own transaction through CoroutinesRoom.execute.
 */
package com.galnenix.core.database;

import android.database.Cursor;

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
import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OfflineTripCardDao_Impl implements OfflineTripCardDao {
  // Every query, transaction and prepared statement in this class runs against this one database.
  private final RoomDatabase __db;

  // Prepares the insert once and fills its eleven placeholders from an entity on each insert call.
  private final EntityInsertionAdapter<OfflineTripCardEntity> __insertionAdapterOfOfflineTripCardEntity;

  // Pooled delete statement; delete acquires it on each call and releases it afterwards.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public OfflineTripCardDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOfflineTripCardEntity = new EntityInsertionAdapter<OfflineTripCardEntity>(__db) {
      @Override
      protected String createQuery() {
        // One row per accessPointId: saving again replaces the earlier snapshot.
        return "INSERT OR REPLACE INTO `offline_trip_card_snapshots` (`accessPointId`,`accessName`,`readinessLabel`,`scoreLabel`,`freshnessLabel`,`confidenceLabel`,`limitingFactor`,`recommendedAction`,`officialSourceLabel`,`sourceStateLabel`,`savedAtEpochMillis`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final OfflineTripCardEntity entity) {
        // Placeholders follow the column list in createQuery, so index 1 is accessPointId and
        // index 11 is savedAtEpochMillis. Adding a column means changing the column list and these
        // bindings together.
        statement.bindString(1, entity.getAccessPointId());
        statement.bindString(2, entity.getAccessName());
        statement.bindString(3, entity.getReadinessLabel());
        statement.bindString(4, entity.getScoreLabel());
        statement.bindString(5, entity.getFreshnessLabel());
        statement.bindString(6, entity.getConfidenceLabel());
        // limitingFactor is the only column checked for null here. A null binds as SQL NULL, and
        // observeAll reads it back as null.
        if (entity.getLimitingFactor() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getLimitingFactor());
        }
        statement.bindString(8, entity.getRecommendedAction());
        statement.bindString(9, entity.getOfficialSourceLabel());
        statement.bindString(10, entity.getSourceStateLabel());
        // observeAll sorts on this value in descending order, so a snapshot saved at 2000 ms is
        // listed before one saved at 1000 ms.
        statement.bindLong(11, entity.getSavedAtEpochMillis());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // An id with no stored snapshot deletes nothing and still succeeds.
        final String _query = "DELETE FROM offline_trip_card_snapshots WHERE accessPointId = ?";
        return _query;
      }
    };
  }

  @Override
  public Flow<List<OfflineTripCardEntity>> observeAll() {
    // Rows with equal savedAtEpochMillis have no defined order among themselves.
    final String _sql = "SELECT * FROM offline_trip_card_snapshots ORDER BY savedAtEpochMillis DESC";
    // The query has no placeholders, so it is acquired with zero arguments and never needs
    // rebinding between emissions.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs again whenever the invalidation tracker reports a change to this table.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"offline_trip_card_snapshots"}, new Callable<List<OfflineTripCardEntity>>() {
      @Override
      public List<OfflineTripCardEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name on each emission, so the order in which SELECT
          // * returns columns does not matter. A missing column makes the lookup throw.
          final int _cursorIndexOfAccessPointId = CursorUtil.getColumnIndexOrThrow(_cursor, "accessPointId");
          final int _cursorIndexOfAccessName = CursorUtil.getColumnIndexOrThrow(_cursor, "accessName");
          final int _cursorIndexOfReadinessLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "readinessLabel");
          final int _cursorIndexOfScoreLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "scoreLabel");
          final int _cursorIndexOfFreshnessLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "freshnessLabel");
          final int _cursorIndexOfConfidenceLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "confidenceLabel");
          final int _cursorIndexOfLimitingFactor = CursorUtil.getColumnIndexOrThrow(_cursor, "limitingFactor");
          final int _cursorIndexOfRecommendedAction = CursorUtil.getColumnIndexOrThrow(_cursor, "recommendedAction");
          final int _cursorIndexOfOfficialSourceLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "officialSourceLabel");
          final int _cursorIndexOfSourceStateLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceStateLabel");
          final int _cursorIndexOfSavedAtEpochMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "savedAtEpochMillis");
          // Sized to the row count; an empty table emits an empty list, not null.
          final List<OfflineTripCardEntity> _result = new ArrayList<OfflineTripCardEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final OfflineTripCardEntity _item;
            final String _tmpAccessPointId;
            _tmpAccessPointId = _cursor.getString(_cursorIndexOfAccessPointId);
            final String _tmpAccessName;
            _tmpAccessName = _cursor.getString(_cursorIndexOfAccessName);
            final String _tmpReadinessLabel;
            _tmpReadinessLabel = _cursor.getString(_cursorIndexOfReadinessLabel);
            final String _tmpScoreLabel;
            _tmpScoreLabel = _cursor.getString(_cursorIndexOfScoreLabel);
            final String _tmpFreshnessLabel;
            _tmpFreshnessLabel = _cursor.getString(_cursorIndexOfFreshnessLabel);
            final String _tmpConfidenceLabel;
            _tmpConfidenceLabel = _cursor.getString(_cursorIndexOfConfidenceLabel);
            final String _tmpLimitingFactor;
            if (_cursor.isNull(_cursorIndexOfLimitingFactor)) {
              _tmpLimitingFactor = null;
            } else {
              _tmpLimitingFactor = _cursor.getString(_cursorIndexOfLimitingFactor);
            }
            final String _tmpRecommendedAction;
            _tmpRecommendedAction = _cursor.getString(_cursorIndexOfRecommendedAction);
            final String _tmpOfficialSourceLabel;
            _tmpOfficialSourceLabel = _cursor.getString(_cursorIndexOfOfficialSourceLabel);
            final String _tmpSourceStateLabel;
            _tmpSourceStateLabel = _cursor.getString(_cursorIndexOfSourceStateLabel);
            final long _tmpSavedAtEpochMillis;
            _tmpSavedAtEpochMillis = _cursor.getLong(_cursorIndexOfSavedAtEpochMillis);
            // Arguments follow the entity constructor's order, which matches the insert column
            // order above.
            _item = new OfflineTripCardEntity(_tmpAccessPointId,_tmpAccessName,_tmpReadinessLabel,_tmpScoreLabel,_tmpFreshnessLabel,_tmpConfidenceLabel,_tmpLimitingFactor,_tmpRecommendedAction,_tmpOfficialSourceLabel,_tmpSourceStateLabel,_tmpSavedAtEpochMillis);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The query is reused on every emission, so only the cursor is closed here.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query once the garbage collector finalizes this callable.
        _statement.release();
      }
    });
  }

  @Override
  public Object upsert(final OfflineTripCardEntity entity,
      final Continuation<? super Unit> $completion) {
    // Passing true runs the callable as a write inside a transaction, and the suspending call
    // resumes when it completes.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The write commits only when setTransactionSuccessful is reached.
        __db.beginTransaction();
        try {
          // The insert uses OR REPLACE, so saving a card whose accessPointId is already stored
          // swaps out the whole row, including its savedAtEpochMillis.
          __insertionAdapterOfOfflineTripCardEntity.insert(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Ending without the success mark rolls the write back, so a throwing insert leaves the
          // table unchanged and the exception reaches the suspended caller.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final String accessPointId, final Continuation<? super Unit> $completion) {
    // Passing true runs the delete as a write inside a transaction.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is acquired per call and handed back whether the delete
        // commits or throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        // The id fills the single placeholder of the shared delete statement.
        _stmt.bindString(_argIndex, accessPointId);
        try {
          __db.beginTransaction();
          try {
            // The number of deleted rows is not returned to the caller.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDelete.release(_stmt);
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
