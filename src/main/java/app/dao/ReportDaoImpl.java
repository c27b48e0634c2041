/*
 * Implements ReportDao against the `reports` table with Room's low-level statement classes,
 * building each entity from the cursor by hand. Inserts go through an insertion adapter, deletes
 * by id through a shared reusable statement, and reads through pooled RoomSQLiteQuery objects.
 * Each write runs in its own transaction. Every cursor and pooled statement is closed or released
 * in a finally block, so they are returned even when a query throws.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReportDaoImpl implements ReportDao {

    /**
     * Database that owns the transactions and runs every query below.
     */
    public final RoomDatabase db;

    /**
     * Builds and binds the insert statement for each entity passed to insert.
     */
    public final EntityInsertionAdapter<ReportEntity> insertionAdapter;

    /**
     * Compiled once and reused; each acquire in deleteById is paired with a release.
     */
    public final SharedSQLiteStatement deleteByIdStatement;

    public ReportDaoImpl(RoomDatabase database) {
        this.db = database;
        this.insertionAdapter = new EntityInsertionAdapter<ReportEntity>(database) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so entities built by the two-argument
                // ReportEntity constructor leave the key to the table instead of inserting 0. OR
                // ABORT makes a constraint violation throw out of insert.
                return "INSERT OR ABORT INTO `reports`(`id`,`date`,`tag`,`data`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ReportEntity value) {
                stmt.bindLong(1, value.getId());
                final Long dateLong = DateConverter.toLong(value.getDate());
                // Placeholders 1 to 4 follow the column order of the query. A null date or text is
                // bound as NULL explicitly, since bindLong needs a value and Android's bindString
                // rejects null.
                if (dateLong == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, dateLong);
                }
                if (value.getTag() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTag());
                }
                if (value.getData() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getData());
                }
            }
        };
        new EntityDeletionOrUpdateAdapter<ReportEntity>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `reports` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ReportEntity value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM reports WHERE id = ?";
            }
        };
    }

    @Override
    public ReportEntity findById(final long id) {
        final String _sql = "SELECT * FROM reports WHERE id = ?";
        // Takes a pooled query with one argument slot; the finally block hands it back.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = this.db.query(_statement);
        try {
            // Throws IllegalArgumentException if any of these columns is missing, before any row
            // is read.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
            final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
            final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
            final ReportEntity _result;
            // Only the first row is read; an unknown id gives a null result, which callers must
            // handle.
            if (_cursor.moveToFirst()) {
                _result = new ReportEntity();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setId(_tmpId);
                final Date _tmpDate;
                final Long _tmp;
                // NULL is checked first so a stored NULL date comes back as a null Date rather
                // than as a number.
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfDate);
                }
                _tmpDate = DateConverter.toDate(_tmp);
                _result.setDate(_tmpDate);
                final String _tmpTag;
                _tmpTag = _cursor.getString(_cursorIndexOfTag);
                _result.setTag(_tmpTag);
                final String _tmpData;
                _tmpData = _cursor.getString(_cursorIndexOfData);
                _result.setData(_tmpData);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long count() {
        final String _sql = "SELECT COUNT(*) FROM reports";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.db.query(_statement);
        try {
            final long _result;
            // COUNT(*) yields one row even for an empty table, so the 0 fallback only covers an
            // empty cursor.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            } else {
                _result = 0L;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteById(final long id) {
        // The shared statement is acquired before the transaction and released after it ends. If
        // executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction rolls
        // the delete back. An unknown id deletes nothing and does not fail.
        final SupportSQLiteStatement stmt = this.deleteByIdStatement.acquire();
        this.db.beginTransaction();
        try {
            int _argIndex = 1;
            stmt.bindLong(_argIndex, id);
            stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.deleteByIdStatement.release(stmt);
        }
    }

    @Override
    public List<ReportEntity> getAllIds() {
        // Only the id column is selected, so each returned entity has date, tag and data left
        // null; callers load the full row with findById.
        final String _sql = "SELECT id FROM reports";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final List<ReportEntity> _result = new ArrayList<ReportEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ReportEntity _item;
                _item = new ReportEntity();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(final ReportEntity... users) {
        // All entities of one call share a transaction: if any insert aborts, endTransaction runs
        // without setTransactionSuccessful and rolls back the earlier ones too, and the exception
        // reaches the caller.
        this.db.beginTransaction();
        try {
            this.insertionAdapter.insert(users);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }
}
