package br.com.bellalio.wifi.library.report.model;

import java.io.Serializable;

public class AdReportEvent implements Serializable {
    public String event;
    public long date;

    public AdReportEvent(AdReportEnum.AdReportEventType type) {
        this.event = type.name();
        this.date = System.currentTimeMillis();
    }
}
