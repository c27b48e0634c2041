/*
 * Sends a status report, built by StatusReportData from this service, to the URL given in the
 * intent, optionally with an access token pair. The extras are read, the run stops without logging
 * when the URL is empty, and everything goes to ApiClient.sendStatusReport on the worker thread.
 */
package br.com.bellalio.wifi.service;

import android.app.IntentService;
import android.content.Intent;
import androidx.core.util.Pair;

import br.com.bellalio.wifi.domain.StatusReportData;
import br.com.bellalio.wifi.http.ApiClient;
import br.com.bellalio.wifi.util.StringUtils;

/**
 * Service that sends a status report to the provided url.
 */
public class StatusReportService extends IntentService {

    public StatusReportService() {
        super("ImAliveService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String serviceUrl = intent.getStringExtra("serviceUrl");

            String accessTokenKey = intent.getStringExtra("accessTokenKey");
            String accessTokenValue = intent.getStringExtra("accessTokenValue");

            if (StringUtils.isEmpty(serviceUrl)) {
                return;
            }

            // Stays null unless both key and value are non-empty, so a token with only one part is
            // sent as no token at all.
            Pair<String, String> accessToken = null;
            if (!StringUtils.isEmpty(accessTokenKey) && !StringUtils.isEmpty(accessTokenValue)) {
                accessToken = new Pair<>(accessTokenKey, accessTokenValue);
            }

            StatusReportData statusReportData = StatusReportData.getStatusReportData(this);

            ApiClient apiClient = ApiClient.getInstance(this.getApplicationContext());
            apiClient.sendStatusReport(serviceUrl, accessToken, statusReportData);
        }
    }
}
