package br.com.bellalio.wifi.library.report.database;

import android.content.Context;

import br.com.bellalio.wifi.library.report.model.LoginReportBean;

public class LoginReportDAO extends ReportDAO<LoginReportBean, LoginReportDB> {

    public LoginReportDAO(Context context) {
        super(context, "login_report", LoginReportBean.class);
    }

    @Override
    protected LoginReportDB wrap(long id, LoginReportBean bean) {
        return new LoginReportDB(id, bean);
    }
}
