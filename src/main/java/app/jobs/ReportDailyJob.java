/*
 * Daily android-job task whose only work is to schedule the report upload job once a day, inside a
 * configured time window.
 */
package app.jobs;

import com.evernote.android.job.DailyJob;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import java.util.concurrent.TimeUnit;

import com.evernote.android.job.JobManager;

public class ReportDailyJob extends DailyJob {

    public static void schedule(int startAfterHour, int endAfterHour) {
        // Does nothing if any request with this tag already exists, so repeated calls keep the
        // first window.
        if (JobManager.instance().getAllJobRequestsForTag("report_manager_daily_jobs").isEmpty()) {

            JobRequest.Builder builder = new JobRequest.Builder("report_manager_daily_jobs");
            builder.setUpdateCurrent(true);
            // The hours are passed as milliseconds after midnight; for example 2 and 4 allow a run
            // between 02:00 and 04:00.
            DailyJob.schedule(
                    builder,
                    TimeUnit.HOURS.toMillis(startAfterHour),
                    TimeUnit.HOURS.toMillis(endAfterHour));
        }
    }

    @Override
    public DailyJobResult onRunDailyJob(Job.Params params) {
        // Only schedules the upload, which scheduleFromConfig skips while an upload request is
        // still pending.
        ReportUploadJob.scheduleFromConfig();
        return DailyJobResult.SUCCESS;
    }
}
