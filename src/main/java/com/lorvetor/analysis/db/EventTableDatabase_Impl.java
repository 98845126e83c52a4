/*
 * Implements EventTableDatabase for Room with one table, EventEntity, holding an integer
 * time_index primary key and a nullable data_json text column. createOpenHelper supplies the
 * version 1 delegate that creates, drops, validates and opens the schema and forwards lifecycle
 * events to registered callbacks. getEventDao builds one EventDaoImpl on demand, and
 * clearAllTables empties the table. The invalidation tracker watches EventEntity.
 */
package com.lorvetor.analysis.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import app.event.db.EventDao;
import app.event.db.EventDaoImpl;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class EventTableDatabase_Impl extends EventTableDatabase {
    /**
     * volatile lets the unlocked read in getEventDao see a fully built dao published by another
     * thread.
     */
    private volatile EventDao eventDao;

    @Override
    public EventDao getEventDao() {
        // Fast path: once the dao exists, no lock is taken.
        if (eventDao != null) {
            return eventDao;
        } else {
            synchronized (this) {
                // The check is repeated under the lock so that two threads racing past the first
                // check create only one EventDaoImpl.
                if (eventDao == null) {
                    eventDao = new EventDaoImpl(this);
                }
                return eventDao;
            }
        }
    }

    @Override
    public void clearAllTables() {
        // Room rejects this call on the main thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs in a transaction and is marked successful only if execSQL did not
            // throw.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `EventEntity`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint runs after endTransaction so that the write-ahead log is flushed into
            // the main file even when the delete failed.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
            // is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views, so both maps stay empty.
        final HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "EventEntity");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 passed to Delegate is the schema version this helper creates and validates.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // time_index is NOT NULL and the primary key; data_json may be null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `EventEntity` (`time_index` INTEGER NOT NULL, `data_json` TEXT, PRIMARY KEY(`time_index`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,"
                        +
                        "identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed id 42 keeps a single row whose hash equals the
                // identity string passed to RoomOpenHelper below.
                _db.execSQL(
                        "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1665e242105b9d8b7dc81f8ac5f2e1ec')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // The table is dropped first, then each callback is told of the destructive
                // migration, in registration order.
                _db.execSQL("DROP TABLE IF EXISTS `EventEntity`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database is stored before the invalidation tracker is set up and before
                // callbacks run, so both see an open database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // There are no FTS tables here, so this has nothing table-specific to drop.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Expected columns: time_index is INTEGER, not null, at primary-key position 1;
                // data_json is TEXT, nullable, with position 0 meaning it is not part of the key.
                final HashMap<String, TableInfo.Column> _columnsEventEntity = new HashMap<>(2);
                _columnsEventEntity.put("time_index", new TableInfo.Column("time_index", "INTEGER", true, 1, null, 1));
                _columnsEventEntity.put("data_json", new TableInfo.Column("data_json", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysEventEntity = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesEventEntity = new HashSet<>(0);
                final TableInfo _infoEventEntity = new TableInfo("EventEntity", _columnsEventEntity, _foreignKeysEventEntity, _indicesEventEntity);
                final TableInfo _existingEventEntity = TableInfo.read(_db, "EventEntity");
                // Any difference, such as a missing column or a changed type, returns an invalid
                // result carrying both descriptions, and RoomOpenHelper fails the open with this
                // message.
                if (!_infoEventEntity.equals(_existingEventEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "EventEntity(com.lorvetor.analysis.db.EventEntity).\n"
                            + " Expected:\n" + _infoEventEntity + "\n"
                            + " Found:\n" + _existingEventEntity);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "1665e242105b9d8b7dc81f8ac5f2e1ec", "65043778d2133acbfd94ce945cdfe7f4");
        // The helper uses the database name from the configuration and the callback above.
        final SupportSQLiteOpenHelper.Configuration _builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_builder);
        return _helper;
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto-migrations are declared.
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs are required, so the set is empty.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<>();
        return _autoMigrationSpecsSet;
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        // The converters that EventDaoImpl needs are registered under EventDao so Room can supply
        // them when the dao is built.
        _typeConvertersMap.put(EventDao.class, EventDaoImpl.requiredConverters());
        return _typeConvertersMap;
    }
}
