/*
 * Maps a job tag to a new job instance when the android-job manager asks for one.
 */
package app.jobs;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class ReportJobCreator implements JobCreator {

    @Override
    public Job create(String tag) {
        switch (tag) {
            case ReportUploadJob.JOB_TAG:
                return new ReportUploadJob();

            case "report_manager_daily_jobs":
                return new ReportDailyJob();

            default:
                // Any other tag gets null, so this creator builds no job for it.
                return null;
        }
    }
}
