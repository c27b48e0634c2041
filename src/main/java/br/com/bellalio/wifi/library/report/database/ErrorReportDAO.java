package br.com.bellalio.wifi.library.report.database;

import android.content.Context;

import br.com.bellalio.wifi.library.report.model.ErrorReportBean;

public class ErrorReportDAO extends ReportDAO<ErrorReportBean, ErrorReportDB> {

    public ErrorReportDAO(Context context) {
        super(context, "error_report", ErrorReportBean.class);
    }

    @Override
    protected ErrorReportDB wrap(long id, ErrorReportBean bean) {
        return new ErrorReportDB(id, bean);
    }
}
