package br.com.bellalio.wifi.library.report.database;

import android.content.Context;

import br.com.bellalio.wifi.library.report.model.AdReportBean;

public class AdReportDAO extends ReportDAO<AdReportBean, AdReportDB> {

    public AdReportDAO(Context context) {
        super(context, "ad_report", AdReportBean.class);
    }

    @Override
    protected AdReportDB wrap(long id, AdReportBean bean) {
        return new AdReportDB(id, bean);
    }
}
