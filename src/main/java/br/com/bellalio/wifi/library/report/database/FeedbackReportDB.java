package br.com.bellalio.wifi.library.report.database;

import br.com.bellalio.wifi.library.report.model.FeedbackBean;

public class FeedbackReportDB extends ReportDB {
    public FeedbackBean feedbackReport;

    public FeedbackReportDB(long id, FeedbackBean feedbackReport) {
        this.id = id;
        this.feedbackReport = feedbackReport;
    }
}
