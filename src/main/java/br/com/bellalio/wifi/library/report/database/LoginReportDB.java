package br.com.bellalio.wifi.library.report.database;

import br.com.bellalio.wifi.library.report.model.LoginReportBean;

public class LoginReportDB extends ReportDB {
    public LoginReportBean loginReport;

    public LoginReportDB(long id, LoginReportBean loginReport) {
        this.id = id;
        this.loginReport = loginReport;
    }
}
