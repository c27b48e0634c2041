/*
 * Stores and reads ScanResultEntity rows in the scan_result table through a RoomDatabase, keyed by
 * sid. The constructor builds an insert adapter and a shared delete-by-sid statement. Inserts run
 * inside a transaction that commits only if every row goes in, and deleteById reuses the shared
 * statement. findLimited maps up to limit rows into entities, and count reads a single aggregate
 * value.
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

public class ScanResultDaoImpl extends ScanResultDaoBase {
  /**
   * Database on which every transaction and query of this DAO runs.
   */
  public final RoomDatabase __db;

  /**
   * Insert SQL and binder shared by insert and insertAll.
   */
  public final EntityInsertionAdapter<ScanResultEntity> __insertionAdapterOfScanResultEntity;

  /**
   * Reused delete-by-sid statement; every acquire is paired with a release.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public ScanResultDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfScanResultEntity = new EntityInsertionAdapter<ScanResultEntity>(__db) {
      @Override
      public String createQuery() {
        // A sid of 0 is replaced by NULL through nullif, so a fresh entity is inserted without an
        // explicit 0 key; a conflict aborts the statement with an exception.
        return "INSERT OR ABORT INTO `scan_result`(`sid`,`latitude`,`longitude`,`scanDate`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScanResultEntity value) {
        // Indexes follow the INSERT column list: 1 sid, 2 latitude, 3 longitude, 4 scanDate.
        // Latitude and longitude are text and go in as NULL when absent, since bindString does not
        // take null.
        stmt.bindLong(1, value.getSid());
        if (value.getLatitude() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLongitude());
        }
        stmt.bindLong(4, value.getScanDate());
      }
    };
    new EntityDeletionOrUpdateAdapter<ScanResultEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `scan_result` WHERE `sid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScanResultEntity value) {
        stmt.bindLong(1, value.getSid());
      }
    };
    new EntityDeletionOrUpdateAdapter<ScanResultEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `scan_result` SET `sid` = ?,`latitude` = ?,`longitude` = ?,`scanDate` = ? WHERE `sid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScanResultEntity value) {
        stmt.bindLong(1, value.getSid());
        if (value.getLatitude() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLongitude());
        }
        stmt.bindLong(4, value.getScanDate());
        stmt.bindLong(5, value.getSid());
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM scan_result";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM scan_result WHERE sid = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(ScanResultEntity... scanResults) {
    __db.beginTransaction();
    try {
      // A failure on any element skips setTransactionSuccessful, so endTransaction rolls back the
      // rows already inserted in this call.
      __insertionAdapterOfScanResultEntity.insert(scanResults);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(ScanResultEntity scanResult) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfScanResultEntity.insert(scanResult);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(long id) {
    // Released in finally after the transaction ends, so the statement is reusable even if the
    // delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, id);
      // A sid with no row removes nothing and does not fail.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public List<ScanResultEntity> findLimited(int limit) {
    // With no ORDER BY, which rows fill the limit is not fixed by the SQL. SQLite treats a
    // negative LIMIT as no limit, so findLimited(-1) returns every row, while findLimited(0)
    // returns an empty list.
    final String _sql = "SELECT * FROM scan_result LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfSid = _cursor.getColumnIndexOrThrow("sid");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfScanDate = _cursor.getColumnIndexOrThrow("scanDate");
      // Sized to the cursor's row count; the result is never null.
      final List<ScanResultEntity> _result = new ArrayList<ScanResultEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ScanResultEntity _item;
        _item = new ScanResultEntity();
        final long _tmpSid;
        _tmpSid = _cursor.getLong(_cursorIndexOfSid);
        _item.setSid(_tmpSid);
        final String _tmpLatitude;
        _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final String _tmpLongitude;
        _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final long _tmpScanDate;
        _tmpScanDate = _cursor.getLong(_cursorIndexOfScanDate);
        _item.setScanDate(_tmpScanDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long count() {
    final String _sql = "SELECT COUNT(*) FROM scan_result";
    // Zero bind slots, as the SQL has no parameters.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      // COUNT(*) yields one row even for an empty table, giving 0 there; the else branch applies
      // only if no row comes back at all.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
