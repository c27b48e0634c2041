/*
 * Refreshes the advertising rules from a background job and, when a session is logged in, the user
 * profile, then stores the run time in Hawk. The companion schedules work in three ways: a one-off
 * run that a stored job id guards against duplicates, a periodic run that is deduplicated by tag,
 * and runIfDue, which reads the stored timestamp to decide whether a one-off run is due. The
 * timestamp is saved only when Hawk is built.
 */
package br.com.bellalio.wifi.job

import app.network.client.AccountService
import app.core.AdIdManager
import app.core.SessionManager
import com.evernote.android.job.Job
import com.evernote.android.job.JobRequest
import com.evernote.android.job.JobManager
import com.orhanobut.hawk.Hawk
import timber.log.Timber
import java.util.concurrent.TimeUnit

class UpdateAdSettingsJob : Job() {

    private val service: AccountService by lazy {
        AccountService.getInstance(context);
    }

    private val accountUtil: SessionManager by lazy { SessionManager.getInstance(context); }

    private val advertisingIdUtil: AdIdManager by lazy { AdIdManager.getInstance(); }

    override fun onRunJob(params: Params): Result {
        Timber.d("Updating advertising rules...");
        service.fetchAdvertisingRules();
        if (accountUtil.isLoggedIn()) {
            Timber.d("Updating user profile...");
            service.getUserProfile(accountUtil.getUserToken(), advertisingIdUtil.getAdId());
        }
        // runIfDue reads this timestamp, and it is stored only when Hawk.isBuilt() holds.
        if (Hawk.isBuilt()) {
            Hawk.put("last_ad_conf_update", System.currentTimeMillis());
        }
        return Result.SUCCESS;
    }

    companion object {

        /**
         * Holds the id of the last one-off request and is overwritten each time scheduleJob
         * schedules one.
         */
        private var jobId: Int = 0;

        fun scheduleJob() {
            // A pending request is no Job yet, so it is looked up on its own.
            if (JobManager.instance()!!.getJobRequest(jobId) != null) return;
            var job: Job? = JobManager.instance()!!.getJob(jobId);

            if (job != null) {
                // An unfinished job blocks a new request, while a finished one lets scheduleJob
                // schedule a replacement.
                if (!job.isFinished) return;
            }

            jobId = JobRequest.Builder("job_update_ad_settings")
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setRequirementsEnforced(true)
                .setExecutionWindow(1000, 10000)
                .build()
                    .schedule();
        }

        fun schedulePeriodicJob(interval: Long, unit: TimeUnit) {
            // Intervals below 15 minutes are raised to 15, so 5 minutes becomes 900000 ms.
            val intervalMillis = Math.max(TimeUnit.MINUTES.toMillis(15), unit.toMillis(interval));
            val requests = JobManager.instance().getAllJobRequestsForTag("job_update_ad_settings");
            // An existing periodic request keeps its old interval, even when a different interval
            // is passed.
            if (requests.isEmpty()) {
                JobRequest.Builder("job_update_ad_settings")
                    .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                    .setRequirementsEnforced(true)
                    .setPeriodic(intervalMillis)
                    .build()
                    .schedule();
            }
        }

        /**
         * interval is in milliseconds, the same unit as the stored timestamp.
         */
        fun runIfDue(interval: Long) {
            val lastRun = Hawk.get("last_ad_conf_update", 0L)!!.toLong()
            // Reschedule when no update was stored, the clock is behind it, or the interval has passed
            if (lastRun == 0L || System.currentTimeMillis() < lastRun || System.currentTimeMillis() > lastRun + interval) {
                scheduleJob();
            } else {
                // If lastRun is 10:00, interval is 60 minutes and it is now 10:20, this logs 40
                // minutes.
                Timber.w("Waiting %s minutes to rerun.", TimeUnit.MILLISECONDS.toMinutes(lastRun + interval - System.currentTimeMillis()));
            }
        }
    }
}
