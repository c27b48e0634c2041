/*
 * Maps a job tag to a new job instance, creating DailyMaintenanceJob or StatusReportJob; any other
 * tag yields null, which subclasses use as their fallback.
 */
package wifi.jobs;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AppJobCreator implements JobCreator {

    @Override
    @Nullable
    public Job create(@NotNull String tag) {
        int hashCode = tag.hashCode();
        // The hash check only narrows the choice; equals() confirms the tag before a job is
        // created.
        if (hashCode != 5614879) {
            if (hashCode == 523166129 && tag.equals(DailyMaintenanceJob.TAG)) {
                return new DailyMaintenanceJob();
            }
        } else if (tag.equals(StatusReportJob.TAG)) {
            return new StatusReportJob();
        }
        return null;
    }
}
