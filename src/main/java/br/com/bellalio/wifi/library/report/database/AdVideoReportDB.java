package br.com.bellalio.wifi.library.report.database;

import br.com.bellalio.wifi.library.report.model.AdVideoReportBean;

public class AdVideoReportDB extends ReportDB {
    public AdVideoReportBean adReport;

    public AdVideoReportDB(long id, AdVideoReportBean adReport) {
        this.id = id;
        this.adReport = adReport;
    }
}
