package br.com.bellalio.wifi.library.report.model;

import java.io.Serializable;

public class AdReportBean implements Serializable {
    public AdReportEntity adReport;

    public AdReportBean(AdReportEntity adReport) {
        this.adReport = adReport;
    }
}
