package app.hotspot.job;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import java.util.ArrayList;
import java.util.List;

import app.hotspot.entity.HotspotEntity;
import app.hotspot.entity.ScanResultEntity;
import app.report.ReportManager2;
import app.sensors.AppInfoHelper;
import br.com.bellalio.mubi.database.AppDatabase;
import br.com.bellalio.mubi.model.Hotspot;
import br.com.bellalio.mubi.model.MubiReport;
import br.com.bellalio.mubi.model.ScanLocation;
import br.com.bellalio.mubi.model.ScanResult;
import mubi.core.Mubi;
import timber.log.Timber;

/**
 * Every export interval, moves the scans collected by HotspotScanJob into one MubiReport, hands
 * it to the report manager (tag "MUBI") and deletes them from Mubi's database.
 */
public class ExportDataJob extends Job {

    public static final String TAG = "mubi_export_data_job";

    public static final int EXPORT_LIMIT = 100;

    public static void scheduleExportJob() {
        if (JobManager.instance().getAllJobRequestsForTag(TAG).isEmpty()) {
            new JobRequest.Builder(TAG)
                    .setPeriodic(Mubi.getConfig().getExportReportInterval())
                    .setUpdateCurrent(true)
                    .build()
                    .schedule();
        }
    }

    @Override
    public Result onRunJob(Params params) {
        AppDatabase database = AppDatabase.Instance.getInstance(getContext().getApplicationContext());
        List<ScanResultEntity> scans = database.secondaryDao().findLimited(EXPORT_LIMIT);
        if (scans.isEmpty()) {
            return Result.SUCCESS;
        }

        List<ScanResult> results = new ArrayList<>();
        List<HotspotEntity> exported = new ArrayList<>();
        for (ScanResultEntity scan : scans) {
            HotspotEntity connected = database.dao().findConnectedByScanResult(scan.getSid());
            List<HotspotEntity> nearby = database.dao().findDisconnectedByScanResult(scan.getSid());
            List<Hotspot> nearbyHotspots = new ArrayList<>();
            for (HotspotEntity entity : nearby) {
                nearbyHotspots.add(toHotspot(entity));
            }
            ScanLocation location = scan.getLatitude() == null ? null
                    : new ScanLocation(Double.parseDouble(scan.getLatitude()), Double.parseDouble(scan.getLongitude()));
            ScanResult result = new ScanResult(connected == null ? null : toHotspot(connected), location, nearbyHotspots);
            result.setScanDate(scan.getScanDate());
            results.add(result);
            if (connected != null) {
                exported.add(connected);
            }
            exported.addAll(nearby);
        }

        ReportManager2.getInstance().report("MUBI", new MubiReport(AppInfoHelper.getAppInfo(getContext()), null,
                results, Mubi.getReportTag()));

        database.runInTransaction(() -> {
            for (HotspotEntity hotspot : exported) {
                database.dao().deleteById(hotspot.getId());
            }
            for (ScanResultEntity scan : scans) {
                database.secondaryDao().deleteById(scan.getSid());
            }
        });
        Timber.tag("Mubi").d("Exported %d scans", results.size());
        return Result.SUCCESS;
    }

    static Hotspot toHotspot(HotspotEntity entity) {
        Hotspot hotspot = new Hotspot();
        hotspot.ssid = entity.getSsid();
        hotspot.bssid = entity.getBssid();
        return hotspot;
    }
}
