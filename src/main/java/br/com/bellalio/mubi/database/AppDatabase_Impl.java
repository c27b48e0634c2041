/*
 * A Room database at schema version 1 over two tables, hotspots and scan_result. createOpenHelper
 * wraps a delegate in a RoomOpenHelper. The delegate creates or drops the tables, runs registered
 * callbacks when the file is created or opened, and checks after a migration that each table's
 * columns and indices match what this class expects. The two DAO getters build their
 * implementation on first use and return that same instance afterwards. Table names recur in
 * createAllTables, dropAllTables, validateMigration, clearAllTables and createInvalidationTracker,
 * so these must be kept in step.
 */
package br.com.bellalio.mubi.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import app.hotspot.entity.HotspotDaoBase;
import app.hotspot.entity.HotspotDaoImpl;
import app.hotspot.entity.ScanResultDaoBase;
import app.hotspot.entity.ScanResultDaoImpl;

public class AppDatabase_Impl extends AppDatabase {
    /**
     * Filled lazily by dao(). It is volatile so a thread reading it without the lock sees either
     * null or a fully constructed HotspotDaoImpl.
     */
    public volatile HotspotDaoBase hotspotDao;

    public volatile ScanResultDaoBase scanResultDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) fixes the schema version at 1. The first hash after the delegate is the
        // identity hash, the same string written into room_master_table below, and the second is
        // the legacy hash.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // These columns must agree with validateMigration: id is the AUTOINCREMENT key,
                // and ssid and bssid are nullable while the other three integers are NOT NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `hotspots` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ssid` TEXT, `bssid` TEXT, `signal_level` INTEGER NOT NULL, `connected` INTEGER NOT NULL, `fk_scan_result` INTEGER NOT NULL)");
                _db.execSQL("CREATE  INDEX `index_hotspots_fk_scan_result` ON `hotspots` (`fk_scan_result`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `scan_result` (`sid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `latitude` TEXT, `longitude` TEXT, `scanDate` INTEGER NOT NULL)");
                _db.execSQL("CREATE  INDEX `index_scan_result_sid` ON `scan_result` (`sid`)");
                // room_master_table holds the identity hash, which RoomOpenHelper reads back on
                // open to check that the file's schema is the one described here.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"2fd7c2cd062643926652a702e1ef4dd3\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `hotspots`");
                _db.execSQL("DROP TABLE IF EXISTS `scan_result`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase and the invalidation tracker are set before any callback runs, so a
                // callback's onOpen already sees a usable database with change tracking.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            @Override
            public void validateMigration(SupportSQLiteDatabase _db) {
                // Each Column gives the name, SQL type, whether it is NOT NULL, and its position
                // in the primary key: 1 for id and 0 for columns outside the key.
                final HashMap<String, TableInfo.Column> _columnsHotspots = new HashMap<String, TableInfo.Column>(6);
                _columnsHotspots.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsHotspots.put("ssid", new TableInfo.Column("ssid", "TEXT", false, 0));
                _columnsHotspots.put("bssid", new TableInfo.Column("bssid", "TEXT", false, 0));
                _columnsHotspots.put("signal_level", new TableInfo.Column("signal_level", "INTEGER", true, 0));
                _columnsHotspots.put("connected", new TableInfo.Column("connected", "INTEGER", true, 0));
                _columnsHotspots.put("fk_scan_result", new TableInfo.Column("fk_scan_result", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysHotspots = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesHotspots = new HashSet<TableInfo.Index>(1);
                _indicesHotspots.add(new TableInfo.Index("index_hotspots_fk_scan_result", false, Arrays.asList("fk_scan_result")));
                final TableInfo _infoHotspots = new TableInfo("hotspots", _columnsHotspots, _foreignKeysHotspots, _indicesHotspots);
                // TableInfo.read describes the live table the same way, so equals fails on any
                // added, missing or retyped column or a changed index.
                final TableInfo _existingHotspots = TableInfo.read(_db, "hotspots");
                // On a mismatch the open fails with both descriptions in the message, rather than
                // running against a table of the wrong shape.
                if (! _infoHotspots.equals(_existingHotspots)) {
                    throw new IllegalStateException("Migration didn't properly handle hotspots(br.com.bellalio.mubi.database.HotspotEntity).\n"
                            + " Expected:\n" + _infoHotspots + "\n"
                            + " Found:\n" + _existingHotspots);
                }
                final HashMap<String, TableInfo.Column> _columnsScanResult = new HashMap<String, TableInfo.Column>(4);
                _columnsScanResult.put("sid", new TableInfo.Column("sid", "INTEGER", true, 1));
                _columnsScanResult.put("latitude", new TableInfo.Column("latitude", "TEXT", false, 0));
                _columnsScanResult.put("longitude", new TableInfo.Column("longitude", "TEXT", false, 0));
                _columnsScanResult.put("scanDate", new TableInfo.Column("scanDate", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysScanResult = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesScanResult = new HashSet<TableInfo.Index>(1);
                _indicesScanResult.add(new TableInfo.Index("index_scan_result_sid", false, Arrays.asList("sid")));
                final TableInfo _infoScanResult = new TableInfo("scan_result", _columnsScanResult, _foreignKeysScanResult, _indicesScanResult);
                final TableInfo _existingScanResult = TableInfo.read(_db, "scan_result");
                if (! _infoScanResult.equals(_existingScanResult)) {
                    throw new IllegalStateException("Migration didn't properly handle scan_result(br.com.bellalio.mubi.database.ScanResultEntity).\n"
                            + " Expected:\n" + _infoScanResult + "\n"
                            + " Found:\n" + _existingScanResult);
                }
            }
        }, "2fd7c2cd062643926652a702e1ef4dd3", "2af5a694058c367dc53a8f20be8b9211");
        // The file name and SQLite implementation come from the caller's Room configuration; only
        // the callback is supplied here.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        // Both deletes share one transaction. endTransaction in finally commits only if
        // setTransactionSuccessful was reached, so an exception in either delete leaves both
        // tables unchanged.
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `hotspots`");
            // DELETE keeps the AUTOINCREMENT counters, so rows added after clearing get ids above
            // the highest ever used instead of restarting at 1.
            _db.execSQL("DELETE FROM `scan_result`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Observers are notified only for these two tables.
        return new InvalidationTracker(this, "hotspots","scan_result");
    }

    @Override
    public HotspotDaoBase dao() {
        // This is double-checked locking. The unlocked read serves the common case. The second
        // null check inside the lock stops two threads that both saw null from building two DAOs:
        // the thread that locks second finds the instance set and returns it.
        if (hotspotDao != null) {
            return hotspotDao;
        } else {
            synchronized(this) {
                if(hotspotDao == null) {
                    hotspotDao = new HotspotDaoImpl(this);
                }
                return hotspotDao;
            }
        }
    }

    @Override
    public ScanResultDaoBase secondaryDao() {
        if (scanResultDao != null) {
            return scanResultDao;
        } else {
            synchronized(this) {
                if(scanResultDao == null) {
                    scanResultDao = new ScanResultDaoImpl(this);
                }
                return scanResultDao;
            }
        }
    }
}
