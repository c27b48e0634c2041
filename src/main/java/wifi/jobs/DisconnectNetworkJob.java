/*
 * Drops the current network connection when the job runs by starting the disconnect service, and
 * the nested scheduler queues one exact run a given number of minutes ahead. A schedule call is
 * dropped while a request with this tag is pending, so a second call cannot move an earlier
 * trigger time.
 */
package wifi.jobs;

import com.evernote.android.job.JobManager;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import java.util.concurrent.TimeUnit;

import app.util.WisprDisconnector;

import org.jetbrains.annotations.NotNull;

/**
 * The {@link DisconnectNetworkJob} forces a network disconnection. It can be scheduled to run
 * after a given number of minutes.
 */
public final class DisconnectNetworkJob extends Job {

    public static final String TAG = "DisconnectNetworkJob";

    public static final DisconnectNetworkScheduler Companion = new DisconnectNetworkScheduler();

    @NotNull
    @Override
    public Result onRunJob(@NotNull Params params) {
        WisprDisconnector.startDisconnectService(getContext());
        return Result.SUCCESS;
    }

    public static final class DisconnectNetworkScheduler {

        public DisconnectNetworkScheduler() {
        }

        public final void scheduleDisconnect(int triggerTimeMinutes) {

            // If already scheduled, ignore.
            if (JobManager.instance().getAllJobRequestsForTag(DisconnectNetworkJob.TAG).isEmpty()) {
                // For example, 15 minutes becomes 900000 ms, counted from the moment of
                // scheduling.
                long triggerAfterMillis = TimeUnit.MINUTES.toMillis(triggerTimeMinutes);

                JobRequest.Builder jobRequestBuilder = new JobRequest.Builder(DisconnectNetworkJob.TAG);

                jobRequestBuilder.setExact(triggerAfterMillis);

                jobRequestBuilder.build().schedule();

            }

        }

    }

}
