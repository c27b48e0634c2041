package br.com.bellalio.wifi.library.report.model;

/**
 * Event types and session outcomes of the banner ad report (app.core.AdReportStore).
 */
public class AdReportEnum {
    public enum AdReportEventType {
        PERMISSION_REVOKED, FORCE_STOP
    }

    public enum AdReportSessionStatus {
        OK, PERMISSION_REVOKED, INTERRUPTED
    }
}
