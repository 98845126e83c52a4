package com.lorvetor.analysis.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import app.event.db.EventDao;
import app.event.db.EventDaoImpl;

import app.sql.g_2;
import app.sql.h_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class EventTableDatabase_Impl extends EventTableDatabase {
    private volatile EventDao eventDao;

    /**
     * Double-checked lazy creation. The field is volatile so other threads never see a partly
     * built DAO.
     */
    @Override
    public EventDao getEventDao() {
        if (eventDao != null) {
            return eventDao;
        } else {
            synchronized (this) {
                if (eventDao == null) {
                    eventDao = new EventDaoImpl(this);
                }
                return eventDao;
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // EventEntity is the only table watched for invalidation. It has no shadow tables or
        // views.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "EventEntity");
    }

    @Override
    protected h_2 createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 1. The identity hash must match the hash written into room_master_table,
        // otherwise Room treats the schema as changed.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(g_2 _db) {
                // time_index is the primary key, so two events with the same time_index cannot
                // both be stored.
                _db.e("CREATE TABLE IF NOT EXISTS `EventEntity` (`time_index` INTEGER NOT NULL, `data_json` TEXT, PRIMARY KEY(`time_index`))");
                _db.e("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,"
                        +
                        "identity_hash TEXT)");
                // Row id 42 holds the schema identity hash. INSERT OR REPLACE keeps it as a single
                // row.
                _db.e(
                        "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1665e242105b9d8b7dc81f8ac5f2e1ec')");
            }

            // Registered callbacks are told about the destructive migration after the table is
            // dropped.
            @Override
            public void dropAllTables(g_2 _db) {
                _db.e("DROP TABLE IF EXISTS `EventEntity`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigrate(_db);
                    }
                }
            }

            @Override
            protected void onCreate(g_2 _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(g_2 _db) {
                // The database reference must be stored and initialised before the callbacks run,
                // so that callbacks can already use the database.
                mDatabase = _db;
                internalInitialize(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(g_2 _db) {
                t0.c_2.a(_db);
            }

            @Override
            public void onPostMigrate(g_2 _db) {
            }

            // Compares the live EventEntity schema with the expected columns. There are no foreign
            // keys or indices. Any mismatch fails validation and reports both schemas.
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(g_2 _db) {
                final HashMap<String, t0.f_2.a_2> _columnsEventEntity = new HashMap<>(2);
                _columnsEventEntity.put("time_index", new t0.f_2.a_2("time_index", "INTEGER", true, 1, null, 1));
                _columnsEventEntity.put("data_json", new t0.f_2.a_2("data_json", "TEXT", false, 0, null, 1));
                final HashSet<t0.f_2.b_2> _foreignKeysEventEntity = new HashSet<>(0);
                final HashSet<t0.f_2.d_2> _indicesEventEntity = new HashSet<>(0);
                final t0.f_2 _infoEventEntity = new t0.f_2("EventEntity", _columnsEventEntity, _foreignKeysEventEntity, _indicesEventEntity);
                final t0.f_2 _existingEventEntity = t0.f_2.a(_db, "EventEntity");
                if (!_infoEventEntity.equals(_existingEventEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "EventEntity(com.lorvetor.analysis.db.EventEntity).\n"
                            + " Expected:\n" + _infoEventEntity + "\n"
                            + " Found:\n" + _existingEventEntity);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "1665e242105b9d8b7dc81f8ac5f2e1ec", "65043778d2133acbfd94ce945cdfe7f4");
        final h_2.b_2 _builder = h_2.b_2.a(configuration.context).c(configuration.name).b(_openCallback).a();
        final h_2 _helper = configuration.sqliteOpenHelperFactory.a(_builder);
        return _helper;
    }

    @Override
    public List<s0.b_2> getAutoMigrations(Map<Class<? extends s0.a_2>, s0.a_2> autoMigrationSpecs) {
        // No automatic migrations are declared, so a version bump needs manual migrations or a
        // destructive fallback.
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends s0.a_2>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends s0.a_2>> _autoMigrationSpecsSet = new HashSet<>();
        return _autoMigrationSpecsSet;
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(EventDao.class, EventDaoImpl.requiredConverters());
        return _typeConvertersMap;
    }
}
