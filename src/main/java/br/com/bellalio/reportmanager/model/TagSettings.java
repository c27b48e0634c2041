/*
 * Pairs a class with the ReportSender used for it, as an immutable holder whose two final fields
 * are set once in the constructor.
 */
package br.com.bellalio.reportmanager.model;

import app.repository.ReportSender;

public class TagSettings {
    public final Class<?> clazz;
    public final ReportSender reportService;

    public TagSettings(Class<?> clazz, ReportSender reportService) {
        this.clazz = clazz;
        this.reportService = reportService;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public ReportSender getReportService() {
        return reportService;
    }
}
