package wifi.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.orhanobut.hawk.Hawk;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

import app.core.AppFixer;
import stubserver.StatusArea;
import stubserver.StubServer;

/**
 * The scheduled jobs of the app's start, run through android-job: each is scheduled once, the
 * daily maintenance schedules the status report (sent to the status service) and the device
 * registration, the ad-settings update runs, and the one-time fixes do not run again.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduledJobsTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private Job.Result run(String tag) {
        Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag(tag);
        assertEquals(tag, 1, requests.size());
        JobProxy.Common common = new JobProxy.Common(app, new JobCat(tag), requests.iterator().next().getJobId());
        return common.executeJobRequest(common.getPendingRequest(true, true), null);
    }

    @Test
    public void theStartsJobsRunOnceAndTheDailyRunSendsTheStatusReport() {
        DailyMaintenanceJob.Companion.scheduleDailyJob();
        AppFixer.runFix(app);

        assertEquals(Job.Result.SUCCESS, run(DailyMaintenanceJob.TAG));
        assertEquals(Job.Result.SUCCESS, run(StatusReportJob.TAG));
        assertEquals(1, StatusArea.REPORTS.size());
        assertTrue(StatusArea.REPORTS.get(0), StatusArea.REPORTS.get(0).contains("\"appVersion\""));
        assertEquals(Job.Result.SUCCESS, run(NgtRegisterJob.TAG));

        Hawk.delete("last_ad_conf_update");
        assertEquals(Job.Result.SUCCESS, run("job_update_ad_settings"));
        assertTrue(Hawk.contains("last_ad_conf_update"));
    }
}
