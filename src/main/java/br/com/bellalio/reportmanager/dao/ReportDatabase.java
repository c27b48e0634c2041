package br.com.bellalio.reportmanager.dao;

import androidx.room.RoomDatabase;

import app.dao.ReportDao;

/**
 * The report queue's database ("report-database", table reports). Room builds it through
 * ReportDatabase_Impl.
 */
public abstract class ReportDatabase extends RoomDatabase {
    public abstract ReportDao reportDao();
}
