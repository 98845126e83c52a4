/*
 * Implements EventDao on Room for rows of a long time_index and an optional data_json string. The
 * insert and the time-based delete each run in their own transaction, using statements built once
 * in the constructor and reused on every call. loadEvents runs a pooled query and maps each cursor
 * row to a fresh EventEntity. insert, loadEvents and deleteBefore each first assert that no
 * suspending transaction is open on this thread.
 */
package app.event.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EventDaoImpl implements EventDao {
    // Database every statement and transaction here runs on; also given to each adapter and shared
    // statement built in the constructor.
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<EventEntity> __insertionAdapterOfEventEntity;

    private final EntityDeletionOrUpdateAdapter<EventEntity> __deletionAdapterOfEventEntity;

    private final SharedSQLiteStatement __preparedStmtOfDeleteBefore;

    public EventDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfEventEntity = new EntityInsertionAdapter<EventEntity>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a conflicting insert overwrite the existing row instead of
                // failing, so inserting again with the same key replaces the stored JSON.
                return "INSERT OR REPLACE INTO `EventEntity` (`time_index`,`data_json`) VALUES (?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt,
                    final EventEntity value) {
                stmt.bindLong(1, value.getTimeIndex());
                // A null JSON string is bound as SQL NULL, and loadEvents turns that NULL back
                // into null.
                if (value.getDataJson() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getDataJson());
                }
            }
        };
        this.__deletionAdapterOfEventEntity = new EntityDeletionOrUpdateAdapter<EventEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `EventEntity` WHERE `time_index` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final EventEntity value) {
                stmt.bindLong(1, value.getTimeIndex());
            }
        };
        // One prepared statement shared by all deleteBefore calls; acquire and release must stay
        // paired around each use.
        this.__preparedStmtOfDeleteBefore = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The bound time is inclusive: a row whose time_index equals it is deleted too.
                final String _query = "DELETE FROM EventEntity WHERE time_index <= ?";
                return _query;
            }
        };
    }

    @SuppressWarnings("unchecked")
    public static List<Class<?>> requiredConverters() {
        // No type converters are needed because both columns map straight to long and String.
        return Collections.emptyList();
    }

    @Override
    public void insert(final EventEntity eventEntity) {
        __db.assertNotSuspendingTransaction();
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // write back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfEventEntity.insert(eventEntity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<EventEntity> loadEvents(final int limit) {
        final String _sql = "SELECT * FROM EventEntity ORDER BY time_index ASC LIMIT ?";
        // The query comes from Room's pool with one argument slot and must be released, which the
        // finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Bound as the LIMIT: 0 returns an empty list, and SQLite treats a negative value as no
        // cap.
        _statement.bindLong(_argIndex, limit);
        __db.assertNotSuspendingTransaction();
        // Passing false reads the cursor directly instead of copying it first, and null means the
        // query cannot be cancelled.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Throws if either column is missing from the result, rather than reading a wrong
            // index.
            final int _cursorIndexOfTimeIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "time_index");
            final int _cursorIndexOfDataJson = CursorUtil.getColumnIndexOrThrow(_cursor, "data_json");
            // Sized from the row count so the list does not have to grow while rows are added.
            final List<EventEntity> _result = new ArrayList<EventEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EventEntity _item;
                _item = new EventEntity();
                final long _dataTimeIndex;
                _dataTimeIndex = _cursor.getLong(_cursorIndexOfTimeIndex);
                _item.setTimeIndex(_dataTimeIndex);
                final String _dataDataJson;
                // SQL NULL is checked explicitly so a missing JSON value becomes null in the
                // entity.
                if (_cursor.isNull(_cursorIndexOfDataJson)) {
                    _dataDataJson = null;
                } else {
                    _dataDataJson = _cursor.getString(_cursorIndexOfDataJson);
                }
                _item.setDataJson(_dataDataJson);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs even when mapping throws, closing the cursor before the query goes back to the
            // pool.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int deleteBefore(final long time) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBefore.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, time);
        __db.beginTransaction();
        try {
            // Returns the number of rows removed; with rows at 100, 200 and 300 and time 200, it
            // deletes two and returns 2.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // The shared statement is released only after the transaction has ended, whether the
            // delete succeeded or threw.
            __preparedStmtOfDeleteBefore.release(_stmt);
        }
    }
}
