/*
 * Stores and reads ADF&G fish-count observation rows in the adfg_fish_count_observations table,
 * grouped by a cacheKey column. Reads run a pooled query and map its cursor column by column into
 * entities. Writes run as transactions on the database's coroutine executor: upsertAll reuses one
 * insertion adapter for every row, and clearFor reuses one shared delete statement. clearFor and
 * upsertAll each commit on their own, so a caller that clears a key and then upserts can leave
 * that key empty if the second call fails.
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
public final class AdfgFishCountObservationDao_Impl implements AdfgFishCountObservationDao {
  // The database that owns the connection and the transactions used by every method here.
  private final RoomDatabase __db;

  // Holds one compiled insert that is rebound for each entity it writes.
  private final EntityInsertionAdapter<AdfgFishCountObservationEntity> __insertionAdapterOfAdfgFishCountObservationEntity;

  private final SharedSQLiteStatement __preparedStmtOfClearFor;

  public AdfgFishCountObservationDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // Built once per DAO; createQuery supplies the SQL and bind fills its ten placeholders.
    this.__insertionAdapterOfAdfgFishCountObservationEntity = new EntityInsertionAdapter<AdfgFishCountObservationEntity>(__db) {
      @Override
      protected String createQuery() {
        // A row with the same location, species and observed date replaces the stored one.
        return "INSERT OR REPLACE INTO `adfg_fish_count_observations` (`cacheKey`,`sourceName`,`sourceUrl`,`locationName`,`species`,`observedDateIso`,`dailyCount`,`cumulativeCount`,`retrievedAtEpochMillis`,`notes`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final AdfgFishCountObservationEntity entity) {
        // Bind positions follow the column list in the insert text, so adding or reordering a
        // column means changing both together.
        statement.bindString(1, entity.getCacheKey());
        statement.bindString(2, entity.getSourceName());
        statement.bindString(3, entity.getSourceUrl());
        statement.bindString(4, entity.getLocationName());
        statement.bindString(5, entity.getSpecies());
        statement.bindString(6, entity.getObservedDateIso());
        statement.bindLong(7, entity.getDailyCount());
        statement.bindLong(8, entity.getCumulativeCount());
        statement.bindLong(9, entity.getRetrievedAtEpochMillis());
        // notes is the only column bound here that can be null, so it alone needs an explicit NULL
        // bind.
        if (entity.getNotes() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getNotes());
        }
      }
    };
    // A shared statement lets repeated clearFor calls reuse one compiled delete instead of
    // preparing it each time.
    this.__preparedStmtOfClearFor = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every observation stored under one cacheKey.
        final String _query = "DELETE FROM adfg_fish_count_observations WHERE cacheKey = ?";
        return _query;
      }
    };
  }

  @Override
  public Object observationsFor(final String cacheKey,
      final Continuation<? super List<AdfgFishCountObservationEntity>> $completion) {
    // Grouped by location, then species, then observed date, each ascending as text.
    final String _sql = "SELECT * FROM adfg_fish_count_observations WHERE cacheKey = ? ORDER BY locationName ASC, species ASC, observedDateIso ASC";
    // Takes a pooled query sized for one argument; it goes back to the pool in the finally below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, cacheKey);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Passing false runs the read without wrapping it in a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AdfgFishCountObservationEntity>>() {
      @Override
      public List<AdfgFishCountObservationEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop, and a missing column
          // throws instead of reading the wrong field.
          final int _cursorIndexOfCacheKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheKey");
          final int _cursorIndexOfSourceName = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceName");
          final int _cursorIndexOfSourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceUrl");
          final int _cursorIndexOfLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "locationName");
          final int _cursorIndexOfSpecies = CursorUtil.getColumnIndexOrThrow(_cursor, "species");
          final int _cursorIndexOfObservedDateIso = CursorUtil.getColumnIndexOrThrow(_cursor, "observedDateIso");
          final int _cursorIndexOfDailyCount = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyCount");
          final int _cursorIndexOfCumulativeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "cumulativeCount");
          final int _cursorIndexOfRetrievedAtEpochMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "retrievedAtEpochMillis");
          final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
          // Sized from the row count up front; a key with no rows gives an empty list, never null.
          final List<AdfgFishCountObservationEntity> _result = new ArrayList<AdfgFishCountObservationEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AdfgFishCountObservationEntity _item;
            final String _tmpCacheKey;
            _tmpCacheKey = _cursor.getString(_cursorIndexOfCacheKey);
            final String _tmpSourceName;
            _tmpSourceName = _cursor.getString(_cursorIndexOfSourceName);
            final String _tmpSourceUrl;
            _tmpSourceUrl = _cursor.getString(_cursorIndexOfSourceUrl);
            final String _tmpLocationName;
            _tmpLocationName = _cursor.getString(_cursorIndexOfLocationName);
            final String _tmpSpecies;
            _tmpSpecies = _cursor.getString(_cursorIndexOfSpecies);
            final String _tmpObservedDateIso;
            _tmpObservedDateIso = _cursor.getString(_cursorIndexOfObservedDateIso);
            final int _tmpDailyCount;
            // Counts are read as 32-bit ints, matching the int parameters of the entity
            // constructor.
            _tmpDailyCount = _cursor.getInt(_cursorIndexOfDailyCount);
            final int _tmpCumulativeCount;
            _tmpCumulativeCount = _cursor.getInt(_cursorIndexOfCumulativeCount);
            final long _tmpRetrievedAtEpochMillis;
            _tmpRetrievedAtEpochMillis = _cursor.getLong(_cursorIndexOfRetrievedAtEpochMillis);
            final String _tmpNotes;
            if (_cursor.isNull(_cursorIndexOfNotes)) {
              _tmpNotes = null;
            } else {
              _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
            }
            _item = new AdfgFishCountObservationEntity(_tmpCacheKey,_tmpSourceName,_tmpSourceUrl,_tmpLocationName,_tmpSpecies,_tmpObservedDateIso,_tmpDailyCount,_tmpCumulativeCount,_tmpRetrievedAtEpochMillis,_tmpNotes);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Runs whether mapping succeeds or throws, so the cursor is closed and the pooled query
          // returned in both cases.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object clearFor(final String cacheKey, final Continuation<? super Unit> $completion) {
    // Passing true marks this as a write, run on the database's transaction executor.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is acquired per call and handed back whether the delete
        // commits or throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearFor.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, cacheKey);
        try {
          __db.beginTransaction();
          try {
            // Deletes every row with the key; a key with no rows deletes nothing and the
            // transaction still commits.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Released in an outer finally, so the statement goes back even when beginTransaction or
          // the delete throws.
          __preparedStmtOfClearFor.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object upsertAll(final List<AdfgFishCountObservationEntity> observations,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The whole list is written in one transaction, so a failing row leaves none of them
        // stored.
        __db.beginTransaction();
        try {
          // Each entity is bound and executed in turn; an empty list commits a transaction that
          // writes nothing.
          __insertionAdapterOfAdfgFishCountObservationEntity.insert(observations);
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
