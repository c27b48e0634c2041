/*
 * Registers this installation with the back end by fetching the Firebase instance token and
 * handing it to NgtRegistrar, but only once an ad id is known. The job returns as soon as the
 * token request is started; registration happens later in the success callback, so its outcome
 * never affects the job result. The nested scheduler queues one network-bound run with exponential
 * backoff unless one is already pending, and can cancel all pending runs.
 */
package wifi.jobs;

import com.evernote.android.job.JobManager;

import timber.log.Timber;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.concurrent.TimeUnit;

import app.core.AdIdManager;
import app.core.NgtRegistrar;

import org.jetbrains.annotations.NotNull;

/**
 * Job that registers the device on the back-end using the Firebase instance token.
 */
public final class NgtRegisterJob extends Job {

    public static final String TAG = "NgtRegisterJob";

    public static final NgtRegisterJobScheduler Companion = new NgtRegisterJobScheduler();

    @NotNull
    @Override
    public Result onRunJob(@NotNull Params params) {

        AdIdManager adId = AdIdManager.getInstance();

        // Registers only when there is an ad id; otherwise the job still ends with success.
        if (adId.getAdId() != null) {
            // Only exceptions thrown while starting the token request reach this catch; a failed
            // token fetch goes to LogFailureListener instead.
            try {
                // Registers the firebase token
                FirebaseInstanceId firebase = FirebaseInstanceId.getInstance();

                Task<InstanceIdResult> theTask = firebase.getInstanceId();
                theTask.addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public final void onSuccess(InstanceIdResult it) {
                        // Registers the installation using the token
                        NgtRegistrar.register(getContext(), it.getToken());
                    }
                }).addOnFailureListener(LogFailureListener.INSTANCE);

            } catch (Exception e) {
                Timber.e(e);
                return Result.FAILURE;
            }

        }

        // Also reached when there is no ad id, so nothing runs again until the job is scheduled
        // anew.
        return Result.SUCCESS;
    }

    public static final class NgtRegisterJobScheduler {

        public NgtRegisterJobScheduler() {
        }

        public final void cancel() {
            JobManager.instance().cancelAllForTag(TAG);
        }

        public final void schedule() {

            // If already scheduled, ignore.
            if (JobManager.instance().getAllJobRequestsForTag(TAG).isEmpty()) {

                JobRequest.Builder jobRequestBuilder = new JobRequest.Builder(TAG);

                // The run may start 1 to 30 seconds after scheduling, and because requirements are
                // enforced it waits for a connected network.
                jobRequestBuilder.setExecutionWindow(TimeUnit.SECONDS.toMillis(1), TimeUnit.SECONDS.toMillis(30));
                jobRequestBuilder.setBackoffCriteria(TimeUnit.SECONDS.toMillis(5), JobRequest.BackoffPolicy.EXPONENTIAL);
                jobRequestBuilder.setUpdateCurrent(true);
                jobRequestBuilder.setRequiredNetworkType(JobRequest.NetworkType.CONNECTED);
                jobRequestBuilder.setRequirementsEnforced(true);

                jobRequestBuilder.build().schedule();

            }

        }

    }

}
