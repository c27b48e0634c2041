/*
 * Recognises networks by SSID after quote stripping and reduces the WifiManager scan list to
 * matching open networks.
 */
package unnamed;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

public class OiWifiNetworkFilter {

	public static List<ScanResult> getOpenOiWifiNetworks(WifiManager wifi) {
		List<ScanResult> openOiWifiNetworks = new ArrayList<ScanResult>();
		
		final List<ScanResult> scanResults = wifi.getScanResults();
		
		if(scanResults != null) {
			
			for (ScanResult r : scanResults) {
				
				if(isOiWifiSsid(r.SSID, r.BSSID) && WifiHelper.getSecurityType(r).equals("Open")) {
					openOiWifiNetworks.add(r);
				}
			}
		}
		
		return openOiWifiNetworks;
	}
	
	public static boolean isOiWifiSsid(String ssid, String bssid) {
		ssid = FonNetworkMatcher.stripQuotes(ssid);
		// The two names follow different case rules: "oi_wifi" matches the first, but "Oi WiFi"
		// must match exactly, so "OI WIFI" is rejected.
		return ssid != null && ("OI_WIFI".equalsIgnoreCase(ssid) || "Oi WiFi".equals(ssid) );
	}
}
