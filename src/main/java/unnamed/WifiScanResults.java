/*
 * Static helpers that wrap platform scan results in AppScanResult and sort them by its natural
 * ordering. getBestScanResult returns the first result after sorting. sortWithConnectedFirst also
 * moves the network the device is currently connected to, if there is one, to index 0. A null
 * input gives an immutable empty list, and getBestScanResult then returns null.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.bellalio.oiwifi.model.AppScanResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WifiScanResults extends BaseRequest {

    public static final String TAG = WifiScanResults.class.getSimpleName();

    public static ScanResult getBestScanResult(List<ScanResult> nativeScanResults) {

        List<AppScanResult> sorted = toAppResults(nativeScanResults);
        // An empty or null input gives null; otherwise this is the top entry of the sorted
        // wrappers.
        return (sorted == null || sorted.size() == 0) ? null : sorted.get(0).scanResult;
    }

    public static List<AppScanResult> toAppResults(List<ScanResult> nativeScanResultList) {

        // For null input this immutable empty list is returned, so callers must not add to it.
        List<AppScanResult> sortedResults = Collections.emptyList();
        if (nativeScanResultList != null) {

            sortedResults = new ArrayList<AppScanResult>(nativeScanResultList.size());
            for (ScanResult result : nativeScanResultList) {

                sortedResults.add(new AppScanResult(result));
            }

            // The order comes from AppScanResult.compareTo.
            Collections.sort(sortedResults);
        }
        return sortedResults;
    }

    public static List<AppScanResult> sortWithConnectedFirst(List<ScanResult> nativeScanResultList, WifiManager wifiManager, Context context) {

        List<AppScanResult> sortedResults = Collections.emptyList();
        if (nativeScanResultList != null) {

            sortedResults = new ArrayList<AppScanResult>(nativeScanResultList.size());
            AppScanResult connected = null;

            for (ScanResult result : nativeScanResultList) {

                AppScanResult appResult = new AppScanResult(result);
                // If several results match, the last one in input order wins.
                if (appResult.isConnectedNetwork(wifiManager, context)) {
                    connected = appResult;
                }

                sortedResults.add(appResult);
            }

            Collections.sort(sortedResults);
            if (connected != null) {
                // Moving it after the sort keeps the rest in sorted order. remove uses equals, so
                // it removes the first element equal to connected.
                sortedResults.remove(connected);
                sortedResults.add(0, connected);
            }
        }
        return sortedResults;
    }

    /**
     * Passes a null activity to the base constructor, so instances carry no activity; the class is
     * used through its static methods.
     */
    protected WifiScanResults() {
        super(null);
    }
}
