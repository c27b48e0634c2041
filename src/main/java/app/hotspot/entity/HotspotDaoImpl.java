/*
 * Stores and reads HotspotEntity rows in the hotspots table through a RoomDatabase. The
 * constructor prepares an insert adapter and a reusable delete-by-id statement, held in final
 * fields. insert and insertAll run the adapter inside a transaction, and deleteById borrows the
 * shared statement. The two finders build pooled queries filtered by fk_scan_result and the
 * connected flag, then copy each cursor row into a new HotspotEntity. Column order and bind
 * indexes must stay in step with the table's columns.
 */
package app.hotspot.entity;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class HotspotDaoImpl extends HotspotDaoBase {
  /**
   * Shared database handle; every method opens its transaction or query on it.
   */
  public final RoomDatabase __db;

  /**
   * Holds the insert SQL and the binder used by both insert and insertAll.
   */
  public final EntityInsertionAdapter<HotspotEntity> __insertionAdapterOfHotspotEntity;

  /**
   * Statement reused across deleteById calls; each call acquires it and must release it
   * afterwards.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public HotspotDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHotspotEntity = new EntityInsertionAdapter<HotspotEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0, as left by the no-argument HotspotEntity constructor, into
        // NULL, so the row is inserted without an explicit 0 id. OR ABORT makes a constraint
        // conflict fail the statement with an exception.
        return "INSERT OR ABORT INTO `hotspots`(`id`,`ssid`,`bssid`,`signal_level`,`connected`,`fk_scan_result`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HotspotEntity value) {
        // Bind indexes 1 to 6 follow the column list in the INSERT text; reordering one without
        // the other stores values in the wrong columns.
        stmt.bindLong(1, value.getId());
        // bindString does not accept null, so a missing ssid or bssid is bound as SQL NULL
        // instead.
        if (value.getSsid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSsid());
        }
        if (value.getBssid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBssid());
        }
        stmt.bindLong(4, value.getSignalLevel());
        stmt.bindLong(5, value.getConnected());
        stmt.bindLong(6, value.getFkScanResult());
      }
    };
    new EntityDeletionOrUpdateAdapter<HotspotEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `hotspots` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HotspotEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    new EntityDeletionOrUpdateAdapter<HotspotEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `hotspots` SET `id` = ?,`ssid` = ?,`bssid` = ?,`signal_level` = ?,`connected` = ?,`fk_scan_result` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HotspotEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getSsid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSsid());
        }
        if (value.getBssid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBssid());
        }
        stmt.bindLong(4, value.getSignalLevel());
        stmt.bindLong(5, value.getConnected());
        stmt.bindLong(6, value.getFkScanResult());
        stmt.bindLong(7, value.getId());
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM hotspots";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM hotspots WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(HotspotEntity... hotspotEntity) {
    __db.beginTransaction();
    try {
      // If any entity conflicts, the exception skips setTransactionSuccessful and endTransaction
      // rolls back the whole batch: for insertAll(a, b, c) where b conflicts, a is not kept
      // either.
      __insertionAdapterOfHotspotEntity.insert(hotspotEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(HotspotEntity hotspot) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfHotspotEntity.insert(hotspot);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction runs even on failure and commits only when setTransactionSuccessful was
      // reached.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(long id) {
    // Acquired before the transaction and released in finally, after endTransaction, so the shared
    // statement returns for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, id);
      // An id with no row deletes nothing and raises no error; the affected-row count is
      // discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public List<HotspotEntity> findDisconnectedByScanResult(long scanResultId) {
    // Only rows with connected exactly 0 match; findConnectedByScanResult takes exactly 1, so a
    // row holding any other value is returned by neither method.
    final String _sql = "SELECT * FROM hotspots WHERE fk_scan_result = ? AND connected = 0";
    // Pooled query object with one bind slot, released in finally once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, scanResultId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws if a column is missing; the finally block still closes the
      // cursor and releases the statement.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSsid = _cursor.getColumnIndexOrThrow("ssid");
      final int _cursorIndexOfBssid = _cursor.getColumnIndexOrThrow("bssid");
      final int _cursorIndexOfSignalLevel = _cursor.getColumnIndexOrThrow("signal_level");
      final int _cursorIndexOfConnected = _cursor.getColumnIndexOrThrow("connected");
      final int _cursorIndexOfFkScanResult = _cursor.getColumnIndexOrThrow("fk_scan_result");
      // Presized to the row count; no matching rows gives an empty list, never null.
      final List<HotspotEntity> _result = new ArrayList<HotspotEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HotspotEntity _item;
        _item = new HotspotEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpSsid;
        // A NULL ssid or bssid column reads back as null, matching the nullable entity fields.
        _tmpSsid = _cursor.getString(_cursorIndexOfSsid);
        _item.setSsid(_tmpSsid);
        final String _tmpBssid;
        _tmpBssid = _cursor.getString(_cursorIndexOfBssid);
        _item.setBssid(_tmpBssid);
        final int _tmpSignalLevel;
        _tmpSignalLevel = _cursor.getInt(_cursorIndexOfSignalLevel);
        _item.setSignalLevel(_tmpSignalLevel);
        final int _tmpConnected;
        _tmpConnected = _cursor.getInt(_cursorIndexOfConnected);
        _item.setConnected(_tmpConnected);
        final long _tmpFkScanResult;
        _tmpFkScanResult = _cursor.getLong(_cursorIndexOfFkScanResult);
        _item.setFkScanResult(_tmpFkScanResult);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public HotspotEntity findConnectedByScanResult(long scanResultId) {
    final String _sql = "SELECT * FROM hotspots WHERE fk_scan_result = ? AND connected = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, scanResultId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSsid = _cursor.getColumnIndexOrThrow("ssid");
      final int _cursorIndexOfBssid = _cursor.getColumnIndexOrThrow("bssid");
      final int _cursorIndexOfSignalLevel = _cursor.getColumnIndexOrThrow("signal_level");
      final int _cursorIndexOfConnected = _cursor.getColumnIndexOrThrow("connected");
      final int _cursorIndexOfFkScanResult = _cursor.getColumnIndexOrThrow("fk_scan_result");
      final HotspotEntity _result;
      // The query has no ORDER BY, so when several rows match, which one comes first is not fixed
      // by the SQL.
      if(_cursor.moveToFirst()) {
        _result = new HotspotEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpSsid;
        _tmpSsid = _cursor.getString(_cursorIndexOfSsid);
        _result.setSsid(_tmpSsid);
        final String _tmpBssid;
        _tmpBssid = _cursor.getString(_cursorIndexOfBssid);
        _result.setBssid(_tmpBssid);
        final int _tmpSignalLevel;
        _tmpSignalLevel = _cursor.getInt(_cursorIndexOfSignalLevel);
        _result.setSignalLevel(_tmpSignalLevel);
        final int _tmpConnected;
        _tmpConnected = _cursor.getInt(_cursorIndexOfConnected);
        _result.setConnected(_tmpConnected);
        final long _tmpFkScanResult;
        _tmpFkScanResult = _cursor.getLong(_cursorIndexOfFkScanResult);
        _result.setFkScanResult(_tmpFkScanResult);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
