package wifi.jobs;

import br.com.bellalio.wifi.domain.ConfigStatusReportEntity;
import br.com.bellalio.wifi.domain.StatusReportData;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import java.util.concurrent.TimeUnit;

import app.network.client.AccountService;
import app.wifi.sdk.core.util.ConfigurationWrapper;

import org.jetbrains.annotations.NotNull;

/**
 * Job that sends the current status report to the configured service url.
 */
public final class StatusReportJob extends Job {

    public static final String TAG = "job_status_report";

    public static final StatusReportJobScheduler Companion = new StatusReportJobScheduler();

    @NotNull
    @Override
    public Result onRunJob(@NotNull Params params) {
        // Keys must match those written by buildExtras; a renamed key reads as null.
        m.e.a.a.k.h.b extras = params.getExtras();

        String serviceUrl = extras.f("serviceUrl", null);
        String accessTokenKey = extras.f("accessTokenKey", null);
        String accessTokenValue = extras.f("accessTokenValue", null);

        // A null or empty url ends the run with FAILURE; buildExtras can store a null serviceUrl.
        if (serviceUrl == null || serviceUrl.length() == 0) {
            w.a.a.b("Not received service url, aborting.");
            return Result.FAILURE;
        }

        i.i.n.d<String, String> accessToken = null;
        // The pair is built only when both key and value are non-empty; a half-set pair leaves
        // accessToken null.
        if (!(accessTokenKey == null || accessTokenKey.length() == 0)) {
            if (!(accessTokenValue == null || accessTokenValue.length() == 0)) {
                accessToken = new i.i.n.d<>(accessTokenKey, accessTokenValue);
            }
        }

        StatusReportData report = StatusReportData.getStatusReportData(getContext());
        AccountService.getInstance(getContext()).sendStatusReport(serviceUrl, accessToken, report);

        // SUCCESS follows once sendStatusReport returns, without reading any result from it.
        return Result.SUCCESS;
    }

    public static final class StatusReportJobScheduler {

        public StatusReportJobScheduler() {
        }

        /**
         * Returns null only for a null config, and scheduleStatusReport then logs instead of
         * scheduling.
         */
        public final m.e.a.a.k.h.b buildExtras(ConfigStatusReportEntity config) {
            if (config == null) {
                return null;
            }

            m.e.a.a.k.h.b extras = new m.e.a.a.k.h.b();
            extras.k("serviceUrl", config.serviceUrl);
            // A non-empty accessToken wins over accessTokenHeader and is stored under the fixed
            // key X-MIP-ACCESS-TOKEN.
            if (config.accessToken != null && !config.accessToken.isEmpty()) {
                extras.k("accessTokenKey", "X-MIP-ACCESS-TOKEN");
                extras.k("accessTokenValue", config.accessToken);
            } else if (config.accessTokenHeader != null) {
                // Header key and value are stored as given, even null; onRunJob drops an
                // incomplete pair.
                extras.k("accessTokenKey", config.accessTokenHeader.key);
                extras.k("accessTokenValue", config.accessTokenHeader.value);
            }

            return extras;
        }

        public final void scheduleStatusReport(long startInMillis, long endInMillis) {
            ConfigurationWrapper config = ConfigurationWrapper.getInstance();

            // Extras are fixed here, so a pending job keeps them after the configuration changes;
            // a missing config is logged on every call, before the pending check.
            m.e.a.a.k.h.b extras = buildExtras(config.getStatusReportConfig());
            if (extras != null) {

                // If already scheduled, ignore.
                if (m.e.a.a.e.u().j(StatusReportJob.TAG).isEmpty()) {
                    JobRequest.Builder jobRequestBuilder = new JobRequest.Builder(StatusReportJob.TAG);

                    jobRequestBuilder.A(startInMillis, endInMillis);
                    jobRequestBuilder.v(extras);
                    jobRequestBuilder.H(true);
                    jobRequestBuilder.setRequiredNetworkType(JobRequest.NetworkType.CONNECTED);
                    jobRequestBuilder.F(true);
                    jobRequestBuilder.setBackoffCriteria(TimeUnit.SECONDS.toMillis(5), JobRequest.BackoffPolicy.EXPONENTIAL);

                    jobRequestBuilder.w().J();
                }
            } else {
                w.a.a.c(new IllegalArgumentException(
                        "Not received status report configuration"));
            }
        }

    }

}
