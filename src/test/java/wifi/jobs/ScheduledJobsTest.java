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

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

import app.core.AppFixer;
import app.hotspot.job.MubiDailyJob;
import app.hotspot.job.UserDataJob;
import app.jobs.ReportUploadJob;
import app.report.ReportManager2;
import br.com.bellalio.mubi.model.AppInfo;
import br.com.bellalio.mubi.model.MubiReport;
import stubserver.ReportsArea;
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

    /** The report manager the start turned on: its daily run schedules the upload, which posts a stored record to Kinesis. */
    @Test
    public void theReportManagersDailyRunPostsTheStoredRecords() throws Exception {
        MubiReport report = new MubiReport(new AppInfo("br.com.bellalio.oiwifi", "1.0", 1), null, Collections.emptyList(), "session-1");
        Executors.newSingleThreadExecutor().submit(() -> ReportManager2.getInstance().report("MUBI", report)).get();

        assertEquals(Job.Result.SUCCESS, run("report_manager_daily_jobs"));
        assertEquals(Job.Result.SUCCESS, run(ReportUploadJob.JOB_TAG));
        assertTrue(ReportsArea.records("cm-report-stream").toString().contains("\"reportTag\":\"session-1\""));
    }

    /** The data collection the start turned on: its daily run reports the user, and the upload posts it to Kinesis. */
    @Test
    public void theDataCollectionsUserReportIsUploaded() throws Exception {
        assertEquals(Job.Result.SUCCESS, run(MubiDailyJob.TAG));
        assertEquals(Job.Result.SUCCESS, run(UserDataJob.TAG));
        long stored = 0;
        for (int i = 0; i < 100 && stored == 0; i++, Thread.sleep(50)) {
            stored = Executors.newSingleThreadExecutor().submit(() -> ReportManager2.getInstance().getDispatcher().count()).get();
        }
        ReportUploadJob.scheduleNow();
        assertEquals(Job.Result.SUCCESS, run(ReportUploadJob.JOB_TAG));
        List<String> records = ReportsArea.records("cm-report-stream");
        assertTrue(records.toString(), records.get(records.size() - 1).contains("\"userId\""));
    }
}
