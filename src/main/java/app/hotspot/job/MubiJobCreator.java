package app.hotspot.job;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

/**
 * Creates Mubi's jobs by tag.
 */
public class MubiJobCreator implements JobCreator {

    @Override
    public Job create(String tag) {
        switch (tag) {
            case HotspotScanJob.TAG:
                return new HotspotScanJob();

            case ExportDataJob.TAG:
                return new ExportDataJob();

            case MubiDailyJob.TAG:
                return new MubiDailyJob();

            case UserDataJob.TAG:
                return new UserDataJob();

            default:
                return null;
        }
    }
}
