package br.com.bellalio.mubi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.util.JobCat;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.List;
import java.util.concurrent.Executors;

import app.hotspot.entity.ScanResultEntity;
import app.hotspot.job.HotspotScanJob;
import app.report.ReportManager2;
import app.sensors.ActivityRecognitionHelper;
import br.com.bellalio.mubi.database.AppDatabase;
import br.com.bellalio.mubi.model.MubiConfig;
import br.com.bellalio.mubi.model.MubiNotification;
import br.com.bellalio.mubi.service.ActivityRecognizedService;
import br.com.bellalio.mubi.util.HeaderEnrichmentUtil;
import br.com.bellalio.reportmanager.model.ReportManagerConfig;
import mubi.core.Mubi;
import stubserver.ReportsArea;
import stubserver.StubServer;

/**
 * Mubi's data collection: a recognized activity leads to a Wi-Fi scan stored in mubi.db; the
 * MSISDN is fetched from header enrichment once and not again within its 7 days.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MubiCollectionTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        app = RuntimeEnvironment.getApplication();
        ReportManager2.initialize(app, new ReportManagerConfig());
        Mubi.initialize(app, new MubiConfig.Builder(new MubiNotification.Builder("background").build(),
                data -> null).enableTestMode().build());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void recognizedActivityLeadsToStoredScan() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"Praia\"");
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // What Play services broadcast: the recognized activity (still, 80 %) in its extra.
        Intent recognized = new Intent(ActivityRecognitionHelper.getActivityRecognizedAction(app))
                .putExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT",
                        new ActivityRecognitionResult(new DetectedActivity(DetectedActivity.STILL, 80), 1L, 1L));

        Robolectric.setupService(ActivityRecognizedService.class).onHandleWork(recognized);
        int id = JobManager.instance().getAllJobRequestsForTag(HotspotScanJob.TAG).iterator().next().getJobId();
        JobProxy.Common common = new JobProxy.Common(app, new JobCat("test"), id);
        assertEquals(Job.Result.SUCCESS, common.executeJobRequest(common.getPendingRequest(true, true), null));

        List<ScanResultEntity> scans = Executors.newSingleThreadExecutor().submit(
                () -> AppDatabase.Instance.getInstance(app).secondaryDao().findLimited(-1)).get();
        assertFalse(scans.isEmpty());
    }

    @Test
    public void msisdnIsFetchedOnceAndCached() {
        String served = ReportsArea.msisdn;
        try {
            assertEquals(served, new HeaderEnrichmentUtil().getMsisdn());
            ReportsArea.msisdn = "5521888880000";
            assertNull(new HeaderEnrichmentUtil().getMsisdn());
        } finally {
            ReportsArea.msisdn = served;
        }
    }
}
