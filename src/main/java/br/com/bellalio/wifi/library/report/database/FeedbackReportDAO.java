package br.com.bellalio.wifi.library.report.database;

import android.content.Context;

import br.com.bellalio.wifi.library.report.model.FeedbackBean;

public class FeedbackReportDAO extends ReportDAO<FeedbackBean, FeedbackReportDB> {

    public FeedbackReportDAO(Context context) {
        super(context, "feedback_report", FeedbackBean.class);
    }

    @Override
    protected FeedbackReportDB wrap(long id, FeedbackBean bean) {
        return new FeedbackReportDB(id, bean);
    }
}
