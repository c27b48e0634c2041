package br.com.bellalio.wifi.library.report.database;

import android.content.Context;

import br.com.bellalio.wifi.library.report.model.AdVideoReportBean;

public class AdVideoReportDAO extends ReportDAO<AdVideoReportBean, AdVideoReportDB> {

    public AdVideoReportDAO(Context context) {
        super(context, "ad_video_report", AdVideoReportBean.class);
    }

    @Override
    protected AdVideoReportDB wrap(long id, AdVideoReportBean bean) {
        return new AdVideoReportDB(id, bean);
    }
}
