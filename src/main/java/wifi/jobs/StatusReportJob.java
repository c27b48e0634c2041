/*
 * Sends a status report to a configured URL, optionally with one access token header. The
 * scheduler turns the status report config into job extras and the job reads those same extras
 * back when it runs, so the key strings in buildExtras and onRunJob must stay identical. Nothing
 * is scheduled when no config exists or a request with this tag is already pending.
 */
package wifi.jobs;

import androidx.core.util.Pair;

import com.evernote.android.job.util.support.PersistableBundleCompat;

import com.evernote.android.job.JobManager;

import timber.log.Timber;

import br.com.bellalio.wifi.domain.ConfigStatusReportEntity;
import br.com.bellalio.wifi.domain.StatusReportData;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import java.util.concurrent.TimeUnit;

import app.network.client.AccountService;
import app.core.ConfigWrapper;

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
        PersistableBundleCompat extras = params.getExtras();

        String serviceUrl = extras.getString("serviceUrl", null);
        String accessTokenKey = extras.getString("accessTokenKey", null);
        String accessTokenValue = extras.getString("accessTokenValue", null);

        // A missing or empty URL ends the job with FAILURE before any report data is gathered.
        if (serviceUrl == null || serviceUrl.length() == 0) {
            Timber.e("Not received service url, aborting.");
            return Result.FAILURE;
        }

        // A header pair is built only when both key and value are non-empty; if either is missing,
        // null goes to sendStatusReport.
        Pair<String, String> accessToken = null;
        if (!(accessTokenKey == null || accessTokenKey.length() == 0)) {
            if (!(accessTokenValue == null || accessTokenValue.length() == 0)) {
                accessToken = new Pair<>(accessTokenKey, accessTokenValue);
            }
        }

        StatusReportData report = StatusReportData.getStatusReportData(getContext());
        AccountService.getInstance(getContext()).sendStatusReport(serviceUrl, accessToken, report);

        // SUCCESS is returned once the send call returns; the outcome of sendStatusReport is not
        // checked here.
        return Result.SUCCESS;
    }

    public static final class StatusReportJobScheduler {

        public StatusReportJobScheduler() {
        }

        /**
         * Returns null only for a null config. A non-empty accessToken wins and is stored under a
         * fixed header name; otherwise accessTokenHeader supplies both key and value, and with
         * neither only serviceUrl is stored. A null serviceUrl is stored as is and makes the job
         * fail when it runs.
         */
        public final PersistableBundleCompat buildExtras(ConfigStatusReportEntity config) {
            if (config == null) {
                return null;
            }

            PersistableBundleCompat extras = new PersistableBundleCompat();
            extras.putString("serviceUrl", config.serviceUrl);
            if (config.accessToken != null && !config.accessToken.isEmpty()) {
                extras.putString("accessTokenKey", "X-MIP-ACCESS-TOKEN");
                extras.putString("accessTokenValue", config.accessToken);
            } else if (config.accessTokenHeader != null) {
                extras.putString("accessTokenKey", config.accessTokenHeader.key);
                extras.putString("accessTokenValue", config.accessTokenHeader.value);
            }

            return extras;
        }

        public final void scheduleStatusReport(long startInMillis, long endInMillis) {
            ConfigWrapper config = ConfigWrapper.getInstance();

            PersistableBundleCompat extras = buildExtras(config.getStatusReportConfig());
            // A null config leaves nothing to send, so it is logged as an error instead of
            // scheduled.
            if (extras != null) {

                // If already scheduled, ignore.
                if (JobManager.instance().getAllJobRequestsForTag(StatusReportJob.TAG).isEmpty()) {
                    JobRequest.Builder jobRequestBuilder = new JobRequest.Builder(StatusReportJob.TAG);

                    // Both bounds are counted from now; the daily job passes 30 and 45 minutes.
                    jobRequestBuilder.setExecutionWindow(startInMillis, endInMillis);
                    jobRequestBuilder.setExtras(extras);
                    jobRequestBuilder.setUpdateCurrent(true);
                    jobRequestBuilder.setRequiredNetworkType(JobRequest.NetworkType.CONNECTED);
                    jobRequestBuilder.setRequirementsEnforced(true);
                    jobRequestBuilder.setBackoffCriteria(TimeUnit.SECONDS.toMillis(5), JobRequest.BackoffPolicy.EXPONENTIAL);

                    jobRequestBuilder.build().schedule();
                }
            } else {
                Timber.e(new IllegalArgumentException(
                        "Not received status report configuration"));
            }
        }

    }

}
