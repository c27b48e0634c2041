/*
 * Selects scan results whose SSID, with quotes removed, equals "OI WIFI VEX" or "VEX" ignoring
 * case. Unlike the other filters, getVexNetworks applies no security-type check, so secured
 * networks with these names are included.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

public class VexNetworkFilter {

		private static final String TAG = VexNetworkFilter.class.getSimpleName();
		
		public static List<ScanResult> getVexNetworks(Context context, WifiManager wifi ) {
			final List<ScanResult> scanResults = wifi.getScanResults();
			List<ScanResult> vexSsids = new ArrayList<ScanResult>();
			
			if(scanResults != null) {
				
				for (ScanResult r : scanResults) {
					
					if(isVexSsid(context, r.SSID)) {
						vexSsids.add(r);
					}
				}
			}
			// Returns an empty list, not null, when the scan list is null.
			return vexSsids;
		}

		public static boolean isVexSsid(Context context, String ssid) {
			ssid = FonNetworkMatcher.stripQuotes(ssid);
			return ssid != null && ("OI WIFI VEX".equalsIgnoreCase(ssid) || "VEX".equalsIgnoreCase(ssid) );
		}
}
