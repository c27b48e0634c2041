package br.com.bellalio.wifi.library.report.database;

import br.com.bellalio.wifi.library.report.model.ErrorReportBean;

public class ErrorReportDB extends ReportDB {
    public ErrorReportBean errorReport;

    public ErrorReportDB(long id, ErrorReportBean errorReport) {
        this.id = id;
        this.errorReport = errorReport;
    }
}
