/*
 * Runs once a day to queue the status report and device registration jobs, and its nested
 * scheduler puts this daily job itself on the schedule. scheduleDailyJob() has to be called first;
 * each daily run then asks StatusReportJob and RegisterJobScheduler to schedule their jobs, and
 * both of those skip scheduling while a request with their tag is still pending.
 */
package wifi.jobs;

import com.evernote.android.job.JobManager;

import com.evernote.android.job.DailyJob;
import com.evernote.android.job.JobRequest;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Daily job that schedules the SDK maintenance jobs.
 */
public final class DailyMaintenanceJob extends DailyJob {

    public static final String TAG = "cm_daily_jobs";

    public static final DailyMaintenanceScheduler Companion = new DailyMaintenanceScheduler();

    @NotNull
    @Override
    public DailyJobResult onRunDailyJob(@NotNull Params params) {
        // The report may run 30 to 45 minutes after this run, and it is not queued at all when no
        // status report config exists.
        StatusReportJob.Companion.scheduleStatusReport(TimeUnit.MINUTES.toMillis(30), TimeUnit.MINUTES.toMillis(45));
        RegisterJobScheduler.Companion.scheduleRegisterJob();
        return DailyJobResult.SUCCESS;
    }

    public static final class DailyMaintenanceScheduler {

        public DailyMaintenanceScheduler() {
        }

        public final long randomDelayHours() {
            // nextInt(11) gives 0 to 10, so the result is 8 to 18 hours.
            return new SecureRandom().nextInt(11) + 8;
        }

        /**
         * Schedules the daily job with a random start of 8 to 18 hours and an end of 20 hours.
         */
        public final void scheduleDailyJob() {

            // If already scheduled, ignore.
            if (JobManager.instance().getAllJobRequestsForTag(DailyMaintenanceJob.TAG).isEmpty()) {

                JobRequest.Builder jobRequestBuilder = new JobRequest.Builder(DailyMaintenanceJob.TAG);

                jobRequestBuilder.setUpdateCurrent(true);

                // The library reads both values as times of day measured from midnight, so a draw
                // of 8 gives an 08:00 to 20:00 window and a draw of 18 gives 18:00 to 20:00.
                DailyMaintenanceJob.schedule(jobRequestBuilder,
                        TimeUnit.HOURS.toMillis(randomDelayHours()),
                        TimeUnit.HOURS.toMillis(20));

            }

        }

    }

}
