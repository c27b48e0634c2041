package br.com.bellalio.wifi.library.report.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores, lists and deletes the reports of one table; a row keeps its report as JSON.
 */
public abstract class ReportDAO<B, D extends ReportDB> {

    private final ReportDBHelper helper;
    private final String table;
    private final Class<B> beanClass;
    private final Gson gson = new Gson();

    protected ReportDAO(Context context, String table, Class<B> beanClass) {
        this.helper = ReportDBHelper.getInstance(context);
        this.table = table;
        this.beanClass = beanClass;
    }

    protected abstract D wrap(long id, B bean);

    public long insert(B bean) {
        ContentValues values = new ContentValues();
        values.put("json", gson.toJson(bean));
        return helper.getWritableDatabase().insert(table, null, values);
    }

    public List<Long> getIndexes() {
        List<Long> indexes = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query(table, new String[]{"id"}, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                indexes.add(cursor.getLong(0));
            }
        }
        return indexes;
    }

    public D getById(long id) {
        try (Cursor cursor = helper.getReadableDatabase().query(table, new String[]{"json"}, "id = ?",
                new String[]{String.valueOf(id)}, null, null, null)) {
            return cursor.moveToFirst() ? wrap(id, gson.fromJson(cursor.getString(0), beanClass)) : null;
        }
    }

    public List<D> getAll() {
        List<D> all = new ArrayList<>();
        for (Long id : getIndexes()) {
            D row = getById(id);
            if (row != null) {
                all.add(row);
            }
        }
        return all;
    }

    public long count() {
        SQLiteDatabase db = helper.getReadableDatabase();
        return DatabaseUtils.queryNumEntries(db, table);
    }

    public void delete(D row) {
        helper.getWritableDatabase().delete(table, "id = ?", new String[]{String.valueOf(row.id)});
    }
}
