package br.com.bellalio.wifi.library.report.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The Wi-Fi report store: one table a report kind, each row the report as JSON.
 */
public class ReportDBHelper extends SQLiteOpenHelper {

    static final String[] TABLES = {"login_report", "error_report", "feedback_report", "ad_report", "ad_video_report"};

    private static ReportDBHelper instance;

    public static synchronized ReportDBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ReportDBHelper(context.getApplicationContext());
        }
        return instance;
    }

    private ReportDBHelper(Context context) {
        super(context, "wifi_reports.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : TABLES) {
            db.execSQL("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT NOT NULL)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
