package br.com.bellalio.wifi.library.report.database;

import br.com.bellalio.wifi.library.report.model.AdReportBean;

public class AdReportDB extends ReportDB {
    public AdReportBean adReport;

    public AdReportDB(long id, AdReportBean adReport) {
        this.id = id;
        this.adReport = adReport;
    }
}
