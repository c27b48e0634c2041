package app.hotspot.job;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import java.util.ArrayList;
import java.util.List;

import app.hotspot.entity.HotspotEntity;
import app.hotspot.entity.ScanResultEntity;
import br.com.bellalio.mubi.database.AppDatabase;
import br.com.bellalio.mubi.model.ScanLocation;
import mubi.core.Mubi;
import timber.log.Timber;

/**
 * Records the Wi-Fi networks around the device (the connected one, and the nearby ones when the
 * config asks for them) with the place of the scan in Mubi's database, for ExportDataJob.
 */
public class HotspotScanJob extends Job {

    public static final String TAG = "mubi_hotspot_scan_job";

    public static void scheduleHotspotScan() {
        schedule(new PersistableBundleCompat());
    }

    public static void scheduleHotspotScanAt(ScanLocation location) {
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putDouble("latitude", location.getLatitude());
        extras.putDouble("longitude", location.getLongitude());
        schedule(extras);
    }

    static void schedule(PersistableBundleCompat extras) {
        new JobRequest.Builder(TAG)
                .setExtras(extras)
                .startNow()
                .build()
                .schedule();
    }

    @Override
    public Result onRunJob(Params params) {
        WifiManager wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            return Result.SUCCESS;
        }

        PersistableBundleCompat extras = params.getExtras();
        ScanResultEntity scan = new ScanResultEntity();
        if (extras.containsKey("latitude")) {
            scan.setLatitude(String.valueOf(extras.getDouble("latitude", 0)));
            scan.setLongitude(String.valueOf(extras.getDouble("longitude", 0)));
        }
        scan.setScanDate(System.currentTimeMillis());

        WifiInfo connection = wifiManager.getConnectionInfo();
        String connectedBssid = connection == null ? null : connection.getBSSID();
        List<HotspotEntity> hotspots = new ArrayList<>();
        if (connectedBssid != null) {
            hotspots.add(new HotspotEntity(0, connection.getSSID().replace("\"", ""), connectedBssid,
                    connection.getRssi(), 1, 0));
        }
        if (Mubi.getConfig() != null && Mubi.getConfig().isScanNearbyNetworksEnabled()) {
            for (android.net.wifi.ScanResult result : wifiManager.getScanResults()) {
                if (!result.BSSID.equals(connectedBssid)) {
                    hotspots.add(new HotspotEntity(0, result.SSID, result.BSSID, result.level, 0, 0));
                }
            }
        }
        if (hotspots.isEmpty()) {
            return Result.SUCCESS;
        }

        AppDatabase database = AppDatabase.Instance.getInstance(getContext().getApplicationContext());
        database.runInTransaction(() -> {
            database.secondaryDao().insert(scan);
            long scanId = database.secondaryDao().findLimited(-1).stream()
                    .mapToLong(ScanResultEntity::getSid).max().orElse(0);
            for (HotspotEntity hotspot : hotspots) {
                hotspot.setFkScanResult(scanId);
            }
            database.dao().insertAll(hotspots.toArray(new HotspotEntity[0]));
        });
        Timber.tag("Mubi").d("Scan saved with %d hotspots", hotspots.size());
        return Result.SUCCESS;
    }
}
