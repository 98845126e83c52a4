package app.event.db;

import android.database.Cursor;

import androidx.room.f0_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import r0.f_2;
import r0.g_2;
import r0.l_2;
import r0.m_2;

import app.sql.k_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EventDaoImpl implements EventDao {
    private final f0_2 __db;

    private final g_2<EventEntity> __insertionAdapterOfEventEntity;

    private final f_2<EventEntity> __deletionAdapterOfEventEntity;

    private final m_2 __preparedStmtOfDeleteBefore;

    public EventDaoImpl(final f0_2 __db) {
        this.__db = __db;
        this.__insertionAdapterOfEventEntity = new g_2<EventEntity>(__db) {
            @Override
            public String d() {
                // OR REPLACE makes a repeated time_index overwrite the stored row, so one row per
                // time_index is kept.
                return "INSERT OR REPLACE INTO `EventEntity` (`time_index`,`data_json`) VALUES (?,?)";
            }

            @Override
            public void g(final k_2 stmt,
                    final EventEntity value) {
                stmt.r(1, value.getTimeIndex());
                // A null data_json is bound as SQL NULL, and loadEvents maps it back to null.
                if (value.getDataJson() == null) {
                    stmt.j(2);
                } else {
                    stmt.f(2, value.getDataJson());
                }
            }
        };
        this.__deletionAdapterOfEventEntity = new f_2<EventEntity>(__db) {
            @Override
            public String d() {
                return "DELETE FROM `EventEntity` WHERE `time_index` = ?";
            }
        };
        this.__preparedStmtOfDeleteBefore = new m_2(__db) {
            @Override
            public String d() {
                // The bound time is inclusive: deleteBefore(100) also removes the row with
                // time_index 100.
                final String _query = "DELETE FROM EventEntity WHERE time_index <= ?";
                return _query;
            }
        };
    }

    @SuppressWarnings("unchecked")
    public static List<Class<?>> requiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insert(final EventEntity eventEntity) {
        __db.d();
        __db.e();
        try {
            __insertionAdapterOfEventEntity.h(eventEntity);
            __db.A();
        } finally {
            __db.i();
        }
    }

    @Override
    public List<EventEntity> loadEvents(final int limit) {
        // Rows come back oldest time_index first; the limit caps the count, e.g. limit 50 returns
        // at most the 50 smallest time_index values.
        final String _sql = "SELECT * FROM EventEntity ORDER BY time_index ASC LIMIT ?";
        final l_2 _statement = l_2.n(_sql, 1);
        int _argIndex = 1;
        _statement.r(_argIndex, limit);
        __db.d();
        final Cursor _cursor = t0.c_2.b(__db, _statement, false, null);
        try {
            final int _cursorIndexOfTimeIndex = t0.b_2.e(_cursor, "time_index");
            final int _cursorIndexOfDataJson = t0.b_2.e(_cursor, "data_json");
            // The cursor row count only sizes the list up front; rows are still added one by one.
            final List<EventEntity> _result = new ArrayList<EventEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EventEntity _item;
                _item = new EventEntity();
                final long _dataTimeIndex;
                _dataTimeIndex = _cursor.getLong(_cursorIndexOfTimeIndex);
                _item.setTimeIndex(_dataTimeIndex);
                final String _dataDataJson;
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
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int deleteBefore(final long time) {
        // Parameter 1 is bound before the transaction begins, and the statement is handed back in
        // finally on success or failure.
        __db.d();
        final k_2 _stmt = __preparedStmtOfDeleteBefore.a();
        int _argIndex = 1;
        _stmt.r(_argIndex, time);
        __db.e();
        try {
            // The returned count is the number of rows removed, which is 0 when nothing is that
            // old.
            final int _result = _stmt.h();
            __db.A();
            return _result;
        } finally {
            __db.i();
            __preparedStmtOfDeleteBefore.f(_stmt);
        }
    }
}
