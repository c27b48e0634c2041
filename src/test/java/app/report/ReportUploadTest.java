package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.amazonaws.regions.Regions;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.util.JobCat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import app.hotspot.job.ExportDataJob;
import app.hotspot.job.HotspotScanJob;
import app.hotspot.job.MubiDailyJob;
import app.hotspot.job.MubiJobCreator;
import app.hotspot.job.UserDataJob;
import app.jobs.ReportUploadJob;
import app.repository.ReportStore;
import app.repository.kinesis.KinesisReportSender;
import br.com.bellalio.mubi.database.AppDatabase;
import br.com.bellalio.mubi.model.AppInfo;
import br.com.bellalio.mubi.model.MubiConfig;
import br.com.bellalio.mubi.model.MubiNotification;
import br.com.bellalio.mubi.model.MubiReport;
import br.com.bellalio.mubi.model.ScanLocation;
import br.com.bellalio.reportmanager.model.ReportManagerConfig;
import br.com.bellalio.reportmanager.model.ServiceResult;
import br.com.bellalio.reportmanager.model.TagSettings;
import mubi.core.Mubi;
import stubserver.ReportsArea;
import stubserver.StubServer;

/**
 * Tagged reports: a stored report is sent by the upload job to its tag's Kinesis stream and
 * deleted, a refused one stays; a Wi-Fi scan is exported as a Mubi report; Mubi's start schedules
 * its jobs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportUploadTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        app = RuntimeEnvironment.getApplication();
        ReportManager2.initialize(app, new ReportManagerConfig());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T> T inBackground(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    private Job.Result runUploadJob() {
        ReportUploadJob.scheduleNow();
        return runJob(ReportUploadJob.JOB_TAG);
    }

    private Job.Result runJob(String tag) {
        int id = JobManager.instance().getAllJobRequestsForTag(tag).iterator().next().getJobId();
        JobProxy.Common common = new JobProxy.Common(app, new JobCat("test"), id);
        return common.executeJobRequest(common.getPendingRequest(true, true), null);
    }

    private long storeReport() throws Exception {
        MubiReport report = new MubiReport(new AppInfo("br.com.bellalio.oiwifi", "1.0", 1), null,
                Collections.emptyList(), "session-1");
        return inBackground(() -> {
            ReportManager2.getInstance().report("MUBI", report);
            return ReportManager2.getInstance().getDispatcher().count();
        });
    }

    @Test
    public void storedReportIsSentToKinesisAndDeleted() throws Exception {
        ReportManager2.getInstance().addTag("MUBI", new TagSettings(MubiReport.class,
                new KinesisReportSender(app, Regions.US_EAST_1, "us-east-1:pool", "cm-report-stream")));
        assertEquals(1, storeReport());

        assertEquals(Job.Result.SUCCESS, runUploadJob());

        List<String> records = ReportsArea.records("cm-report-stream");
        assertEquals(1, records.size());
        assertTrue(records.get(0), records.get(0).contains("\"tag\":\"MUBI\"") && records.get(0).contains("session-1"));
        assertEquals(0L, (long) inBackground(() -> ReportManager2.getInstance().getDispatcher().count()));
    }

    @Test
    public void refusedReportStaysStored() throws Exception {
        ReportManager2.getInstance().addTag("MUBI", new TagSettings(MubiReport.class,
                data -> new ServiceResult(503, "unavailable", null)));
        storeReport();

        runUploadJob();

        assertEquals(1L, (long) inBackground(() -> ReportManager2.getInstance().getDispatcher().count()));
    }

    @Test
    public void scanIsExportedAsMubiReport() throws Exception {
        Mubi.config = new MubiConfig.Builder(null, null).build();
        JobManager.instance().addJobCreator(new MubiJobCreator());
        ReportManager2.getInstance().addTag("MUBI", new TagSettings(MubiReport.class, data -> null));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"Praia\"");
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        inBackground(() -> { // the database singleton keeps the scans of an earlier test
            AppDatabase.Instance.getInstance(app).clearAllTables();
            return null;
        });

        HotspotScanJob.scheduleHotspotScanAt(new ScanLocation(-22.9, -43.2));
        assertEquals(Job.Result.SUCCESS, runJob(HotspotScanJob.TAG));
        ExportDataJob.scheduleExportJob();
        assertEquals(Job.Result.SUCCESS, runJob(ExportDataJob.TAG));

        MubiReport report = inBackground(() -> {
            ReportStore store = ReportManager2.getInstance().getDispatcher();
            return (MubiReport) store.getReport(store.getPendingEntities().get(0).getId()).getData();
        });
        assertEquals("00:11:22:33:44:55", report.getScanResults().get(0).getConnectedHotspot().bssid);
        assertEquals(-43.2, report.getScanResults().get(0).getScanLocation().getLongitude(), 1e-9);
    }

    @Test
    public void aStoredReportKeepsQuotesAndSymbolsInItsValues() throws Exception {
        ReportManager2.getInstance().addTag("MUBI", new TagSettings(MubiReport.class, data -> null));
        String tag = "sessão \"1\" a=b&c";
        MubiReport report = inBackground(() -> {
            ReportManager2.getInstance().report("MUBI", new MubiReport(new AppInfo("br.com.bellalio.oiwifi", "1.0", 1), null,
                    Collections.emptyList(), tag));
            ReportStore store = ReportManager2.getInstance().getDispatcher();
            return (MubiReport) store.getReport(store.getPendingEntities().get(0).getId()).getData();
        });
        assertEquals(tag, report.reportTag);
    }

    @Test
    public void mubiStartSchedulesItsJobs() {
        Mubi.initialize(app, new MubiConfig.Builder(new MubiNotification.Builder("background").build(),
                data -> new ServiceResult(200, "ok", null)).enableTestMode().build());

        assertFalse(JobManager.instance().getAllJobRequestsForTag(UserDataJob.TAG).isEmpty());
        assertFalse(JobManager.instance().getAllJobRequestsForTag(MubiDailyJob.TAG).isEmpty());
        assertFalse(JobManager.instance().getAllJobRequestsForTag(ExportDataJob.TAG).isEmpty());
    }
}
