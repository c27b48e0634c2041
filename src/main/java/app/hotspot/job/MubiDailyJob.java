package app.hotspot.job;

import com.evernote.android.job.DailyJob;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import java.util.concurrent.TimeUnit;

/**
 * Once a day (between 8 and 20 h) schedules the user data report.
 */
public class MubiDailyJob extends DailyJob {

    public static final String TAG = "mubi_daily_job";

    public static void scheduleDailyJob() {
        if (JobManager.instance().getAllJobRequestsForTag(TAG).isEmpty()) {
            JobRequest.Builder builder = new JobRequest.Builder(TAG);
            builder.setUpdateCurrent(true);
            DailyJob.schedule(builder, TimeUnit.HOURS.toMillis(8), TimeUnit.HOURS.toMillis(20));
        }
    }

    @Override
    public DailyJobResult onRunDailyJob(Params params) {
        UserDataJob.scheduleUserDataJob();
        return DailyJobResult.SUCCESS;
    }
}
