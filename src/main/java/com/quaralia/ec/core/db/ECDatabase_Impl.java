/*
 * Room database for a single platform_params table of text keys and optional text values, at
 * schema version 1. createOpenHelper supplies the delegate that creates, drops, opens and
 * validates that table, and hands it to the configured SQLite helper factory. The invalidation
 * tracker watches the same table, and itemStore hands out one PlatformParamDaoImpl per database,
 * created on first call.
 */
package com.quaralia.ec.core.db;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.util.DBUtil;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import unnamed.PlatformParamDao;
import androidx.room.migration.Migration;
import unnamed.PlatformParamDaoImpl;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.util.TableInfo;

/**
 * 数据库
 *
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ECDatabase_Impl extends ECDatabase {
    // volatile so that the unlocked read in itemStore sees a fully built DAO.
    public volatile PlatformParamDao dao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // 1 is the schema version; the first hash string at the end equals the identity hash
        // written in createAllTables, which Room compares with the stored value on open.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // key is NOT NULL and the primary key, so each key appears once; value may be
                // null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `platform_params` (`key` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`key`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single row at id 42, so running this again overwrites
                // the stored hash instead of failing.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8c212e5a1e645408e3adecca01371f49')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Only the data table is dropped; each callback then learns of the destructive
                // migration, after the drop.
                db.execSQL("DROP TABLE IF EXISTS `platform_params`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                // Called after createAllTables; registered callbacks run in list order.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is assigned before the invalidation tracker is set up and the callbacks run, so they all see
                // the opened database.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(
                    SupportSQLiteDatabase db) {
                final HashMap<String, TableInfo.Column> _columnsPlatformParams =
                        new HashMap<String, TableInfo.Column>(2);
                // Arguments: name, SQL type, NOT NULL, primary key position (1 for the key column,
                // 0 outside the key), no default.
                _columnsPlatformParams.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, 1));
                _columnsPlatformParams.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPlatformParams = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPlatformParams = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPlatformParams = new TableInfo("platform_params", _columnsPlatformParams, _foreignKeysPlatformParams, _indicesPlatformParams);
                // Reads the live table's columns, foreign keys and indices, so the comparison
                // below covers all three.
                final TableInfo _existingPlatformParams = TableInfo.read(db, "platform_params");
                // Any difference, such as value becoming NOT NULL or an extra column, yields a
                // failed result whose message lists the expected and found tables, and Room then
                // refuses to open the database.
                if (!_infoPlatformParams.equals(_existingPlatformParams)) {
                    return new RoomOpenHelper.ValidationResult(false, "platform_params(com.quaralia.ec.core.db.ECDbEntity).\n"
                            + " Expected:\n" + _infoPlatformParams + "\n"
                            + " Found:\n" + _existingPlatformParams);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "8c212e5a1e645408e3adecca01371f49", "46c9faa2f5a4c87f004d4b48d589d2e1");
        // The open helper built above becomes the SQLite callback, so the factory's helper drives
        // create, migrate and validate through the delegate.
        final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
        _sqliteConfigBuilder.name(config.name);
        _sqliteConfigBuilder.callback(_openHelper);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the database allows main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs in a transaction closed in finally, so a failure rolls it back; rows
            // go but the table stays.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `platform_params`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // No shadow tables or views; observers hear only of changes to platform_params.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "platform_params");
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto-migrations are declared, so this list and the spec set below are empty.
        final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
        return _autoMigrations;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        // The converter list for PlatformParamDao comes from PlatformParamDaoImpl itself.
        _typeConvertersMap.put(PlatformParamDao.class, PlatformParamDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public PlatformParamDao itemStore() {
        // Lock-free path once the DAO exists; the second check inside the lock stops two threads
        // that both saw null from creating two instances.
        if (dao != null) {
            return dao;
        } else {
            synchronized (this) {
                if (dao == null) {
                    dao = new PlatformParamDaoImpl(this);
                }
                return dao;
            }
        }
    }
}
