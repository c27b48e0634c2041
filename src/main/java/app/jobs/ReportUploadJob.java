/*
 * Schedules and runs the job that sends stored reports. Scheduling either starts a job at once or
 * sets an execution window and network and charging requirements from ReportManager2 settings,
 * with defaults when those settings can't be read. Running hands ReportManager2's dispatcher store
 * to a ReportUploader.
 */
package app.jobs;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import java.util.concurrent.TimeUnit;

import app.report.ReportManager2;
import app.repository.ReportUploader;
import com.evernote.android.job.JobManager;

public class ReportUploadJob extends Job {

    public static final String JOB_TAG = "send_report_tag";

    /**
     * Unlike schedulePeriodic, there is no pending check, so each call adds another request.
     */
    public static void scheduleNow() {
        JobRequest.Builder builder = new JobRequest.Builder(JOB_TAG);
        builder.startNow();
        builder.build().schedule();
    }

    public static void schedulePeriodic(long startMinutes, long endMinutes, boolean chargingEnforced, boolean wifiEnforced) {

        // Requirements are enforced when either flag is set; Wi-Fi maps to an unmetered network,
        // and otherwise any connection is enough.
        boolean enforceNetworkRequirement = chargingEnforced || wifiEnforced;
        JobRequest.NetworkType networkType = wifiEnforced ?
                JobRequest.NetworkType.UNMETERED :
                JobRequest.NetworkType.CONNECTED;

        // Skips scheduling while any request with this tag exists, so changed settings apply only
        // after that request is gone.
        if (JobManager.instance().getAllJobRequestsForTag(JOB_TAG).isEmpty()) {
            JobRequest.Builder builder = new JobRequest.Builder(JOB_TAG);
            // Both bounds are milliseconds from now; scheduleFromConfig converts its minutes
            // before calling.
            builder.setExecutionWindow(startMinutes, endMinutes);
            builder.setBackoffCriteria(5_000, JobRequest.BackoffPolicy.EXPONENTIAL);
            builder.setRequiredNetworkType(networkType);
            builder.setRequiresCharging(chargingEnforced);
            builder.setUpdateCurrent(true);
            builder.setRequirementsEnforced(enforceNetworkRequirement);
            builder.build().schedule();

        }
    }

    public static void scheduleFromConfig() {
        // Defaults are a window of 1 to 10 minutes with no Wi-Fi or charging requirement, kept
        // when ReportManager2 throws IllegalStateException.
        int[] window = new int[] {1, 10};
        boolean wifi = false;
        boolean charging = false;
        try {
            window = ReportManager2.getInstance().getExecutionWindow();
            wifi = ReportManager2.getInstance().isWifiEnforced();
            charging = ReportManager2.getInstance().isChargingEnforced();
        } catch (IllegalStateException ex) {} //Using default values

        // Bounds are raised to at least 1 and 10 minutes: a configured window {0, 5} becomes 1 and
        // 10 minutes, that is 60000 and 600000 ms. The window needs at least two entries.
        int startInterval = Math.max(Integer.valueOf(window[0]), 1);
        int endInterval = Math.max(Integer.valueOf(window[1]), 10);
        long periodStart = TimeUnit.MINUTES.toMillis(startInterval);
        long periodEnd = TimeUnit.MINUTES.toMillis(endInterval);
        ReportUploadJob.schedulePeriodic(periodStart, periodEnd, charging, wifi);
    }

    @Override
    public Result onRunJob(Params params) {
        // Returns SUCCESS even when sends fail; failed reports stay stored and are tried again on
        // the next run.
        ReportUploader uploader = new ReportUploader(ReportManager2.getInstance().getDispatcher());
        uploader.uploadAll();
        return Result.SUCCESS;
    }
}
