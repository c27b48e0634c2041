package br.com.bellalio.wifi.library.report.delegate;

import android.content.Context;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import app.core.DeviceInfo;
import app.net.http.HttpClient;
import app.net.http.HttpResult;
import wifi.resources.StringResources;

import br.com.bellalio.wifi.library.report.model.AdReportBean;
import br.com.bellalio.wifi.library.report.model.AdVideoReportBean;
import br.com.bellalio.wifi.library.report.model.ErrorReportBean;
import br.com.bellalio.wifi.library.report.model.FeedbackBean;
import br.com.bellalio.wifi.library.report.model.LoginReportBean;

/**
 * Posts each stored report as JSON to its URL of the report service; the result carries the HTTP
 * status (200 = accepted) or the error.
 */
public class ReportService {

    private final Context context;
    private final Gson gson = new Gson();

    public ReportService(Context context) {
        this.context = context.getApplicationContext();
    }

    public HttpResult performSyncLoginReport(LoginReportBean report) {
        return post(StringResources.url_loginReport, 0, report);
    }

    public HttpResult performSyncErrorReport(ErrorReportBean report) {
        return post(StringResources.url_errorReport, 0, report);
    }

    public HttpResult performSyncFeedbackReport(FeedbackBean report) {
        return post(StringResources.url_feedbackReport, StringResources.access_token_feedbackReport, report);
    }

    public HttpResult performSyncAdsReport(AdReportBean report) {
        return post(StringResources.url_adsReport, StringResources.access_token_adsReport, report.adReport);
    }

    public HttpResult performSyncAdsVideoReport(AdVideoReportBean report) {
        return post(StringResources.url_adsVideoReport, StringResources.access_token_adsVideoReport, report);
    }

    private HttpResult post(int urlRes, int tokenRes, Object report) {
        Map<String, String> headers = new HashMap<>();
        headers.put(context.getString(StringResources.header_channel), DeviceInfo.getPlatformName());
        if (tokenRes != 0) {
            headers.put(context.getString(StringResources.header_access_token), context.getString(tokenRes));
        }
        HttpClient client = new HttpClient.Config(context).build();
        return client.post(context.getString(urlRes), headers, gson.toJson(report));
    }
}
