package br.com.bellalio.wifi.library.report.database;

/**
 * A stored report row.
 */
public abstract class ReportDB {
    public long id;
}
