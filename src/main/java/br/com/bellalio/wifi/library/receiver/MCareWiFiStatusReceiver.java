package br.com.bellalio.wifi.library.receiver;

import android.content.Context;
import android.net.wifi.ScanResult;

import br.com.bellalio.wifi.library.connection.util.WifiUtil;

import java.util.List;

import wifi.profiles.BehaviourRegistry;

/**
 * Picks, from a scan, the known network to connect to.
 */
public final class MCareWiFiStatusReceiver {

    /**
     * The strongest result that a configured behaviour owns, or null when none is in range.
     */
    public static ScanResult findKnownNetwork(Context context, List<ScanResult> scanResults) {
        // sortByLevel puts the weakest first.
        List<ScanResult> sorted = WifiUtil.sortByLevel(scanResults);
        for (int i = sorted.size() - 1; i >= 0; i--) {
            if (BehaviourRegistry.getInstance().findBehaviourBySsid(sorted.get(i).SSID) != null) {
                return sorted.get(i);
            }
        }
        return null;
    }
}
