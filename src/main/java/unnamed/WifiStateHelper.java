package unnamed;

import android.net.wifi.WifiManager;

public class WifiStateHelper {

	public static boolean isWifiEnabled(WifiManager wifiManager) {
		return wifiManager != null && wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
	}
}
